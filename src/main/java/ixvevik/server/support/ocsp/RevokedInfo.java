/*
 * Holds the revocation time and the optional reason for a revoked certificate status. It decodes
 * them from a context-tagged wrapper and encodes them as a bare SEQUENCE of a GeneralizedTime and
 * an optional [0] ENUMERATED reason. decode and toASN1Object share the two fields, and the setters
 * replace them between calls.
 */
package ixvevik.server.support.ocsp;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.ENUMERATED;
import iaik.asn1.GeneralizedTime;
import iaik.asn1.SEQUENCE;
import iaik.x509.X509ExtensionException;
import iaik.x509.extensions.ReasonCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class RevokedInfo implements ASN1Type {

	private Date revocationTime;
	
	/**
	 * Null means no reason, and toASN1Object then writes only the time.
	 */
	private ReasonCode reasonCode;
	
	public RevokedInfo() {
        
        reasonCode = null;
    }

    public RevokedInfo(ASN1Object asn1object)
        throws CodingException
    {
        reasonCode = null;
        decode(asn1object);
    }

    /**
     * The reason is wrapped in a ReasonCode at once, so any exception ReasonCode raises for i
     * surfaces here rather than at encoding.
     */
    public RevokedInfo(Date date, int i)
        throws X509ExtensionException
    {
        revocationTime = date;
        reasonCode = new ReasonCode(i);
    }
    
    /**
     * The revocation time is read as yyyyMMddHHmmss in UTC. A second component is taken as the reason only when it carries context tag 0; anything
     * else leaves reasonCode null. Every failure becomes a CodingException.
     */
    public void decode(ASN1Object asn1object)
        throws CodingException
    {
        try
        {
            // A null input changes nothing.
            if(asn1object != null)
            {
                // The [1] IMPLICIT tag is read back as the RevokedInfo SEQUENCE.
                ((CON_SPEC)asn1object).forceImplicitlyTagged(ASN.SEQUENCE);
                // The casts fail unless the input is a CON_SPEC whose content is a SEQUENCE, and
                // that error becomes a CodingException.
                SEQUENCE asn1sequence = (SEQUENCE)asn1object.getValue();
                String PROC = ((String)((GeneralizedTime)asn1sequence.getComponentAt(0)).getValue()).substring(0, 14);
                SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
                simpledateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
                revocationTime = simpledateformat.parse(PROC);
                // A reason is looked for only when there are exactly two components.
                if(asn1sequence.countComponents() == 2)
                {
                    ASN1Object obj = asn1sequence.getComponentAt(1);
                    // Tag class 2 means context-specific; the [0] EXPLICIT tag holds the ENUMERATED.
                    if(obj.getAsnType().getTagClass() == 2 && obj.getAsnType().getTag() == 0)
                        reasonCode = new ReasonCode(((Integer)((ENUMERATED)obj.getValue()).getValue()).intValue());
                }
            }
        }
        catch(Exception exception)
        {
            throw new CodingException(exception.getMessage());
        }
    }
    
    public ReasonCode getReasonCode()
    {
        return reasonCode;
    }

    public Date getRevocationTime()
    {
        return revocationTime;
    }

    public void setReasonCode(int i)
        throws X509ExtensionException
    {
        // Replaces any earlier reason; an exception from ReasonCode propagates to the caller.
        reasonCode = new ReasonCode(i);
    }

    public void setRevocationTime(Date date)
    {
        revocationTime = date;
    }

    public ASN1Object toASN1Object()
        throws CodingException
    {
        SEQUENCE asn1sequence;
        try
        {
            asn1sequence = new SEQUENCE();
            // The time is encoded as given, while decode reads back only its first fourteen
            // characters, down to the second.
            asn1sequence.addComponent(new GeneralizedTime(revocationTime));
            if(reasonCode != null)
            {
                ENUMERATED asn1enumerated = new ENUMERATED(reasonCode.getReasonCode());
                asn1sequence.addComponent(new CON_SPEC(0, asn1enumerated));
            }
        }
        catch(Exception exception)
        {
            throw new CodingException(exception.getMessage());
        }
        return asn1sequence;
    }
	
}
