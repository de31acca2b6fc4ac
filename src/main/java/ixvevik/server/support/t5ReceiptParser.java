package ixvevik.server.support;

import java.io.File;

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
 	    String[] tok = data.split(token, -1);
 	    identification 			= tok[0].trim();
	    senderIDQualifier     	= tok[1].trim();
	    senderID 				= tok[2].trim();
	    recipIDQualifier     	= tok[3].trim();
		recipID 				= tok[4].trim();
		digest 					= tok[5].trim();
		interchangeControlNumber= tok[6].trim();
	}
}
