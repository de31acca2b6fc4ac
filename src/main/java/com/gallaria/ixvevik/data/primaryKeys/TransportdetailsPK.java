/*
 * Three-part key made of an agreement, an object type and a transport type, each held as a bean
 * reference. equals checks all three through their own equals in declaration order and stops at
 * the first mismatch. hashCode hashes the three toString texts joined in that same order.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.beans.Transporttypes;

import java.io.Serializable;

public class TransportdetailsPK implements Serializable
{
	public TransportdetailsPK()
	{
	}

	public TransportdetailsPK(Tradingpartneragreement trading, Objecttypes object,
			Transporttypes transport)
	{
		tradingpartneragreement = trading;
		objecttypes = object;
		transporttypes = transport;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			TransportdetailsPK c = (TransportdetailsPK) obj;
			if (tradingpartneragreement.equals(c.tradingpartneragreement)
					&& objecttypes.equals(c.objecttypes)
					&& transporttypes.equals(c.transporttypes))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// Any field appended here must also be compared in equals, otherwise two equal keys could
		// produce different hash text.
		return new StringBuffer().append(tradingpartneragreement).append(objecttypes).append(
				transporttypes).toString().hashCode();
	}

	public Tradingpartneragreement	tradingpartneragreement;
	public Objecttypes				objecttypes;
	public Transporttypes			transporttypes;
}
