/*
 * A DataContentHandler for "application/pkcs10" bodies. Reading wraps any non-null DataSource in a
 * PKCS10Content without reading its bytes, and writing accepts only PKCS10Content objects and lets
 * them serialise themselves.
 */
package templar.utils.smime;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;

public class pkcs10_content implements DataContentHandler {
    /**
     * Wraps the checked lookup failure in an unchecked error, so the flavor field initializer can
     * call it.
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

    public pkcs10_content()
    {
    }

    /**
     * Any object that is not a PKCS10Content, null included, is rejected through a
     * MessagingException that is rewrapped as an IOException.
     */
    public void writeTo(Object obj, String mimeType, OutputStream os)
        throws IOException
    {
        try
        {
            if(obj instanceof PKCS10Content)
                ((PKCS10Content)obj).writeTo(os);
            else
                throw new MessagingException("This data content handler only can process instances of PKCS10Content!");
        }
        catch(MessagingException exc)
        {
            throw new IOException(exc.toString());
        }
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return (new DataFlavor[] {
            flavor
        });
    }

    /**
     * Only this handler's flavor returns content; any other flavor yields null.
     */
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
        // The only check made here is for null. The source is passed on unread, so any parsing
        // error shows up in PKCS10Content rather than here.
        if(dataSource == null)
            throw new IOException("Cannot get content form null dataSource!");
        else
            return new PKCS10Content(dataSource);
    }

    // String class, resolved on first use
    static Class stringClass;
    /**
     * The static stringClass cache is filled on first use and shared by all instances of this
     * class.
     */
    private ActivationDataFlavor flavor = new ActivationDataFlavor(stringClass == null
            ? (stringClass = classForName("java.lang.String")) : stringClass, "application/pkcs10",
            "PKCS10 CertificateRequest");
}
