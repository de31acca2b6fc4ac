/*
 * Holds one authority entry of a user, keyed by the user id and the authority type, and builds the
 * owning user bean from the row's user id. initFromData reads the user id, the type and the
 * authority value from index 1 on; getUpdateWhereSQL matches on the user id and the trimmed type.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

public class Userauthority extends baseBean
{
  public String userauthoritytype;
  public Integer userauthority;
  public Userdetails userdetails;
  
  public Userauthority()
  {
  }

  public Userauthority(baseHome userauthorityHome)
  {
    super(userauthorityHome);
  }
  
  public String getUserauthoritytype(){ return (userauthoritytype == null) ? "" : userauthoritytype.trim(); } 
  public void setUserauthoritytype(String v){ setFieldModified("USERAUTHORITYTYPE", v, userauthoritytype); userauthoritytype = v; }

  public Integer getUserauthority(){ return userauthority; } 
  public void setUserauthority(Integer v){ setFieldModified("USERAUTHORITY", v, userauthority); userauthority = v;}

  public Userdetails getUserdetails() { return userdetails; }
  public void setUserdetails(Userdetails v) {userdetails = v; }

  
  public void initFromData(Vector nData) throws SQLException
  {
    int startVal = 1;
    // The user id comes first, then the type, then the authority value; a null authority value
    // throws NullPointerException at toString.
    String uid = (String)nData.get(startVal++);
    userauthoritytype = (String)nData.get(startVal++);
    userauthority = new Integer(nData.get(startVal++).toString());
    UserdetailsHome ud = new UserdetailsHome();
    userdetails = new Userdetails(ud, uid);
    ud.close();
  }

  /**
   * Uses the current type, including any unsaved change. For user x'y and type ADMIN it gives
   * WHERE USERID = 'x''y' AND USERAUTHORITYTYPE = 'ADMIN'.
   */
  protected String getUpdateWhereSQL()
  {
    // single quotes are doubled so the values stay inside the SQL literals
    StringBuffer sb = new StringBuffer("WHERE USERID = ")
      .append("'").append(userdetails.getUserid().replace("'", "''")).append("'").append(" AND ")
      .append("USERAUTHORITYTYPE = ").append("'").append(getUserauthoritytype().replace("'", "''")).append("'");
      
    return sb.toString();
  }

}
