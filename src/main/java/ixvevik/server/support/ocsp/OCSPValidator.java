package ixvevik.server.support.ocsp;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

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
