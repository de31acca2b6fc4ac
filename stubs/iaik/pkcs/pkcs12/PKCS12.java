// Stand-in for IAIK's iaik.pkcs.pkcs12.PKCS12: a PKCS#12 (PFX) file with one private key and its certificates,
// written and read with BouncyCastle's PKCS12PfxPduBuilder / PKCS12PfxPdu. Written like openssl does: the key as a
// PBE-shrouded key bag in plain data, the certificates in PBE-encrypted data, an HMAC over the whole. The boolean
// of the constructor is the callers' "enhanced security" choice: AES-256-CBC (PBES2, PBKDF2 with HMAC-SHA256) and
// an SHA-256 MAC, else 3DES (pbeWithSHAAnd3-KeyTripleDES-CBC) for both and an SHA-1 MAC. Reads any PKCS#12 file
// BouncyCastle can decrypt (openssl, keytool).
package iaik.pkcs.pkcs12;

import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs8.PrivateKeyInfo;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERBMPString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.operator.bc.BcDefaultDigestProvider;
import org.bouncycastle.pkcs.PKCS12PfxPdu;
import org.bouncycastle.pkcs.PKCS12PfxPduBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBag;
import org.bouncycastle.pkcs.PKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.PKCS12SafeBagFactory;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilder;
import org.bouncycastle.pkcs.bc.BcPKCS12MacCalculatorBuilderProvider;
import org.bouncycastle.pkcs.jcajce.JcaPKCS12SafeBagBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

public class PKCS12 {

  private static final BouncyCastleProvider BC = new BouncyCastleProvider();

  private KeyBag keyBag;
  private CertificateBag[] certBags;
  private boolean strong;
  private PKCS12PfxPdu pfx;

  public PKCS12(KeyBag kb, CertificateBag[] cbs, boolean strong) {
    keyBag = kb;
    certBags = cbs;
    this.strong = strong;
  }

  /** Reads the file; verify and decrypt then open it with the password. */
  public PKCS12(InputStream in) throws PKCSParsingException, IOException {
    try {
      pfx = new PKCS12PfxPdu(in.readAllBytes());
    } catch (RuntimeException | IOException e) {
      throw new PKCSParsingException("Not a PKCS#12 file: " + e.getMessage());
    }
  }

  /** Checks the MAC with the password (true when the file has no MAC). */
  public boolean verify(char[] pw) throws PKCSException {
    try {
      return !pfx.hasMac() || pfx.isMacValid(new BcPKCS12MacCalculatorBuilderProvider(BcDefaultDigestProvider.INSTANCE), pw);
    } catch (org.bouncycastle.pkcs.PKCSException | RuntimeException e) {
      throw new PKCSException("Unable to verify the PKCS#12 MAC: " + e.getMessage());
    }
  }

  /** Opens the bags; the certificate bag that belongs to the key (same localKeyID) comes first. */
  public void decrypt(char[] pw) throws PKCSException {
    try {
      InputDecryptorProvider dec = new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC).build(pw);
      Vector certs = new Vector();
      keyBag = null;
      ContentInfo[] infos = pfx.getContentInfos();
      for (int i = 0; i < infos.length; i++) {
        PKCS12SafeBag[] bags = (infos[i].getContentType().equals(PKCSObjectIdentifiers.encryptedData)
            ? new PKCS12SafeBagFactory(infos[i], dec) : new PKCS12SafeBagFactory(infos[i])).getSafeBags();
        for (int j = 0; j < bags.length; j++) {
          PKCS12SafeBag b = bags[j];
          String name = (String) attribute(b, PKCS12SafeBag.friendlyNameAttribute);
          byte[] id = (byte[]) attribute(b, PKCS12SafeBag.localKeyIdAttribute);
          if (b.getType().equals(PKCSObjectIdentifiers.certBag)) {
            CertificateBag cb = new CertificateBag(new X509Certificate(((X509CertificateHolder) b.getBagValue()).getEncoded()));
            cb.friendlyName = name;
            cb.localKeyID = id;
            certs.add(cb);
          } else if (b.getType().equals(PKCSObjectIdentifiers.pkcs8ShroudedKeyBag) || b.getType().equals(PKCSObjectIdentifiers.keyBag)) {
            org.bouncycastle.asn1.pkcs.PrivateKeyInfo pki = b.getBagValue() instanceof PKCS8EncryptedPrivateKeyInfo
                ? ((PKCS8EncryptedPrivateKeyInfo) b.getBagValue()).decryptPrivateKeyInfo(dec) : (org.bouncycastle.asn1.pkcs.PrivateKeyInfo) b.getBagValue();
            keyBag = new KeyBag(PrivateKeyInfo.getPrivateKey(pki.getEncoded()), name, id);
          }
        }
      }
      for (int i = 0; keyBag != null && keyBag.localKeyID != null && i < certs.size(); i++)
        if (Arrays.equals(keyBag.localKeyID, ((CertificateBag) certs.get(i)).localKeyID)) certs.add(0, certs.remove(i));
      certBags = (CertificateBag[]) certs.toArray(new CertificateBag[certs.size()]);
    } catch (Exception e) {
      throw new PKCSException("Unable to decrypt the PKCS#12 file: " + e.getMessage());
    }
  }

  private static Object attribute(PKCS12SafeBag b, ASN1ObjectIdentifier type) {
    Attribute[] a = b.getAttributes();
    for (int i = 0; a != null && i < a.length; i++) {
      if (!a[i].getAttrType().equals(type)) continue;
      ASN1Encodable v = a[i].getAttrValues().getObjectAt(0);
      return v instanceof ASN1OctetString ? ((ASN1OctetString) v).getOctets() : DERBMPString.getInstance(v).getString();
    }
    return null;
  }

  /** Builds the file, protected with the password. */
  public void encrypt(char[] pw) throws PKCSException {
    try {
      ASN1ObjectIdentifier alg = strong ? NISTObjectIdentifiers.id_aes256_CBC : PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC;
      JcePKCSPBEOutputEncryptorBuilder eb = new JcePKCSPBEOutputEncryptorBuilder(alg).setProvider(BC).setIterationCount(2048);
      if (strong) eb.setPRF(new AlgorithmIdentifier(PKCSObjectIdentifiers.id_hmacWithSHA256, DERNull.INSTANCE));
      OutputEncryptor enc = eb.build(pw);
      PKCS12SafeBag[] certs = new PKCS12SafeBag[certBags.length];
      for (int i = 0; i < certs.length; i++)
        certs[i] = bag(new JcaPKCS12SafeBagBuilder(certBags[i].cert), certBags[i].friendlyName, certBags[i].localKeyID);
      PKCS12PfxPduBuilder pb = new PKCS12PfxPduBuilder();
      if (keyBag != null) pb.addData(bag(new JcaPKCS12SafeBagBuilder(keyBag.key, enc), keyBag.friendlyName, keyBag.localKeyID));
      pb.addEncryptedData(enc, certs);
      pfx = pb.build(strong ? new BcPKCS12MacCalculatorBuilder(new SHA256Digest(), new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE))
          : new BcPKCS12MacCalculatorBuilder(), pw);
    } catch (Exception e) {
      throw new PKCSException("Unable to build the PKCS#12 file: " + e.getMessage());
    }
  }

  private static PKCS12SafeBag bag(PKCS12SafeBagBuilder b, String name, byte[] id) {
    if (name != null) b.addBagAttribute(PKCS12SafeBag.friendlyNameAttribute, new DERBMPString(name));
    if (id != null) b.addBagAttribute(PKCS12SafeBag.localKeyIdAttribute, new DEROctetString(id));
    return b.build();
  }

  public CertificateBag[] getCertificateBags() { return certBags; }

  public KeyBag getKeyBag() { return keyBag; }

  public void writeTo(OutputStream os) throws IOException {
    if (pfx == null) throw new IOException("PKCS#12 file not yet encrypted");
    os.write(pfx.getEncoded("DER"));
  }
}
