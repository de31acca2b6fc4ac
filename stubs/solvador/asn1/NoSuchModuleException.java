// Stand-in for SolvaDor's solvador.asn1.NoSuchModuleException: no ASN.1 module has the name.
package solvador.asn1;

public class NoSuchModuleException extends Exception
{
	public NoSuchModuleException(String name)
	{
		super(name);
	}
}
