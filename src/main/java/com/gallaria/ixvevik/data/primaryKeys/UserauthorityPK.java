/*
 * Key made of an authority type string and a user bean, and both must be equal for two keys to
 * match. The hash is taken from the type text followed by the user's toString text.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import com.gallaria.ixvevik.data.beans.Userdetails;

import java.io.Serializable;

public class UserauthorityPK implements Serializable
{
	public UserauthorityPK()
	{
	}

	public UserauthorityPK(String uauthType, Userdetails userdetails)
	{
		this.userauthoritytype = uauthType;
		this.userdetails = userdetails;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			UserauthorityPK c = (UserauthorityPK) obj;
			if (userauthoritytype.equals(c.userauthoritytype) && userdetails.equals(c.userdetails))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// String.valueOf stops a null authority type from throwing in the StringBuffer
		// constructor. append also goes through String.valueOf, so a null user becomes "null".
		return new StringBuffer(String.valueOf(userauthoritytype)).append(userdetails).toString().hashCode();
	}

	public String		userauthoritytype;
	public Userdetails	userdetails;
}
