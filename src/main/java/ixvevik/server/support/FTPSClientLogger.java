/*
 * Builds an FTPS client control-connection transcript in memory, one line per event: ">>: " for
 * each command sent and "<<: " for each reply. flush writes the transcript to the debug trace.
 */
package ixvevik.server.support;

import com.fenmedor.ftp.ControlConnectionEvent;
import com.fenmedor.ftp.ControlConnectionListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class FTPSClientLogger implements ControlConnectionListener {

	/**
	 * Never reset, so each flush repeats every line recorded since construction.
	 */
	private ByteArrayOutputStream os = new ByteArrayOutputStream();
	private PrintStream ps = new PrintStream(os);

    public void commandSent(ControlConnectionEvent event) {
        ps.print(">>: " + event.getMessage()+"\n");
    }

    public void replyReceived(ControlConnectionEvent event) {
        ps.print( "<<: " + event.getMessage()+"\n");
    }

    public void flush()
    {
		Debugger.trace( "FTP Conversation follows: ------------------\n"+new String(os.toByteArray()));
		Debugger.trace( "END OF FTP Conversation.  ------------------\n");
    }

}
