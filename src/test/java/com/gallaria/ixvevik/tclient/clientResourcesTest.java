/*
 * Checks the packaged resources: every image the client loads by name must load with a nonzero
 * width, and every help id used by the Help buttons must map to a page that opens. The help check
 * runs in a separate JVM started with client as its working directory. HelpCheck reports back
 * through its exit code and printed output.
 */
package com.gallaria.ixvevik.tclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ixvevik.server.frmSplash;
import java.io.File;
import java.net.URL;
import java.util.Vector;
import javax.help.HelpSet;
import javax.swing.ImageIcon;
import org.junit.Test;

/**
 * The images the client loads by name and the help ids of the Help buttons in client/help.jar.
 */
public class clientResourcesTest {

	/**
	 * Space-separated names, split in the test; each is looked up under images/ relative to
	 * mainForm.
	 */
	static final String IMAGES = "a-archive.gif a-delete.gif a-log-clean.gif a-log-diagnostic.gif a-log-error.gif"
		+ " a-log-success.gif a-log-warning.gif a-log.gif a-log32.gif administration.gif appicon.gif application.gif"
		+ " bg.jpg c-certificate.gif c-certificate32.gif c-certrev32.gif c-certrevoke.gif certdetailcrit.gif"
		+ " certdetailnoncrit.gif certdetailstd.gif certdetailvalid.gif certicon.gif certiconprob.gif certiconwarn.gif"
		+ " certoklarge.gif certproblarge.gif cilogo.jpg clientprefs.gif d-clean.gif d-data.gif desktop.gif"
		+ " filtered.gif filteredall.gif ftp.gif ftporchs.gif ftpsteps.gif help.gif hourglass.gif m-inbox.gif"
		+ " m-inbox32.gif m-outbox.gif m-outbox32.gif openfile.gif permissions.gif privkey.jpg refresh.gif"
		+ " s-monitor.gif s-schedule.gif s-schedule32.gif secenvelope.gif serverprefs.gif t-tools.gif tfivesplash.jpg"
		+ " tp-agree.gif tp-group-l.gif tp-group.gif tp-partner.gif user.gif useroptions.gif users.gif users32.gif"
		+ " welcome.gif xml-32.gif xml.gif";

	/**
	 * Space-separated help ids; each must resolve through the help set's combined map.
	 */
	static final String HELP_IDS = "top intro dlg.login dlg.certimport dlg.opendigitalid dialog.sendCertificate"
		+ " dlg.addqualid dlg.addserver dlg.showmessage dlg.singleparam dlg.custommimeheaders results.auditlog"
		+ " results.certificates results.crl results.envelopes results.inbox results.logfiles results.outbox"
		+ " results.partners results.permissions results.scheduledjobs results.servicestatus results.tpa"
		+ " results.users results.xmldefs beans.archiveanddelete beans.auditlog beans.certdetails beans.clientprefs"
		+ " beans.clientsettings beans.createcert beans.crlmaintenance beans.logdetails beans.lookup"
		+ " beans.scheduledjob beans.secenvdefs beans.serverPrefs beans.tpa beans.tradingpartnergroups"
		+ " beans.tradingpartnerprofile beans.usermaintenance beans.ftpsteps beans.ftporchestrations";

	@Test
	public void everyImageResolvesAndLoads() {
		for (String name : IMAGES.split(" ")) {
			ImageIcon icon = new ImageIcon(mainForm.class.getResource("images/" + name));
			// A width of zero or less means the image data did not load.
			assertTrue(name, icon.getIconWidth() > 0);
		}
		// The splash class looks up its icon relative to its own package, so the same file must
		// resolve there too.
		assertNotNull(frmSplash.class.getResource("images/appicon.gif"));
		// Splash draws its text up to about x 440, y 380.
		ImageIcon splash = new ImageIcon(mainForm.class.getResource("images/tfivesplash.jpg"));
		// 450 by 390 leaves ten pixels of margin beyond the text's reach.
		assertTrue(splash.getIconWidth() >= 450 && splash.getIconHeight() >= 390);
	}

	/** getHelpSet opens help.jar in the working directory, so the check runs in a JVM started in client/. */
	@Test
	public void helpSetHasEveryHelpId() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Uses the same java binary and class path as this JVM; only the working directory
		// changes.
		Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
			HelpCheck.class.getName()).directory(new File("client")).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// Exit code 0 means every id resolved; the child's output becomes the failure message.
		assertEquals(out, 0, p.waitFor());
	}

	public static class HelpCheck {
		public static void main(String[] args) {
			HelpSet hs = client.getHelpSet();
			// Exits with 1 before checking any id when either the help set or its broker is
			// missing.
			if (hs == null || client.getHelpBroker() == null) {
				System.out.println("no help set in " + new File("help.jar").getAbsolutePath());
				System.exit(1);
			}
			Vector<String> missing = new Vector<String>();
			for (String id : HELP_IDS.split(" ")) {
				try {
					// A null URL for an unknown id makes openStream throw, so that id is counted
					// missing like a page that cannot be read.
					URL page = hs.getCombinedMap().getURLFromID(javax.help.Map.ID.create(id, hs));
					page.openStream().close();
				} catch (Exception e) {
					missing.add(id);
				}
			}
			System.out.println("missing help ids: " + missing);
			// The missing list is printed either way; the exit code carries the verdict to the
			// parent test.
			System.exit(missing.isEmpty() ? 0 : 1);
		}
	}
}
