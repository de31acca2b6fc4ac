package ixvevik.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.stream.Stream;

import ixvevik.server.services.ixvevikService;

/**
 * Starts one server per test JVM behind the licence check, as GUIDE section 3 says: a temporary copy
 * of the working directory server/ with free loopback ports, serverMain.theServer set and run() on a
 * thread. The tests then talk to it over its control socket, its HTTP port and so on.
 */
public class ServerHarness {
	public static File dir;
	public static Properties props;
	static Thread runner;

	/** The next port to try: below the system's ephemeral range (32768 up), which outgoing connections take their local ports from. */
	static int nextPort = 20000 + new java.util.Random().nextInt(10000);

	/** A port that binds now and that no outgoing connection can take; none is handed out twice in this JVM. */
	public static synchronized int freePort() throws Exception {
		while (true) {
			int port = nextPort++;
			try (ServerSocket s = new ServerSocket(port)) {
				return port;
			} catch (java.io.IOException e) {
				// in use: try the next one
			}
		}
	}

	/**
	 * Copies server/ to a new temporary folder and gives every port key a free port; with
	 * everyService, every configured service is switched on.
	 */
	public static File makeWorkDir(boolean everyService) throws Exception {
		Path src = new File("server").getAbsoluteFile().toPath();
		Path dst = Files.createTempDirectory("ixvevik-server");
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = dst.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t);
			}
		}
		File pf = new File(dst.toFile(), "tserver.properties");
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(pf)) {
			p.load(in);
		}
		int control = freePort(), db = freePort();
		p.setProperty("control.netport", "" + control);
		p.setProperty("login.netport", "" + control);
		p.setProperty("login.controlServer.port", "" + control);
		p.setProperty("dbEngine.port", "" + db);
		p.setProperty("login.dbURL", "jdbc:hsqldb:hsql://localhost:" + db);
		p.setProperty("dbparams.parameter2.internal", "" + db);
		for (String k : new String[] {"httpserver.http.port", "httpserver.https.port", "FtpServer.server.config.port", "smtp.server.port", "tcp.ssl.port", "tcp.direct.port", "tcp.direct.port.4x", "system.heartbeatport"})
			p.setProperty(k, "" + freePort());
		// FTP users' uploads are picked up within seconds, not minutes
		p.setProperty("service.receive.interval.ftpserver", "1");
		// the sendmail pickup reads its mail file once at start (a file in the working directory here)
		p.setProperty("service.mailpickup.mailfile", "mail/ixvevik");
		p.setProperty("service.transmit.interval.mailPickupService", "1");
		for (int slot = 0; everyService && slot != 30; slot++)
			if (p.getProperty("servers.instance." + slot) != null) p.setProperty("servers.instance." + slot + ".load", "yes");
		// Folders relative to the working directory would resolve against this JVM's own folder.
		for (String k : p.stringPropertyNames()) {
			String v = p.getProperty(k);
			if ((k.startsWith("service.") || k.equals("dbEngine.database")) && v.matches("[A-Za-z][\\w./-]*") && !v.matches("yes|no|true|false"))
				p.setProperty(k, new File(dst.toFile(), v).getAbsolutePath());
		}
		try (FileOutputStream out = new FileOutputStream(pf)) {
			p.store(out, null);
		}
		return dst.toFile();
	}

	/** Starts the server once in this JVM and waits until every service it loaded has left its starting state (running, or paused for want of settings). */
	public static synchronized serverMain start() throws Exception {
		if (runner != null) return serverMain.theServer;
		dir = makeWorkDir(true);
		System.setProperty("user.dir", dir.getAbsolutePath());
		serverMain.theServer = new serverMain();
		runner = new Thread(serverMain.theServer);
		runner.setDaemon(true);
		runner.start();
		props = serverMain.getProps();
		waitRunning();
		return serverMain.theServer;
	}

	static void waitRunning() throws Exception {
		int expected = 0;
		long until = System.currentTimeMillis() + 180000;
		while (System.currentTimeMillis() < until) {
			Thread.sleep(250);
			expected = 1;
			for (int slot = 0; slot != 30; slot++)
				if (props.getProperty("servers.instance." + slot + ".load", "no").equalsIgnoreCase("yes")) expected++;
			if (expected > 1 && runningCount() >= expected) return;
		}
		throw new IllegalStateException("services running: " + runningCount() + " of " + expected);
	}

	static int runningCount() {
		int n = 0;
		java.util.Vector procs = serverMain.theServer.processes;
		for (int i = 0; i != procs.size(); i++)
			if (((ixvevikService) procs.get(i)).getStatus() == 2 || ((ixvevikService) procs.get(i)).getStatus() == 3) n++;
		return n;
	}

	/** The running instance of a service class, or null. */
	public static ixvevikService service(String className) {
		java.util.Vector procs = serverMain.theServer.processes;
		for (int i = 0; i != procs.size(); i++)
			if (procs.get(i).getClass().getName().equals(className)) return (ixvevikService) procs.get(i);
		return null;
	}

	/**
	 * Runs a server in its own JVM on the given working directory (made by makeWorkDir): prints
	 * "HARNESS READY" once its services run, and stops it when standard input closes.
	 */
	public static void main(String[] args) throws Exception {
		dir = new File(args[0]);
		System.setProperty("user.dir", dir.getAbsolutePath());
		java.io.PrintStream out = System.out;
		serverMain.theServer = new serverMain();
		runner = new Thread(serverMain.theServer);
		runner.setDaemon(true);
		runner.start();
		props = serverMain.getProps();
		waitRunning();
		out.println("HARNESS READY");
		while (System.in.read() != -1);
		serverMain.theServer.stopApplication();
		System.exit(0);
	}
}
