// Stand-in for IAIK's iaik.x509.X509CRL: a CRL parsed by the JDK's X.509 CertificateFactory with every JDK method
// handed on to it; addCertificate merges entries (delta CRLs) by re-encoding the TBSCertList with BouncyCastle,
// keeping the original signature fields (the merged list is for local look-ups, it is not re-signed).
package iaik.x509;

import iaik.asn1.CodingException;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.DERSequence;

public class X509CRL extends java.security.cert.X509CRL {

  private java.security.cert.X509CRL crl;
  private Name issuer;

  public X509CRL(byte[] der) throws CRLException {
    set(new ByteArrayInputStream(der));
  }

  /** Reads one CRL (DER or PEM) from the stream. */
  public X509CRL(InputStream in) throws CRLException, IOException {
    set(in);
  }

  private void set(InputStream in) throws CRLException {
    try {
      crl = (java.security.cert.X509CRL) X509Certificate.jdkFactory().generateCRL(in);
      issuer = new Name(crl.getIssuerX500Principal().getEncoded());
    } catch (CertificateException | CodingException e) {
      throw new CRLException(e.getMessage(), e);
    }
  }

  /** Adds the entry unless its serial number is already listed; getEncoded/writeTo then give the longer list. */
  public void addCertificate(RevokedCertificate rc) {
    if (crl.getRevokedCertificate(rc.getSerialNumber()) != null) return;
    try {
      ASN1Sequence cl = ASN1Sequence.getInstance(crl.getEncoded());
      ASN1Sequence tbs = ASN1Sequence.getInstance(cl.getObjectAt(0));
      // TBSCertList: [version] signature issuer thisUpdate [nextUpdate] [revokedCertificates] [[0] crlExtensions]
      ASN1EncodableVector v = new ASN1EncodableVector(), revoked = new ASN1EncodableVector();
      int i = 0, n = tbs.size(), thisUpdate = tbs.getObjectAt(0) instanceof ASN1Integer ? 3 : 2;
      for (; i <= thisUpdate; i++) v.add(tbs.getObjectAt(i));
      if (i < n && (tbs.getObjectAt(i) instanceof ASN1UTCTime || tbs.getObjectAt(i) instanceof ASN1GeneralizedTime))
        v.add(tbs.getObjectAt(i++));
      if (i < n && tbs.getObjectAt(i) instanceof ASN1Sequence) {
        for (Iterator it = ((ASN1Sequence) tbs.getObjectAt(i++)).iterator(); it.hasNext(); ) revoked.add((ASN1Encodable) it.next());
      }
      revoked.add(ASN1Primitive.fromByteArray(rc.getEncoded()));
      v.add(new DERSequence(revoked));
      for (; i < n; i++) v.add(tbs.getObjectAt(i));
      byte[] der = new DERSequence(new ASN1Encodable[] { new DERSequence(v), cl.getObjectAt(1), cl.getObjectAt(2) }).getEncoded(ASN1Encoding.DER);
      set(new ByteArrayInputStream(der));
    } catch (IOException | CRLException e) {
      throw new IllegalStateException("Unable to add the entry to the CRL: " + e.getMessage(), e);
    }
  }

  /** The entry revoking the given certificate (by issuer and serial number), or null. */
  public RevokedCertificate containsCertificate(java.security.cert.X509Certificate c) {
    X509CRLEntry e = crl.getRevokedCertificate(c);
    return e == null ? null : new RevokedCertificate(e);
  }

  public V3Extension getExtension(ObjectID oid) throws X509ExtensionInitException {
    byte[] v = crl.getExtensionValue(oid.getID());
    if (v == null) return null;
    Set crit = crl.getCriticalExtensionOIDs();
    return X509Extensions.create(oid.getID(), v, crit != null && crit.contains(oid.getID()));
  }

  /** The entries as RevokedCertificate. */
  public Enumeration listCertificates() { return new Vector(getRevokedCertificates()).elements(); }

  public void writeTo(OutputStream os) throws IOException { os.write(getEncoded()); }

  // The callers compile against these members without throws clauses; the JDK's checked exception is passed on as is.
  public Set getCriticalExtensionOIDs() { return crl.getCriticalExtensionOIDs(); }
  public Set getNonCriticalExtensionOIDs() { return crl.getNonCriticalExtensionOIDs(); }
  public byte[] getEncoded() { try { return crl.getEncoded(); } catch (CRLException e) { throw X509Extensions.rethrow(e); } }
  public byte[] getExtensionValue(String oid) { return crl.getExtensionValue(oid); }
  public Principal getIssuerDN() { return issuer; }
  public Date getNextUpdate() { return crl.getNextUpdate(); }
  public Date getThisUpdate() { return crl.getThisUpdate(); }
  public X509CRLEntry getRevokedCertificate(BigInteger s) {
    X509CRLEntry e = crl.getRevokedCertificate(s);
    return e == null ? null : new RevokedCertificate(e);
  }
  public Set getRevokedCertificates() {
    Set s = crl.getRevokedCertificates(), r = new HashSet();
    if (s == null) return null;
    for (Iterator it = s.iterator(); it.hasNext(); ) r.add(new RevokedCertificate((X509CRLEntry) it.next()));
    return r;
  }
  public String getSigAlgName() { return crl.getSigAlgName(); }
  public String getSigAlgOID() { return crl.getSigAlgOID(); }
  public byte[] getSigAlgParams() { return crl.getSigAlgParams(); }
  public byte[] getSignature() { return crl.getSignature(); }
  public byte[] getTBSCertList() { try { return crl.getTBSCertList(); } catch (CRLException e) { throw X509Extensions.rethrow(e); } }
  public int getVersion() { return crl.getVersion(); }
  public boolean hasUnsupportedCriticalExtension() { return crl.hasUnsupportedCriticalExtension(); }
  public boolean isRevoked(Certificate c) { return crl.isRevoked(c); }
  public void verify(PublicKey k) { try { crl.verify(k); } catch (GeneralSecurityException e) { throw X509Extensions.rethrow(e); } }
  public void verify(PublicKey k, String p) { try { crl.verify(k, p); } catch (GeneralSecurityException e) { throw X509Extensions.rethrow(e); } }
  public String toString() { return crl.toString(); }
}
