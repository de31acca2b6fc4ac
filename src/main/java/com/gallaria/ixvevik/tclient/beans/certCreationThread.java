/*
 * Creates a new certificate and key on a separate thread and hands the result to a certDetailsBean
 * for import. The constructor only stores the certificate settings and builds a Thread around this
 * object without starting it; the caller starts it through getThread. run calls
 * PKIDetail.newCertificate and passes the encoded certificate and private key to the bean. It then
 * either imports or reports the failure, closing the progress window FPrg first in both cases when
 * one has been set.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.PKIDetail;

import java.util.Date;

import javax.swing.JOptionPane;

import ixvevik.server.support.Debugger;

public class certCreationThread implements Runnable
{
    /**
     * Left null here; run disposes it only when it has been assigned before the thread runs.
     */
    createCertProgress FPrg;

    private Thread FThrd;
    certDetailsBean certDetailsBean1=new certDetailsBean();
    String Alias;
    String SubjectName;
    String OU;
    String Org;
    String City;
    String State;
    String CountryCode;
    String EMail;
    int keyLen;
    String keyAlgorithm;
    Date notBefore;
    Date notAfter;
    boolean dataEncipherment;
    boolean digitalSignature;
    boolean V3;

    public Thread getThread()
    {
    	return FThrd;
    }
    
    public certCreationThread(
    		String Alias,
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
    	this.Alias=Alias;
    	this.SubjectName=SubjectName;
    	this.OU=OU;
    	this.Org=Org;
    	this.City=City;
    	this.State=State;
    	this.CountryCode=CountryCode;
    	this.EMail=EMail;
    	this.keyLen=keyLen;
    	this.keyAlgorithm=keyAlgorithm;
	    this.notBefore=notBefore;
	    this.notAfter=notAfter;
	    this.dataEncipherment=dataEncipherment;
	    this.digitalSignature=digitalSignature;
	    this.V3=V3;
    	// The thread targets this object, so a subclass that overrides run has its own run
    	// executed when the thread starts.
    	FThrd=new Thread(this);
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

		    // The bean receives the certificate and private key as encoded bytes, together with
		    // the client's server name and port and the alias given to the constructor.
		    certDetailsBean1.Initialize(
		           	det.getCertificate().getEncoded(),
		           	det.getPrivateKey().getEncoded(),
		           	client.getServerName(),
		           	client.getServerPort(),
		           	this.Alias);
			// creationType is marked "created" before ImportCertificate is called.
			certDetailsBean1.creationType="created";
			
			if(this.FPrg!=null)
			{
				this.FPrg.dispose();
			}
			certDetailsBean1.ImportCertificate();
		}
	    catch(Exception E)
	    {
	    	// Failures are logged, the progress window is closed and the user is told.
	    	Debugger.logError(E);
			if(this.FPrg!=null)
			{
				this.FPrg.dispose();
			}
			JOptionPane.showMessageDialog(client.getMainForm(), "Unable to create certificate for following reason: " + E.getMessage(), "T5", JOptionPane.ERROR_MESSAGE);
	    }
		
	}
    
}
