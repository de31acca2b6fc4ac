// Stand-in for SolvaDor's solvador.asn1.ASN: looks up "category.name" in the given module, or in
// the X.509, X9.42 and X9.57 modules when none is given, and loads or instantiates the class named.
package solvador.asn1;

import solvador.asn1.x509.X509;
import solvador.asn1.x942.X942;
import solvador.asn1.x957.X957;

public final class ASN
{
	private static final Module[] MODULES = { new X509(), new X942(), new X957() };

	public static Module getModule(String name) throws NoSuchModuleException
	{
		for (int i = 0; i < MODULES.length; i++)
		{
			if (MODULES[i].getName().equals(name)) return MODULES[i];
		}
		throw new NoSuchModuleException(name);
	}

	public static Class getClass(String category, String name, Module module) throws NoSuchTypeException
	{
		Module[] modules = module != null ? new Module[]{ module } : MODULES;
		for (int i = 0; i < modules.length; i++)
		{
			String cls = modules[i].getProperty(category + "." + name);
			if (cls != null)
			{
				try
				{
					return Class.forName(cls);
				}
				catch (ClassNotFoundException e)
				{
					break;
				}
			}
		}
		throw new NoSuchTypeException(name);
	}

	public static Any getInstance(String category, String name, Module module) throws NoSuchTypeException
	{
		try
		{
			return (Any) getClass(category, name, module).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e)
		{
			throw new NoSuchTypeException(name);
		}
	}
}
