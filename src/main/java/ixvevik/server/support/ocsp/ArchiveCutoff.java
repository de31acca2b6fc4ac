package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;
import iaik.asn1.GeneralizedTime;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class implements all common operations for the ArchiveCutoff extension.
 * The value of this extension is the date from which on the OCSP server
 * archives certificate status information.
 * <p>
 *
 * ArchiveCutoff ::= GeneralizedTime
 */
class ArchiveCutoff extends V3Extension {

	
	/**
	 * The OID is the same for every instance, and hashCode depends on it alone.
	 */
	private final ObjectID objid = new ObjectID("1.3.6.1.5.5.7.48.1.6", "id_pkix_ocsp_archive_cutoff");
	private Date				archiveCutoff = null;
	


	/*===================================================================
	 * constructors/initializers
	 *===================================================================*/

	/**
	 * Constructor.
	 */
	public ArchiveCutoff() {
	}


	/** 
	 * Constructor.
	 * 
	 * @param archiveCutoff The archive  cutoff date.
	 */
	public ArchiveCutoff(Date archiveCutoff) {
		// Copied so that later changes to the caller's Date do not affect this extension; a null
		// argument throws NullPointerException.
		this.archiveCutoff = new Date(archiveCutoff.getTime());
	}


	/**
	 * Implements abstract set method - initializes the extension with given ASN1Object value.
	 * Is used for decoding the X.509 certificate extensions.
	 *
	 * @param asn1 the ASN.1 value to set to the extension
	 * @exception iaik.x509.X509ExtensionException
	 */
	public void init(ASN1Object asn1) throws X509ExtensionException {
		try {
			GeneralizedTime ac = (GeneralizedTime)asn1;
			// The first 14 characters (yyyyMMddHHmmss) are read in UTC. Values shorter than 14
			// characters throw and are rewrapped.
			String tmpString = ((String)ac.getValue()).substring(0, 14);
			SimpleDateFormat generalizedDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			generalizedDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			archiveCutoff = generalizedDateFormat.parse(tmpString);
		} catch(Exception ce) { throw new X509ExtensionException(ce.getMessage()); }
	}



	/*===================================================================
	 * public methods
	 *===================================================================*/

	/**
	 * Gets the extension value ASN1 object.
	 * Will be used by the certificate encoder.
	 *
	 * @return the ASN1 object representing the value of this extension
	 * @exception iaik.x509.X509ExtensionException
	 */
	public ASN1Object toASN1Object() throws X509ExtensionException {
		try {
			// The bare GeneralizedTime is encoded, as in getExtensionValue. A null cutoff ends in
			// X509ExtensionException.
			return new GeneralizedTime(archiveCutoff);
		} catch(Exception e) {
			throw new X509ExtensionException(e.toString());
		}
	}


	/**
	 * Gets the ObjectID of this extension.
	 *
	 * @return the extension oid
	 */
	public ObjectID getObjectID() {
		return objid;
	}

	/**
	 * @return hashValue
	 */
	public int hashCode() {
		return objid.hashCode();
	}


	/**
	 * Gets the archive cutoff date.
	 *
	 * @return The archive cutoff date
	 */
	public Date getArchiveCutoff() {
		// Returns the internal Date itself, so changes made by the caller reach this object.
		return archiveCutoff;
	}


	/**
	 * Get the value of this extension.
	 *
	 * @return The value of this extension.
	 * @exception iaik.x509.X509ExtensionException  If the value is not defined, or if the attempt to DER encode the
	 *   value has failed.
	 */
	public OCTET_STRING getExtensionValue() throws X509ExtensionException
	{
		try {
			GeneralizedTime cutoff = new GeneralizedTime(archiveCutoff);
			return new OCTET_STRING(DerCoder.encode(cutoff));
		} catch(Exception e) { throw new X509ExtensionException("ArchiveCutoff::getExtensionValue() "+e.getMessage()); }
	}


	/** 
	 * Sets the date beyond which the server archives certificates
	 * and thus may provide historic certificate status information.
	 * 
	 * @param archiveCutoff The cutoff date.
	 */
	public void setArchiveCutoff(Date archiveCutoff) {
		// Copied for the same reason as in the constructor.
		this.archiveCutoff = new Date(archiveCutoff.getTime());
	}


	/**
	 * Set the value of this extension.
	 *
	 * @param value The ASN.1 encoded value of this extension.
	 * @exception iaik.x509.X509ExtensionException  If some
	 *    inconsistency has been found during decoding.
	 */
	public void setExtensionValue(OCTET_STRING value) throws X509ExtensionException
	{
		try {
			ASN1Object tmp = DerCoder.decode(value.getWholeValue());
			GeneralizedTime ac = (GeneralizedTime)tmp;
			// Read as in init.
			String tmpString = ((String)ac.getValue()).substring(0, 14);
			SimpleDateFormat generalizedDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			generalizedDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			archiveCutoff = generalizedDateFormat.parse(tmpString);
		} catch(Exception ce) { throw new X509ExtensionException("ArchiveCutoff::setExtensionValue() "+ce.getMessage()); }
	}


}
