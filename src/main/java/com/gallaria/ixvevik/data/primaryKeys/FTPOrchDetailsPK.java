/*
 * Key that pairs a String code with an Integer step number. equals requires both fields to match,
 * and hashCode hashes their joined text, so equal keys produce the same hash.
 */
package com.gallaria.ixvevik.data.primaryKeys;

import java.io.Serializable;

public class FTPOrchDetailsPK implements Serializable
{
	public FTPOrchDetailsPK()
	{
	}

	public FTPOrchDetailsPK(String orchcode, Integer stepNum)
	{
		this.orchCode = orchcode;
		this.stepNumber = stepNum;
	}

	public boolean equals(Object obj)
	{
		if (getClass().equals(obj.getClass()))
		{
			FTPOrchDetailsPK c = (FTPOrchDetailsPK) obj;
			if (orchCode.equals(c.orchCode) && stepNumber.equals(c.stepNumber))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public int hashCode()
	{
		// A code "AB" with step 7 hashes the string "AB7". append writes a null code as the text
		// "null" instead of failing.
		return new StringBuffer().append(orchCode).append(stepNumber).toString().hashCode();
	}

	public String	orchCode;
	public Integer	stepNumber;
}
