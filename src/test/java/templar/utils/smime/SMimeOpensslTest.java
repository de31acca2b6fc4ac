/*
 * Runs the project's SignedContent, EncryptedContent and CompressedContent against the openssl
 * command line in both directions. Messages built here are saved to a temporary directory and
 * checked with openssl smime. Messages openssl writes there are parsed back with MimeMessage and
 * verified or decrypted here. setUp makes the directory, a self-signed RSA certificate with its
 * key, a second unrelated key and two MIME inputs once for all tests, and tearDown removes them.
 * The compression test checks its output with BouncyCastle instead of openssl.
 */
package templar.utils.smime;

import static org.junit.Assert.*;

import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.bouncycastle.cms.CMSCompressedData;
import org.bouncycastle.cms.jcajce.ZlibExpanderProvider;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.gallaria.ixvevik.tclient.globalDefs;

/** S/MIME signing and encryption through the project's classes, checked against openssl smime. */
public class SMimeOpensslTest {
  static File dir;
  static RSAPrivateKey key;
  static X509Certificate cert;
  /**
   * Has no leading or trailing whitespace, so text()'s trim keeps equality checks against it
   * exact.
   */
  static final String TEXT = "ISA*00*test interchange~IEA*1*000000001~";
  static Session session = Session.getInstance(new Properties());

  @BeforeClass
  public static void setUp() throws Exception {
    dir = Files.createTempDirectory("smime").toFile();
    // -nodes leaves key.pem unencrypted, so later openssl runs and the PKCS#8 conversion read it
    // without a passphrase.
    openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "key.pem", "-out", "cert.pem",
            "-subj", "/CN=smime test", "-days", "2");
    // PKCS8EncodedKeySpec takes PKCS#8 DER, hence the conversions; other.der matches no
    // certificate and serves the wrong-key case.
    openssl("pkcs8", "-topk8", "-nocrypt", "-in", "key.pem", "-outform", "DER", "-out", "key.der");
    openssl("genpkey", "-algorithm", "RSA", "-out", "other.pem");
    openssl("pkcs8", "-topk8", "-nocrypt", "-in", "other.pem", "-outform", "DER", "-out", "other.der");
    openssl("x509", "-in", "cert.pem", "-outform", "DER", "-out", "cert.der");
    key = rsaKey("key.der");
    cert = new X509Certificate(Files.readAllBytes(new File(dir, "cert.der").toPath()));
    // msg.txt is a one-part MIME entity for openssl -sign and -encrypt; two.txt is multipart/mixed
    // with boundary XX.
    write("msg.txt", "Content-Type: text/plain\n\n" + TEXT + "\n");
    write("two.txt", "Content-Type: multipart/mixed; boundary=\"XX\"\n\n--XX\nContent-Type: text/plain\n\nfirst\n"
          + "--XX\nContent-Type: text/plain\n\nsecond\n--XX--\n");
    globalDefs.setupMailCap();
  }

  @AfterClass
  public static void tearDown() {
    // File.delete fails on a non-empty directory, so every file goes first; no subdirectories are
    // created here.
    for (File f : dir.listFiles())
      f.delete();
    dir.delete();
  }

  @Test
  public void signedContentPassesOpensslVerify() throws Exception {
    // Both values of the constructor's first flag are checked; each pass overwrites signed.eml.
    for (boolean outgoing : new boolean[] { false, true }) {
      SignedContent sc = new SignedContent(outgoing, null, AlgorithmID.sha1);
      sc.setContent(TEXT, "text/plain");
      sc.setCertificates(new X509Certificate[] { cert });
      sc.setSigner(key, cert);
      MimeMessage msg = new MimeMessage(session);
      msg.setContent(sc, sc.getContentType());
      save(msg, "signed.eml");
      // -noverify skips the chain check, which the self-signed certificate cannot pass without a
      // trust anchor, but openssl still checks the signature over the content; exit code 0 means
      // it matched.
      assertEquals(0, openssl("smime", "-verify", "-noverify", "-in", "signed.eml", "-out", "verified.txt"));
      assertTrue(read("verified.txt").contains(TEXT));
    }
  }

  @Test
  public void multipartSignedWithDigestSetLaterVerifies() throws Exception {
    // as MDN builds a receipt signed with MD5: the digest is set after the content type was made
    SignedContent sc = new SignedContent(false);
    sc.setAlgID(AlgorithmID.md5);
    sc.setContent(TEXT, "text/plain");
    sc.setCertificates(new X509Certificate[] { cert });
    sc.setSigner(key, cert);
    MimeMessage msg = new MimeMessage(session);
    msg.setContent(sc, sc.getContentType());
    save(msg, "md5.eml");
    // Parsing md5.eml back and verifying it with SignedContent checks the signature made with the
    // digest set after construction; verify returns the signer's certificate.
    assertEquals(cert, ((SignedContent) message("md5.eml").getContent()).verify());
  }

  @Test
  public void opensslSignedVerifiesThroughSignedContent() throws Exception {
    // detached (multipart/signed), detached without signed attributes, and application/pkcs7-mime
    for (String form : new String[] { "", "-noattr", "-nodetach" }) {
      // openssl() drops the empty form, giving the plain detached signature; -crlfeol makes
      // openssl write CRLF line ends.
      assertEquals(0, openssl("smime", "-sign", "-crlfeol", form, "-md", "sha1", "-in", "msg.txt", "-signer", "cert.pem",
                              "-inkey", "key.pem", "-out", "os.eml"));
      SignedContent sc = (SignedContent) message("os.eml").getContent();
      assertEquals(cert, sc.verify());
      // text() trims, so the newline after TEXT in msg.txt does not break the comparison.
      assertEquals(TEXT, text(sc.getInputStream()));
    }
    // a changed multipart/signed body no longer matches its signature
    assertEquals(0, openssl("smime", "-sign", "-crlfeol", "-md", "sha1", "-in", "msg.txt", "-signer", "cert.pem",
                            "-inkey", "key.pem", "-out", "os.eml"));
    // ISO-8859-1 maps each byte to one char and back, so only the one changed letter differs from
    // the signed file, and verify must throw SignatureException.
    write("os.eml", read("os.eml").replace(TEXT, TEXT.replace("test", "tEst")));
    SignedContent sc = (SignedContent) message("os.eml").getContent();
    try {
      sc.verify();
      fail("changed content verified");
    } catch (SignatureException expected) {
    }
  }

  @Test
  public void encryptedContentDecryptsWithOpenssl() throws Exception {
    EncryptedContent ec = new EncryptedContent();
    ec.setContent(TEXT, "text/plain");
    ec.addRecipient(cert, AlgorithmID.rsaEncryption);
    // 168 is the effective key length of three-key triple DES, three 56-bit keys.
    ec.setEncryptionAlgorithm(AlgorithmID.des_EDE3_CBC, 168);
    MimeMessage msg = new MimeMessage(session);
    ec.setHeaders(msg);
    msg.setContent(ec, ec.getContentType());
    save(msg, "enc.eml");
    // openssl picks the recipient info by cert.pem and unwraps with key.pem; exit code 0 plus TEXT
    // in dec.txt means both the RSA-wrapped key and the 3DES body were right.
    assertEquals(0, openssl("smime", "-decrypt", "-in", "enc.eml", "-recip", "cert.pem", "-inkey", "key.pem",
                            "-out", "dec.txt"));
    assertTrue(read("dec.txt").contains(TEXT));
  }

  @Test
  public void opensslEncryptedDecryptsThroughEncryptedContent() throws Exception {
    // 3DES around a two-part MIME body: both parts come back (read through SharedFileInputStream)
    assertEquals(0, openssl("smime", "-encrypt", "-des3", "-in", "two.txt", "-out", "oe.eml", "cert.pem"));
    EncryptedContent ec = (EncryptedContent) message("oe.eml").getContent();
    // The content key is unwrapped first, and getContent is read only after it.
    ec.decryptSymmetricKey(key, ec.getRecipientInfoIndex(cert));
    MimeMultipart mp = (MimeMultipart) ec.getContent();
    assertEquals(2, mp.getCount());
    assertEquals("first", text(mp.getBodyPart(0).getInputStream()));
    assertEquals("second", text(mp.getBodyPart(1).getInputStream()));

    assertEquals(0, openssl("smime", "-encrypt", "-aes128", "-in", "msg.txt", "-out", "oe.eml", "cert.pem"));
    ec = (EncryptedContent) message("oe.eml").getContent();
    // openssl wrote a single recipient, so cert's index is 0.
    assertEquals(0, ec.getRecipientInfoIndex(cert));
    try {
      // The unrelated key must fail with InvalidKeyException; the same object is then decrypted
      // with the right key.
      ec.decryptSymmetricKey(rsaKey("other.der"), 0);
      fail("decrypted with the wrong key");
    } catch (InvalidKeyException expected) {
    }
    ec.decryptSymmetricKey(key, 0);
    // For a one-part text body the content is a PlainContent whose own content is the decrypted
    // stream.
    assertEquals(TEXT, text((InputStream) ((PlainContent) ec.getContent()).getContent()));
  }

  @Test
  public void compressedContentReadsBack() throws Exception {
    // openssl here is built without zlib: the CMS structure is checked with BouncyCastle instead
    CompressedContent cc = new CompressedContent(true, "compressed-data", null);
    cc.setContent(TEXT, "text/plain");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    cc.writeTo(out);
    // The bytes writeTo produced are read back through a data source typed with cc's content type;
    // getContent yields the inner body part.
    MimeBodyPart part = (MimeBodyPart) new CompressedContent(new ByteArrayDataSource(out.toByteArray(), cc.getContentType())).getContent();
    assertEquals(TEXT, text(part.getInputStream()));
    // BouncyCastle parses the same bytes as CMS compressed data and expands them with zlib, apart
    // from the project's reader; the expanded part may carry headers before the text, so only its
    // end is compared.
    byte[] inner = new CMSCompressedData(out.toByteArray()).getContent(new ZlibExpanderProvider());
    assertTrue(new String(inner, "ISO-8859-1").endsWith(TEXT));
  }

  /**
   * This MimeMessage constructor reads the whole message from a plain FileInputStream, so the
   * stream can be closed before the message is used.
   */
  static MimeMessage message(String name) throws Exception {
    InputStream in = new FileInputStream(new File(dir, name));
    try {
      return new MimeMessage(session, in);
    } finally {
      in.close();
    }
  }

  /**
   * saveChanges updates the headers from the content set before writing.
   */
  static void save(MimeMessage msg, String name) throws Exception {
    msg.saveChanges();
    FileOutputStream out = new FileOutputStream(new File(dir, name));
    try {
      msg.writeTo(out);
    } finally {
      out.close();
    }
  }

  /**
   * ISO-8859-1 decodes each byte to one char; trim drops the line ends that openssl and MIME put
   * around the text.
   */
  static String text(InputStream in) throws Exception {
    return new String(in.readAllBytes(), "ISO-8859-1").trim();
  }

  /**
   * Reads one of the unencrypted PKCS#8 DER files made in setUp into an RSA private key.
   */
  static RSAPrivateKey rsaKey(String name) throws Exception {
    byte[] der = Files.readAllBytes(new File(dir, name).toPath());
    return (RSAPrivateKey) KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
  }

  static String read(String name) throws Exception {
    return new String(Files.readAllBytes(new File(dir, name).toPath()), "ISO-8859-1");
  }

  static void write(String name, String s) throws Exception {
    Files.write(new File(dir, name).toPath(), s.getBytes("ISO-8859-1"));
  }

  /**
   * Runs openssl with dir as the working directory and skips empty arguments, so a test can pass
   * "" for an absent option. Output and errors go to openssl.log, overwritten on each run. The
   * exit code is returned after waiting with no timeout.
   */
  static int openssl(String... args) throws Exception {
    java.util.List<String> cmd = new java.util.ArrayList<String>();
    cmd.add("openssl");
    for (String a : args)
      if (a.length() > 0)
        cmd.add(a);
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
      .redirectOutput(new File(dir, "openssl.log")).start();
    return p.waitFor();
  }
}
