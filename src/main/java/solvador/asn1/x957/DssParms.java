/*
 * DSA parameters as a three-INTEGER SEQUENCE named Dss-Parms, filled from a JCE DSAParams object.
 */
package solvador.asn1.x957;

import solvador.asn1.Any;
import solvador.asn1.Sequence;
import solvador.asn1.Type;

import java.security.interfaces.DSAParams;

public class DssParms
	extends Sequence
{
	private static final String[] FIELDNAMES = { "p", "q", "g" };
	private static final Type[] FIELDTYPES = { solvador.asn1.Integer.TYPE, solvador.asn1.Integer.TYPE, solvador.asn1.Integer.TYPE };

	/**
	 * The ASN.1 name is hyphenated, while the module keys use Type.DssParms.
	 */
	public static final String NAME = "Dss-Parms";
	public static final Type TYPE = Type.makeSequence("Dss-Parms", FIELDTYPES, FIELDNAMES);

	public DssParms()
	{
		super(TYPE);
	}

	public DssParms(DSAParams dsaParams)
	{
		super(TYPE);

		// Values follow the p, q, g field order, unlike DomainParameters, which places g before q.
		values = new Any[3];
        values[0] = new solvador.asn1.Integer(dsaParams.getP());
        values[1] = new solvador.asn1.Integer(dsaParams.getQ());
        values[2] = new solvador.asn1.Integer(dsaParams.getG());
	}
}
