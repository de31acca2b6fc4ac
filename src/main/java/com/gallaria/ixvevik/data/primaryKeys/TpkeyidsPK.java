/*
 * Key made of a String id and an Integer id, equal when both match. Its hash is that of the string
 * id followed by the number.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class TpkeyidsPK implements Serializable
{
	public TpkeyidsPK()
	{
	}

	public TpkeyidsPK(String key, Integer keyid)
	{
		this.tpkeyid = key;
		this.tpkeyprid = keyid;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			TpkeyidsPK c = (TpkeyidsPK) obj;
			if (tpkeyid.equals(c.tpkeyid) && tpkeyprid.equals(c.tpkeyprid))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// Starting the buffer from String.valueOf stops a null tpkeyid from throwing in the
		// StringBuffer constructor. ("K", 12) hashes "K12".
		return new StringBuffer(String.valueOf(tpkeyid)).append(tpkeyprid).toString().hashCode();
	}

	public String	tpkeyid;
	public Integer	tpkeyprid;
}
