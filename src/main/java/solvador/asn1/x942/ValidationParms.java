/*
 * SEQUENCE of a seed bit string followed by an integer pgenCounter, used as the optional last
 * field of DomainParameters. Only the empty constructor is provided.
 */
package solvador.asn1.x942;

import solvador.asn1.BitString;
import solvador.asn1.Sequence;
import solvador.asn1.Type;

public class ValidationParms
	extends	Sequence
{
	private static final String[] FIELDNAMES = { "seed", "pgenCounter" };
	private static final Type[] FIELDTYPES = { BitString.TYPE,  solvador.asn1.Integer.TYPE };

	public static final String NAME = "ValidationParms";
	public static final Type TYPE = Type.makeSequence("ValidationParms", FIELDTYPES, FIELDNAMES);

	public ValidationParms()
	{
		super(TYPE);
	}
}
