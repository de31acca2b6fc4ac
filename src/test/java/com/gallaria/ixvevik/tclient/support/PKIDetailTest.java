/*
 * Checks that two certificates generated back to back, with the same key size, algorithm and
 * validity window, still get different public keys. It first starts the shared test server and
 * points the client at its control port.
 */
package com.gallaria.ixvevik.tclient.support;

import static org.junit.Assert.assertFalse;

import com.gallaria.ixvevik.tclient.client;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

public class PKIDetailTest {
	@Test
	public void certificatesMadeInTheSameMinuteGetTheirOwnKeys() throws Exception {
		ServerHarness.start();   // serial numbers come from the server
		client.setupServer("127.0.0.1", Integer.valueOf(serverMain.getProperty("control.netport")));
		// The certificates are valid for one day, since 86400000 ms is 24 × 60 × 60 × 1000.
		Date from = new Date(), to = new Date(from.getTime() + 86400000L);
		PKIDetail a = PKIDetail.newCertificate("", "Key A", "", "", "", "", "GB", "", 1024, "RSA", from, to, true, true, true);
		PKIDetail b = PKIDetail.newCertificate("", "Key B", "", "", "", "", "GB", "", 1024, "RSA", from, to, true, true, true);
		assertFalse(Arrays.equals(a.getPublicKey().getEncoded(), b.getPublicKey().getEncoded()));
	}
}
