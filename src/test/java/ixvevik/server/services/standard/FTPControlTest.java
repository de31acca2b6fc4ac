package ixvevik.server.services.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.gallaria.ixvevik.data.homes.FTPOrchDetailsHome;
import com.gallaria.ixvevik.data.homes.FTPOrchestrationsHome;
import com.gallaria.ixvevik.data.homes.FTPStepHome;
import com.gallaria.ixvevik.data.homes.FTPUserHome;
import com.gallaria.ixvevik.tclient.beans.FTPOrchMaintBean;
import com.gallaria.ixvevik.tclient.beans.FTPStepMaintBean;
import com.gallaria.ixvevik.tclient.support.controlMessage;
import com.gallaria.ixvevik.tclient.transports.ftpTransport;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import ixvevik.server.ServerHarness;
import ixvevik.server.serverMain;

/** FTP orchestrations against the server's own FTP server (ftpService); helpers shared by the FTP tests. */
public class FTPControlTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	/** An FTP user with its home under the FTP root, made as the client's FTP user screen does (217, create, 218). */
	static String ftpUser(String name, String enabled) throws Exception {
		String root = serverMain.theServer.sendMessage(new controlMessage(217, 1)).Details.get(0).toString();
		String home = root.substring(1, root.length() - 1) + name;
		new FTPUserHome().create(name, "pw1", home, enabled, "true", new Integer(300), new Integer(0), new Integer(0));
		controlMessage msg = new controlMessage(218, 1);
		msg.Details.add(home);
		serverMain.theServer.sendMessage(msg);
		return home;
	}

	static ftpTransport transport(String user, String password, String code) {
		ftpTransport t = new ftpTransport();
		t.setHostName("127.0.0.1");
		t.setPortNum(Integer.valueOf(serverMain.getProperty("FtpServer.server.config.port")));
		t.setUserName(user);
		t.setPassword(password);
		t.setOrchestrationCode(code);
		t.setDirectory("download");
		return t;
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++)
			Thread.sleep(200);
	}

	static <T> List<T> parts(Container c, Class<T> kind) {
		List<T> found = new ArrayList<T>();
		for (Component x : c.getComponents()) {
			if (kind.isInstance(x)) found.add(kind.cast(x));
			if (x instanceof Container) found.addAll(parts((Container) x, kind));
		}
		return found;
	}

	static void enter(Container screen, String... texts) {
		for (int i = 0; i < texts.length; i++)
			parts(screen, JTextField.class).get(i).setText(texts[i]);
	}

	static void click(Container screen, String label) {
		for (JButton b : parts(screen, JButton.class))
			if (label.equals(b.getText())) {
				b.doClick();
				return;
			}
		fail("no button " + label);
	}

	/** A step "list" and an orchestration "TEST" made and reordered on the client's screens run in that order. */
	@Test(timeout = 60000)
	public void orchestrationFromScreensRunsInItsOrder() throws Exception {
		ftpUser("ftpcontrol", "true");
		FTPStepMaintBean steps = new FTPStepMaintBean();
		steps.setData(null);
		enter(steps, "FTPControl Login", "[LOGIN]");
		click(steps, "Save"); // "list" (LIST) comes with the database
		FTPOrchMaintBean orch = new FTPOrchMaintBean();
		orch.setData(null);
		enter(orch, "test", "Login then list");
		JComboBox pick = parts(orch, JComboBox.class).get(0);
		pick.setSelectedItem("ftpcontrol login");
		click(orch, "Insert");
		pick.setSelectedItem("list");
		click(orch, "Insert"); // above the selected login
		click(orch, "Down");
		click(orch, "OK");

		FTPControl run = new FTPControl(transport("ftpcontrol", "pw1", "TEST"), serverMain.theServer);
		assertEquals(Arrays.asList("[LOGIN]", "LIST"), Arrays.asList(run.steps));
		assertEquals(2, run.files.length); // the home's download and upload folders, listed after the login
	}

	/** The homes store step descriptions lower-cased and codes upper-cased, and read the new row back the same way. */
	@Test
	public void mixedCaseKeysReadBack() throws Exception {
		assertEquals("ftpcontrol mixed", new FTPStepHome().create("FTPControl Mixed", "NOOP").getDescription());
		assertEquals("FTPMIXED", new FTPOrchestrationsHome().create("ftpMixed", "").getOrchCode());
		assertEquals("FTPMIXED", new FTPOrchDetailsHome().create("ftpMixed", new Integer(1), "ftpcontrol mixed").getOrchCode());
	}
}
