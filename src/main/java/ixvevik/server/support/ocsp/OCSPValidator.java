package ixvevik.server.support.ocsp;

import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import java.security.Signature;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

public  class OCSPValidator {
	
	
	public static int Validate(X509Certificate cert,X509Certificate issuercert,String ocspURL) throws Exception
	{
		CertID certid = new CertID(cert,issuercert,AlgorithmID.sha1);
		
		Requests requests = new Requests();
		requests.addRequest(new Request(certid));
		
		TBSRequest tbsRequest = new TBSRequest(requests,1,null);
		AcceptableResponses responsetypes = new AcceptableResponses();
		responsetypes.addResponseType(new ObjectID("1.3.6.1.5.5.7.48.1.1","id_pkix_ocsp_basic"));
		tbsRequest.addExtensions(responsetypes);
		
		OCSPRequest ocsprequest = new OCSPRequest(tbsRequest);
		
		OcspOverHttp OCSPTransporter = new OcspOverHttp(ocspURL);
        
		byte[] derResponse = OCSPTransporter.sendData(ocsprequest.toDER());
		
		OCSPResponse ocspResponse = new OCSPResponse(derResponse);
		
		if( ocspResponse.getResponseStatus() != OCSPResponse.SUCCESSFUL)
		{
			return ocspResponse.getResponseStatus();
		}
		
		BasicOCSPResponse basicResponse = new BasicOCSPResponse(ocspResponse.getResponseBytes().getResponse());
	
		ResponseData responseData = basicResponse.getResponseData();
		
		SingleResponse singleResponse = responseData.getResponse(0);
		
		// The answer counts only when it is signed, over the response data as received, by the
		// issuer or by a responder certificate that the issuer signed for OCSP signing (RFC 6960).
		byte[] signedData = DerCoder.encode(DerCoder.decode(ocspResponse.getResponseBytes().getResponse()).getComponentAt(0));
		Vector signers = new Vector();
		signers.addElement(issuercert);
		for(int i = 0; i < basicResponse.getNumberOfCertificates(); i++)
		{
			X509Certificate responder = (X509Certificate)basicResponse.getCertificate(i);
			try
			{
				responder.verify(issuercert.getPublicKey());
				if(responder.getExtendedKeyUsage() != null && responder.getExtendedKeyUsage().contains("1.3.6.1.5.5.7.3.9"))
					signers.addElement(responder);
			}
			catch(Exception E)
			{
				// not signed by the issuer, so not a responder for it
			}
		}
		boolean signatureValid = false;
		for(int i = 0; !signatureValid && i < signers.size(); i++)
		{
			Signature signature = Signature.getInstance(basicResponse.getSignatureAlgorithm(null).getImplementationName());
			signature.initVerify(((X509Certificate)signers.elementAt(i)).getPublicKey());
			signature.update(signedData);
			signatureValid = signature.verify(basicResponse.getSignature(null));
		}
		// It must answer for the certificate asked about, and be current: thisUpdate not in the
		// future, nextUpdate (when given) not in the past.
		CertID answered = singleResponse.getCertID();
		Date now = new Date();
		if(!signatureValid
				|| !certid.getHashAlgorithm().equals(answered.getHashAlgorithm())
				|| !Arrays.equals(certid.getIssuerNameHash(), answered.getIssuerNameHash())
				|| !Arrays.equals(certid.getIssuerKeyHash(), answered.getIssuerKeyHash())
				|| !Arrays.equals(certid.getSerialNumber(), answered.getSerialNumber())
				|| singleResponse.getThisUpdate().after(now)
				|| (singleResponse.getNextUpdate() != null && singleResponse.getNextUpdate().before(now)))
		{
			return OCSPResponse.UNAUTHORIZED;
		}
		
		// certificate status: 0 = good, 1 = revoked, 2 = unknown
		switch(singleResponse.getCertStatus().getStatus())
		{
		case CertStatus.GOOD:
			return OCSPResponse.SUCCESSFUL;
		case CertStatus.REVOKED:
			return 7;
		case CertStatus.UNKNOWN:
			return OCSPResponse.UNAUTHORIZED;
		default:
			return OCSPResponse.UNAUTHORIZED;
		}
	}
}
