/*
 * Key that pairs an Integer wait time with an agreement bean. equals compares the time by value
 * and the agreement through its own equals. hashCode hashes the time's digits followed by the
 * agreement's toString text.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;

import java.io.Serializable;

public class TparetransmissionPK implements Serializable
{
	public TparetransmissionPK()
	{
	}

	public TparetransmissionPK(Integer tpawait, Tradingpartneragreement trading)
	{
		tpawaittime = tpawait;
		tradingpartneragreement = trading;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			TparetransmissionPK c = (TparetransmissionPK) obj;
			if (tpawaittime.equals(c.tpawaittime)
					&& tradingpartneragreement.equals(c.tradingpartneragreement))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// The agreement enters the hash as text, so two equal agreements must also print the same
		// text for this key to work in hashed collections.
		return new StringBuffer().append(tpawaittime).append(tradingpartneragreement).toString()
				.hashCode();
	}

	public Integer					tpawaittime;
	public Tradingpartneragreement	tradingpartneragreement;
}
