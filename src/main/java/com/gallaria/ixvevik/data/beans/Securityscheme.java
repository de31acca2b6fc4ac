/*
 * Holds one security scheme row as a bean. initFromData fills all ten fields from a row vector,
 * each setter reports its change through setFieldModified before storing the value, and
 * getUpdateWhereSQL builds the WHERE clause that picks the row by scheme name and direction.
 * Within this class, sscheme and ssdirection are assigned only in initFromData and have no
 * setters, so they act as the fixed key for updates.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class Securityscheme extends baseBean
{

  String sscheme;
  Integer ssdirection;
  Integer ssenvtype;
  Integer sspreloaded;
  Integer ssencryptmethod;
  Integer ssnromethod;
  Integer ssnrrmethod;
  String ssdescription;
  Timestamp sslastchgdt;
  String sslastchguser;

  public Securityscheme()
  {
  }

  public Securityscheme(baseHome newHome)
  {
    super(newHome);
  }

  public String getSscheme()
  {
    // A null scheme reads as an empty string and a stored value loses its surrounding blanks, so "
    // IN  " returns "IN"; the other String getters here behave the same way.
    return ((sscheme == null) ? "" : sscheme.trim());
  }

  public Integer getSsdirection()
  {
    return ssdirection;
  }

  public Integer getSsenvtype()
  {
    return ssenvtype;
  }

  public void setSsenvtype(Integer newSsenvtype)
  {
    // The old value is passed as an argument before the field is overwritten, which is what lets
    // setFieldModified see both old and new; swapping the two lines would pass the new value
    // twice.
    setFieldModified("SSENVTYPE", newSsenvtype, ssenvtype);
    ssenvtype = newSsenvtype;
  }

  public Integer getSspreloaded()
  {
    return sspreloaded;
  }

  public void setSspreloaded(Integer newSspreloaded)
  {
    setFieldModified("SSPRELOADED", newSspreloaded, sspreloaded);
    sspreloaded = newSspreloaded;
  }

  public Integer getSsencryptmethod()
  {
    return ssencryptmethod;
  }

  public void setSsencryptmethod(Integer newSsencryptmethod)
  {
    setFieldModified("SSENCRYPTMETHOD", newSsencryptmethod, ssencryptmethod);
    ssencryptmethod = newSsencryptmethod;
  }

  public Integer getSsnromethod()
  {
    return ssnromethod;
  }

  public void setSsnromethod(Integer newSsnromethod)
  {
    setFieldModified("SSNROMETHOD", newSsnromethod, ssnromethod);
    ssnromethod = newSsnromethod;
  }

  public Integer getSsnrrmethod()
  {
    return ssnrrmethod;
  }

  public void setSsnrrmethod(Integer newSsnrrmethod)
  {
    setFieldModified("SSNRRMETHOD", newSsnrrmethod, ssnrrmethod);
    ssnrrmethod = newSsnrrmethod;
  }

  public String getSsdescription()
  {
    return ((ssdescription == null) ? "" : ssdescription.trim());
  }

  public void setSsdescription(String newSsdescription)
  {
    setFieldModified("SSDESCRIPTION", newSsdescription, ssdescription);
    ssdescription = newSsdescription;
  }

  public Timestamp getSslastchgdt()
  {
    return sslastchgdt;
  }

  public void setSslastchgdt(Timestamp newSslastchgdt)
  {
    setFieldModified("SSLASTCHGDT", newSslastchgdt, sslastchgdt);
    sslastchgdt = newSslastchgdt;
  }

  public String getSslastchguser()
  {
    return ((sslastchguser == null) ? "" : sslastchguser.trim());
  }

  public void setSslastchguser(String newSslastchguser)
  {
    setFieldModified("SSLASTCHGUSER", newSslastchguser, sslastchguser);
    sslastchguser = newSslastchguser;
  }

  public void initFromData(Vector newData) throws SQLException
  {
    // Element 0 of the vector is skipped and columns 1 to 10 map to the fields in declaration
    // order; a String or Timestamp column holding another type throws ClassCastException.
    sscheme = (String)(newData.get(1));
    // Integer columns are parsed from their text, so any numeric object whose text is a whole
    // number works, e.g. "2" becomes 2, while "2.0" throws NumberFormatException and a null
    // element throws NullPointerException.
    ssdirection = new Integer(newData.get(2).toString());
    ssenvtype = new Integer(newData.get(3).toString());
    sspreloaded = new Integer(newData.get(4).toString());
    ssencryptmethod = new Integer(newData.get(5).toString());
    ssnromethod = new Integer(newData.get(6).toString());
    ssnrrmethod = new Integer(newData.get(7).toString());
    ssdescription = (String)(newData.get(8));
    sslastchgdt = (Timestamp)(newData.get(9));
    sslastchguser = (String)(newData.get(10));
  }

  /**
   * For scheme A'B and direction 1 the result is WHERE SSCHEME = 'A''B' and SSDIRECTION = 1.
   */
  protected String getUpdateWhereSQL()
  {
    // single quotes in the scheme name are doubled so the literal stays intact
    return new StringBuffer("WHERE SSCHEME = '").append((sscheme == null) ? null : sscheme.replace("'", "''")).append("' and SSDIRECTION = ").append(ssdirection).toString();
  }

}
