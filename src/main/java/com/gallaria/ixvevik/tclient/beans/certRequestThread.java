/*
 * Builds and signs a certificate request instead of importing a certificate. It reuses the
 * parent's stored settings and thread, and because the parent constructor wraps this object in its
 * Thread, starting getThread runs this run. That run generates the key and certificate through
 * PKIDetail.newCertificate and turns the public key and subject name into a PKCS#10
 * CertificateRequest. It then shows the request with the private key in a dlgCertRequestDetails
 * dialog, closing the progress window first.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.dlgCertRequestDetails;
import com.gallaria.ixvevik.tclient.support.PKIDetail;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs10.CertificateRequest;

import java.util.Date;

import javax.swing.JOptionPane;

import ixvevik.server.support.Debugger;

public class certRequestThread extends certCreationThread
{

	public certRequestThread(	String Alias,
								String SubjectName,
								String OU,
								String Org,
								String City,
								String State,
								String CountryCode,
								String EMail, 
								int keyLen,
								String keyAlgorithm,
								Date notBefore,
								Date notAfter,
								boolean dataEncipherment,
								boolean digitalSignature,
								boolean V3)
	{
    	super(
    			Alias,
	    		SubjectName,
	    		OU,
	    		Org,
	    		City,
	    		State,
	    		CountryCode,
	    		EMail, 
	    		keyLen,
	    		keyAlgorithm,
	    		notBefore,
	    		notAfter,
	    		dataEncipherment,
	    		digitalSignature,
	    		V3);
    }
	
	public void run() 
	{
		PKIDetail det;
		
		try
		{
			det=PKIDetail.newCertificate(
	    		Alias,
	    		SubjectName,
	    		OU,
	    		Org,
	    		City,
	    		State,
	    		CountryCode,
	    		EMail, 
	    		keyLen,
	    		keyAlgorithm,
	    		notBefore,
	    		notAfter,
	    		dataEncipherment,
	    		digitalSignature,
	    		V3);

			// The subject DN must be an IAIK Name, or the cast throws and the exception is logged
			// and reported.
			CertificateRequest certRequest = new CertificateRequest(det.getPublicKey(), (Name) det.getCertificate().getSubjectDN());
			// Signs with SHA-256, using DSA for DSA keys and RSA otherwise.
			certRequest.sign("DSA".equalsIgnoreCase(det.getPrivateKey().getAlgorithm())
					? AlgorithmID.dsaWithSHA256 : AlgorithmID.sha256WithRSAEncryption, det.getPrivateKey());
			
			// The details dialog is built modal and packed before the progress window is closed,
			// and only then shown through client.showDlg.
			dlgCertRequestDetails dets = new dlgCertRequestDetails(client.getMainForm(),"Request Details",true);
			dets.Initialize(det.getPrivateKey(),certRequest);
			dets.pack();
			
			if(FPrg!=null)
			{
				this.FPrg.dispose();
			}
			
			client.showDlg(dets);
		}
	    catch(Exception E)
	    {
	    	Debugger.logError(E);
	    	if(FPrg!=null)
	    	{
	    		this.FPrg.dispose();
	    	}
	    	// String.valueOf turns a missing exception message into the text "null", which the
	    	// dialog then shows.
	    	JOptionPane.showMessageDialog(client.getMainForm(), String.valueOf(E.getMessage()), "Request Details", JOptionPane.ERROR_MESSAGE);
	    }
		
		
	}

}
