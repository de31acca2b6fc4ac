/*
 * Key made of two Integers, so keys with the same tpaid but a different tparevno are distinct.
 * equals compares both values, and hashCode hashes their joined digits.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class TradingpartneragreementPK implements Serializable
{
	public TradingpartneragreementPK()
	{
	}

	public TradingpartneragreementPK(Integer tpaid, Integer tparevno)
	{
		this.tpaid = tpaid;
		this.tparevno = tparevno;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			TradingpartneragreementPK c = (TradingpartneragreementPK) obj;
			if (tpaid.equals(c.tpaid) && tparevno.equals(c.tparevno))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// tpaid 7 with tparevno 2 hashes the string "72", the same text produced by tpaid 72
		// paired with the second value written first as empty, so only equals separates such keys.
		return new StringBuffer().append(tpaid).append(tparevno).toString().hashCode();
	}

	public Integer	tpaid;
	public Integer	tparevno;
}
