/*
 * Holds content meant for signing or encryption as a MimeMultipart whose data source is fixed by
 * the constructor; getContent hands back an input stream from that source. The setters store a
 * DataHandler and a transfer encoding in fields. closeAll releases whichever shared file streams
 * are set, and the dump methods print the multipart or an ASN.1 tree to standard output.
 */
package templar.utils.smime;

import iaik.asn1.ASN1Object;
import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;

import java.io.IOException;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeMultipart;

import ixvevik.server.support.SharedFileInputStream;

/** 
	Class to hold basic data destined to be signed or 
	encrypted.
*/
public class PlainContent extends MimeMultipart
{
    
    /**
     * Optional shared streams; closeAll closes each one that is not null.
     */
    SharedFileInputStream is=null;
    SharedFileInputStream is1=null;
    SharedFileInputStream is2=null;
    
    String contentTransferEncoding;
 
    private static final boolean debugEnabled=false;
	
    // S/MIME content types
    public static final String CERTS_ONLY="certs-only";
    public static final String SIGNED_DATA="signed-data";
    
    private AlgorithmID algID=AlgorithmID.sha1;
	
	String contentName;
	
	boolean closed=false;
	
	boolean signable=true;
	
	X509CRL[] crls;
	X509Certificate[] certificates;
	
	DataHandler dataHandler;
	
	/** 
		Closes all underlying shared input streams that are set.
	*/
	public void closeAll()
	{
	    if (is !=null)
	        is.closeAll();
	    if (is1!=null)
	        is1.closeAll();
	    if (is2!=null)
	        is2.closeAll();
	}
	
	/** Sets the body to the given string. */
	public void setText(String s)
	{
		// Text goes into the same dataHandler field as setContent, with the type text/plain.
		setDataHandler(new DataHandler(s,"text/plain"));
	}
	
	public void setDataHandler(DataHandler dh)
	{
		dataHandler=dh;
	}
	
	public void setContentContentTransferEncoding(String cte)
	{
		contentTransferEncoding=cte;
	}
	
	/** sets the content to the given multipart. */
	public void setContent(Multipart mp)
	{
		// The handler takes its MIME type from the multipart's own content type.
		setDataHandler(new DataHandler(mp,mp.getContentType()));
	}
	/** sets the content to the given object with the given content type. */
	public void setContent(Object content,String contentType)
	{
		setDataHandler(new DataHandler(content,contentType)); 	
	}	
	
	public Object getContent()  throws MessagingException,java.io.IOException
	{
		// Reads from the data source given to the constructor, not from dataHandler; each call
		// asks that source for a stream.
		return ds.getInputStream();  // read data from local source
	}
	
	public PlainContent(DataSource payload) throws IOException {
	    super();
	    closed=false;
	    // ds is the DataSource field inherited from MimeMultipart.
	    ds=payload;
	}
	
	public void dumpEnvelope(String msg)
	{
		System.out.println();
		System.out.println(msg+" Plain Content");
		System.out.println("--------------------------------------------------------------------");
		try{
			// Errors while writing are printed to standard output, so the dump never throws.
			writeTo(System.out);
		}catch(Exception e)
		{
			e.printStackTrace(System.out);
		}
		System.out.println("====================================================================");
	}
	
	String tabOut(int cnt)
	{
		String acc="";
		// Adds two spaces per level; for example, tabOut(3) yields six spaces.
		for(int i=0;i!=cnt;i++)
		{
			acc=acc+"  ";
		}
		return acc;
	}
	
	void dumpASN1Object(ASN1Object ao,int level)
	{
		System.out.println(tabOut(level)+"ASN1 Type: "+ao.getAsnType().toString());
		System.out.println(tabOut(level)+"To String: "+ao.toString());
		System.out.println(tabOut(level)+"Value: "+ao.getValue().toString());
		System.out.println(tabOut(level)+"Constructed: "+( ao.isConstructed() ? "Yes" : "No" ));
		// The flag is shown inverted, so indefiniteLength() returning true prints No.
		System.out.println(tabOut(level)+"Definite Length: "+( ao.indefiniteLength() ? "No" : "Yes" ));
		System.out.println(tabOut(level)+"---------");
		// An exception while counting or reading components silently ends the dump of this node,
		// leaving the children already printed.
		try{
			System.out.println(tabOut(level)+"Component Count: "+ao.countComponents());
			for(int i=0;i<ao.countComponents();i++)
			{
				System.out.println(tabOut(level+1)+"Component: "+i);
				// Recurses one level deeper for each child, so nesting shows as indentation.
				dumpASN1Object(ao.getComponentAt(i),level+1);
			}
		}catch(Exception e)
		{
		}
	}
}
