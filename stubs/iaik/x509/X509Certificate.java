// Stand-in for IAIK's iaik.x509.X509Certificate: a certificate parsed by the JDK's X.509 CertificateFactory, every
// JDK method handed on to it, names given as iaik Name, extensions as iaik V3Extension types; the builder methods
// make a certificate through BouncyCastle's X509v3CertificateBuilder.
package iaik.x509;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.*;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Set;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class X509Certificate extends java.security.cert.X509Certificate {

  static final Provider BC = new BouncyCastleProvider();

  private java.security.cert.X509Certificate cert;
  private Name issuer, subject;
  // builder state, used by sign()
  private BigInteger serial;
  private PublicKey publicKey;
  private Date notBefore, notAfter;
  private Vector extensions = new Vector();

  /** The JDK's own X.509 factory (never the "IAIK" provider, whose factory hands back to this class). */
  static CertificateFactory jdkFactory() throws CertificateException {
    Provider p = Security.getProvider("SUN");
    return p != null ? CertificateFactory.getInstance("X.509", p) : CertificateFactory.getInstance("X.509", BC);
  }

  public X509Certificate() {}

  public X509Certificate(byte[] der) throws CertificateException {
    set(new ByteArrayInputStream(der));
  }

  public X509Certificate(InputStream in) throws CertificateException, IOException {
    set(in);
  }

  private void set(InputStream in) throws CertificateException {
    try {
      java.security.cert.X509Certificate c = (java.security.cert.X509Certificate) jdkFactory().generateCertificate(in);
      cert = c;
      issuer = new Name(c.getIssuerX500Principal().getEncoded());
      subject = new Name(c.getSubjectX500Principal().getEncoded());
    } catch (CodingException e) {
      throw new CertificateException(e.getMessage());
    }
  }

  /** Reads one certificate (DER or PEM) from the stream. */
  public void decode(InputStream in) throws CertificateException, IOException {
    set(in);
  }

  private java.security.cert.X509Certificate c() {
    if (cert == null) throw new IllegalStateException("certificate not yet signed or decoded");
    return cert;
  }

  public V3Extension getExtension(ObjectID oid) throws X509ExtensionInitException {
    byte[] v = c().getExtensionValue(oid.getID());
    if (v == null) return null;
    Set crit = c().getCriticalExtensionOIDs();
    return X509Extensions.create(oid.getID(), v, crit != null && crit.contains(oid.getID()));
  }

  public void addExtension(V3Extension e) throws X509ExtensionException {
    for (int i = 0; i < extensions.size(); i++)
      if (((V3Extension) extensions.get(i)).getObjectID().equals(e.getObjectID())) { extensions.set(i, e); return; }
    extensions.add(e);
  }

  /** SHA-1 digest of the DER encoding. */
  public byte[] getFingerprint() {
    try {
      return MessageDigest.getInstance("SHA-1").digest(getEncoded());
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  public void setIssuerDN(Name n) { issuer = n; }
  public void setSubjectDN(Name n) { subject = n; }
  public void setPublicKey(PublicKey k) { publicKey = k; }
  public void setSerialNumber(BigInteger s) { serial = s; }
  public void setValidNotBefore(Date d) { notBefore = d; }
  public void setValidNotAfter(Date d) { notAfter = d; }

  /** Builds and signs a version 3 certificate from the values set. */
  public void sign(AlgorithmID alg, PrivateKey key) throws CertificateException, InvalidKeyException, NoSuchAlgorithmException {
    try {
      X509v3CertificateBuilder b = new X509v3CertificateBuilder(X500Name.getInstance(issuer.getEncoded()), serial,
          notBefore, notAfter, X500Name.getInstance(subject.getEncoded()), SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
      for (int i = 0; i < extensions.size(); i++) {
        V3Extension e = (V3Extension) extensions.get(i);
        b.addExtension(new org.bouncycastle.asn1.ASN1ObjectIdentifier(e.getObjectID().getID()), e.critical,
            ASN1Primitive.fromByteArray(DerCoder.encode(e.toASN1Object())));
      }
      byte[] der = b.build(new JcaContentSignerBuilder(alg.getImplementationName()).build(key)).getEncoded();
      set(new ByteArrayInputStream(der));
    } catch (IOException | OperatorCreationException | X509ExtensionException | RuntimeException e) {
      throw new CertificateException("Unable to sign certificate: " + e.getMessage(), e);
    }
  }

  /** Checks the signature against the certificate's own public key (self-signed). */
  public void verify() throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
    c().verify(c().getPublicKey());
  }

  public ASN1Object toASN1Object() {
    try {
      return DerCoder.decode(getEncoded());
    } catch (CodingException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  public void writeTo(OutputStream os) throws IOException { os.write(getEncoded()); }

  // The callers compile against these members without throws clauses; the JDK's checked exception is passed on as is.
  public void checkValidity() { try { c().checkValidity(); } catch (GeneralSecurityException e) { throw X509Extensions.rethrow(e); } }
  public void checkValidity(Date d) { try { c().checkValidity(d); } catch (GeneralSecurityException e) { throw X509Extensions.rethrow(e); } }
  public int getBasicConstraints() { return c().getBasicConstraints(); }
  public Set getCriticalExtensionOIDs() { return c().getCriticalExtensionOIDs(); }
  public Set getNonCriticalExtensionOIDs() { return c().getNonCriticalExtensionOIDs(); }
  public byte[] getEncoded() { try { return c().getEncoded(); } catch (GeneralSecurityException e) { throw X509Extensions.rethrow(e); } }
  public byte[] getExtensionValue(String oid) { return c().getExtensionValue(oid); }
  public Principal getIssuerDN() { return issuer; }
  public Principal getSubjectDN() { return subject; }
  public boolean[] getIssuerUniqueID() { return c().getIssuerUniqueID(); }
  public boolean[] getSubjectUniqueID() { return c().getSubjectUniqueID(); }
  public boolean[] getKeyUsage() { return c().getKeyUsage(); }
  public Date getNotAfter() { return c().getNotAfter(); }
  public Date getNotBefore() { return c().getNotBefore(); }
  public PublicKey getPublicKey() { return c().getPublicKey(); }
  public BigInteger getSerialNumber() { return c().getSerialNumber(); }
  public String getSigAlgName() { return c().getSigAlgName(); }
  public String getSigAlgOID() { return c().getSigAlgOID(); }
  public byte[] getSigAlgParams() { return c().getSigAlgParams(); }
  public byte[] getSignature() { return c().getSignature(); }
  public byte[] getTBSCertificate() { try { return c().getTBSCertificate(); } catch (GeneralSecurityException e) { throw X509Extensions.rethrow(e); } }
  public int getVersion() { return c().getVersion(); }
  public boolean hasUnsupportedCriticalExtension() { return c().hasUnsupportedCriticalExtension(); }
  public void verify(PublicKey k) { try { c().verify(k); } catch (GeneralSecurityException e) { throw X509Extensions.rethrow(e); } }
  public void verify(PublicKey k, String provider) { try { c().verify(k, provider); } catch (GeneralSecurityException e) { throw X509Extensions.rethrow(e); } }
  public String toString() { return c().toString(); }
}
