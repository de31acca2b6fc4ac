/*
 * Composite key of two Integers, matched field by field in equals. hashCode hashes the text of the
 * first value followed by the second, which keeps equal keys on equal hashes.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class MdninfoPK implements Serializable
{
	public MdninfoPK()
	{
	}

	public MdninfoPK(Integer mtrack, Integer mkey)
	{
		mdtrackingid = mtrack;
		mdtrkseqno = mkey;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			MdninfoPK c = (MdninfoPK) obj;
			if (mdtrackingid.equals(c.mdtrackingid) && mdtrkseqno.equals(c.mdtrkseqno))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// For (40, 2) the hashed string is "402".
		return new StringBuffer().append(mdtrackingid).append(mdtrkseqno).toString().hashCode();
	}

	public Integer	mdtrackingid;
	public Integer	mdtrkseqno;
}
