// Stand-in for SolvaDor's solvador.asn1.Module: a named ASN.1 module, a table of keys
// ("Type.name", "TypeIdentifier.oid") to the names of the classes that implement them.
package solvador.asn1;

import java.util.Properties;

public class Module extends Properties
{
	private final String name;

	public Module(String name, double version, String info)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
