package ixvevik.server.support.servlets.admin;

import com.gallaria.util.file.Directory;
import com.gallaria.util.file.FileExt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeUtility;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixvevik.server.serverMain;
import ixvevik.server.support.Debugger;
import ixvevik.server.support.tracking;

// point of entry for incoming HTTP posts
public class DataIn extends HttpServlet {
	public DataIn() {
		super();
	}

	private static final String fileSuf = ".dat";

	private static String CRLF;

	Properties props;

	private static final String lockSuf = ".lock";

	private static boolean debug = false;

	private String baseDir;

	private Random rnd = new Random();

	/**
	 * Called when the servlet container class is loaded into memory for the
	 * first time.
	 * 
	 * @exception ServletException
	 *                is thrown if there is an initialization problem.
	 */

	public void init() throws ServletException {
		// sets the CRLF value based on platform
		if (isWindowsPlatform() == true) {
			CRLF = "\r\n";
		} else {
			CRLF = "\n";
		}
		String debugProp = System.getProperty("IxveVik.Http.In.Debug");
		debug = false;
		if (debugProp != null && debugProp.compareTo("yes") == 0) {
			debug = true;
		}

	}

	/**
	 * Handles requests for the GET Method.
	 * 
	 * @param request
	 *            an HttpServletRequest object that encapsulates the request to
	 *            the servlet
	 * @param response
	 *            an HttpServletResponse object that encapsulates the response
	 *            from the servlet
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// return with unimplemented error
		response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED,
				"This page does not accept GET requests.");
	}

	/**
	 * Handles requests for the POST Method.
	 * 
	 * @param request
	 *            an HttpServletRequest object that encapsulates the request to
	 *            the servlet
	 * @param response
	 *            an HttpServletResponse object that encapsulates the response
	 *            from the servlet
	 */

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String recdeloption = "";
		boolean syncreceipt = false;
		try {
			int totalBytes = request.getContentLength();
			if (totalBytes > -10) {
				baseDir = System.getProperty("IxveVik.Http.T5PickupDir");
				if (!baseDir.endsWith(File.separator)) {
					baseDir = baseDir + (File.separator);
				}

				int suffix = 0;

				// random starting suffix to avoid duplicate file names
				synchronized (rnd) {
					suffix = 1 + rnd.nextInt(1000000);
				}

				// fileBase holds the name of the file which includes an
				// assumed unique
				// number suffix
				String fileBase;

				while (true) {
					// create file names to check for
					fileBase = "HTTP" + suffix + fileSuf;

					// test for lock file and data file of this suffix
					if (new File(baseDir, fileBase + lockSuf).exists()
							|| new File(baseDir, fileBase).exists()) {
						++suffix;
						if (debug) {
							Debugger
									.trace("DataIn doPost \"" + fileBase
											+ "\" or lock file already created");
						}
						continue;
					}

					// the lock file marks the data file as being written
					File lockFile = new File(baseDir + fileBase + lockSuf);
					boolean rc = lockFile.createNewFile();
					// if the lock file could not be created, retry
					if (rc) {
						if (debug) {
							Debugger.trace("DataIn doPost baseDir=\""
									+ baseDir + "\" fileBase=\"" + fileBase
									+ "\"");
						}
						// the lock file was just created, now create the
						// data file
						File outFile = new File(baseDir, fileBase);
						FileOutputStream utextout = new FileOutputStream(
								outFile);
						BufferedOutputStream textout = new BufferedOutputStream(
								utextout);
						String as2from = request.getHeader("AS2-From");
						String as2to = request.getHeader("AS2-To");
						String as2version = request.getHeader("AS2-Version");
						boolean complete = false;
						try {
						textout.write(getHeaderLine("AS2-From", request)
								.getBytes());
						textout.write(getHeaderLine("AS2-To", request)
								.getBytes());
						textout.write(getHeaderLine("AS2-Version", request)
								.getBytes());
						textout.write(getHeaderLine("Content-Type", request)
								.getBytes());
						textout.write(getHeaderLine("Message-ID", request)
								.getBytes());
						textout.write(getHeaderLine("To", request).getBytes());
						textout.write(getHeaderLine("From", request).getBytes());
						textout.write(getHeaderLine("Date", request).getBytes());
						textout.write(getHeaderLine("Subject", request)
								.getBytes());
						textout.write(getHeaderLineWithDefault("Mime-Version",
								"1.0", request).getBytes());
						textout.write(getHeaderLineWithDefault(
								"Content-Transfer-Encoding", "binary", request)
								.getBytes());
						textout.write(getHeaderLine("X-Mailer", request)
								.getBytes());

						String notifto = getHeaderLine(
								"Disposition-Notification-To", request);
						recdeloption = getHeaderLine("Receipt-Delivery-Option",
								request);
						if (!notifto.equalsIgnoreCase("")) {
							textout.write(notifto.getBytes());
						}
						if (!recdeloption.equalsIgnoreCase("")) {
							textout.write(recdeloption.getBytes());
						}
						if (!notifto.equalsIgnoreCase("")
								&& recdeloption.equalsIgnoreCase("")) {
							syncreceipt = true;
						} else {
							syncreceipt = false;
						}
						textout.write(getHeaderLine(
								"Disposition-Notification-Options", request)
								.getBytes());

						textout
								.write(getHeaderLine("X-T5-Version", request)
										.getBytes());
						textout.write(getHeaderLine("Content-Disposition",
								request).getBytes());
						textout.write(getHeaderLine("Connection", request)
								.getBytes());

						// write CRLF. this is the end of the header and the
						// beginning of the data
						textout.write(CRLF.getBytes());

						ServletInputStream sis = request.getInputStream();
						if (sis != null) {
							byte bytes[] = new byte[16384];
							int read = 0;
							while ((read = sis.read(bytes)) != -1) {
								textout.write(bytes, 0, read);
							}
							sis.close();
						}

						textout.flush();
						textout.close();
						complete = true;
						} finally {
						utextout.close();
						if (!complete) {
							outFile.delete();
						}
						lockFile.delete();
						}

						if (debug) {
							Debugger.trace("doPost fileBase=" + fileBase
									+ " totalBytes=" + totalBytes
									+ " file size=" + outFile.length());
						}
						if (totalBytes < 16000) {
							FileInputStream fis = new FileInputStream(outFile);
							BufferedReader in = new BufferedReader(
									new InputStreamReader(fis));
							String aLine = null;
							String theText = "";
							while ((aLine = in.readLine()) != null) {
								theText = theText + aLine + "\n";
							}
							if (debug) {
								Debugger.trace("DataIn doPost scan complete");
							}
							fis.close();
							in.close();
							// discard small posts that only carry a success message
							if (theText.indexOf("The request has succeeded.") > 0) {
								if (debug) {
									Debugger
											.trace("doPost fileBase="
													+ fileBase
													+ " deleted 'The request has succeeded'.");
								}
								outFile.delete();
							}
						}
						if (syncreceipt == true) {
							// do sync receipt stuff
							if (debug) {
								Debugger
										.trace("DataIn doPost processing Sync receipt");
							}
							processSyncReceipt(fileBase, as2from, as2to,
									as2version, response);
							if (debug) {
								Debugger
										.trace("DataIn doPost response status 200 Sync");
							}
							response.setStatus(HttpServletResponse.SC_OK);
							return;
						} else {
							if (debug) {
								Debugger
										.trace("DataIn doPost response status 200 Async");
							}
							response.setStatus(HttpServletResponse.SC_OK);
							PrintWriter out = response.getWriter();
							out.println("200 -OK");
							out.close();
							return;
						}
					}
					if (debug) {
						Debugger.trace("DataIn doPost failed to create lock file \""
								+ fileBase + "\".  Retry.");
					}
				}
			}
			response.sendError(HttpServletResponse.SC_BAD_GATEWAY,
					"No Data Received");
		} catch (Exception ex) {
			if (debug) {
				Debugger.trace("DataIn doPost exception");
				Debugger.logError(ex);
			}
			response.sendError(HttpServletResponse.SC_NOT_IMPLEMENTED, ex
					.getMessage());
		}

	}

	private void processSyncReceipt(String FileBase, String as2from,
			String as2to, String as2version, HttpServletResponse response)
			throws FileNotFoundException, IOException, MessagingException {
		String baseDir = System.getProperty("IxveVik.Http.SyncPickupDir");
		String archDir = System.getProperty("IxveVik.Http.SyncArchiveDir");

		Integer trackingID = new Integer(0);

		Directory list = null;
		File F1 = null;
		boolean found = false;

		if (debug) {
			Debugger.trace("processSyncReceipt dir=" + baseDir);
		}
		// httpserver.http.response.timeout bounds the wait in seconds, 0 waits for ever
		long timeout = Long.parseLong(serverMain.getProperty("httpserver.http.response.timeout", "0")) * 1000;
		long started = System.currentTimeMillis();
		while (found == false) {
			if (timeout > 0 && System.currentTimeMillis() - started > timeout)
				throw new IOException("No synchronous receipt within the HTTP response timeout");
			list = new Directory(baseDir, Directory.SORT_AGE);
			if (list != null && list.count() > 0) {
				for (int counter = 0; ((found == false) && (counter != list
						.count())); ++counter) {
					F1 = list.get(counter);
					if ((F1.isFile())
							&& (!F1.getName().startsWith("."))
							&& (F1.getAbsolutePath().endsWith(".mdnsync") == true)) {
						String[] parts = F1.getName().split("[.]");

						// match on the first two name parts only
						if (FileBase.compareTo(parts[0] + "." + parts[1]) == 0) {
							
							// the tracking ID is the third name part when present
							if(parts.length == 4)
								trackingID = new Integer(parts[2]);
							else
								trackingID = new Integer(0);

						File lockF = new File(baseDir, F1.getName() + ".lock");
							while (F1.exists() == false || lockF.exists() == true) {
								try { Thread.sleep(500); }
								catch (InterruptedException ex) { if (debug) { Debugger.trace("processSyncReceipt Interrupted1"); } }							
							}
							found = true;
						}
					}
				}
			}
			try {Thread.sleep(500);}
			catch (InterruptedException ex) { if (debug) { Debugger.trace("processSyncReceipt Interrupted2"); } }
		}

		if (debug) {
			Debugger.trace("processSyncReceipt building response");
		}

		response.addHeader("AS2-Version", as2version);
		response.addHeader("AS2-From", as2to);
		response.addHeader("AS2-To", as2from);
		response.addHeader("Connection", "close");

		// the receipt's own headers replace these, unfolded and trimmed; its body goes as it is
		InputStream fis = new BufferedInputStream(new FileInputStream(F1));
		try {
		Enumeration headers = new InternetHeaders(fis).getAllHeaders();
		while (headers.hasMoreElements()) {
			Header header = (Header) headers.nextElement();
			response.setHeader(header.getName(), MimeUtility.unfold(header.getValue()).trim());
		}
		OutputStream out = response.getOutputStream();
		byte bytes[] = new byte[16384];
		int read = 0;
		while ((read = fis.read(bytes)) != -1) {
			out.write(bytes, 0, read);
		}
		if (debug) {
			Debugger.trace("processSyncReceipt complete");
		}
			
		// record the sync mdn in tracking
		try {
			tracking.addOutgoing(trackingID, F1.getName(), archDir, "STS003", "File sent via HTTP");
			// complete tracking only for a known tracking ID
			if (trackingID.intValue() != 0) {
				tracking.completeOutgoing(trackingID, "STS005", 0);
			}
		} catch (Exception ex) {
			Debugger.logError(ex);
		}


		out.close();
		} finally {
		fis.close();

		// rename it
		String retVal = FileExt.renameFile(F1, new File(archDir, F1.getName()));
		if(retVal != null){
			Debugger.trace(getClass().getName()+" Renaming failed: "+retVal);
		}
		F1.delete();
		}

	}

	/**
	 * Called when the servlet container unloads the servlet class.
	 */
	public void destroy() {
	}

	private String getHeaderLine(String headerName, HttpServletRequest request) {
		return getHeaderLineWithDefault(headerName, "", request);
	}

	private String getHeaderLineWithDefault(String headerName, String def,
			HttpServletRequest request) {
		String result = "";
		result = request.getHeader(headerName);

		if (result == null || result.equalsIgnoreCase("")) {
			result = def;
		}
		if (result.equalsIgnoreCase("")) {
			return "";
		}
		// a header value occupies exactly one line of the stored header block
		result = result.replace('\r', ' ').replace('\n', ' ');
		return headerName + ": " + result + CRLF;
	}

	public static boolean isWindowsPlatform() {
		String os = System.getProperty("os.name");

		if ((os != null) && (os.toLowerCase().startsWith("windows"))) {
			return true;
		}
		return false;
	}
}
