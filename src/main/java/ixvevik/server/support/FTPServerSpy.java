/*
 * Traces each FTPS server request and response to the debug log, cut at the first line break, with
 * any PASS command's argument masked.
 */
package ixvevik.server.support;

import templar.ftp.server.ftp.SpyConnectionInterface;

public class FTPServerSpy implements SpyConnectionInterface
{


	public void response( String string )
	{
			Debugger.trace("FTPS response : " + removeCarriageReturn(string));
	}
	// Method request
	public void request( String string )
	{
			// Case-insensitive, so "pass secret" is masked too.
			if( string.regionMatches(true, 0, "PASS ", 0, 5) )
				string = "PASS *******\r\n";
			Debugger.trace("FTPS request  : " + removeCarriageReturn(string));
	}

	/**
	 * indexOf returns -1 when no break exists, so substring throws and the next break type is
	 * tried; with neither, the message is returned unchanged.
	 */
	private String removeCarriageReturn(String msg) {
		try {
			msg = msg.substring(0, msg.indexOf("\r\n"));
		} catch (Exception ex) {
			try {
				msg = msg.substring(0, msg.indexOf("\n"));
			} catch (Exception excep) {
			}
		}
		return msg;
	}

}
