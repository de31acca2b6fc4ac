// Stand-in for IAIK's iaik.pkcs.pkcs7.ContentInfoStream: wraps a SignedDataStream or an
// EnvelopedDataStream in a PKCS#7 ContentInfo, built with BouncyCastle's CMS ASN.1 classes and
// handed back as an iaik.asn1 tree. Also holds the BouncyCastle provider and the conversions
// between iaik.asn1 and BouncyCastle ASN.1 used by this package.
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.asn1.DerCoder;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class ContentInfoStream {
  static final Provider BC = new BouncyCastleProvider();

  private SignedDataStream signed;
  private EnvelopedDataStream enveloped;

  public ContentInfoStream(SignedDataStream c) {
    signed = c;
  }

  public ContentInfoStream(EnvelopedDataStream c) {
    enveloped = c;
  }

  public ASN1Object toASN1Object() throws PKCSException {
    if (signed != null)
      return toIaik(new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.signedData, signed.toBc()));
    return toIaik(new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.envelopedData, enveloped.toBc()));
  }

  static ASN1Object toIaik(ASN1Encodable o) throws PKCSException {
    try {
      return DerCoder.decode(o.toASN1Primitive().getEncoded(ASN1Encoding.DER));
    } catch (Exception e) {
      throw new PKCSException(e.toString());
    }
  }

  static ASN1Primitive toBc(ASN1Object o) throws IOException {
    return ASN1Primitive.fromByteArray(DerCoder.encode(o));
  }

  static MessageDigest digest(AlgorithmID alg) throws NoSuchAlgorithmException {
    try {
      return alg.getMessageDigestInstance();
    } catch (NoSuchAlgorithmException e) {
      return MessageDigest.getInstance(alg.getAlgorithm().getID(), BC);
    }
  }
}
