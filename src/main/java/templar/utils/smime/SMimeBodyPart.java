package templar.utils.smime;

import iaik.utils.InternalErrorException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.activation.DataHandler;
import javax.mail.MessagingException;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public class SMimeBodyPart extends MimeBodyPart
{
    boolean writing=false;
    
    boolean signatureEnabled=true;
    
    JMailSMimeSigned signer;
    
	public void writeTo(OutputStream os) throws MessagingException, IOException
	{ // writes the body part canonicalized; if a signer is set, the written
        // data is digested and the digest is handed to the signer.
		writing=true;
        String contentType=null;
        Object content=null;
        
        if (!signatureEnabled)
        {   super.writeTo(os);
            return;
        }
        
        contentType=getContentType();
        
        if ((contentType!=null)&&contentType.startsWith("multipart"))
        {   content=getDataHandler().getContent();
            if (content instanceof MimeMultipart)
            {    if (!(content instanceof SMimeMultipart))
                	throw new MessagingException("Please use SMimeMultipart instead of MimeMultipart!");
            
            	if (signer!=null)
               		((SMimeMultipart)content).checkBodyParts();
            }
        }
        
        try{
            if (signer==null)
            {   String encoding=getEncoding();
	            super.writeTo(SMimeParameters.canonicalizer.
	                        canonicalizeOutputStream(new BufferedOutputStream(os),
	                                                 contentType,
	                                                 encoding));
                return;
            }
        
            MessageDigest md=MessageDigest.getInstance(((SMimeSigned)signer).algorithmid.getImplementationName());
            
            
	    if (contentType!=null&&contentType.startsWith("multipart"))
            {   // multipart bodies are not canonicalized here
                super.writeTo(new DigestOutputStream(new BufferedOutputStream(os),md));
            } else
            {
                String encoding=getEncoding();
                DigestOutputStream dos=new DigestOutputStream(new BufferedOutputStream(os),md);
                super.writeTo(SMimeParameters.canonicalizer.
                            canonicalizeOutputStream(dos,contentType,encoding));
            }
            
            byte[] digest=md.digest();
            signer.setMessageDigest(((SMimeSigned)signer).algorithmid,digest);
        }catch(NoSuchAlgorithmException e)
        {
            throw new InternalErrorException(e);
        }
    }
    
    /**
     * Constructs a body part from the given headers and content bytes.
     */
    public SMimeBodyPart(InternetHeaders headers,byte[] source)
    throws MessagingException
    {
        super(headers,source);
        writing=false;
    }
    
    /** Constructs a body part for the given content; its digest is handed
        to the given signer when the part is written.
    */
    
    public SMimeBodyPart(DataHandler dh,JMailSMimeSigned signer)
    {
        super();
        writing=false;
        this.signer=signer;
        this.dh=dh;
    }
    
    /**
     * Returns the content of the data handler, or the content as
     * determined by MimeBodyPart if there is no data handler.
     */
    
    public Object getContent() throws MessagingException, IOException
    {
        DataHandler dh=getDataHandler();
        if (dh==null)
            return super.getContent();
        
        return dh.getContent();
    }
    
    public SMimeBodyPart() { super(); writing=false; }
    
}
