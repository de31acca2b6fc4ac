/*
 * Wraps a PKCS#10 certificate request as MIME content. It reads the request from a DataSource or
 * takes one through setCertRequest, and reports an application content type that carries the name
 * smime.p10. It writes the request's encoding to a stream and marks a message as a base64
 * attachment with the same file name.
 */
package templar.utils.smime;

import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs10.CertificateRequest;
import iaik.utils.InternalErrorException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMessage;

public class PKCS10Content 
{
	MimeMessage mimeMessage;
	
	String fileName;
	/**
	 * Built when the object is created; both constructors then add the name parameter, since the
	 * DataSource constructor runs the no-argument one.
	 */
	ContentType contentType=new ContentType("application",
												SMimeParameters.pkcs10ContentType,
												null);
	DataHandler dataHandler;
	
	CertificateRequest certRequest;
	
	/**
	 * A request must already be set, either by the DataSource constructor or by setCertRequest.
	 */
	public void writeTo(OutputStream os) throws MessagingException,IOException
	{
		certRequest.writeTo(os);
	}
	
	public void setHeaders(Message message)
	{
		try{
			message.setDisposition(javax.mail.internet.MimeBodyPart.ATTACHMENT);
			message.setFileName("smime.p10");
			message.addHeader("Content-Transfer-Encoding","base64");
		}catch(MessagingException e)
		{
			// Wrapping in an unchecked exception lets setHeaders declare no checked exception, so
			// callers see a failure here as a runtime error.
			throw new InternalErrorException(e);
		}

	}
	
	public void setCertRequest(CertificateRequest p10)
	{
		certRequest=p10;
	}
    
	public String getContentType()
	{
		return contentType.toString();
	}
    public CertificateRequest getCertRequest() { return certRequest; }
    
    /**
     *  read pkcs#10 request from the given data source.
     *
     * @param ds  the data source from which the request is to be read.
     */
    public PKCS10Content(DataSource ds) throws IOException
    {
        // Runs the no-argument constructor first, so the name parameter is set before parsing.
        this();
        
        
        InputStream is=ds.getInputStream();
        try {
            // A parse failure comes out as an IOException with the parser's message; the finally
            // block closes the stream in either case.
            certRequest=new CertificateRequest(is);
        }catch(PKCSParsingException e) { throw new IOException(e.getMessage()); }
        finally { is.close(); }
    }
    
    public PKCS10Content()
    {
        contentType.setParameter("name","smime.p10");
    }
}
