// Stand-in for IAIK's iaik.pkcs.pkcs12.CertificateBag: one X.509 certificate of a PKCS#12 file with its
// friendlyName and localKeyID attributes.
package iaik.pkcs.pkcs12;

import iaik.x509.X509Certificate;

import java.security.cert.Certificate;

public class CertificateBag {

  final X509Certificate cert;
  String friendlyName;
  byte[] localKeyID;

  public CertificateBag(X509Certificate c) { cert = c; }

  /** The certificates of the bags, in bag order. */
  public static Certificate[] getCertificates(CertificateBag[] bags) {
    Certificate[] c = new Certificate[bags.length];
    for (int i = 0; i < bags.length; i++) c[i] = bags[i].cert;
    return c;
  }

  public void setFriendlyName(String n) { friendlyName = n; }

  public void setLocalKeyID(byte[] id) { localKeyID = id; }
}
