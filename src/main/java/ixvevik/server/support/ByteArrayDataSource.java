/*
 * Stores data in a temporary file and serves it through the activation DataSource interface, so
 * the content is read back from disk rather than held in memory. The two constructors fill the
 * file from a stream or from a string, and each getInputStream call opens a new reader on that
 * file. The file field is shared state: null means there is no data, and close or finalize deletes
 * the file. A write failure during construction deletes the file and leaves the field null, so a
 * later getInputStream throws.
 */
package ixvevik.server.support;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class ByteArrayDataSource implements DataSource 
{   
   private File file = null;
   private String type;

   public ByteArrayDataSource( InputStream ins, String cType, Integer nlCompat, boolean fromMime) 
   {   
      try 
      {
         // A null flag is treated as 0, which copies the bytes unchanged.
         if ( nlCompat == null) nlCompat = new Integer(0);
         file = File.createTempFile("DSS", ".TMP", null);        
         FileOutputStream fos = new FileOutputStream(file);
         OutputStream os = fos;
         try
         {
         type = cType;
         int i;
         // A nonzero flag reads one byte at a time and drops 0x0D and 0x0A, so "A\r\nB" is stored
         // as "AB".
         if ( nlCompat.intValue() == 0 )
         {
            byte buff[] = new byte[4096];
            while ( ( i = ins.read( buff ) ) != -1 ) { os.write( buff, 0, i );  }
         }
         else
         {
            // strip CR and LF characters
            while ( ( i = ins.read() ) != -1 )  { if ( i != 0x0d && i != 0x0a ) os.write( i ); }
         }
         os.close();
         }
         finally
         {
            fos.close();
         }
      } catch ( IOException iox ) {
         // If the file cannot be deleted now, it is deleted when the JVM exits.
         if ( file != null && !file.delete() )   file.deleteOnExit();
         file = null;
      }
   }

   protected void finalize ( )
   {
      try 
      {
         if ( file != null )
         {
            Debugger.trace( "Warning: finalize called on ByteArrayDataSource with Source open" );
            if ( !file.delete() )   file.deleteOnExit();
         }
      } catch ( Exception e ) { }
   }

   public void close ( )
   {
      try 
      {
         if ( file != null )
         {
            if ( !file.delete() )   file.deleteOnExit();
         }
         file = null;
      } catch ( Exception e ) { }
   }
   
   public ByteArrayDataSource(String data, String cType) {   
       try {
           file = File.createTempFile("DSS", ".TMP", null);
           FileOutputStream os = new FileOutputStream(file);
           // getBytes uses the platform default charset.
           os.write(data.getBytes());
           os.close();
         } catch (Exception x) {
           if ( file != null && !file.delete() )   file.deleteOnExit();
           file = null;
         }
         type = cType;
}
   
   public InputStream getInputStream() throws IOException {   
    if (file == null) {  throw new IOException("no data"); }
    FileInputStream inStream = new FileInputStream(file);
    return inStream;
   } 

   public OutputStream getOutputStream() throws IOException {   
    // A file is created only when none exists; otherwise the FileOutputStream truncates the
    // existing content.
    if (file == null) 
	{
		file = File.createTempFile("DSS", ".TMP", null);	
	}
    OutputStream outStream = new FileOutputStream(file);
    return outStream;
   }
   public String getContentType() { return type;  }
   public String getName() { return "11.1.x12"; }
}
