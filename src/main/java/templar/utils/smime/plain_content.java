/*
 * A DataContentHandler for "text/plain" bodies. Reading always wraps the DataSource in a
 * PlainContent. Writing tries five types in order, JMailSMimeSigned, SignedContent, SignedData,
 * PlainContent and String, so the first matching instanceof wins, and each failure is rethrown as
 * an IOException.
 */
package templar.utils.smime;

import iaik.asn1.DerCoder;
import iaik.pkcs.pkcs7.ContentInfo;
import iaik.pkcs.pkcs7.SignedData;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;

public class plain_content implements DataContentHandler
{
    /**
     * Converts the checked lookup failure into an unchecked error so the flavor initializer can
     * use it.
     */
    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    public plain_content()
    {
    }

    public void writeTo(Object obj, String mimeType, OutputStream os)
        throws IOException
    {
        // A null object matches no branch and ends in the final IOException.
        if(obj instanceof JMailSMimeSigned)
        {
            try
            {
                ((JMailSMimeSigned)obj).writeTo(os);
            }
            catch(Exception exc)
            {
                throw new IOException(exc.toString());
            }
        } else if(obj instanceof SignedContent)
        {
            // Only a MessagingException is rewrapped here; runtime exceptions from
            // SignedContent.writeTo pass through unchanged.
            try
            {
                ((SignedContent)obj).writeTo(os);
            }
            catch(MessagingException exc)
            {
                throw new IOException(exc.toString());
            }
        } else if(obj instanceof SignedData)
        {
            try
            {
                SignedData signedData = (SignedData)obj;
                // Wrapping the SignedData in a ContentInfo adds the outer content-type OID, so the
                // stream receives a complete DER-encoded PKCS#7 structure rather than the bare
                // SignedData.
                ContentInfo contentInfo = new ContentInfo(signedData);
                DerCoder.encodeTo(contentInfo.toASN1Object(), os);
            }
            catch(Exception exc)
            {
                throw new IOException(exc.toString());
            }
        } else if(obj instanceof PlainContent)
        {
            try
            {
                PlainContent plainContent = (PlainContent) obj;
                plainContent.writeTo(os);
            }
            catch(MessagingException exc)
            {
                throw new IOException(exc.toString());
            }
        } else if(obj instanceof String)
        {
            try
            {
                // getBytes() with no argument uses the platform default charset, so the bytes
                // written for non-ASCII text depend on the JVM's settings.
                os.write(((String)obj).getBytes());
            }
            catch(Exception exc)
            {
                throw new IOException(exc.toString());
            }
        }
        else
            throw new IOException("Cannot write this object. It has to be an instance of templar.utils.smime.JMailSMimeSigned or templar.utils.smime.SignedContent!");
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return (new DataFlavor[] {
            flavor
        });
    }

    public Object getTransferData(DataFlavor df, DataSource ds)
        throws IOException
    {
        if(!flavor.equals(df))
            return null;
        else
            return getContent(ds);
    }

    public Object getContent(DataSource dataSource)
        throws IOException
    {
        // No null check or read happens here; the DataSource goes straight to PlainContent.
        return new PlainContent(dataSource);
    }

    // String class, resolved on first use
    static Class stringClass;
    /**
     * The flavor uses String as its representation class and "text/plain" as its MIME type, and it
     * reuses the static stringClass cache.
     */
    private ActivationDataFlavor flavor = new ActivationDataFlavor(stringClass == null
            ? (stringClass = classForName("java.lang.String")) : stringClass, "text/plain", "Multipart");
}
