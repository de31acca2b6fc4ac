/*
 * Resolves classes and instances in the "TypeIdentifier" category by name through ASN, with a null
 * module when none is given. The two-argument forms first resolve the module name with
 * ASN.getModule, which can throw NoSuchModuleException.
 */
package solvador.asn1;

public class TypeIdentifier
{
	private static final String TYPEIDENTIFIER = "TypeIdentifier";

	public static Class getClass(String name) throws NoSuchTypeException
	{
		return ASN.getClass(TYPEIDENTIFIER, name, null);
	}

	public static Class getClass(String name, String module) throws NoSuchTypeException, NoSuchModuleException
	{
		return ASN.getClass(TYPEIDENTIFIER, name, ASN.getModule(module));
	}

	public static Any getInstance(String name) throws NoSuchTypeException
	{
		return ASN.getInstance(TYPEIDENTIFIER, name, null);
	}

	public static Any getInstance(String name, String module) throws NoSuchTypeException, NoSuchModuleException
	{
		return ASN.getInstance(TYPEIDENTIFIER, name, ASN.getModule(module));
	}
}
