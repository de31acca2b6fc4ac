/*
 * Checks the FTP send path against the server's own FTP service. An agreement is stored with FTP
 * transport settings, and a file is placed in the FTP outbox with a tracking entry for that
 * agreement. The test then waits for the tracking status and for the file to leave the outbox. A
 * refused login must end in STS004. A separate case calls stripMIMEHeaders directly on a file with
 * a short Subject header.
 */
package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Transporttypes;
import com.gallaria.ixvevik.data.homes.ObjecttypesHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TransporttypesHome;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;
import ixvevik.server.support.fileLocking;
import ixvevik.server.support.tracking;

/** S17: a packaged file in the FTP outbox goes to the partner's FTP server (the server's own ftpService). */
public class ftpSendServiceTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	/** An agreement whose transport (object 0 send, 3 pull files) is FTP with the given settings. */
	static void agreement(int tpaid, ftpTransport t, int objectID) throws Exception {
		// Creates the agreement with the given id and revision 1. The transport settings are then
		// written against transport type 4, the given object type and version 1.
		Tradingpartneragreement agree = new TradingpartneragreementHome().create(new Integer(tpaid), new Integer(1));
		t.writeToData(agree, new Transporttypes(new TransporttypesHome(), new Integer(4)), new Objecttypes(new ObjecttypesHome(), new Integer(objectID)), new Integer(1));
	}

	/** Puts a file in the FTP outbox tracked against the agreement, as transmitService leaves it; returns the tracking id. */
	static Integer outgoing(String name, String text, int tpaid) throws Exception {
		File outbox = new File(serverMain.getProperty("service.transmit.outbox.ftp"));
		File f = new File(outbox, name);
		Files.write(f.toPath(), text.getBytes());
		// The file stays locked while its tracking entry is made and given the agreement id and
		// revision. It is unlocked only once the entry is complete.
		fileLocking.lockFile(f.getAbsolutePath());
		Integer id = tracking.createInitialOutgoing(outbox.getAbsolutePath(), name);
		// The detail row is looked up by the new tracking id and detail number 10.
		Tldetailinfo tld = (Tldetailinfo) new TldetailinfoHome().findByPrimaryKey(new TldetailinfoPK(id, new Integer(10)));
		tld.setTltpaid(new Integer(tpaid));
		tld.setTltparevno(new Integer(1));
		tld.update();
		fileLocking.unlockFile(f.getAbsolutePath());
		return id;
	}

	static String status(Integer id) throws Exception {
		return ((Trackinglog) new TrackinglogHome().findByPrimaryKey(id)).getTlstatus();
	}

	@Test
	public void outboxFileIsUploadedToPartner() throws Exception {
		final File dir = new File(FTPControlTest.ftpUser("s17sender", "true"), "download");
		// The transport logs in with the right password, so the upload is expected to succeed.
		agreement(91701, FTPControlTest.transport("s17sender", "pw1", "UPLOAD - GENERIC"), 0);
		final Integer id = outgoing("s17send.edi", "ISA*00*S17 SEND~", 91701);
		// Reading the status can fail before the row exists, so an exception counts as not yet
		// done.
		FTPControlTest.waitFor(() -> { try { return status(id).equals("STS003"); } catch (Exception e) { return false; } });
		assertEquals("STS003", status(id));
		File[] stored = dir.listFiles(); // STOU: the server names the file
		// Exactly one file must be in the user's download folder, because the server chose its
		// name.
		assertEquals(1, stored.length);
		assertEquals("ISA*00*S17 SEND~", new String(Files.readAllBytes(stored[0].toPath())));
		// archived after the status is set
		File sent = new File(serverMain.getProperty("service.transmit.outbox.ftp"), "s17send.edi");
		// The outbox file disappears only after the status is set, so it is waited for separately.
		FTPControlTest.waitFor(() -> !sent.exists());
		assertFalse(sent.exists());
	}

	@Test
	public void refusedLoginMarksTheTransferFailed() throws Exception {
		FTPControlTest.ftpUser("s17refused", "true");
		// The user exists but the password is wrong, so the login is refused.
		agreement(91702, FTPControlTest.transport("s17refused", "wrong", "UPLOAD - GENERIC"), 0);
		final Integer id = outgoing("s17refused.edi", "ISA*00*S17 REFUSED~", 91702);
		FTPControlTest.waitFor(() -> { try { return status(id).equals("STS004"); } catch (Exception e) { return false; } });
		assertEquals("STS004", status(id));
	}

	@Test
	public void shortSubjectGivesNoNameAndStillStripsHeaders() throws Exception {
		File dir = Files.createTempDirectory(ServerHarness.dir.toPath(), "mime").toFile();
		File f = new File(dir, "short.mim");
		Files.write(f.toPath(), "Subject: s17.edi\r\nContent-Type: application/octet-stream\r\n\r\nISA*00*S17 MIME~".getBytes());
		// An empty name is expected for this short Subject, yet the file afterwards holds only the
		// body that followed the blank line.
		assertEquals("", new ftpSendService().stripMIMEHeaders("short.mim", dir.getPath()));
		assertEquals("ISA*00*S17 MIME~", new String(Files.readAllBytes(f.toPath())));
	}
}
