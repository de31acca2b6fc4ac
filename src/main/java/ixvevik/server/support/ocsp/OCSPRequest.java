/*
 * Holds an OCSP request, made of a TBSRequest plus a certificate list and signature fields, and
 * converts it to and from DER with the IAIK coder. Decoding goes fromDER → decode, which decodes
 * component 0 into the existing TBSRequest object and refills the certificate Vector from the
 * optional signature block. Encoding goes toDER → toASN1Object. Because isSigned returns false,
 * every encoding holds only the tbsRequest, and certificates, signature and algorithm set on an
 * instance do not reach the output. The decoding constructors create an empty TBSRequest first,
 * because decode fills it in place.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import java.security.cert.Certificate;
import java.util.Vector;

/**
 * OCSPRequest ::= SEQUENCE { tbsRequest TBSRequest, optionalSignature [0]
 * EXPLICIT Signature OPTIONAL }
 */

class OCSPRequest implements ASN1Type {
	private TBSRequest tbsRequest;
	byte[] signature;

	// the signature algorithm
	AlgorithmID signatureAlgorithm;

	// the (possibly empty) certificate list
	private Vector certificates = new Vector();

	public OCSPRequest(ASN1Object asn1) throws CodingException {
		this.tbsRequest = new TBSRequest();
		signature = null;
		signatureAlgorithm = null;
		decode(asn1);
	}

	public OCSPRequest(TBSRequest tbsrequest) {
		signature = null;
		signatureAlgorithm = null;

		this.tbsRequest = tbsrequest;
	}

	public OCSPRequest(byte[] derEncoded) throws CodingException {
		this.tbsRequest = new TBSRequest();
		signature = null;
		signatureAlgorithm = null;
		fromDER(derEncoded);
	}

	public void addCertificate(X509Certificate certificate) {
		this.certificates.addElement(certificate);
	}

	/**
	 * A null input returns before the certificates are cleared, so an earlier list survives. From
	 * the signature block only the certificates are read; the algorithm and signature bytes keep
	 * their previous values.
	 */
	public void decode(ASN1Object asn1) throws CodingException {
		if (asn1 == null)
			return;

		// reset the certificates
		this.certificates.removeAllElements();

		SEQUENCE data = (SEQUENCE) asn1;
		try {
			this.tbsRequest.decode(asn1.getComponentAt(0));
			if (data.countComponents() == 2) {
				ASN1Object optInfo = data.getComponentAt(1);

				// Component 1 must carry a non-universal tag 0, the [0] optionalSignature;
				// anything else ends decoding with an empty certificate list.
				if ((optInfo.getAsnType().getTagClass() == 0)
						|| (optInfo.getAsnType().getTag() != 0))
					return;

				data = (SEQUENCE) optInfo.getValue();
				// The signature SEQUENCE is read as algorithm, signature bits and a [0]
				// certificate list; unless all three are present, the list stays empty.
				if ((data.countComponents() != 3)
						|| (data.getComponentAt(2).getAsnType().getTagClass() == 0)
						|| (data.getComponentAt(2).getAsnType().getTag() != 0))
					return;

				data = (SEQUENCE) data.getComponentAt(2).getValue();
				// Each certificate is re-encoded to DER and parsed again by X509Certificate. A
				// malformed one throws, and the error is rethrown as a CodingException carrying
				// only the original message.
				for (int i = 0; i < data.countComponents(); ++i)
					certificates.addElement(new X509Certificate(DerCoder
							.encode(data.getComponentAt(i))));
			}
		} catch (Exception e) {
			throw new CodingException(e.getMessage());
		}

	}

	public void fromDER(byte[] derCoded) throws CodingException {
		try {
			decode(DerCoder.decode(derCoded));
		} catch (Exception e) {
			throw new CodingException(e.getMessage());
		}
	}

	/**
	 * An index at or past the size yields null; a negative index reaches elementAt and throws.
	 */
	public X509Certificate getCertificate(int idx) {
		if (idx < this.certificates.size())
			return (X509Certificate) this.certificates.elementAt(idx);
		return null;
	}

	/**
	 * Appends the DER of tbsRequest to chunk and returns true. signerCert is ignored, and any
	 * encoding failure becomes a CertificateException.
	 */
	public boolean getChunkToDigestForSigning(ByteArray chunk,
			X509Certificate signerCert) throws java.security.cert.CertificateException {

		try {

			chunk.append(this.tbsRequest.toDER());
			return true;
		} catch (Exception ex) {
			throw new java.security.cert.CertificateException(ex.getMessage());
		}
	}

	public int getNumberOfCertificates() {
		return this.certificates.size();
	}

	public int getNumberOfSignatures() {
		return 0;   //不带签名和证书
	}

	public byte[] getSignature(Certificate signerCert) {
		return signature;
	}

	public AlgorithmID getSignatureAlgorithm(Certificate signerCert) {
		return signatureAlgorithm;
	}

	public byte[] getTBSData() throws CodingException {
		try {
			return this.tbsRequest.toDER();
		} catch (Exception ex) {
			throw new CodingException(ex.getMessage());
		}
	}

	public TBSRequest getTBSRequest() {
		return tbsRequest;
	}

	public boolean isSigned() {
		return false;   //不带签名和证书
	}

	public void setSignature(byte[] signature, Certificate certificate) {
		this.signature = signature;
	}

	public void setSignatureAlgorithm(AlgorithmID algorithm,
			Certificate certificate) {
		this.signatureAlgorithm = algorithm;
	}

	public ASN1Object toASN1Object() throws CodingException {

		SEQUENCE ocspRequestSequence = new SEQUENCE();
		try
		{
			ocspRequestSequence.addComponent(this.tbsRequest.toASN1Object());
			if (isSigned())
			{
				SEQUENCE signedDataSequence = new SEQUENCE();
			    signedDataSequence.addComponent(new iaik.asn1.NULL());
			    signedDataSequence.addComponent(new iaik.asn1.NULL());

			    SEQUENCE certificateSeq = new SEQUENCE();

			    int i = 0;
				for (int len = this.certificates.size(); i < len; i++) {
					certificateSeq.addComponent(((X509Certificate) this.certificates.elementAt(i)).toASN1Object());
				}
				signedDataSequence.addComponent(certificateSeq);
				ocspRequestSequence.addComponent(signedDataSequence);
				return ocspRequestSequence;
			}
			return ocspRequestSequence;
		}catch (Exception ex)
		{
			throw new CodingException(ex.getMessage());
		}
	}

	public byte[] toDER() throws Exception {
		return DerCoder.encode(toASN1Object());
	}
}
