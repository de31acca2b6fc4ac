/*
 * Downloads the whole body of an HTTP resource into a byte array. The URL string is stored at
 * construction and parsed only in getCRL, so a malformed address shows up as MalformedURLException
 * at that point. Each call opens a new connection.
 */
package ixvevik.server.support;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CRLDownload{

    private URL theURL;    
    private HttpURLConnection  connection;
    String strURL;
    
    public CRLDownload(String url){
            strURL=url;
    }
    
    public byte[] getCRL() throws MalformedURLException, IOException {
        
    	
            theURL = new URL(strURL);

            // set up input-only connection
            connection = (HttpURLConnection) theURL.openConnection();
            connection.setDoOutput( false );
            connection.setDoInput( true );
            DataInputStream inStream = new DataInputStream(connection.getInputStream());
            try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            // Reads in 16 KB chunks until end of stream; the finally block closes the stream and
            // disconnects even if reading fails.
            int len = inStream.read(buffer);
            while (len != -1){
                os.write(buffer, 0, len);
                len = inStream.read(buffer);
            }
            return os.toByteArray();
            } finally {
                inStream.close();
                connection.disconnect();
            }
    }
}
