// Stand-in for IAIK's iaik.pkcs.pkcs7.RecipientInfo: a key-transport recipient of PKCS#7/CMS
// EnvelopedData; the content key is wrapped with RSA PKCS#1 v1.5 (JCA, BouncyCastle provider).
package iaik.pkcs.pkcs7;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.PKCSException;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class RecipientInfo {
  private IssuerAndSerialNumber issuerAndSerial;
  private PublicKey publicKey;
  private AlgorithmID keyEncryptionAlgorithm;
  private AlgorithmIdentifier bcKeyEncryptionAlgorithm;
  private org.bouncycastle.asn1.cms.IssuerAndSerialNumber bcIssuerAndSerial;
  private byte[] encryptedKey;
  /** the content key that encryptedKey holds, when encrypted here */
  SecretKey contentKey;

  public RecipientInfo(X509Certificate cert, AlgorithmID keyEncAlg) throws NoSuchAlgorithmException {
    try {
      bcKeyEncryptionAlgorithm = AlgorithmIdentifier.getInstance(ContentInfoStream.toBc(keyEncAlg.toASN1Object()));
      if (!bcKeyEncryptionAlgorithm.getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption))
        throw new NoSuchAlgorithmException("Key encryption algorithm not supported: " + keyEncAlg.getName());
      bcIssuerAndSerial = new org.bouncycastle.asn1.cms.IssuerAndSerialNumber(
        org.bouncycastle.asn1.x509.Certificate.getInstance(cert.getEncoded()));
      issuerAndSerial = new IssuerAndSerialNumber(new Name(cert.getIssuerX500Principal().getEncoded()), cert.getSerialNumber());
    } catch (NoSuchAlgorithmException e) {
      throw e;
    } catch (Exception e) {
      throw new IllegalArgumentException("Invalid recipient certificate: " + e);
    }
    keyEncryptionAlgorithm = keyEncAlg;
    publicKey = cert.getPublicKey();
  }

  /** Decoded from a received EnvelopedData. */
  RecipientInfo(KeyTransRecipientInfo ktri) throws Exception {
    if (!ktri.getRecipientIdentifier().isTagged()) {
      bcIssuerAndSerial = org.bouncycastle.asn1.cms.IssuerAndSerialNumber.getInstance(ktri.getRecipientIdentifier().getId());
      issuerAndSerial = new IssuerAndSerialNumber(new Name(bcIssuerAndSerial.getName().getEncoded(ASN1Encoding.DER)),
                                                  bcIssuerAndSerial.getSerialNumber().getValue());
    }
    bcKeyEncryptionAlgorithm = ktri.getKeyEncryptionAlgorithm();
    keyEncryptionAlgorithm = new AlgorithmID(ContentInfoStream.toIaik(bcKeyEncryptionAlgorithm));
    encryptedKey = ktri.getEncryptedKey().getOctets();
  }

  public SecretKey decryptKey(PrivateKey key) throws InvalidKeyException {
    try {
      Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", ContentInfoStream.BC);
      rsa.init(Cipher.DECRYPT_MODE, key);
      return new SecretKeySpec(rsa.doFinal(encryptedKey), "RAW");
    } catch (InvalidKeyException e) {
      throw e;
    } catch (Exception e) {
      throw new InvalidKeyException("Cannot decrypt the content key: " + e);
    }
  }

  public void encryptKey(SecretKey key) throws PKCSException {
    try {
      Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", ContentInfoStream.BC);
      rsa.init(Cipher.ENCRYPT_MODE, publicKey);
      encryptedKey = rsa.doFinal(key.getEncoded());
      contentKey = key;
    } catch (Exception e) {
      throw new PKCSException("Cannot encrypt the content key: " + e);
    }
  }

  public IssuerAndSerialNumber getIssuerAndSerialNumber() {
    return issuerAndSerial;
  }

  org.bouncycastle.asn1.cms.RecipientInfo toBc() {
    return new org.bouncycastle.asn1.cms.RecipientInfo(new KeyTransRecipientInfo(
      new RecipientIdentifier(bcIssuerAndSerial), bcKeyEncryptionAlgorithm, new DEROctetString(encryptedKey)));
  }
}
