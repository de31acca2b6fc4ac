/*
 * A serializable message with a numeric type, a status and a vector of details, plus the
 * length-prefixed, encrypted framing used to send and receive such messages over streams.
 * writeMessage has passwordHandler encrypt a message and writes a 4-byte little-endian length
 * followed by the encrypted bytes. readMessage reads that header, checks the length, reads exactly
 * that many bytes and has passwordHandler decrypt them back into a message.
 */
package com.gallaria.ixvevik.tclient.support;

import com.gallaria.ixvevik.tclient.globalDefs;

import java.security.InvalidKeyException;

import ixvevik.server.support.passwordHandler;

public class controlMessage implements java.io.Serializable {

   /**
   * Our BASE Messages
   */
   public final static int MSGSERVICELIST=0;
   public final static int MSGSERVICESTART=10;
   public final static int MSGSERVICESTOP=20;
   public final static int MSGSERVICEPAUSE=30;
   public final static int MSGGETPROPERTY=40;
   public final static int MSGSETPROPERTY = 50;
   public final static int MSGGETPROPERTIES = 60;
   public final static int MSGSAVEPROPERTIES = 70;

   /**
   * Our File Access Messages
   */
   public final static int MSGAPPSERVER = 200;
   public final static int MSGGETFILE = 210;
   public final static int MSGGETLOGFILENAMES = 215;
   public final static int MSGGETDBPROPSFILENAMES = 216;
   public final static int MSGGETFTPSERVERUSERDIRS = 217;
   public final static int MSGCREATEFTPSERVERUSERDIRS = 218;
   public final static int MSGLOCKFILE = 220;
   public final static int MSGUNLOCKFILE = 230;
   public final static int MSGRENAMEFILE = 240;
   public final static int MSGDELETEFILES = 245;

   /**
   * Our Misc Messages
   */
   public final static int MSGSENDMAIL = 260;
   public final static int MSGLICCOUNT = 270;
   public final static int MSGGETSERVERDATE = 280;
   public final static int MSGGETCLIENTIP = 290;

   /**
   * Database Messages
   */
   public final static int MSGGETDBPROP=500;
   public final static int MSGDBTESTCONNECTION=505;
   public final static int MSGDBEXECSQLGETCOLLECTION = 510;
   public final static int MSGDBEXECSQLNORESULTS = 515;
   public final static int MSGDBEXECPROPGETCOLLECTION = 520;
   public final static int MSGDBEXECPROPNORESULTS = 525;
   public final static int MSGDBEXECPROPGETRESULTS = 530;
   public final static int MSGDBEXECSQLGETRESULTS = 535;

   /**
   * Our Certificate Handling Messages
   */

   public final static int MSGCERTBACKUPSTORE=600;
   public final static int MSGCERTRESTORESTORE=601;
   public final static int MSGCERTGETLOCAL=602;
   public final static int MSGCERTGETREMOTE=603;
   public final static int MSGCERTGETALL=604;
   public final static int MSGCERTGETROOTCA=605;
   public final static int  MSGCERTINTERMEDIATECA= 606;
   public final static int  MSGCERTGETLOCALENC   =607;
   public final static int  MSGCERTGETLOCALSIG   =608;
   public final static int  MSGCERTGETREMOTEENC  =609;
   public final static int  MSGCERTGETREMOTESIG  =610;
   public final static int  MSGUSERDEFINED=2000;
   public final static int  MSGCERTBYALIAS = 6112;

   /**
   * Our AS2 Messages
   */
   public final static int MSGINSITUSUBMIT = 5632;   
   public final static int MSGINSITUCOMPLETE = 5633;
   public final static int MSGINSITUMDNRECEIVED = 5634;
   public final static int MSGINSITUMDNSENT = 5635;
   public final static int MSGINSITUPAYLOADRECEIVED = 5636;
   public final static int MSGINSITUPAYLOADSENT = 5637;   
   public final static int MSGINSITUUPLOADMDN = 5638;
   public final static int MSGINSITUUPLOADENCPAYLOAD = 5639;
   public final static int MSGINSITUUPLOADDECPAYLOAD = 5640;
   public final static int MSGREPROCOUTMDN = 12800;
   
   public final static int MSGTRACKADDINCOMING = 13056;
   public final static int MSGTRACKADDOUTGOING = 13057;
   
   public int messagetype;
   /**
    * No constructor sets status, so it starts at 0; Details is replaced by every InitFromData
    * call.
    */
   public int status;
   public java.util.Vector Details;

    /**
     * Returns the version as lowercase hex, so 255 becomes "ff". ClassNotFoundException gives an
     * empty string, while other exceptions propagate.
     */
    public static String getVerSerial() throws Exception {
      try{
        return Long.toHexString(globalDefs.getVersionAsLong());
      }catch(java.lang.ClassNotFoundException ex) {
        return "";
      }
    }

    public controlMessage() {
      InitFromData(0,10);
    }

    public controlMessage(int messageType, int numDetails) {
      InitFromData(messageType,numDetails);
    }

    /**
     * Sets the type and replaces Details with a new vector, so earlier details are dropped. A
     * count below 1, such as 0 or -5, becomes 10, and the vector grows one slot at a time.
     */
    public void InitFromData(int messageType, int numDetails) {
      messagetype=messageType;
      if (numDetails <1)
          numDetails=10;
      Details=new java.util.Vector(numDetails,1);
    }

    int unsignedByteToInt(byte b) {
	    return (int) b & 0xFF;
	}

    /**
     * Splits the value little-endian, lowest byte first: 300 (0x12C) gives 0x2C, 0x01, 0x00, 0x00.
     * The top byte's shift is arithmetic for negative values, but the cast keeps only the low
     * eight bits.
     */
    byte [] getBytesForInt(int inVal){
          byte [] result=new byte[4];
          result[0]=(byte) (inVal&0xFF);
          result[1]=(byte) ((inVal&0xFF00)>>8);
          result[2]=(byte) ((inVal&0xFF0000)>>16);
          result[3]=(byte) (((inVal&0xFF000000)>>24));
          return result;
    }

    /**
     * Reverses getBytesForInt: 0x2C, 0x01, 0, 0 gives 44 + 256 = 300. The array needs at least
     * four bytes, and a top byte of 0x80 or more wraps the sum to a negative int.
     */
    int getIntFromBytes(byte [] inVal) {
          int retVal = unsignedByteToInt(inVal[0])
	                 + (256 * unsignedByteToInt(inVal[1]))
	                 + (65536 * unsignedByteToInt(inVal[2]))
	                 + (16777216 * unsignedByteToInt(inVal[3]));

    
          return retVal;
    }
    
	/**
	 * Encodes the msg argument, not this instance. The whole frame is built in one array, written
	 * with a single write and flushed; an encryption failure throws before anything is written.
	 */
	public final void writeMessage(java.io.OutputStream os,controlMessage msg) 
			throws ClassNotFoundException, 
					java.io.IOException, 
					javax.crypto.BadPaddingException, 
					javax.crypto.IllegalBlockSizeException,
					java.lang.IllegalStateException,
					java.security.InvalidKeyException, 
					javax.crypto.NoSuchPaddingException, 
					java.security.NoSuchAlgorithmException
	{
		// Serialize and encrypt the message, then send it prefixed by its length
        byte[] objArray = passwordHandler.encryptMessage(msg);
        
        int len = objArray.length;
        
        byte[] theBuf = new byte[len + 4];
        byte[] lenBuf = getBytesForInt(len);
        
        System.arraycopy(lenBuf,0,theBuf,0,4);
        System.arraycopy(objArray,0,theBuf,4,len);
        
        os.write(theBuf);

        os.flush();
		
	}

	public final controlMessage readMessage(java.io.InputStream is)
			throws java.io.IOException, java.io.IOException, ClassNotFoundException, java.io.OptionalDataException,
					java.security.NoSuchAlgorithmException, javax.crypto.NoSuchPaddingException,
					java.io.IOException, ClassNotFoundException, javax.crypto.IllegalBlockSizeException,
					javax.crypto.BadPaddingException, InvalidKeyException, Exception
	{
		controlMessage retMsg = null;
		byte [] lenBuf = new byte[4];

		//Read 4 bytes that represent the size of the serialized object to follow.
		int hdrRead = 0;
		// The loop is needed because a read may return fewer bytes than asked for. If the stream
		// ends early, the unread header bytes stay zero, so a connection closed before any byte
		// arrives yields length 0 and the version error below.
		while (hdrRead < 4) {
			int n = is.read(lenBuf,hdrRead,4-hdrRead);
			if (n == -1)
				break;
			hdrRead += n;
		}

		int len = getIntFromBytes(lenBuf);

		// Only a zero length and lengths above 500000000 are rejected here, before the buffer is
		// allocated.
		if (len== 0)
			throw new Exception("This version of the client cannot connect to the specified server (Version not detected)"
								+"\n"
								+"Please contact your administrator for an updated client program");
	
		else if(len > 500000000)
		{
			throw new java.io.IOException("Invalid Data Size Received. Size In Packet Set To: "+len);
		}	
		

		byte[] theBuff = new byte[len];
		int bytesThisTime = 0;
		int total = 0;
		int bytesLeft = len;

		// Each read asks only for the bytes still missing and stops once the declared length is
		// filled or the stream ends.
		bytesThisTime = is.read(theBuff,total,bytesLeft);

		while (bytesThisTime != -1) {
			total+=bytesThisTime;
			bytesLeft-=bytesThisTime;
			
			if(total == len)
			{
				break;
			}
			bytesThisTime = is.read(theBuff,total,bytesLeft);
		}

		// A short body gives, for example, "Connection closed after 100 of 400 bytes".
		if (total < len)
			throw new java.io.EOFException("Connection closed after "+total+" of "+len+" bytes");

		retMsg = passwordHandler.decryptMessage(theBuff);
		
		return retMsg;
	}
}
