// Stand-in for SolvaDor's solvador.asn1.NoSuchTypeException: no module names a class for the type.
package solvador.asn1;

public class NoSuchTypeException extends Exception
{
	public NoSuchTypeException(String name)
	{
		super(name);
	}
}
