// Stand-in for the "IAIKKeyStore" KeyStore of IAIK's provider, in a format of its own: a magic string, the
// entries (alias, date, then either a private key as a PKCS#8 EncryptedPrivateKeyInfo under the entry password
// (PBES2, AES-128-CBC, through BouncyCastle) with its certificate chain, or one trusted certificate; certificates as
// DER, a chain may hold null) and an HMAC-SHA256 over it all keyed with the store password. Certificates come back
// as iaik.x509.X509Certificate and keys as the iaik.security.rsa/dsa types.
// Input that is not in this format (such as the initial store embedded in certificateService, which is in the
// original vendor's format and is not decoded) loads as an empty store.
package iaik.security.provider;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.jcajce.JcaPKCS8EncryptedPrivateKeyInfoBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEInputDecryptorProviderBuilder;
import org.bouncycastle.pkcs.jcajce.JcePKCSPBEOutputEncryptorBuilder;

public class IAIKKeyStore extends KeyStoreSpi {

  private static final String MAGIC = "IAIKKeyStore stand-in v1";
  private static final BouncyCastleProvider BC = new BouncyCastleProvider();

  private static class Entry {
    Date date = new Date();
    byte[] key;          // EncryptedPrivateKeyInfo, null for a certificate entry
    Certificate[] chain; // key entry
    Certificate cert;    // certificate entry
  }

  private final Map entries = new LinkedHashMap();

  private static Certificate iaik(Certificate c) throws CertificateException {
    return c == null || c instanceof iaik.x509.X509Certificate ? c : new iaik.x509.X509Certificate(c.getEncoded());
  }

  public synchronized Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
    Entry e = (Entry) entries.get(alias);
    if (e == null || e.key == null) return null;
    try {
      byte[] pkcs8 = new PKCS8EncryptedPrivateKeyInfo(e.key).decryptPrivateKeyInfo(
          new JcePKCSPBEInputDecryptorProviderBuilder().setProvider(BC).build(password)).getEncoded();
      return PrivateKeyInfo.getPrivateKey(pkcs8);
    } catch (Exception x) {
      throw new UnrecoverableKeyException("Unable to recover the key of " + alias + " (wrong password?): " + x.getMessage());
    }
  }

  public synchronized Certificate[] engineGetCertificateChain(String alias) {
    Entry e = (Entry) entries.get(alias);
    return e == null || e.key == null ? null : e.chain.clone();
  }

  public synchronized Certificate engineGetCertificate(String alias) {
    Entry e = (Entry) entries.get(alias);
    return e == null ? null : e.key != null ? e.chain[0] : e.cert;
  }

  public synchronized Date engineGetCreationDate(String alias) {
    Entry e = (Entry) entries.get(alias);
    return e == null ? null : new Date(e.date.getTime());
  }

  public synchronized void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
    if (!(key instanceof PrivateKey)) throw new KeyStoreException("Only private keys can be stored");
    Entry e = new Entry();
    try {
      e.key = new JcaPKCS8EncryptedPrivateKeyInfoBuilder((PrivateKey) key).build(
          new JcePKCSPBEOutputEncryptorBuilder(NISTObjectIdentifiers.id_aes128_CBC).setProvider(BC).build(password)).getEncoded();
      e.chain = new Certificate[chain.length];
      for (int i = 0; i < chain.length; i++) e.chain[i] = iaik(chain[i]);
    } catch (Exception x) {
      throw new KeyStoreException("Unable to store the key of " + alias + ": " + x.getMessage(), x);
    }
    entries.put(alias, e);
  }

  public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
    throw new KeyStoreException("Protected keys in another format are not supported");
  }

  public synchronized void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
    Entry old = (Entry) entries.get(alias);
    if (old != null && old.key != null) throw new KeyStoreException("Alias " + alias + " holds a key entry");
    Entry e = new Entry();
    try {
      e.cert = iaik(cert);
    } catch (CertificateException x) {
      throw new KeyStoreException(x.getMessage(), x);
    }
    entries.put(alias, e);
  }

  public synchronized void engineDeleteEntry(String alias) { entries.remove(alias); }

  public synchronized Enumeration engineAliases() { return Collections.enumeration(new ArrayList(entries.keySet())); }

  public synchronized boolean engineContainsAlias(String alias) { return entries.containsKey(alias); }

  public synchronized int engineSize() { return entries.size(); }

  public synchronized boolean engineIsKeyEntry(String alias) {
    Entry e = (Entry) entries.get(alias);
    return e != null && e.key != null;
  }

  public synchronized boolean engineIsCertificateEntry(String alias) {
    Entry e = (Entry) entries.get(alias);
    return e != null && e.key == null;
  }

  public synchronized String engineGetCertificateAlias(Certificate cert) {
    for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry me = (Map.Entry) it.next();
      if (cert.equals(engineGetCertificate((String) me.getKey()))) return (String) me.getKey();
    }
    return null;
  }

  private static byte[] mac(byte[] data, int len, char[] password) {
    HMac m = new HMac(new SHA256Digest());
    byte[] k = new String(password == null ? new char[0] : password).getBytes(StandardCharsets.UTF_8);
    m.init(new KeyParameter(k));
    m.update(data, 0, len);
    byte[] out = new byte[m.getMacSize()];
    m.doFinal(out, 0);
    return out;
  }

  private static void write(DataOutputStream out, Certificate c) throws IOException, CertificateException {
    if (c == null) {
      out.writeInt(-1);
      return;
    }
    byte[] b = c.getEncoded();
    out.writeInt(b.length);
    out.write(b);
  }

  private static Certificate readCert(DataInputStream in) throws IOException, CertificateException {
    int n = in.readInt();
    if (n < 0) return null;
    byte[] b = new byte[n];
    in.readFully(b);
    return new iaik.x509.X509Certificate(b);
  }

  public synchronized void engineStore(OutputStream os, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    out.writeUTF(MAGIC);
    out.writeInt(entries.size());
    for (Iterator it = entries.entrySet().iterator(); it.hasNext(); ) {
      Map.Entry me = (Map.Entry) it.next();
      Entry e = (Entry) me.getValue();
      out.writeUTF((String) me.getKey());
      out.writeLong(e.date.getTime());
      out.writeBoolean(e.key != null);
      if (e.key != null) {
        out.writeInt(e.key.length);
        out.write(e.key);
        out.writeInt(e.chain.length);
        for (int i = 0; i < e.chain.length; i++) write(out, e.chain[i]);
      } else
        write(out, e.cert);
    }
    out.flush();
    byte[] b = bos.toByteArray();
    os.write(b);
    os.write(mac(b, b.length, password));
    os.flush();
  }

  public synchronized void engineLoad(InputStream is, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException {
    entries.clear();
    if (is == null) return;
    byte[] b = is.readAllBytes();
    byte[] magic = ("\0" + (char) MAGIC.length() + MAGIC).getBytes(StandardCharsets.ISO_8859_1);
    if (b.length < magic.length + 32 || !Arrays.equals(Arrays.copyOf(b, magic.length), magic)) return;  // not this format: empty store
    int len = b.length - 32;
    if (password != null && !MessageDigest.isEqual(mac(b, len, password), Arrays.copyOfRange(b, len, b.length)))
      throw new IOException("Keystore was tampered with, or password was incorrect", new UnrecoverableKeyException("Password verification failed"));
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b, 0, len));
    in.readUTF();
    for (int n = in.readInt(); n > 0; n--) {
      String alias = in.readUTF();
      Entry e = new Entry();
      e.date = new Date(in.readLong());
      if (in.readBoolean()) {
        e.key = new byte[in.readInt()];
        in.readFully(e.key);
        e.chain = new Certificate[in.readInt()];
        for (int i = 0; i < e.chain.length; i++) e.chain[i] = readCert(in);
      } else
        e.cert = readCert(in);
      entries.put(alias, e);
    }
  }
}
