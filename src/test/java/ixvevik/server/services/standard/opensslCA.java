package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;

import iaik.x509.X509Certificate;

import java.io.File;
import java.nio.file.Files;

/**
 * Test support: a small openssl CA in a temporary folder that issues "good", "revoked" and
 * "later" (pointing at the given CRL address), revokes "revoked" and writes a DER CRL (ca.crl).
 */
class opensslCA {
	final File dir;

	opensslCA(String name, String crlUrl) throws Exception {
		dir = Files.createTempDirectory("ca").toFile();
		String ca = "dir=.\nserial=serial\ncrlnumber=crlnumber\nnew_certs_dir=.\ncertificate=ca.pem\nprivate_key=ca.key\n"
				+ "default_md=sha256\ndefault_days=2\ndefault_crl_days=1\npolicy=pol\nx509_extensions=ext\n";
		Files.writeString(new File(dir, "ca.cnf").toPath(), "[ca]\ndefault_ca=full\n[full]\ndatabase=index.txt\n" + ca
				+ "[delta]\ndatabase=delta.txt\n" + ca + "[pol]\ncommonName=supplied\n[ext]\ncrlDistributionPoints=URI:" + crlUrl
				+ "\n[deltaext]\n2.5.29.27=critical,DER:02:01:01\n");
		Files.writeString(new File(dir, "index.txt").toPath(), "");
		Files.writeString(new File(dir, "serial").toPath(), "1000\n");
		Files.writeString(new File(dir, "crlnumber").toPath(), "01\n");
		openssl("req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "ca.key", "-out", "ca.pem", "-subj", "/CN=" + name, "-days", "2");
		for (String n : new String[] {"good", "revoked", "later"}) {
			openssl("req", "-newkey", "rsa:2048", "-nodes", "-keyout", n + ".key", "-out", n + ".csr", "-subj", "/CN=" + n);
			openssl("ca", "-batch", "-config", "ca.cnf", "-in", n + ".csr", "-out", n + ".pem");
		}
		Files.copy(new File(dir, "index.txt").toPath(), new File(dir, "delta.txt").toPath());
		revoke("full", "revoked");
	}

	/**
	 * Revokes the certificate in the full list or in the delta list (which starts with nothing
	 * revoked) and writes that list's CRL as ca.crl; the delta one carries a delta CRL indicator.
	 */
	void revoke(String list, String n) throws Exception {
		openssl("ca", "-config", "ca.cnf", "-name", list, "-revoke", n + ".pem");
		if (list.equals("delta")) openssl("ca", "-config", "ca.cnf", "-name", list, "-gencrl", "-crlexts", "deltaext", "-out", "crl.pem");
		else openssl("ca", "-config", "ca.cnf", "-name", list, "-gencrl", "-out", "crl.pem");
		openssl("crl", "-in", "crl.pem", "-outform", "DER", "-out", "ca.crl");
	}

	void openssl(String... args) throws Exception {
		String[] cmd = new String[args.length + 1];
		cmd[0] = "openssl";
		System.arraycopy(args, 0, cmd, 1, args.length);
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		assertEquals(out, 0, p.waitFor());
	}

	X509Certificate cert(String n) throws Exception {
		openssl("x509", "-in", n + ".pem", "-outform", "DER", "-out", n + ".der");
		return new X509Certificate(Files.readAllBytes(new File(dir, n + ".der").toPath()));
	}
}
