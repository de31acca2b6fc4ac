/*
 * Represents one OCSP request entry, made of a CertID and optional request extensions. It encodes
 * as a SEQUENCE, with the extensions under [0] only when there are any. The certificate
 * constructors build the CertID with SHA-1. decode fills the existing CertID in place and does not
 * read extensions, so a decoded entry re-encodes without them.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionException;
import iaik.x509.X509Extensions;

/**
 * Request ::= SEQUENCE { reqCert CertID, singleRequestExtensions [0] EXPLICIT
 * Extensions OPTIONAL }
 */

class Request implements ASN1Type {

	private CertID certID;

	private X509Extensions extensions;

	/**
	 * Creates an empty CertID and extensions set before decode, because decode writes into the
	 * CertID rather than replacing it.
	 */
	public Request(ASN1Object asn1) throws CodingException {
		this.certID = new CertID();
		this.extensions = new X509Extensions();

		decode(asn1);
	}

	public Request(CertID certid) {
		this.extensions = new X509Extensions();
		this.certID = certid;
	}

	public Request(CertID certid, X509Extensions extensions) {
		this.certID = certid;
		this.extensions = extensions;
	}

	public Request(X509Certificate cert, X509Certificate issuerCert)
			throws Exception {
		this.extensions = new X509Extensions();

		this.certID = new CertID(cert, issuerCert, AlgorithmID.sha1);
	}

	public Request(X509Certificate cert, X509Certificate issuerCert,
			X509Extensions extensions) throws Exception {

		this.certID = new CertID(cert, issuerCert, AlgorithmID.sha1);
		this.extensions = extensions;
	}

	public void addExtension(V3Extension ext) throws Exception {

		this.extensions.addExtension(ext);
	}

	/**
	 * A null input leaves the fields unchanged. Other failures, such as a non-SEQUENCE input, are
	 * rethrown as CodingException with the original message.
	 */
	public void decode(ASN1Object asn) throws CodingException {

		if (asn == null)
			return;
		SEQUENCE data = (SEQUENCE) asn;
		try {
			this.certID.decode(data.getComponentAt(0));

			// the request extensions are read but not decoded
			if (data.countComponents() == 2) {
				data.getComponentAt(1);
			}

		} catch (Exception ex) {
			throw new CodingException(ex.getMessage());
		}
	}

	public CertID getCertID() {
		return this.certID;
	}

	public V3Extension getExtension(int index) throws X509ExtensionException {
		return null;
	}

	public int getNumberOfExtensions() {
		return this.extensions.countExtensions();
	}

	public boolean hasExtensions() {

		if (this.extensions.countExtensions() != 0)
			return true;
		else
			return false;
	}

	public void setCertID(CertID certid) {
		this.certID = certid;
	}

	public ASN1Object toASN1Object() throws CodingException {

		SEQUENCE requestSeq = new SEQUENCE();
		try {
			requestSeq.addComponent(this.certID.toASN1Object());
			// An empty extensions set writes no [0] element, giving a one-component SEQUENCE.
			if (this.extensions.countExtensions() != 0)
				requestSeq.addComponent(new CON_SPEC(0, extensions.toASN1Object()));
			return requestSeq;

		} catch (Exception ex) {
			throw new CodingException(ex.getMessage());
		}

	}

}
