// Stand-in for IAIK's iaik.pkcs.pkcs7.ContentInfo: wraps a SignedData in a PKCS#7 ContentInfo,
// built with BouncyCastle's CMS ASN.1 classes.
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.pkcs.PKCSException;

import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;

public class ContentInfo {
  private SignedData signedData;

  public ContentInfo(SignedData sd) {
    signedData = sd;
  }

  public ASN1Object toASN1Object() throws PKCSException {
    if (signedData.content == null)
      throw new PKCSException("SignedData has no content!");
    return ContentInfoStream.toIaik(
      new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.signedData, signedData.content));
  }
}
