/*
 * Key made of a scheme name and an Integer direction, equal when both match. The hash comes from
 * the name text followed by the direction.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class SecurityschemePK implements Serializable
{
	public SecurityschemePK()
	{
	}

	public SecurityschemePK(String schemename, Integer direction)
	{
		this.sscheme = schemename;
		this.ssdirection = direction;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			SecurityschemePK c = (SecurityschemePK) obj;
			if (sscheme.equals(c.sscheme) && ssdirection.equals(c.ssdirection))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// String.valueOf turns a null name into "null" before the StringBuffer(String) constructor
		// sees it, since that constructor would otherwise throw. A name "S" with direction 1
		// hashes "S1".
		return new StringBuffer(String.valueOf(sscheme)).append(ssdirection).toString().hashCode();
	}

	public String	sscheme;
	public Integer	ssdirection;
}
