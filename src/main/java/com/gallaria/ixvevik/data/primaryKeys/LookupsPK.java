/*
 * Two-String key. equals requires both the type and the code to match, and hashCode hashes the
 * type text followed by the code text.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class LookupsPK implements Serializable
{
	public LookupsPK()
	{
	}

	public LookupsPK(String ltype, String lcode)
	{
		luType = ltype;
		luCode = lcode;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			LookupsPK c = (LookupsPK) obj;
			if (luType.equals(c.luType) && luCode.equals(c.luCode))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// There is no separator, so ("ab", "c") and ("a", "bc") share the hash of "abc" while
		// equals still tells them apart.
		return new StringBuffer().append(luType).append(luCode).toString().hashCode();
	}

	public String	luType;
	public String	luCode;
}
