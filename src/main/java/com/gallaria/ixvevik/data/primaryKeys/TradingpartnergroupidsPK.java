/*
 * Key that pairs a String group id with a profile bean. Equality needs an equal id and a profile
 * that is equal by its own equals. The hash comes from the id text followed by the profile's
 * toString.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;

import java.io.Serializable;

public class TradingpartnergroupidsPK implements Serializable
{
	public TradingpartnergroupidsPK()
	{
	}

	public TradingpartnergroupidsPK(String tpgid, Tradingpartnerprofile tradingpartnerprofile)
	{
		this.tpgid = tpgid;
		this.tradingpartnerprofile = tradingpartnerprofile;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			TradingpartnergroupidsPK c = (TradingpartnergroupidsPK) obj;
			if (tpgid.equals(c.tpgid) && tradingpartnerprofile.equals(c.tradingpartnerprofile))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// String.valueOf shields the constructor from a null tpgid. The profile part depends on
		// its toString, so equal profiles must print the same text for equal keys to hash alike.
		return new StringBuffer(String.valueOf(tpgid)).append(tradingpartnerprofile).toString().hashCode();
	}

	public String					tpgid;
	public Tradingpartnerprofile	tradingpartnerprofile;
}
