/*
 * Builds a throwaway CA with the openssl command line in a temporary folder, issues a "good" and a
 * "revoked" certificate and revokes the second. A loopback HttpServer then answers OCSP by running
 * openssl ocsp over the CA index for each request. Tests call OCSPValidator.Validate with a
 * certificate, the CA and a URL, expecting 0 for good and 7 for revoked, including under /bykey.
 * They also parse a single response and check that an answer signed by another key, or about
 * another certificate, gives UNAUTHORIZED. openssl must be on the PATH.
 */
package ixvevik.server.support.ocsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import iaik.asn1.DerCoder;
import iaik.x509.X509Certificate;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** OCSPValidator against openssl ocsp answering over an openssl ca index (one good, one revoked). */
public class OCSPValidatorTest {
  static File dir;
  static HttpServer server;
  static String url;

  @BeforeClass
  public static void setUp() throws Exception {
    dir = Files.createTempDirectory("ocsp").toFile();
    // Minimal CA settings: index.txt as the database, a serial file starting at 1000, new
    // certificates written to the folder itself, sha256, two-day validity and a policy that only
    // requires a common name.
    Files.writeString(new File(dir, "ca.cnf").toPath(), "[ca]\ndefault_ca=CA_default\n[CA_default]\ndir=.\n"
        + "database=index.txt\nserial=serial\nnew_certs_dir=.\ncertificate=ca.pem\nprivate_key=ca.key\n"
        + "default_md=sha256\ndefault_days=2\npolicy=pol\n[pol]\ncommonName=supplied\n");
    Files.writeString(new File(dir, "index.txt").toPath(), "");
    Files.writeString(new File(dir, "serial").toPath(), "1000\n");
    openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem",
        "-subj", "/CN=OCSP Test CA", "-days", "2");
    for (String n : new String[] { "good", "revoked" }) {
      openssl("req", "-newkey", "rsa:2048", "-nodes", "-keyout", n + ".key", "-out", n + ".csr", "-subj", "/CN=" + n);
      openssl("ca", "-batch", "-config", "ca.cnf", "-in", n + ".csr", "-out", n + ".pem");
    }
    // Revoking updates index.txt, which every later openssl ocsp run reads.
    openssl("ca", "-config", "ca.cnf", "-revoke", "revoked.pem", "-crl_reason", "keyCompromise");
    // A loopback HTTP front; each request is answered by openssl ocsp over the CA index
    // (under /bykey the responder names itself by key hash).
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", x -> {
      try {
        // The request is written to req.der and the answer read from resp.der. Any failure is
        // answered with HTTP 500 and no body.
        Files.write(new File(dir, "req.der").toPath(), x.getRequestBody().readAllBytes());
        List<String> args = new ArrayList<>(List.of("ocsp", "-index", "index.txt", "-rsigner", "ca.pem", "-rkey",
            "ca.key", "-CA", "ca.pem", "-reqin", "req.der", "-respout", "resp.der"));
        if (x.getRequestURI().getPath().equals("/bykey"))
          args.add("-resp_key_id");
        openssl(args.toArray(new String[0]));
        byte[] resp = Files.readAllBytes(new File(dir, "resp.der").toPath());
        x.getResponseHeaders().set("Content-Type", "application/ocsp-response");
        x.sendResponseHeaders(200, resp.length);
        x.getResponseBody().write(resp);
      } catch (Exception e) {
        x.sendResponseHeaders(500, -1);
      }
      x.close();
    });
    server.start();
    url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  @AfterClass
  public static void tearDown() {
    if (server != null)
      server.stop(0);
  }

  static void openssl(String... args) throws Exception {
    String[] cmd = new String[args.length + 1];
    cmd[0] = "openssl";
    System.arraycopy(args, 0, cmd, 1, args.length);
    // openssl runs in dir with stderr merged into stdout. Output is read fully before waitFor so a
    // full pipe cannot block the process. A nonzero exit fails the test with that output as the
    // message.
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(out, 0, p.waitFor());
  }

  static X509Certificate cert(String name) throws Exception {
    // Converts the PEM file to DER, then builds the IAIK certificate from the DER bytes.
    openssl("x509", "-in", name + ".pem", "-outform", "DER", "-out", name + ".der");
    return new X509Certificate(Files.readAllBytes(new File(dir, name + ".der").toPath()));
  }

  /** The DER OCSPResponse that openssl ocsp gives for the named certificate, signed by signer (ca or other). */
  static byte[] answer(String name, String signer, String... more) throws Exception {
    // Makes a request without a nonce, then answers it with the signer's key and certificate,
    // appending any extra options. For example, "-nmin", "5" sets a next update five minutes
    // ahead.
    openssl("ocsp", "-issuer", "ca.pem", "-cert", name + ".pem", "-no_nonce", "-reqout", name + ".req");
    List<String> args = new ArrayList<>(List.of("ocsp", "-index", "index.txt", "-rsigner", signer + ".pem", "-rkey",
        signer + ".key", "-CA", "ca.pem", "-reqin", name + ".req", "-respout", name + ".resp"));
    args.addAll(List.of(more));
    openssl(args.toArray(new String[0]));
    return Files.readAllBytes(new File(dir, name + ".resp").toPath());
  }

  @Test
  public void goodCertificateGivesZeroRevokedGivesSeven() throws Exception {
    X509Certificate ca = cert("ca");
    assertEquals(0, OCSPValidator.Validate(cert("good"), ca, url));
    assertEquals(7, OCSPValidator.Validate(cert("revoked"), ca, url));
  }

  @Test
  public void responderNamedByKeyHashIsRead() throws Exception {
    X509Certificate ca = cert("ca");
    assertEquals(0, OCSPValidator.Validate(cert("good"), ca, url + "bykey"));
    assertEquals(7, OCSPValidator.Validate(cert("revoked"), ca, url + "bykey"));
  }

  @Test
  public void singleResponseReadsThisAndNextUpdate() throws Exception {
    byte[] basic = new OCSPResponse(answer("good", "ca", "-nmin", "5")).getResponseBytes().getResponse();
    SingleResponse single = new BasicOCSPResponse(basic).getResponseData().getResponse(0);
    // Inside the basic response, component 0 is tbsResponseData. Within it, component 2 is the
    // responses sequence, after responderID and producedAt, and its component 0 is the first
    // SingleResponse. Its re-encoding must match the parsed one, next update included.
    assertArrayEquals(DerCoder.encode(DerCoder.decode(basic).getComponentAt(0).getComponentAt(2).getComponentAt(0)),
        DerCoder.encode(single.toASN1Object()));
  }

  /** The URL of a path on the test server that answers every request with the given bytes. */
  static String serve(String path, byte[] resp) {
    // Each call registers a new context. HttpServer rejects a path that is already registered, so
    // each path can be served once per run.
    server.createContext("/" + path, x -> {
      x.getResponseHeaders().set("Content-Type", "application/ocsp-response");
      x.sendResponseHeaders(200, resp.length);
      x.getResponseBody().write(resp);
      x.close();
    });
    return url + path;
  }

  @Test
  public void answerNotSignedByIssuerOrForAnotherCertificateIsNotGood() throws Exception {
    X509Certificate ca = cert("ca");
    // other.pem has the same subject as the CA but its own key, so only the signature tells them
    // apart.
    openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "other.key", "-out", "other.pem",
        "-subj", "/CN=OCSP Test CA", "-days", "2");
    assertEquals(OCSPResponse.UNAUTHORIZED, OCSPValidator.Validate(cert("good"), ca, serve("other", answer("good", "other"))));
    // A genuine CA answer about the good certificate, replayed for the revoked one, must also be
    // rejected.
    assertEquals(OCSPResponse.UNAUTHORIZED, OCSPValidator.Validate(cert("revoked"), ca, serve("replay", answer("good", "ca"))));
  }
}
