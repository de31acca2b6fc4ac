// Stand-in for SolvaDor's solvador.crypto.spec.DLParameterSpec: discrete-logarithm domain
// parameters p, g and q (in the order DomainParameters passes them).
package solvador.crypto.spec;

import java.math.BigInteger;
import java.security.spec.AlgorithmParameterSpec;

public class DLParameterSpec implements AlgorithmParameterSpec
{
	private final BigInteger p, g, q;

	public DLParameterSpec(BigInteger p, BigInteger g, BigInteger q)
	{
		this.p = p;
		this.g = g;
		this.q = q;
	}

	public BigInteger getP()
	{
		return p;
	}

	public BigInteger getG()
	{
		return g;
	}

	public BigInteger getQ()
	{
		return q;
	}
}
