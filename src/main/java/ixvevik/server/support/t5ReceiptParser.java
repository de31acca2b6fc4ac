package ixvevik.server.support;

import java.io.File;
import java.util.StringTokenizer;

public class t5ReceiptParser extends EDIParser {
	protected void decode(File fl, boolean getData) {
		// go no farther.
		return;
	}
	protected void decode(byte[] inVal) {
		Autack = true;
		String data		= new String(inVal);
		String token	= ":";
		// colon separated: identification, sender qualifier, sender id,
		// recipient qualifier, recipient id, digest, control number
 	    StringTokenizer tok = new StringTokenizer(data, token);
 	    identification 			= tok.nextToken().trim();
	    senderIDQualifier     	= tok.nextToken().trim();
	    senderID 				= tok.nextToken().trim();
	    recipIDQualifier     	= tok.nextToken().trim();
		recipID 				= tok.nextToken().trim();
		digest 					= tok.nextToken().trim();
		interchangeControlNumber= tok.nextToken().trim();
	}
}
