/*
 * Models the signed body of an OCSP response: an optional explicit [0] version, a responder
 * identifier, a producedAt time, the sequence of single responses and optional [1] extensions.
 * decode walks the SEQUENCE with a running index, because the optional version shifts every later
 * position, and toASN1Object writes the same order back. The version is emitted only when
 * versionPresent is set. That happens in the four-argument constructor, or when a decoded input
 * carried a version. fromDER and toDER wrap these two methods with the DER coder.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.GeneralizedTime;
import iaik.asn1.INTEGER;
import iaik.asn1.SEQUENCE;
import iaik.x509.V3Extension;
import iaik.x509.X509Extensions;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

class ResponseData implements ASN1Type {
	
	private int version;
	
	/**
	 * Decides whether toASN1Object writes the version at all; the version value alone does not, so
	 * the 1 set by the default constructor is left out.
	 */
	private boolean versionPresent;
	
	private ResponderID responderID;
	
	private Date producedAt;
	
	private SingleResponses responses;
	
	private X509Extensions extensions;
	
	public ResponseData() {
		
		// Fresh members are created here because decode fills responderID and responses in place
		// rather than replacing them.
		responderID = new ResponderID();
        producedAt = null;
        responses = new SingleResponses();
        extensions = new X509Extensions();
        version = 1;
	}

	public ResponseData(ASN1Object asn1object)
        throws CodingException
    {
        responderID = new ResponderID();
        producedAt = null;
        responses = new SingleResponses();
        extensions = new X509Extensions();
        decode(asn1object);
    }

    /**
     * Marks the version as present, so it is encoded even when i is 1.
     */
    public ResponseData(ResponderID responderid, Date date, SingleResponses singleresponses, int i)
    {
        extensions = new X509Extensions();
        version = i;
        responderID = responderid;
        responses = singleresponses;
        producedAt = date;
        versionPresent = true;
    }
    
    public void addExtension(V3Extension v3extension)
        throws Exception
    {
        extensions.addExtension(v3extension);
    }

    public void addExtensions(X509Extensions x509extensions)
        throws Exception
    {
        // The loop body is empty; each element is added in the update clause until the enumeration
        // runs out.
        for(Enumeration enumeration = x509extensions.listExtensions(); enumeration.hasMoreElements(); extensions.addExtension((V3Extension)enumeration.nextElement()));
    }

    public void addResponse(SingleResponse singleresponse)
    {
        responses.addResponse(singleresponse);
    }
    
    public void decode(ASN1Object asn1object)
        throws CodingException
    {
        if(asn1object != null)
        {
            version = 1;
            // i indexes the next component to read. Example: with a version, the layout is version
            // 0, responder 1, time 2, responses 3 and extensions 4; without a version, every index
            // drops by one.
            int i = 0;
            versionPresent = false;
            SEQUENCE asn1sequence = (SEQUENCE)asn1object;
            Object obj = null;
            int j = 0;
            try
            {
                j = asn1sequence.getComponentAt(i).getAsnType().getTag();
                obj = asn1sequence.getComponentAt(i);
            }
            catch(Exception exception)
            {
                throw new CodingException(exception.getMessage());
            }
            // Tag class 2 is context-specific. Only tag 0, the explicit version, moves i forward;
            // any other first component is left for the responder step.
            if(((ASN1Object) (obj)).getAsnType().getTagClass() == 2)
            {
                switch(((ASN1Object) (obj)).getAsnType().getTag())
                {
                case 0:
                    versionPresent = true;
                    version = ((BigInteger)((INTEGER)((CON_SPEC)obj).getValue()).getValue()).intValue();
                    i++;
                    break;
                }
            }
            obj = null;
            try
            {
                j = asn1sequence.getComponentAt(i).getAsnType().getTag();
                obj = asn1sequence.getComponentAt(i++);
            }
            catch(Exception exception)
            {
                throw new CodingException(exception.getMessage());
            }
            // The responder component is consumed even when it is not context-tagged, but in that
            // case responderID keeps its previous value.
            if(obj instanceof CON_SPEC)
            {
                CON_SPEC s = (CON_SPEC)obj;
                // Reads the tagged content as a SEQUENCE and passes its first element to
                // ResponderID.decode.
                s.forceImplicitlyTagged(ASN.SEQUENCE);
                ASN1Object asn1sequence1 = ((SEQUENCE)s.getValue()).getComponentAt(0);
                responderID.decode(asn1sequence1);
            }
            // Keeps the first fourteen characters, yyyyMMddHHmmss, and reads them in UTC.
            String PROC = ((String)((GeneralizedTime)asn1sequence.getComponentAt(i++)).getValue()).substring(0, 14);
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
            simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try
            {
                producedAt = simpledateformat.parse(PROC);
            }
            catch(Exception E)
            {
                throw new CodingException(E.getMessage());
            }
            // The position after producedAt is decoded as the list of single responses, which
            // replaces any responses held before.
            responses.decode(asn1sequence.getComponentAt(i));
            i++;
            // Extensions are taken only from a remaining component that is not universal and has
            // tag 1; otherwise the previous extension set stays.
            if(i < asn1sequence.countComponents() && asn1sequence.getComponentAt(i).getAsnType().getTagClass() != 0 && asn1sequence.getComponentAt(i).getAsnType().getTag() == 1)
            {
                try
                {
                    extensions = new X509Extensions((ASN1Object)((CON_SPEC)asn1sequence.getComponentAt(i)).getValue());
                }
                catch(Exception E)
                {
                    throw new CodingException(E.getMessage());
                }
            }
        }
    }
    
    public void fromDER(byte derCoded[])
        throws CodingException
    {
        try
        {
            // Failures from parsing the raw bytes and from decode both surface as CodingException.
            decode(DerCoder.decode(derCoded));
        }
        catch(Exception exception)
        {
            throw new CodingException(exception.getMessage());
        }
    }
    
    public V3Extension getExtension(int i)
        throws Exception
    {
        return null;
    }

    public int getNumberOfExtensions()
    {
        return extensions.countExtensions();
    }
    
    public int getNumberOfResponses()
    {
        return responses.getNumberOfResponses();
    }

    public Date getProducedAt()
    {
        return producedAt;
    }

    public ResponderID getResponderID()
    {
        return responderID;
    }
    
    public SingleResponse getResponse(int i)
    {
        return responses.getResponse(i);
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

    public void setProducedAt(Date date)
    {
        producedAt = date;
    }

    public void setResponderID(ResponderID responderid)
    {
        responderID = responderid;
    }

    public void setVersion(int i)
    {
        version = i;
    }

    public ASN1Object toASN1Object()
        throws CodingException
    {
        try
        {
            SEQUENCE asn1sequence = new SEQUENCE();
            // versionPresent, not the version value, controls whether the [0] field is written.
            if(versionPresent)
                asn1sequence.addComponent(new CON_SPEC(0, new INTEGER(version)));
            asn1sequence.addComponent(responderID.toASN1Object());
            // producedAt is written as yyyyMMddHHmmss followed by Z, in UTC, which are the same
            // fields decode reads back. A null producedAt makes formatting fail, and that failure
            // surfaces as CodingException.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
            simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
            asn1sequence.addComponent(new GeneralizedTime(simpledateformat.format(producedAt)));
            asn1sequence.addComponent(responses.toASN1Object());
            // An empty extension set is omitted rather than written as an empty [1].
            if(extensions.countExtensions() != 0)
                asn1sequence.addComponent(new CON_SPEC(1, extensions.toASN1Object()));
            return asn1sequence;
        }
        catch(Exception E)
        {
            throw new CodingException(E.getMessage());
        }
    }

    public byte[] toDER()
        throws Exception
    {
        byte derCoded[];
        try
        {
            // Any failure from building or encoding the structure propagates unchanged to the
            // caller.
            derCoded = DerCoder.encode(toASN1Object());
        }
        catch(Exception exception)
        {
            throw exception;
        }
        return derCoded;
    }
	
}
