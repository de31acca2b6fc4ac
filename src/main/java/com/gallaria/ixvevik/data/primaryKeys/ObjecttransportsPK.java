/*
 * Key made of two bean references. equals relies on each bean's own equals, and hashCode hashes
 * the joined toString text of both beans. Equal keys hash alike only while those beans' equals and
 * toString agree.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import com.gallaria.ixvevik.data.beans.Objecttypes;
import com.gallaria.ixvevik.data.beans.Transporttypes;

import java.io.Serializable;

public class ObjecttransportsPK implements Serializable
{
	public ObjecttransportsPK()
	{
	}

	public ObjecttransportsPK(Objecttypes object, Transporttypes trans)
	{
		objecttypes = object;
		transporttypes = trans;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			ObjecttransportsPK c = (ObjecttransportsPK) obj;
			if (objecttypes.equals(c.objecttypes) && transporttypes.equals(c.transporttypes))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// StringBuffer.append(Object) goes through String.valueOf, so a null bean adds the text
		// "null" here rather than throwing.
		return new StringBuffer().append(objecttypes).append(transporttypes).toString().hashCode();
	}

	public Objecttypes		objecttypes;
	public Transporttypes	transporttypes;
}
