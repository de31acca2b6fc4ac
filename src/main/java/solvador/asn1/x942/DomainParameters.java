/*
 * X9.42 domain parameters as an ASN.1 SEQUENCE, built from a JCE DHParameterSpec or a
 * DLParameterSpec and turned back into a DLParameterSpec by getSpec.
 */
package solvador.asn1.x942;

import solvador.asn1.Any;
import solvador.asn1.Sequence;
import solvador.asn1.Type;
import solvador.crypto.spec.DLParameterSpec;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

public class DomainParameters
	extends Sequence
{
	/**
	 * The field order is p, g, q, unlike DssParms (p, q, g), and the last two fields are optional.
	 */
	private static final String[] FIELDNAMES = { "p", "g", "q", "j", "validationParms" };
	private static final Type[] FIELDTYPES = {
		solvador.asn1.Integer.TYPE,
		solvador.asn1.Integer.TYPE,
		solvador.asn1.Integer.TYPE,
		Type.makeOptional(solvador.asn1.Integer.TYPE),
		Type.makeOptional(ValidationParms.TYPE)
	};

	public static final String NAME = "DomainParameters";
	public static final Type TYPE = Type.makeSequence("DomainParameters", FIELDTYPES, FIELDNAMES);

	public DomainParameters()
	{
		super(TYPE);
	}

	public DomainParameters(DHParameterSpec dhSpec)
	{
		super(TYPE);

		// Only the three mandatory fields are filled, leaving j and validationParms absent.
		values = new Any[3];
        values[0] = new solvador.asn1.Integer(dhSpec.getP());
        values[1] = new solvador.asn1.Integer(dhSpec.getG());
        // DHParameterSpec has no subgroup order, so q is written as zero.
        values[2] = new solvador.asn1.Integer(BigInteger.ZERO);
	}

	public DomainParameters(DLParameterSpec dlSpec)
	{
		super(TYPE);

		values = new Any[3];
        values[0] = new solvador.asn1.Integer(dlSpec.getP());
        values[1] = new solvador.asn1.Integer(dlSpec.getG());
        values[2] = new solvador.asn1.Integer(dlSpec.getQ());
	}

	/**
	 * Reads values 0, 1 and 2 by position as p, g and q, so a spec built from a DHParameterSpec
	 * comes back with q equal to zero.
	 */
	public DLParameterSpec getSpec()
	{
		return new DLParameterSpec(
			((solvador.asn1.Integer) values[0]).getValue(),
			((solvador.asn1.Integer) values[1]).getValue(),
			((solvador.asn1.Integer) values[2]).getValue()
		);
	}
}
