/*
 * A JavaBeans Activation DataContentHandler for S/MIME binary bodies. On read it opens the
 * DataSource only long enough to parse the outer DER SEQUENCE and its first OID. It then hands the
 * whole DataSource to SignedContent, EncryptedContent or CompressedContent, chosen by that OID. On
 * write it delegates to the object's own writeTo, and it offers one flavor that pairs String with
 * "multipart/encrypted".
 */
package templar.utils.smime;

import iaik.asn1.DerInputStream;
import iaik.asn1.ObjectID;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;

public class encrypted_content implements DataContentHandler {
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so this can
     * be called from the flavor field initializer, which cannot declare checked exceptions.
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

    public encrypted_content()
    {
    }

    /**
     * The mimeType argument is ignored, and the Java type alone picks the writer. A
     * MessagingException from a delegate, or the one raised for an unsupported type, reaches the
     * caller as an IOException built from its toString.
     */
    public void writeTo(Object obj, String mimeType, OutputStream os)
        throws IOException
    {
        try
        {
            if(obj instanceof EncryptedContent)
                ((EncryptedContent)obj).writeTo(os);
            else
            if(obj instanceof SignedContent)
                ((SignedContent)obj).writeTo(os);
            else
                throw new MessagingException("Cannot write this object. It has to be an instance of templar.utils.smime.EncryptedContent or templar.utils.smime.SignedContent!");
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
     * A flavor other than this handler's own yields null rather than an exception.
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
        try
        {
            // This stream serves only to peek at the content type. It is closed in the finally
            // block even when DER parsing fails, and the DataSource itself, not this partly
            // consumed stream, is passed to the content constructors.
            InputStream is = dataSource.getInputStream();
            ObjectID contentType;
            try
            {
                DerInputStream der = new DerInputStream(is);
                DerInputStream content = der.readSequence();
                contentType = content.readObjectID();
            }
            finally
            {
                is.close();
            }
            // The first OID inside the ContentInfo sequence decides the wrapper; for example,
            // pkcs7_envelopedData gives an EncryptedContent and ixvevikAlgorithms.compressedData
            // gives a CompressedContent.
            if(contentType.equals(ObjectID.pkcs7_signedData))
                return new SignedContent(dataSource);
            if(contentType.equals(ObjectID.pkcs7_envelopedData))
                return new EncryptedContent(dataSource);
            if(contentType.equals(ixvevikAlgorithms.compressedData))
                return new CompressedContent(dataSource);
            if(contentType.equals(ObjectID.pkcs7_signedAndEnvelopedData))
                throw new IOException("T5 5.00 does not support the Signed and Enveloped PKSC#7 Type.\nPlease use S/MIME MPS");
            else
                throw new IOException("Unsupported PKCS#7 type - " + contentType.getID() + ": " + contentType.getName());
        }
        catch(Exception E)
        {
            // Every failure is caught here, including the IOExceptions thrown just above. A
            // message starting with "DECOMPRESS:" is kept as is, and any other message gets a
            // "DECRYPT:" prefix, so an unknown type reads "DECRYPT:Unsupported PKCS#7 type - ..."
            // and a null message becomes "DECRYPT:null".
            if(E.getMessage() != null && E.getMessage().startsWith("DECOMPRESS:"))
                throw new IOException(E.getMessage());
            throw new IOException("DECRYPT:" + E.getMessage());
        }
    }

    // String class, resolved on first use
    static Class stringClass;
    /**
     * stringClass is static and filled on the first instance, so later instances reuse the
     * resolved String class.
     */
    private ActivationDataFlavor flavor = new ActivationDataFlavor(stringClass == null
            ? (stringClass = classForName("java.lang.String")) : stringClass, "multipart/encrypted",
            "S/MIME Encrypted");
}
