/*
 * Encrypts two kinds of data with keys shared across the process: passwords become Base64 text
 * under a Rijndael key, and serialized controlMessage objects become raw bytes under a Blowfish
 * key. getKey and getSessKey each generate their key on first use, from a SecureRandom seeded with
 * a fixed string, and cache it in a static field for later calls. Each decrypt method reverses its
 * encrypt method only under the same key. All methods are synchronized on the class, so two
 * callers cannot both create a key.
 */
package ixvevik.server.support;

import com.gallaria.ixvevik.tclient.support.controlMessage;

import iaik.security.random.SecRandom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import java.util.Base64;

public class passwordHandler {
	private static SecretKey theKey = null;
	private static SecretKey sessKey = null;
	
	public synchronized static String encryptPassword(char[] password) {
		try {
	    	SecretKey theKey = getKey();
	    	Cipher ciph = Cipher.getInstance("Rijndael/ECB/PKCS5Padding");
	    	ciph.init(Cipher.ENCRYPT_MODE, theKey);
	    	// getBytes here and new String in decryptPassword use the platform charset, so
	    	// non-ASCII passwords round-trip only where both sides share it. The MIME encoder
	    	// splits the output into 76-character lines joined by '\n'.
	    	byte []res = ciph.doFinal((new String(password)).getBytes());
            Base64.Encoder enc = Base64.getMimeEncoder(76, new byte[]{'\n'});
            return enc.encodeToString(res);
		} catch (Exception E) {
			Debugger.logError(E);
			return null;
		}
	}
	public synchronized static byte[] encryptMessage(controlMessage msg) throws
	      NoSuchAlgorithmException,
	      NoSuchAlgorithmException,
	      NoSuchPaddingException,
	      InvalidKeyException,
	      IllegalStateException,
	      IllegalBlockSizeException,
	      BadPaddingException,
	      IOException,
	      IOException,
	      ClassNotFoundException,
	      OptionalDataException
	{		
		SecretKey theKey = getSessKey();
    	Cipher ciph = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
    	ciph.init(Cipher.ENCRYPT_MODE, theKey);
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	ObjectOutputStream oos = new ObjectOutputStream(bos);
    	oos.writeObject(msg);
    	// Serialization happens before encryption, and the result is not Base64-encoded, so
    	// callers handle raw bytes.
    	byte []res = ciph.doFinal(bos.toByteArray());
    	oos.close();
    	bos.close();
    	return res;		
	}
	public synchronized static controlMessage decryptMessage(byte[] theVal) throws 
	      NoSuchAlgorithmException,
          NoSuchAlgorithmException,
          NoSuchPaddingException,
          InvalidKeyException,
          IllegalStateException,
          IllegalBlockSizeException,
          BadPaddingException,
          IOException,
          IOException,
          ClassNotFoundException,
          OptionalDataException {
		
        SecretKey theKey = getSessKey();
        Cipher ciph = Cipher.getInstance("Blowfish/ECB/PKCS5Padding");
        ciph.init(Cipher.DECRYPT_MODE, theKey);
        byte []res = ciph.doFinal(theVal);

    	ByteArrayInputStream bos = new ByteArrayInputStream(res);
    	ObjectInputStream ois = new ObjectInputStream(bos);
    	// A decrypted object of another class raises ClassCastException, which is unchecked and is
    	// not in the throws list.
    	controlMessage retMsg = (controlMessage)ois.readObject();
    	ois.close();
    	bos.close();
    	return retMsg;
	}
    public synchronized static char[] decryptPassword(String encPass) {
		try {
            // The MIME decoder skips the line breaks that encryptPassword inserts. Any failure
            // yields an empty array, the same result as decrypting an empty password.
            Base64.Decoder dec = Base64.getMimeDecoder();
            byte[] theVal = dec.decode(encPass);

            SecretKey theKey = getKey();
            Cipher ciph = Cipher.getInstance("Rijndael/ECB/PKCS5Padding");
            ciph.init(Cipher.DECRYPT_MODE, theKey);
	    	byte[] res = ciph.doFinal(theVal);
	    	return (new String(res)).toCharArray();
		} catch (Exception E) {
			Debugger.logError(E);
			return "".toCharArray();
		}
    }

	public synchronized static SecretKey getKey() throws NoSuchAlgorithmException {
        if (theKey != null) { 
        	return theKey;
        }
		try {
  		    // Fails early when the JCE classes are absent. That error, like any other, is logged
  		    // and rethrown as NoSuchAlgorithmException, and theKey stays null so the next call
  		    // tries again.
  		    Class.forName("javax.crypto.KeyGenerator"); 
		    KeyGenerator keyGen = KeyGenerator.getInstance("Rijndael");
		    SecureRandom rand = SecRandom.getDefault();
		    rand.setSeed("<PASSWORD_KEY_SEED>".getBytes());
		    keyGen.init(rand);
		    theKey = keyGen.generateKey();			  
		} catch (Exception E) {
			Debugger.logError(E);
			throw(new NoSuchAlgorithmException(E.getMessage())); 
		}
		return theKey;
	}
	public synchronized static SecretKey getSessKey() throws NoSuchAlgorithmException {
        if (sessKey != null) { 
        	return sessKey;
        }
		try {
  		    Class.forName("javax.crypto.KeyGenerator"); 
		    KeyGenerator keyGen = KeyGenerator.getInstance("Blowfish");
		    SecureRandom rand = SecRandom.getDefault();
		    rand.setSeed("<SESSION_KEY_SEED>".getBytes());
		    keyGen.init(rand);
		    sessKey = keyGen.generateKey();			  
		} catch (Exception E) {
			Debugger.logError(E);
			throw(new NoSuchAlgorithmException(E.getMessage())); 
		}
		return sessKey;
	}
	
}
