// Stand-in for IAIK's iaik.x509.RevokedCertificate: one entry of a CRL, handing on to the entry the JDK parsed.
package iaik.x509;

import java.math.BigInteger;
import java.security.cert.CRLException;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

/**
 * getCertificateIssuer and getRevocationReason are not handed on: they give X509CRLEntry's default
 * null whatever the entry holds.
 */
public class RevokedCertificate extends X509CRLEntry {

  private final X509CRLEntry entry;

  RevokedCertificate(X509CRLEntry entry) { this.entry = entry; }

  public Set getCriticalExtensionOIDs() { return entry.getCriticalExtensionOIDs(); }
  public Set getNonCriticalExtensionOIDs() { return entry.getNonCriticalExtensionOIDs(); }
  public byte[] getEncoded() { try { return entry.getEncoded(); } catch (CRLException e) { throw X509Extensions.rethrow(e); } }
  public byte[] getExtensionValue(String oid) { return entry.getExtensionValue(oid); }
  public Date getRevocationDate() { return entry.getRevocationDate(); }
  public BigInteger getSerialNumber() { return entry.getSerialNumber(); }
  public boolean hasExtensions() { return entry.hasExtensions(); }
  public boolean hasUnsupportedCriticalExtension() { return entry.hasUnsupportedCriticalExtension(); }
  public String toString() { return entry.toString(); }
}
