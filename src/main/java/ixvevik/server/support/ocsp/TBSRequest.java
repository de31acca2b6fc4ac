/*
 * Models the to-be-signed part of an OCSP request: an optional [0] version, an optional [1]
 * requestor name, the list of requests and optional [2] extensions. decode scans every component
 * and dispatches the context-tagged ones by tag, while universal components go to Requests.decode.
 * toASN1Object lays the parts out again in a fixed order. fromDER and toDER add DER coding on top,
 * and the add and set methods change the state between these calls.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.INTEGER;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.GeneralName;
import iaik.x509.V3Extension;
import iaik.x509.X509ExtensionException;
import iaik.x509.X509Extensions;

import java.math.BigInteger;
import java.util.Enumeration;

class TBSRequest implements ASN1Type {

	private int version;

    private GeneralName generalName;

    private Requests requests;

    private X509Extensions extensions;
	
	public TBSRequest() {
		requests = new Requests();
        extensions = new X509Extensions();
        // Version 1 stands for v1, which toASN1Object leaves out of the encoding.
        version = 1;
        generalName = null;
	}
	
	public TBSRequest(ASN1Object asn1object)
        throws CodingException
    {
        generalName = null;
        requests = new Requests();
        extensions = new X509Extensions();
        decode(asn1object);
    }

    /**
     * The requestor name is rebuilt from the argument's ASN.1 form rather than stored as passed; a
     * null name stays null.
     */
    public TBSRequest(Requests requests1, int i, GeneralName generalname)
        throws Exception
    {
        requests = requests1;
        extensions = new X509Extensions();
        version = i;
        if(generalname != null)
            generalName = new GeneralName(generalname.toASN1Object());
        else
            generalName = null;
    }
    
    public void addExtension(V3Extension v3extension)
        throws Exception
    {
        extensions.addExtension(v3extension);
    }

    public void addExtensions(X509Extensions x509extensions)
        throws Exception
    {
        // Empty loop body; each extension is added in the update clause.
        for(Enumeration enumeration = x509extensions.listExtensions(); enumeration.hasMoreElements(); extensions.addExtension((V3Extension)enumeration.nextElement()));
    }

    public void addRequest(Request request)
    {
        requests.addRequest(request);
    }
    
    public void decode(ASN1Object asn1object)
        throws CodingException
    {
        if(asn1object != null)
        {
            // Resetting version and name means that fields absent from the input fall back to
            // their defaults instead of keeping old values.
            version = 1;
            generalName = null;
            SEQUENCE asn1sequence = (SEQUENCE)asn1object;
            try
            {
                for(int i = 0; i < asn1sequence.countComponents(); i++)
                {
                    ASN1Object asn1object1 = asn1sequence.getComponentAt(i);
                    // Tag class 0 is universal, and any such component is handed to
                    // requests.decode.
                    if(asn1object1.getAsnType().getTagClass() != 0)
                    {
                        switch(asn1object1.getAsnType().getTag())
                        {
                        case 0:
                            // The tagged object wraps an INTEGER whose value is a BigInteger.
                            version = ((BigInteger)((ASN1Object)asn1object1.getValue()).getValue()).intValue();
                            break;

                        case 1:
                            generalName = new GeneralName((ASN1Object)asn1object1.getValue());
                            break;

                        // Any other tag is passed over.
                        default:
                            break;
                        }
                    } else
                    {
                        requests.decode(asn1object1);
                    }
                }

            }
            catch(Exception exception)
            {
                // Errors from the casts, from GeneralName or from Requests are rethrown as
                // CodingException with the same message.
                throw new CodingException(exception.getMessage());
            }
        }
    }
    
    public void fromDER(byte derCoded[])
        throws CodingException
    {
        try
        {
            decode(DerCoder.decode(derCoded));
        }
        catch(Exception exception)
        {
            throw new CodingException(exception.getMessage());
        }
    }

    public V3Extension getExtension(int i)
        throws X509ExtensionException
    {
        return null;
    }

    public int getNumberOfExtensions()
    {
        return extensions.countExtensions();
    }

    public int getNumberOfRequests()
    {
        return requests.getNumberOfRequests();
    }
    
    public Request getRequest(int i)
    {
        return requests.getRequest(i);
    }

    public GeneralName getRequestorName()
    {
        return generalName;
    }

    public int getVersion()
    {
        return version;
    }

    public boolean hasExtensions()
    {
        if(extensions.countExtensions() != 0)
            return true;
        else
            return false;
    }
    
    public void setRequestorName(GeneralName generalname)
        throws Exception
    {
        // Builds a new GeneralName from the argument's encoding. A null argument throws here,
        // unlike the constructor, which accepts null.
        generalName = new GeneralName(generalname.toASN1Object());
    }

    public void setVersion(int i)
    {
        version = i;
    }

    /**
     * The version goes in [0] EXPLICIT and is left out when it is 1 (v1, the default). i tracks
     * the next slot: the version when written, the name when present, then the requests, then
     * the extensions when any were added.
     */
    public ASN1Object toASN1Object()
        throws CodingException
    {
        SEQUENCE asn1sequence = new SEQUENCE();
        try
        {
            int i = 0;
            if(version != 1)
                asn1sequence.setComponent(i++, new CON_SPEC(0, new INTEGER(version)));
            if(generalName != null)
                asn1sequence.setComponent(i++, new CON_SPEC(1, generalName.toASN1Object()));
            // The requests are always written, even when empty, and i moves past them so that the
            // extensions land after them.
            asn1sequence.addComponent(requests.toASN1Object());
            i++;
            // Extensions follow only when at least one has been added.
            if(getNumberOfExtensions() > 0)
                asn1sequence.setComponent(i++, new CON_SPEC(2, extensions.toASN1Object()));
        }
        catch(Exception exception)
        {
            throw new CodingException(exception.getMessage());
        }
        return asn1sequence;
    }

    public byte[] toDER()
        throws Exception
    {
        // Failures from toASN1Object or from the coder propagate to the caller.
        return DerCoder.encode(toASN1Object());
    }

}
