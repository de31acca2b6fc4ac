// Stand-in for IAIK's iaik.pkcs.pkcs7.IssuerAndSerialNumber: the PKCS#7 IssuerAndSerialNumber
// (SEQUENCE { issuer Name, serialNumber INTEGER }) that names a certificate; equal by issuer encoding and serial.
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.INTEGER;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.Name;
import iaik.x509.X509Certificate;

import java.math.BigInteger;

import javax.security.auth.x500.X500Principal;

public class IssuerAndSerialNumber implements iaik.asn1.ASN1Type {

  private Name issuer;
  private BigInteger serial;

  public IssuerAndSerialNumber(X509Certificate cert) {
    this((Name) cert.getIssuerDN(), cert.getSerialNumber());
  }

  public IssuerAndSerialNumber(Name issuer, BigInteger serial) {
    this.issuer = issuer;
    this.serial = serial;
  }

  public Name getIssuer() { return issuer; }

  public BigInteger getSerialNumber() { return serial; }

  /** Whether the given certificate is the one this issuer and serial number name. */
  public boolean isIssuerOf(java.security.cert.X509Certificate cert) {
    return serial.equals(cert.getSerialNumber()) && new X500Principal(issuer.getEncoded()).equals(cert.getIssuerX500Principal());
  }

  public ASN1Object toASN1Object() {
    SEQUENCE s = new SEQUENCE();
    s.addComponent(issuer.toASN1Object());
    s.addComponent(new INTEGER(serial));
    return s;
  }

  public void decode(ASN1Object o) throws CodingException {
    Name n = new Name();
    n.decode(o.getComponentAt(0));
    Object v = o.getComponentAt(1).getValue();
    if (!(v instanceof BigInteger)) throw new CodingException("IssuerAndSerialNumber: INTEGER expected");
    issuer = n;
    serial = (BigInteger) v;
  }

  public boolean equals(Object o) {
    return o instanceof IssuerAndSerialNumber && issuer.equals(((IssuerAndSerialNumber) o).issuer)
        && serial.equals(((IssuerAndSerialNumber) o).serial);
  }

  public int hashCode() { return issuer.hashCode() ^ serial.hashCode(); }

  public String toString() { return "Issuer: " + issuer + "\nSerial number: " + serial.toString(16); }
}
