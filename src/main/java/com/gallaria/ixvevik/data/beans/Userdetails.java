/*
 * Represents one user row keyed by user id, with a full name, a description and a password. A bean
 * built with only an id loads the rest on demand: the full name and description getters, and every
 * setter through setFieldModified, call checkLoaded, which looks the row up by id. The user's
 * authority entries are fetched once through their home and then cached.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class Userdetails extends baseBean
{
  String userid;
  String userfullname;
  String userdes;
  String userpass;
  
  Collection userauthoritys = null;
  
  boolean loaded = false; //control the usage of the checkloaded method
 

  public Userdetails()
  {
  }
  
  protected String getUpdateWhereSQL()
  {
    // single quotes are doubled so the value stays inside the SQL literal
    StringBuffer sb = new StringBuffer(" WHERE USERID = ").append("'").append(getUserid().replace("'", "''")).append("'");
        
    return sb.toString();
  }
   
  public void initFromData(Vector newData) throws SQLException
  {
  	loaded = true;
  	
    userid = ((String)newData.get(1));
    userfullname = ((String)newData.get(2));
    userdes = ((String)newData.get(3));
    // If the row has no fifth element, get throws and the password falls back to an empty string
    // instead of failing the load.
    try{userpass = ((String)newData.get(4));}catch(Exception E){userpass = "";}
    loaded = true;
  }
  
  public Userdetails(baseHome home)
  {
    super(home);
  }
  
  public Userdetails(baseHome home,String userid)
  {
    super(home);
    this.userid = userid;
  }

  
  /**
   * Reads the id without loading, because the id is the key the lookup itself needs.
   */
  public String getUserid()
  {
    return (userid == null) ? "" : userid.trim();
  }
  
  public String getUserpass()
  {
    return (userpass == null) ? "" : userpass.trim();
  }
  
  
  
  public String getUserfullname()
  {
  	checkLoaded();
    return (userfullname == null)? "" : userfullname.trim();
  }
  
  public void setUserfullname(String v) {setFieldModified("USERFULLNAME",v,userfullname);userfullname = v;}
  public String getUserdes()
  {
  	checkLoaded();
    return (userdes == null)? "" : userdes.trim();
  }
  
  public void setUserdes(String v){setFieldModified("USERDES",v,userdes);userdes = v;}
  public void setUserpass(String v){setFieldModified("USERPASS",v,userpass);userpass=v;}
  
  protected void setFieldModified(String FieldName, Object newVal, Object oldVal)
  {
   	if(!loaded)
   		checkLoaded();
   	 	
   	super.setFieldModified(FieldName,newVal,oldVal);
  }
  
  /**
   * A failed load is rethrown wrapped in RuntimeException, so getters pass database errors on to
   * callers.
   */
  public void checkLoaded()
  {
  	try
   	{
   		if(!loaded)
   			this.initFromData(userid); 
   	}
   	catch(Exception E) { throw new RuntimeException(E); }

  }
  
  /**
   * Cached after the first query, and the home is closed once the collection has been fetched.
   */
  public Collection getUserauthoritys() throws SQLException
  {
    if(userauthoritys == null)
    {
    	UserauthorityHome ua = new UserauthorityHome();
  		userauthoritys = ua.findByUserdetails(this);
    	ua.close();
  	}
    
    return userauthoritys;
  }
  
  /**
   * Calls getUserfullname, so printing an unloaded bean runs the database lookup; for example "u1
   * - Full Name".
   */
  public String toString()
  {
    return new StringBuffer(getUserid()).append(" - ").append(getUserfullname()).toString();
  }
  
}
