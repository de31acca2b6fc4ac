/*
 * Key made of a qualifier string and an id string. Both must match for equality, and the hash is
 * taken from the qualifier text followed by the id text.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class TpqualidsPK implements Serializable
{
	public TpqualidsPK()
	{
	}

	public TpqualidsPK(String qual, String eid)
	{
		this.tpediqual = qual;
		this.tpediid = eid;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			TpqualidsPK c = (TpqualidsPK) obj;
			if (tpediqual.equals(c.tpediqual) && tpediid.equals(c.tpediid))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// String.valueOf protects the StringBuffer constructor from a null qualifier, which
		// becomes "null". A null id is appended the same way by append.
		return new StringBuffer(String.valueOf(tpediqual)).append(tpediid).toString().hashCode();
	}

	public String	tpediqual;
	public String	tpediid;
}
