/*
 * Key made of a header number and a detail id. It can only be built through the two-argument
 * constructor, since no no-arg constructor is declared. Equality and hash both rest on the two
 * Integers.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class TrackinglogdetailsPK implements Serializable
{
	public TrackinglogdetailsPK(Integer tldheader, Integer tldid)
	{
		this.tldheader = tldheader;
		this.tldid = tldid;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			TrackinglogdetailsPK c = (TrackinglogdetailsPK) obj;
			if (tldheader.equals(c.tldheader) && tldid.equals(c.tldid))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// Both fields must be non-null here because toString is called on each directly. Header 3
		// with id 45 hashes "345".
		return new StringBuffer().append(tldheader.toString()).append(tldid.toString()).toString()
				.hashCode();
	}

	public Integer	tldheader;
	public Integer	tldid;
}
