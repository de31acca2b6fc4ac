/*
 * SEQUENCE of the two DSA signature integers, r then s. It is registered under Type.DssSigValue,
 * though its ASN.1 name is Dss-Sig-Value.
 */
package solvador.asn1.x957;

import solvador.asn1.Sequence;
import solvador.asn1.Type;

public class DssSigValue
	extends Sequence
{
	private static final String[] FIELDNAMES = { "r", "s" };
	private static final Type[] FIELDTYPES = { solvador.asn1.Integer.TYPE, solvador.asn1.Integer.TYPE };

	public static final String NAME = "Dss-Sig-Value";
	public static final Type TYPE = Type.makeSequence("Dss-Sig-Value", FIELDTYPES, FIELDNAMES);

	public DssSigValue()
	{
		super(TYPE);
	}
}
