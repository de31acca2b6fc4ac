/*
 * Holds one row of thirteen string columns keyed by xmlid, filled by initFromData from a result
 * row in a fixed order. Each setter except setXmlid records the change through baseBean's
 * setFieldModified before storing, so update writes only the changed columns. The key is set
 * directly and never appears in a SET list. Getters trim and turn null into an empty string,
 * except getXmlid, which returns the raw value. getUpdateWhereSQL quotes the key after doubling
 * its single quotes.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

import ixvevik.server.support.Debugger;

public class XMLInfo extends baseBean 
{
      private String xmlid;
      private String description;
      private String fromid;
      private String fromqual;
      private String toid;
      private String toqual;
      private String icdate;
      private String standardsid;
      private String icvers;
      private String ackreq;
      private String testind;
      private String digest;
      private String controlnum;

  public XMLInfo()
  {
  }

  public XMLInfo(baseHome home)
  {
    super(home);
  }

  /**
   * Index 0 is skipped, and indices 1 to 13 fill the fields in declaration order. On a null row
   * the check only writes a trace, and the first get that follows throws NullPointerException.
   */
  public void initFromData(Vector nData) throws SQLException
  {
    if(nData == null)
    {
      Debugger.trace("WARNING: InitFromData called with NULL Data");
    }

    int startVal = 1;
    xmlid = (String)nData.get(startVal++);
    description = (String)nData.get(startVal++);
    fromid = (String)nData.get(startVal++);
    fromqual = (String)nData.get(startVal++);
    toid = (String)nData.get(startVal++);
    toqual = (String)nData.get(startVal++);
    icdate = (String)nData.get(startVal++);
    standardsid = (String)nData.get(startVal++);
    
    icvers = (String)nData.get(startVal++);
    ackreq = (String)nData.get(startVal++);
    testind = (String)nData.get(startVal++);
    digest = (String)nData.get(startVal++);
    controlnum = (String)nData.get(startVal++);
    
  }

  /**
   * Uses getXmlid, which does not trim, so any spaces in the key stay inside the quotes; a null
   * key makes convertXMLID throw NullPointerException.
   */
  protected String getUpdateWhereSQL()
  {
    return new StringBuffer("where XMLID = '").append(convertXMLID(getXmlid())).append("'").toString();
  }
  
	/**
	 * Doubles each single quote and copies every other character, so the value can sit inside a
	 * SQL string literal. For example ab'c becomes ab''c, and an empty input gives an empty result
	 * because the loop stops as soon as counter equals the length.
	 */
	protected String convertXMLID(String inval)
	{
		String retVal = "";
		char[] invalArray = inval.toCharArray();
		
		for(int counter = 0; counter != inval.length(); counter ++)
		{
			switch(invalArray[counter])
			{
				case '\'':
          retVal += "''";
        	break;
				default:
          retVal += invalArray[counter];
			}
		}
		
		return retVal;
	}  
 

  /**
   * Does not call setFieldModified, so update never writes a changed key; it only changes which
   * row the WHERE clause targets.
   */
  public void setXmlid(String newXmlid)
  {
    xmlid= newXmlid;
  }

  public String getXmlid()
  {
    return xmlid;
  }
  
  public void setDescription(String v)
  { 
  	 setFieldModified("DESCRIPTION", v, description); 
  	 description = v;
  }
  
  /**
   * Trims the value and reads null as an empty string; every getter below follows the same
   * pattern.
   */
  public String getDescription()
  { 
    return (description != null)?description.trim():"";
  }
  
  public void setFromid(String v)
  { 
  	 setFieldModified("FROMID", v, fromid); 
  	 fromid = v;
  }
  
  public String getFromid()
  { 
    return (fromid != null)?fromid.trim():"";
  }
  
  public void setFromqual(String v)
  { 
  	 setFieldModified("FROMQUAL", v, fromqual); 
  	 fromqual = v;
  }
  
  public String getFromqual()
  { 
    return (fromqual != null)?fromqual.trim():"";
  }
  
  public void setToid(String v)
  { 
  	 setFieldModified("TOID", v, toid); 
  	 toid = v;
  }
  
  public String getToid()
  { 
    return (toid != null)?toid.trim():"";
  }
  
  public void setToqual(String v)
  { 
  	 setFieldModified("TOQUAL", v, toqual); 
  	 toqual = v;
  }
  
  public String getToqual()
  { 
    return (toqual != null)?toqual.trim():"";
  }
  
  public void setIcdate(String v)
  { 
  	 setFieldModified("ICDATE", v, icdate); 
  	 icdate = v;
  }
  
  public String getIcdate()
  { 
    return (icdate != null)?icdate.trim():"";
  }
  
  public void setStandardsid(String v)
  { 
  	 setFieldModified("STANDARDSID", v, standardsid); 
  	 standardsid = v;
  }
  
  public String getStandardsid()
  { 
    return (standardsid != null)?standardsid.trim():"";
  }
  
  public void setIcvers(String v)
  { 
  	 setFieldModified("ICVERS", v, icvers); 
  	 icvers = v;
  }
  
  public String getIcvers()
  { 
    return (icvers != null)?icvers.trim():"";
  }
  
  public void setAckreq(String v)
  { 
  	 setFieldModified("ACKREQ", v, ackreq); 
  	 ackreq = v;
  }
  
  public String getAckreq()
  { 
    return (ackreq != null)?ackreq.trim():"";
  }
  
  public void setTestind(String v)
  { 
  	 setFieldModified("TESTIND", v, testind); 
  	 testind = v;
  }
  
  public String getTestind()
  { 
    return (testind != null)?testind.trim():"";
  }
  
  public void setDigest(String v)
  { 
  	 setFieldModified("DIGEST", v, digest); 
  	 digest = v;
  }
  
  public String getDigest()
  { 
    return (digest != null)?digest.trim():"";
  }
  
  public void setControlnum(String v)
  { 
  	 setFieldModified("CONTROLNUM", v, controlnum); 
  	 controlnum = v;
  }
  
  public String getControlnum()
  { 
    return (controlnum != null)?controlnum.trim():"";
  }
}
