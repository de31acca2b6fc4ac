package ixvevik.server.services.standard;

import static org.junit.Assert.*;

import com.gallaria.ixvevik.data.beans.Crldetails;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.data.homes.CrldetailsHome;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Vector;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/**
 * S8: the CRL named in a certificate's distribution point is fetched over HTTP (loopback) by the
 * refresh service, stored by the certificate service and then used when certificates are checked.
 */
public class certRegenServiceTest {
	static Crldetails row(String issuer) throws Exception {
		for (Object k : new CrldetailsHome().findAll()) {
			Crldetails d = EJBControl.narrowCrldetails(k);
			if (d.getCrlissuerdn().equals(issuer)) return d;
		}
		return null;
	}

	static boolean refused(String alias) {
		try {
			serverMain.theServer.validateCertificate(alias);
			return false;
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("revoked"));
			return true;
		}
	}

	/** Serves the file crl[0] on a free loopback port. */
	static HttpServer serve(File[] crl) throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", x -> {
			byte[] b = Files.readAllBytes(crl[0].toPath());
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		http.start();
		return http;
	}

	@Test
	public void downloadedCrlRefusesRevokedCertificatesAndDeltaAddsToIt() throws Exception {
		ServerHarness.start();
		File[] crl = new File[1];
		HttpServer http = serve(crl);
		certRegenService regen = (certRegenService) ServerHarness.service(certRegenService.class.getName());
		regen.setStatus(3);   // no refresh of its own while the test works
		Crldetails d = null;
		try {
			opensslCA ca = new opensslCA("S8 CRL CA", "http://127.0.0.1:" + http.getAddress().getPort() + "/ca.crl");
			crl[0] = new File(ca.dir, "ca.crl");
			String[] alias = new String[3];
			serverMain.theServer.addCertificate(ca.cert("ca"), "tests");
			for (int i = 0; i != 3; i++) alias[i] = serverMain.theServer.addCertificate(ca.cert(new String[] {"good", "revoked", "later"}[i]), "tests");
			// The first check files the issuer's CRL address; no list is held yet.
			assertFalse(refused(alias[1]));
			d = row("S8 CRL CA");
			assertEquals(new Integer(1), d.getCrlupdatetype());

			regen.updateCRLS();
			d = row("S8 CRL CA");
			assertTrue(new File(d.getCrlfileloc()).isFile());
			assertTrue(d.getCrlnextupdate().after(new Timestamp(System.currentTimeMillis() + 20 * 3600000L)));   // the issuer's next update
			assertFalse(refused(alias[0]));
			assertTrue(refused(alias[1]));
			assertFalse(refused(alias[2]));

			// A delta list, once due, is added to the stored one.
			ca.revoke("delta", "later");
			d.setCrlnextupdate(new Timestamp(System.currentTimeMillis() - 1000));
			d.update();
			regen.updateCRLS();
			assertTrue(refused(alias[1]));
			assertTrue(refused(alias[2]));
			assertFalse(refused(alias[0]));
		} finally {
			regen.setStatus(2);
			http.stop(0);
			if (d != null) {
				new File(row("S8 CRL CA").getCrlfileloc()).delete();
				d.remove();
			}
		}
	}

	@Test
	public void crlTheCacheCannotStoreIsLoggedAsAnErrorNotAsUpdated() throws Exception {
		ServerHarness.start();
		File[] crl = new File[1];
		HttpServer http = serve(crl);
		certRegenService regen = (certRegenService) ServerHarness.service(certRegenService.class.getName());
		regen.setStatus(3);
		Crldetails d = null;
		try {
			String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/store.crl";
			opensslCA ca = new opensslCA("S8 Store CA", url);
			crl[0] = new File(ca.dir, "ca.crl");
			serverMain.theServer.addCertificate(ca.cert("ca"), "tests");
			refused(serverMain.theServer.addCertificate(ca.cert("later"), "tests"));
			// A delta list is to be merged into a stored file that is no longer there.
			ca.revoke("delta", "later");
			d = row("S8 Store CA");
			d.setCrlfileloc("S8gone.crl");
			d.update();
			regen.updateCRLS();
			Vector p = new Vector();
			p.add(certRegenService.class.getName());
			p.add("%" + url + "%");
			Vector shortMsgs = new Vector();
			for (Object r : new AuditlogHome().ExecRemotelyGetFullResults("SELECT ALSHORTMSG FROM AUDITLOG WHERE ALPROGRAM=? AND ALLONGMSG LIKE ?", p))
				shortMsgs.add(((Vector) r).get(1));
			assertEquals(java.util.Arrays.asList("Error updating CRL"), shortMsgs);
		} finally {
			regen.setStatus(2);
			http.stop(0);
			if (d != null) d.remove();
		}
	}
}
