/*
 * Represents one certificate's entry in an OCSP response: the certificate identifier, its status,
 * the thisUpdate time, an optional nextUpdate and optional extensions. decode fills the CertID and
 * CertStatus members in place and then reads the times and tagged extras. toASN1Object rebuilds
 * the SEQUENCE in the same order, so both methods depend on CertID and CertStatus coding their own
 * parts.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.GeneralizedTime;
import iaik.asn1.SEQUENCE;
import iaik.x509.V3Extension;
import iaik.x509.X509Extensions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

class SingleResponse implements ASN1Type {
	
	private CertID certID;

	private CertStatus certStatus;

	private Date thisUpdate;

	private Date nextUpdate;

	private X509Extensions extensions;

	public SingleResponse(ASN1Object asn1object) throws CodingException {
		// These members must exist before decode runs, because decode writes into them rather than
		// replacing them.
		certID = new CertID();
		certStatus = new CertStatus();
		thisUpdate = null;
		nextUpdate = null;
		extensions = new X509Extensions();
		decode(asn1object);
	}

	/**
	 * The dates are kept by reference. A null nextUpdate is simply left out when encoding.
	 */
	public SingleResponse(CertID certid, CertStatus certstatus, Date date,
			Date date1) {
		extensions = new X509Extensions();
		certID = certid;
		certStatus = certstatus;
		thisUpdate = date;
		nextUpdate = date1;
	}
	
	public void addExtension(V3Extension v3extension)
			throws Exception {
		extensions.addExtension(v3extension);
	}

	public void addExtensions(X509Extensions x509extensions)
			throws Exception {
		// Empty body; the update clause adds each extension until the enumeration ends.
		for (Enumeration enumeration = x509extensions.listExtensions(); enumeration
				.hasMoreElements(); extensions
				.addExtension((V3Extension) enumeration.nextElement()))
			;
	}
	
	/**
	 * Reads certID from component 0, the status, a context-tagged CHOICE, from component 1 and
	 * thisUpdate from component 2; then the optional nextUpdate [0] and extensions [1]. The times
	 * are read as yyyyMMddHHmmss in UTC. Without a nextUpdate it is null after decoding.
	 */
	public void decode(ASN1Object asn1object) throws CodingException {
		if (asn1object != null) {
			nextUpdate = null;
			SEQUENCE asn1sequence = (SEQUENCE) asn1object;
			certID.decode(asn1sequence.getComponentAt(0));
			certStatus.decode(asn1sequence.getComponentAt(1));
			SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
			simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				thisUpdate = simpledateformat.parse(((String) ((GeneralizedTime) asn1sequence
						.getComponentAt(2)).getValue()).substring(0, 14));
			} catch (Exception E) {
				throw new CodingException(E.getMessage());
			}
			// Components after thisUpdate are optional, so the loop scans from index 3 to the end.
			int i = 3;
			do {
				if (i >= asn1sequence.countComponents())
					break;
				ASN1Object asn1object1 = asn1sequence.getComponentAt(i);
				// Universal components are skipped. Of the context-tagged ones, only tags 0 and 1
				// are used, and a later component with the same tag overwrites an earlier one.
				if (asn1object1.getAsnType().getTagClass() != 0) {
					try {
						switch (asn1object1.getAsnType().getTag()) {
						case 0:
							nextUpdate = simpledateformat.parse(((String) ((GeneralizedTime) asn1object1
									.getValue()).getValue()).substring(0, 14));
							break;
						case 1:
							// Replaces the extension set; when no [1] component is present, the
							// previous set stays.
							extensions = new X509Extensions((ASN1Object) asn1object1.getValue());
							break;
						}
					} catch (Exception E) {
						throw new CodingException(E.getMessage());
					}
				}
				i++;
			} while (true);
		}
	}
	
	public CertID getCertID() {
		return certID;
	}

	public CertStatus getCertStatus() {
		return certStatus;
	}

	/**
	 * Reads i extensions and returns the last one read. Example: i = 2 returns the second
	 * extension, and i = 0 returns null without reading any. Asking past the count, or for a
	 * negative i, throws once the enumeration runs out.
	 */
	public V3Extension getExtension(int i) throws Exception {
		Enumeration enumeration = extensions.listExtensions();
		V3Extension v3extension = null;
		int j = 0;
		do {
			if (j == i)
				break;
			if (!enumeration.hasMoreElements())
				throw new Exception("Index out of bounds");
			v3extension = (V3Extension) enumeration.nextElement();
			j++;
		} while (true);
		return v3extension;
	}

	public Date getNextUpdate() {
		return nextUpdate;
	}

	public int getNumberOfExtensions() {
		return extensions.countExtensions();
	}

	public Date getThisUpdate() {
		return thisUpdate;
	}

	public boolean hasExtensions() {
		if (extensions.countExtensions() != 0)
			return true;
		else
			return false;
	}
	
	public void setCertID(CertID certid) {
		certID = certid;
	}

	public void setCertStatus(CertStatus certstatus) {
		certStatus = certstatus;
	}

	public void setNextUpdate(Date date) {
		if (nextUpdate != null)
			nextUpdate = null;
		// Stores a copy, so later changes to the caller's Date do not reach this object; a null
		// date throws here.
		nextUpdate = new Date(date.getTime());
	}

	public void setThisUpdate(Date date) {
		// Unlike setNextUpdate, this keeps the caller's Date object itself.
		thisUpdate = date;
	}

	/**
	 * thisUpdate must be set, otherwise encoding it throws and surfaces as CodingException.
	 * nextUpdate and the extensions are added only when present.
	 */
	public ASN1Object toASN1Object() throws CodingException {
		try {
			SEQUENCE asn1sequence = new SEQUENCE();
			int i = 3;
			asn1sequence.addComponent(certID.toASN1Object());
			asn1sequence.addComponent(certStatus.toASN1Object());
			asn1sequence.addComponent(new GeneralizedTime(thisUpdate));
			if (nextUpdate != null)
				asn1sequence.addComponent(new CON_SPEC(0, new GeneralizedTime(
						nextUpdate)));
			if (extensions.countExtensions() != 0) {
				asn1sequence.addComponent(new CON_SPEC(1, extensions.toASN1Object()));
				i++;
			}
			return asn1sequence;
		} catch (Exception E) {
			throw new CodingException(E.getMessage());
		}
	}
	
}
