/*
 * Builds a sendmail-style spool file holding two mails, each with a From line, headers, a subject
 * naming its control number and an X12 interchange from a loopback agreement whose email receiver
 * is the server's delivery address. The spool is written under another name and renamed into
 * place, so the pickup service does not read it half written. Both interchanges must reach STS003
 * inbound and land in the receiving folder, and the spool file must then be gone.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.gallaria.ixvevik.tclient.transports.emailTransport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import ixvevik.server.serverMain;

/** S24: the sendmail spool file is split into one incoming file per mail, then removed. */
public class mailPickupServiceTest {
	@Test
	public void everyMailOfTheSpoolFileIsDelivered() throws Exception {
		loopbackAgreements a = new loopbackAgreements("MBX", 0, 0, 0);
		emailTransport t = new emailTransport();
		t.setReceiver(serverMain.getProperty("smtp.server.deliverto", "inbox@server.example"));
		a.transports(0, t);
		StringBuffer mbox = new StringBuffer();
		for (String control : new String[] {"000004001", "000004002"})
			mbox.append("From sender@client.example Mon Jan  1 12:00:00 2024\nFrom: sender@client.example\nTo: inbox@server.example\n")
					.append("Subject: ").append(control).append("\n\n").append(a.interchange(control, false)).append("\n\n");
		File spool = new File(serverMain.getProperty("service.mailpickup.mailfile"));
		spool.getParentFile().mkdirs();
		File tmp = new File(spool.getParentFile(), "spool.tmp");
		Files.write(tmp.toPath(), mbox.toString().getBytes());
		assertTrue(tmp.renameTo(spool));
		assertEquals("STS003", loopbackAgreements.await("000004001", false, "STS003"));
		assertEquals("STS003", loopbackAgreements.await("000004002", false, "STS003"));
		String got = a.delivered();
		assertTrue(got, got.contains(a.interchange("000004001", false)) && got.contains(a.interchange("000004002", false)));
		assertFalse(spool.exists());
	}
}
