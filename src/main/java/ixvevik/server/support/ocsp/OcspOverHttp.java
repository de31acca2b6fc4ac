/*
 * Sends a DER-encoded OCSP request to a responder by HTTP POST and returns the DER response.
 * sendData builds the URL and calls connect to open the connection and output stream. It then
 * writes the request and checks for status 200 through getResponse. Finally it reads the tag byte,
 * the length bytes and exactly that many content bytes, using getLengthOfLength and getLength. The
 * connection and streams are kept in fields and closed at the end of each sendData call.
 * parseResponse checks one SingleResponse and stores revocation details, which getRevokedReason
 * later turns into text.
 */
package ixvevik.server.support.ocsp;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import java.util.Base64;

class OcspOverHttp {

	private HttpURLConnection connection = null;

	private DataInputStream inputStream = null;

	private DataOutputStream outputStream = null;

	private URL url = null;

	private String proxyUser = null, proxyPassword = null;

	private boolean proxyAuthentication = false;

	private String ocspUrl;

	private RevokedInfo revokedInfo = new RevokedInfo();

	private byte[] id;

	public OcspOverHttp(String url) {
		this.ocspUrl = url;
	}

	private boolean getResponse() throws Exception {

		try {
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
				return true;
			else
				return false;
		} catch (Exception ex) {
			throw ex;
		}
	}

	public byte[] getID() {
		return id;
	}

	/**
	 * Reason codes without a case (such as 7) and a missing reason code give null; an exception
	 * while reading gives an empty string. Until parseResponse sees a revoked status, revokedInfo
	 * is the empty object created with the field.
	 */
	public String getRevokedReason() {
		String returnCode = null;
		try {
			if (this.revokedInfo.getReasonCode() != null)
				switch (this.revokedInfo.getReasonCode().getReasonCode()) {

				case 3:
					returnCode = "  Reason code is affiliation changed";
					break;
				case 2:
					returnCode = "  Reason code is ca compromise";
					break;
				case 6:
					returnCode = "  Reason code is certificate hold";
					break;
				case 5:
					returnCode = "  Reason code is cessation of operation";
					break;
				case 1:
					returnCode = "  Reason code is key compromise";
					break;
				case 8:
					returnCode = "  Reason code is remove from crl";
					break;
				case 4:
					returnCode = "  Reason code is superseded";
					break;
				case 0:
					returnCode = "  Reason code is unspecified";
					break;

				}
			return returnCode;
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Must run after url is set, as sendData does. With proxy authentication on, the header value
	 * is Basic followed by the Base64 of user:password, taken in the platform default charset.
	 */
	private void connect() throws IOException {

		this.connection = (HttpURLConnection) this.url.openConnection();
		this.connection.setRequestMethod("POST");
		this.connection.setRequestProperty("Content-Type", "application/ocsp-request");								
	    if(proxyAuthentication)
        {
			String userPass = new StringBuffer(String.valueOf(proxyUser)).append(":").append(proxyPassword).toString();
            userPass = (new StringBuffer("Basic ")).append(Base64.getEncoder().encodeToString(userPass.getBytes())).toString();
			connection.setRequestProperty("Proxy-Authorization", userPass);
        }		
		this.connection.setDoOutput(true);
		this.connection.setDoInput(true);

		this.outputStream = new DataOutputStream(this.connection
				.getOutputStream());

	}

	/**
	 * Rejects a response whose nextUpdate has passed or whose thisUpdate lies in the future. Any
	 * exception in these checks, including the null nextUpdate case, comes out as a generic
	 * exception with a fixed message. GOOD gives true; REVOKED saves the revocation info for
	 * getRevokedReason and gives false.
	 */
	public boolean parseResponse(ResponseData rd, int i) throws Exception {

		try {
			SingleResponse singleResponse = rd.getResponse(i);
			Date today = new Date();
			
			if (today.after(singleResponse.getNextUpdate()))							
					throw new Exception("OcspOverHttp::parseResponse(byte[])");
			if (today.before(singleResponse.getThisUpdate()))
					throw new Exception("OcspOverHttp::parseResponse(byte[])");			
			if (singleResponse.getNextUpdate() == null) 				
					throw new Exception("OcspOverHttp::parseResponse(byte[])");			
			else			
				// certificate status: 0 = good, 1 = revoked, 2 = unknown
				switch (singleResponse.getCertStatus().getStatus()) {

				case CertStatus.GOOD:
					return true;
				case CertStatus.REVOKED:
					revokedInfo = singleResponse.getCertStatus()
							.getRevokedInfo();
					return false;
				case CertStatus.UNKNOWN:
					return false;
				}		

		} catch (Exception ex) {
			throw new Exception("OcspOverHttp::parseResponse(byte[])");
		}

		return false;
	}

	public byte[] sendData(byte[] encodedData) throws Exception {
		try {
			this.url = new URL(this.ocspUrl);

			connect();
			
			this.outputStream.write(encodedData, 0, encodedData.length);
			this.outputStream.flush();						
			if (!getResponse())
				throw new Exception(" Connection not established properly");

			// read the DER header (tag and length) first, then the content
			byte[] returnByte = (byte[]) null;
			this.inputStream = new DataInputStream(this.connection.getInputStream());
			// Example: for a response beginning 30 82 01 F4, the first length byte is 0x82, so
			// getLengthOfLength returns 3 and two more bytes are read into a four-byte header.
			// getLength then yields 0x01F4 = 500, and 504 bytes are returned in total. A
			// short-form byte such as 0x45 gives 1, reads no extra bytes and leaves a two-byte
			// header.
			byte[] initialByte = new byte[2];					
			inputStream.readFully(initialByte);
			int index = 1;
			index = this.getLengthOfLength(initialByte,index);
			byte[] initialLengthByte = new byte[initialByte.length + index - 1];
			initialLengthByte[0] = initialByte[0];
			initialLengthByte[1] = initialByte[1];
			this.inputStream.readFully(initialLengthByte,2,index-1);
			int length = this.getLength(initialLengthByte,1);
			byte[] byteArr = new byte[length];
			inputStream.readFully(byteArr, 0, length);
			returnByte = new byte[byteArr.length + initialLengthByte.length];
			System.arraycopy(initialLengthByte, 0, returnByte, 0,initialLengthByte.length);			
			System.arraycopy(byteArr,0,returnByte,initialLengthByte.length, byteArr.length);
						 
			connection.disconnect();

			return returnByte;
		} catch (Exception ex) {
			throw ex;
		} finally {
			if (this.outputStream != null) {
				try {
					this.outputStream.close();
				} catch (IOException e) {
				}
			}
			if (this.inputStream != null) {
				try {
					this.inputStream.close();
				} catch (IOException e) {
				}
			}
			if (this.connection != null)
				this.connection.disconnect();
		}
	}
	/**
	 * Enables Basic proxy authentication with the given credentials.
	 */

	public void setProxyAuthentication(String userName, String password) {
		this.proxyAuthentication = true;
		this.proxyUser = userName;
		this.proxyPassword = password;

	}

	/**
	 * Peeks at the first length byte without consuming it, so the stream must support mark and
	 * reset. If the high bit is clear, the length takes one byte. Otherwise the low seven bits
	 * count the following bytes, plus one for the first byte.
	 */
	int getLengthOfLength(InputStream in) throws IOException {
	    in.mark(1);
	    byte tmp = (byte)in.read();
	    in.reset();
	    if ((tmp & 0x80) == 0)
	      return 1;
	    else {
	      return (tmp & 0x7F) + 1;  // + 1 for length byte
	    }
	  }
	
	int getLengthOfLength(byte[] lengthByte, int index) throws IOException {
	    
		// The stream starts at index, so index must point at the first length byte.
		ByteArrayInputStream lInStream = new ByteArrayInputStream(lengthByte,index,lengthByte.length);
		return getLengthOfLength(lInStream);
	}
	
	/**
	 * 0x80 is the indefinite form and goes to getBERLength, which reports -1; any exception gives
	 * 0. Long-form bytes are combined big-endian, eight bits at a time.
	 */
	int getLength(InputStream in) {
		int length = 0;
		try {
			in.mark(1);
			byte tmp = (byte) in.read();
			if (tmp == ((byte) 0x80)) {
				in.reset();
				length = getBERLength(in);

			}

			else if ((tmp & 0x80) == 0)
				length = tmp;
			else {
				tmp &= 0x7F;
				byte[] lengthBytes = new byte[tmp];			
				in.read(lengthBytes, 0, lengthBytes.length);
				int total = 0;
				for (int i = 0; i < lengthBytes.length; i++) {
						int shift = 8;
						total = (total << shift) + (lengthBytes[i] & 0xFF);
				}
					length = total;
				}

		} catch (Exception ex) {
			return 0;
		}
		return length;

	}

	int getLength(byte[] lengthBytes, int index) {
		
		ByteArrayInputStream lInStream = new ByteArrayInputStream(lengthBytes,index,lengthBytes.length);
		return getLength(lInStream);
		 
	}

	/**
	 * Reads one length byte and, for the long form, that many more bytes. A short-form value is 0
	 * to 127, since its high bit is clear.
	 */
	public static int getBERLength(InputStream in) {
		try {
			byte len = (byte) in.read();
			if (len == ((byte) 0x80)) {
				return -1; // indefinite form
			}
			if ((len & 0x80) == 0)

				return len;
			else {
				len &= 0x7F;
				byte[] bytes = new byte[len];
				in.read(bytes, 0, bytes.length);
				int total = 0;
				for (int i = 0; i < bytes.length; i++) {
					int shift = 8;
					total = (total << shift) + (bytes[i] & 0xFF);
				}
				return total;
			}
		} catch (Exception ex)

		{
			return 0;
		}
	}
}
