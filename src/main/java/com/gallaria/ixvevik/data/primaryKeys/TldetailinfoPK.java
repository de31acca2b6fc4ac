/*
 * Composite key of a tracking id and a sequence number, both Integers. Equality needs both to
 * match, and the hash is taken from their text written back to back.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class TldetailinfoPK implements Serializable
{
	public TldetailinfoPK()
	{
	}

	public TldetailinfoPK(Integer tztrack, Integer tkey)
	{
		tltrackingid = tztrack;
		tlseqno = tkey;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			TldetailinfoPK c = (TldetailinfoPK) obj;
			if (tltrackingid.equals(c.tltrackingid) && tlseqno.equals(c.tlseqno))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// Tracking id 5 with sequence 10 hashes the string "510".
		return new StringBuffer().append(tltrackingid).append(tlseqno).toString().hashCode();
	}

	public Integer	tltrackingid;
	public Integer	tlseqno;
}
