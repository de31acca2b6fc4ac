// Stand-in for IAIK's iaik.pkcs.pkcs7.SignedData: the non-stream PKCS#7 SignedData, here only a
// holder of a BouncyCastle CMS SignedData that ContentInfo wraps (the project only tests instanceof).
package iaik.pkcs.pkcs7;

public class SignedData {
  org.bouncycastle.asn1.cms.SignedData content;
}
