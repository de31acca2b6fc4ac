/*
 * Two-part Integer key. equals compares the two fields one by one, and hashCode hashes their
 * decimal text joined together, so equal keys always share a hash.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class EcicreplyPK implements Serializable
{
	public EcicreplyPK()
	{
	}

	public EcicreplyPK(Integer er, Integer erk)
	{
		ertrackingid = er;
		ertrkseqno = erk;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			EcicreplyPK c = (EcicreplyPK) obj;
			if (ertrackingid.equals(c.ertrackingid) && ertrkseqno.equals(c.ertrkseqno))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// The pair (12, 3) hashes the string "123", and so does (1, 23). Those two keys collide
		// here but stay unequal in equals.
		return new StringBuffer().append(ertrackingid).append(ertrkseqno).toString().hashCode();
	}

	public Integer	ertrackingid;
	public Integer	ertrkseqno;
}
