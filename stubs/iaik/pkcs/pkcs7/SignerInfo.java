// Stand-in for IAIK's iaik.pkcs.pkcs7.SignerInfo: one PKCS#7/CMS signer, signed and checked with
// JCA RSA/DSA (BouncyCastle provider) and encoded with BouncyCastle's CMS ASN.1 classes.
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Attribute;
import iaik.asn1.structures.Name;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.DSAKey;
import java.util.Vector;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.util.Arrays;

public class SignerInfo {
  private IssuerAndSerialNumber issuerAndSerial;
  private org.bouncycastle.asn1.cms.IssuerAndSerialNumber bcIssuerAndSerial;
  private AlgorithmID digestAlgorithm;
  private PrivateKey signerKey;
  /** the authenticated attributes in encoding order, or null */
  private Vector attributes;
  private AlgorithmIdentifier signatureAlgorithm;
  private byte[] signature;

  public SignerInfo(IssuerAndSerialNumber isn, AlgorithmID digestAlg, PrivateKey key) {
    issuerAndSerial = isn;
    digestAlgorithm = digestAlg;
    signerKey = key;
  }

  /** Decoded from a received SignedData. */
  SignerInfo(org.bouncycastle.asn1.cms.SignerInfo si) throws Exception {
    if (!si.getSID().isTagged()) {
      bcIssuerAndSerial = org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(si.getSID().getId());
      issuerAndSerial = new IssuerAndSerialNumber(new Name(bcIssuerAndSerial.getName().getEncoded(ASN1Encoding.DER)),
                                                  bcIssuerAndSerial.getSerialNumber().getValue());
    }
    digestAlgorithm = new AlgorithmID(ContentInfoStream.toIaik(si.getDigestAlgorithm()));
    ASN1Set attrs = si.getAuthenticatedAttributes();
    if (attrs != null) {
      attributes = new Vector();
      for (int i = 0; i < attrs.size(); i++)
        attributes.addElement(org.bouncycastle.asn1.cms.Attribute.getInstance(attrs.getObjectAt(i)));
    }
    signatureAlgorithm = si.getDigestEncryptionAlgorithm();
    signature = si.getEncryptedDigest().getOctets();
  }

  public void setAuthenticatedAttributes(Attribute[] a) {
    if (a == null) {
      attributes = null;
      return;
    }
    attributes = new Vector();
    try {
      for (int i = 0; i < a.length; i++)
        attributes.addElement(org.bouncycastle.asn1.cms.Attribute.getInstance(ContentInfoStream.toBc(a[i].toASN1Object())));
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid attribute: " + e);
    }
  }

  public Attribute[] getAuthenticatedAttributes() {
    if (attributes == null)
      return null;
    Attribute[] res = new Attribute[attributes.size()];
    for (int i = 0; i < res.length; i++)
      res[i] = toIaik((org.bouncycastle.asn1.cms.Attribute) attributes.elementAt(i));
    return res;
  }

  public Attribute getAuthenticatedAttribute(ObjectID type) {
    org.bouncycastle.asn1.cms.Attribute a = bcAttribute(type.getID());
    return a == null ? null : toIaik(a);
  }

  /** Opens the RSA signature and returns the digest of its DigestInfo. */
  public byte[] getDigest(PublicKey key) throws InvalidKeyException {
    try {
      Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", ContentInfoStream.BC);
      rsa.init(Cipher.DECRYPT_MODE, key);
      return DigestInfo.getInstance(rsa.doFinal(signature)).getDigest();
    } catch (InvalidKeyException e) {
      throw e;
    } catch (Exception e) {
      throw new InvalidKeyException("Cannot open the signature: " + e);
    }
  }

  public AlgorithmID getDigestAlgorithm() {
    return digestAlgorithm;
  }

  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    return issuerAndSerial;
  }

  /** The value of the messageDigest attribute, or null if there is none. */
  byte[] getMessageDigest() {
    org.bouncycastle.asn1.cms.Attribute a = bcAttribute(CMSAttributes.messageDigest.getId());
    return a == null ? null : ASN1OctetString.getInstance(a.getAttrValues().getObjectAt(0)).getOctets();
  }

  /** Whether this signer is the one of the given certificate. */
  boolean isSignerOf(java.security.cert.X509Certificate cert) throws Exception {
    return bcIssuerAndSerial().equals(new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(
      org.bouncycastle.asn1.x509.Certificate.getInstance(cert.getEncoded())));
  }

  /** Signs the given content digest and returns the encoded SignerInfo. */
  org.bouncycastle.asn1.cms.SignerInfo sign(byte[] contentDigest) throws Exception {
    ASN1Set signedAttrs = null;
    byte[] hash = contentDigest;
    if (attributes != null) {
      org.bouncycastle.asn1.cms.Attribute md = new org.bouncycastle.asn1.cms.Attribute(CMSAttributes.messageDigest,
        new DERSet(new DEROctetString(contentDigest)));
      org.bouncycastle.asn1.cms.Attribute old = bcAttribute(CMSAttributes.messageDigest.getId());
      if (old != null)
        attributes.setElementAt(md, attributes.indexOf(old));
      else
        attributes.addElement(md);
      ASN1EncodableVector v = new ASN1EncodableVector();
      for (int i = 0; i < attributes.size(); i++)
        v.add((ASN1Encodable) attributes.elementAt(i));
      signedAttrs = new DERSet(v);
      hash = ContentInfoStream.digest(digestAlgorithm).digest(signedAttrs.getEncoded(ASN1Encoding.DER));
    }
    Signature s;
    if (signerKey instanceof DSAKey) {
      s = Signature.getInstance("NONEwithDSA", ContentInfoStream.BC);
      s.initSign(signerKey);
      s.update(hash);
      signatureAlgorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.id_dsa_with_sha1);
    } else {
      s = Signature.getInstance("NONEwithRSA", ContentInfoStream.BC);
      s.initSign(signerKey);
      s.update(digestInfo(hash));
      signatureAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
    }
    signature = s.sign();
    // after the new ordering of the DER set, so getAuthenticatedAttributes gives the signed order
    if (signedAttrs != null) {
      attributes = new Vector();
      for (int i = 0; i < signedAttrs.size(); i++)
        attributes.addElement(org.bouncycastle.asn1.cms.Attribute.getInstance(signedAttrs.getObjectAt(i)));
    }
    return new org.bouncycastle.asn1.cms.SignerInfo(new SignerIdentifier(bcIssuerAndSerial()),
      digestAlgorithmIdentifier(), signedAttrs, signatureAlgorithm, new DEROctetString(signature), null);
  }

  /** Checks the signature against the given content digest. */
  void verify(PublicKey key, byte[] contentDigest) throws SignatureException {
    try {
      byte[] hash = contentDigest;
      if (attributes != null) {
        if (!Arrays.constantTimeAreEqual(contentDigest, getMessageDigest()))
          throw new SignatureException("Message digest mismatch: the content has been changed!");
        ASN1EncodableVector v = new ASN1EncodableVector();
        for (int i = 0; i < attributes.size(); i++)
          v.add((ASN1Encodable) attributes.elementAt(i));
        hash = ContentInfoStream.digest(digestAlgorithm).digest(new DERSet(v).getEncoded(ASN1Encoding.DER));
      }
      boolean ok;
      if (key instanceof DSAKey) {
        Signature s = Signature.getInstance("NONEwithDSA", ContentInfoStream.BC);
        s.initVerify(key);
        s.update(hash);
        ok = s.verify(signature);
      } else
        ok = MessageDigest.isEqual(hash, getDigest(key));
      if (!ok)
        throw new SignatureException("Signature verification failed!");
    } catch (SignatureException e) {
      throw e;
    } catch (GeneralSecurityException e) {
      throw new SignatureException("Signature verification error: " + e);
    } catch (Exception e) {
      throw new SignatureException("Signature verification error: " + e);
    }
  }

  AlgorithmIdentifier digestAlgorithmIdentifier() throws Exception {
    return AlgorithmIdentifier.getInstance(ContentInfoStream.toBc(digestAlgorithm.toASN1Object()));
  }

  private byte[] digestInfo(byte[] hash) throws Exception {
    AlgorithmIdentifier alg = new AlgorithmIdentifier(digestAlgorithmIdentifier().getAlgorithm(), DERNull.INSTANCE);
    return new DigestInfo(alg, hash).getEncoded(ASN1Encoding.DER);
  }

  private org.bouncycastle.asn1.cms.IssuerAndSerialNumber bcIssuerAndSerial() throws Exception {
    if (bcIssuerAndSerial == null)
      bcIssuerAndSerial = org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(
        ContentInfoStream.toBc(issuerAndSerial.toASN1Object()));
    return bcIssuerAndSerial;
  }

  private org.bouncycastle.asn1.cms.Attribute bcAttribute(String oid) {
    if (attributes == null)
      return null;
    for (int i = 0; i < attributes.size(); i++) {
      org.bouncycastle.asn1.cms.Attribute a = (org.bouncycastle.asn1.cms.Attribute) attributes.elementAt(i);
      if (a.getAttrType().getId().equals(oid))
        return a;
    }
    return null;
  }

  private static Attribute toIaik(org.bouncycastle.asn1.cms.Attribute a) {
    try {
      ASN1Encodable[] vals = a.getAttributeValues();
      ASN1Object[] res = new ASN1Object[vals.length];
      for (int i = 0; i < vals.length; i++)
        res[i] = ContentInfoStream.toIaik(vals[i]);
      return new Attribute(new ObjectID(a.getAttrType().getId()), res);
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid attribute: " + e);
    }
  }
}
