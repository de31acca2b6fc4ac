/*
 * Builds a UN/EDIFACT AUTACK message as text by filling placeholders in a fixed template. The
 * no-argument constructor leaves the placeholders in place. The signed constructor fills the
 * control-number, party and date tokens and looks up a certificate and RSA private key by alias.
 * It adds the certificate serial and an MD5 of the issuer, then signs the span that starts at the
 * first USH segment and inserts the signature. writeToStream emits whatever text is current.
 */
package ixvevik.server.support;

import iaik.asn1.structures.Name;
import iaik.security.rsa.RSAPrivateKey;
import iaik.utils.Util;
import iaik.x509.X509Certificate;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.crypto.Cipher;

import ixvevik.server.serverMain;

public class autack {
	
	private static final String autackTemplate = "UNA:+.@ 'UNB+UNOB:2+++<UNBDATETIMEUNBTIME>+<UNBCTRLNUM>'UNH+<UNHCTRLNUM>+AUTACK:1:1:UN'USH+941+1+1+2+1+2++1+++1:<USHDATEANDTIME1>'USC+<USCCERTSERIAL>+4:::::TEMPLAR V.1 TRADING PARTNER:BILATERAL AGREEMENT@: MD5 of ISSUER:<USCMD5ISSUER>'USH+941+5+2+2+1+2+++++1:<USHDATEANDTIME2>'USA+1:0:1:6:1'USB+2+1+1:<USBDATEANDTIME>+<LOCID>:<LOCQUAL>+<REMID>:<REMQUAL>'USX+<USXICHGCTRLNUM>++5:<USXICHGDATEANDTIME>'USY+2+<USYICHGMD5DIGEST>+0'UST+1'USR+<USRSIGNATURE>'UNT+11+<UNTCTRLNUM>'UNZ+1+<UNZCTRLNUM>'";

	/**
	 * Working copy that replaceToken mutates in place; each placeholder occurs in it only once.
	 */
	private String autackData = "UNA:+.@ 'UNB+UNOB:2+++<UNBDATETIMEUNBTIME>+<UNBCTRLNUM>'UNH+<UNHCTRLNUM>+AUTACK:1:1:UN'USH+941+1+1+2+1+2++1+++1:<USHDATEANDTIME1>'USC+<USCCERTSERIAL>+4:::::TEMPLAR V.1 TRADING PARTNER:BILATERAL AGREEMENT@: MD5 of ISSUER:<USCMD5ISSUER>'USH+941+5+2+2+1+2+++++1:<USHDATEANDTIME2>'USA+1:0:1:6:1'USB+2+1+1:<USBDATEANDTIME>+<LOCID>:<LOCQUAL>+<REMID>:<REMQUAL>'USX+<USXICHGCTRLNUM>++5:<USXICHGDATEANDTIME>'USY+2+<USYICHGMD5DIGEST>+0'UST+1'USR+<USRSIGNATURE>'UNT+11+<UNTCTRLNUM>'UNZ+1+<UNZCTRLNUM>'";
	
	/** Creates an unsigned AUTACK **/
	public autack() {
	}
	
	/**
	 * Bytes use the platform default charset; write errors are logged rather than thrown, and the
	 * stream is left open.
	 */
	public void writeToStream(OutputStream os) {
		try {
			os.write(autackData.getBytes());
		} catch(Exception E) {
			Debugger.logError(E);
		}
	}
	
	/** Creates a signed AUTACK **/
	public autack(	serverMain mainClass,
					String recipQual, 
					String recipID,
					String senderQual, 
					String senderID,
					String certAlias,
					String fileMD5,
					String InterchangeControlNum,
					Timestamp origDate) 
		throws CertificateException, NoSuchAlgorithmException {
			
			try {
				
				// Produces the six-digit date and four-digit time, joined by a colon, used for the
				// UNB date-time token.
				SimpleDateFormat dfm = new SimpleDateFormat( "yyMMdd:HHmm" );
				String shortDate = dfm.format( new Date( origDate.getTime() ) );
				
				String ctrlNum="";
				
				// Control numbers are the millisecond clock in uppercase hex plus 00. UNB and UNZ
				// share one, UNH and UNT share another, and the two are equal if both clock reads
				// fall in the same millisecond.
				ctrlNum = Long.toHexString( System.currentTimeMillis()).toUpperCase() + "00";
				replaceToken("<UNBCTRLNUM>", ctrlNum );
				replaceToken("<UNZCTRLNUM>", ctrlNum );
				
				ctrlNum = Long.toHexString( System.currentTimeMillis()).toUpperCase() + "00";
				replaceToken("<UNHCTRLNUM>", ctrlNum );
				replaceToken("<UNTCTRLNUM>", ctrlNum );
				replaceToken("<UNBDATETIMEUNBTIME>", shortDate );
				
				replaceToken("<REMQUAL>", recipQual );
				replaceToken("<REMID>", recipID );
				replaceToken("<LOCQUAL>", senderQual );
				replaceToken("<LOCID>", senderID );

				replaceToken( "<USXICHGCTRLNUM>" , InterchangeControlNum );
				replaceToken( "<USYICHGMD5DIGEST>", fileMD5 );
				
				dfm = new SimpleDateFormat( "yyyyMMdd:HHmmss" );
				String ichgDate = dfm.format( new Date( origDate.getTime() ) );
				String longDate = dfm.format( new Date() );
				
				replaceToken( "<USXICHGDATEANDTIME>", ichgDate );
				replaceToken( "<USHDATEANDTIME1>", longDate );
				replaceToken( "<USHDATEANDTIME2>", longDate );
				replaceToken( "<USBDATEANDTIME>", longDate );

				// Element 0 must hold certificate bytes and element 1 private key bytes; if either
				// is missing, a CertificateException is raised.
				Vector certs = mainClass.getCertificateFromAlias( certAlias );
				if ( certs==null || certs.get(0)==null ) {
					throw new CertificateException("Certificate not found for Alias - "+certAlias);
				}
				if ( certs.get(1)==null ) {
					throw new CertificateException("Private key not found for Alias - "+certAlias);
				}
				X509Certificate cert = new X509Certificate((byte[])certs.get(0));
				PrivateKey pk = new RSAPrivateKey((byte[])certs.get(1));

				String certSerial = cert.getSerialNumber().toString( 16 );
				certSerial = certSerial.toUpperCase();
				
				// Pads the hex serial to at least two characters, so a serial of 10, which is hex
				// A, becomes 0A.
				while ( certSerial.length() < 2 ) {
					certSerial = "0" + certSerial;
				}
				
				replaceToken("<USCCERTSERIAL>", certSerial );
				
				// Now the issuer digesting
				byte[] issuer = ((Name)cert.getIssuerDN()).getEncoded();
				MessageDigest md= MessageDigest.getInstance("MD5");
				md.update(issuer);
				String digResult = Util.toString(md.digest(),"");

				replaceToken("<USCMD5ISSUER>", digResult );
				
				// OK, Digest and Sign.
				int startPos = autackData.indexOf("USH");
				int endPos = autackData.indexOf("UST");
				// endPos+1 ends the slice just after the U of UST, so the signed text runs from
				// the first USH through that letter. Every token inside that span must be replaced
				// before this point. USR lies after it, so the signature can be inserted later
				// without changing the hashed text.
				String theData = autackData.substring( startPos, endPos+1 );
				
				// Now Digest the data
				md= MessageDigest.getInstance("MD5");
				md.update(theData.getBytes());
				
				// Now encrypt the MD
				Cipher cipher = Cipher.getInstance("RSA");
				cipher.init( Cipher.ENCRYPT_MODE, pk);
				byte[] digest = md.digest();
				
				// The digest is prefixed with the DER header of the MD5 algorithm identifier.
				byte[] md5_ber = 
					{			
						(byte) 0x30, 
						(byte) 0x20, 
						(byte) 0x30, 
						(byte) 0x0c, 
						(byte) 0x06, 
						(byte) 0x08, 
						(byte) 0x2a, 
						(byte) 0x86, 
						(byte) 0x48, 
						(byte) 0x86, 
						(byte) 0xf7, 
						(byte) 0x0d, 
						(byte) 0x02, 
						(byte) 0x05, 
						(byte) 0x05,
						(byte) 0x00,
						(byte) 0x04, 
						(byte) 0x10
					};
				
				// ISO-8859-1 maps each byte from 0 to 255 to one character and back unchanged, so
				// toEncrypt is the prefix followed by the 16-byte MD5 digest.
				String dig2 = new String(md5_ber, "ISO-8859-1") + new String(digest, "ISO-8859-1");
				byte[] toEncrypt = dig2.getBytes("ISO-8859-1");
				// The cipher was initialised with the private key, so the result can be checked
				// with the certificate's public key.
				byte[] res = cipher.doFinal(toEncrypt);

				String signature = Util.toString(res,"");
				
				replaceToken("<USRSIGNATURE>", signature );
				
			} catch ( NoSuchAlgorithmException E ) {
				Debugger.logError( E );
				throw E;
			} catch ( Exception E ) {
				Debugger.logError( E );
				throw ( E instanceof CertificateException ) ? (CertificateException)E : new CertificateException( E );
			}
		}
	
	/**
	 * Replaces only the first occurrence; a token absent from autackData makes indexOf return -1,
	 * and substring then throws.
	 */
	void replaceToken(String token, String value) {
		
		String result = autackData;
		int tokPos = result.indexOf( token );

		result = autackData.substring(0,tokPos) + value + autackData.substring(tokPos+token.length());

		autackData = result;
		
	}
	
}
