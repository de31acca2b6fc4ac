/*
 * Holds one row of transport settings linked to a trading partner agreement, a transport type and
 * an object type, and builds the WHERE clause that identifies that row for update and delete.
 * initFromData reads the row's columns in a fixed order, then builds the three related beans from
 * the key values it found, opening and closing a home for each. Setters of plain columns record
 * changes through setFieldModified, so baseBean.update writes only those columns. Setters of the
 * three related beans record nothing, yet getUpdateWhereSQL reads its key values from those beans.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.ObjecttypesHome;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.TransporttypesHome;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class Transportdetails extends baseBean 
{
  Integer tdactive;
  String tdurl;
  String tdnamevalue;
  Tradingpartneragreement tradingpartneragreement;
  Objecttypes objecttypes;
  Transporttypes transporttypes;
  String tdlookuphost;
  Integer tdsslresumelimit;
  Timestamp tdsslsesstime; 
  
  /**
   * Like the other column setters, this records the change under the column name before storing
   * the value, so setFieldModified still sees the old value.
   */
  public void setTdlookuphost(String v){setFieldModified("TDLOOKUPHOST",v,tdlookuphost); tdlookuphost = v;}

  public Transportdetails()
  {
  }
  

  /**
   * A null value becomes an empty string and any other value is trimmed; getTdurl and
   * getTdnamevalue follow the same rule.
   */
  public String getTdlookuphost(){ return tdlookuphost == null ? "" : tdlookuphost.trim(); }

  public void setTdsslresumelimit(Integer v){setFieldModified("TDSSLRESUMELIMIT",v,tdsslresumelimit); tdsslresumelimit = v;}
  public Integer getTdsslresumelimit(){ return tdsslresumelimit; }

  public void setTdsslsesstime(Timestamp v){setFieldModified("TDSSLSESSTIME",v,tdsslsesstime); tdsslsesstime = v;}
  public Timestamp getTdsslsesstime(){ return tdsslsesstime; }

  public Integer getTdactive(){ return tdactive; } 

  public void setTdactive(Integer v){ setFieldModified("TDACTIVE",v,tdactive); tdactive = v; }

  public String getTdurl(){ return (tdurl == null) ? "" : tdurl.trim(); } 

  public void setTdurl(String v){ setFieldModified("TDURL",v,tdurl); tdurl = v;}

  public String getTdnamevalue(){return (tdnamevalue ==null ? "" : tdnamevalue.trim());}
  public void setTdnamevalue(String v) {setFieldModified("TDNAMEVALUE", v, tdnamevalue);tdnamevalue=v;}

  public Tradingpartneragreement getTradingpartneragreement(){ return tradingpartneragreement; }  
  /**
   * Neither this setter nor the other two relation setters call setFieldModified, so a change here
   * never enters the UPDATE's SET list.
   */
  public void setTradingpartneragreement(Tradingpartneragreement v){tradingpartneragreement = v;}
  
  public Objecttypes getObjecttypes(){ return objecttypes; }  
  public void setObjecttypes(Objecttypes v){objecttypes = v;}

  public Transporttypes getTransporttypes(){ return transporttypes; }  
  public void setTransporttypes(Transporttypes v){transporttypes = v;}
  
  public Transportdetails(baseHome TransportdetailsHome)
  {
    super(TransportdetailsHome);
  }
  

  /**
   * Column order is fixed: index 0 is skipped, then come agreement id, agreement revision,
   * transport id, object id, active flag, URL, name value, lookup host, SSL resume limit and SSL
   * session time. Each numeric column goes through toString into an Integer, so a null in any of
   * them throws NullPointerException.
   */
  public void initFromData(Vector nData) throws SQLException
  {
    // Starting at 1 means element 0 of the row is never read.
    int startVal = 1;
    Integer aid = new Integer(nData.get(startVal++).toString());
    Integer arevno = new Integer(nData.get(startVal++).toString());
    Integer transID = new Integer(nData.get(startVal++).toString());
    Integer objID = new Integer(nData.get(startVal++).toString());

    tdactive = new Integer(nData.get(startVal++).toString());
    tdurl = (String)nData.get(startVal++);
    tdnamevalue = (String)nData.get(startVal++);
    tdlookuphost = (String)nData.get(startVal++);
    tdsslresumelimit = new Integer(nData.get(startVal++).toString());
    tdsslsesstime = (Timestamp)nData.get(startVal++);

    // The agreement key needs both the id and the revision number read above.
    TradingpartneragreementPK tpapk = new TradingpartneragreementPK(aid, arevno);
    TradingpartneragreementHome tpah = new TradingpartneragreementHome();
    tradingpartneragreement = new Tradingpartneragreement(tpah, tpapk);
    tpah.close();    
    
    ObjecttypesHome oth = new ObjecttypesHome();
    objecttypes = new Objecttypes(oth, objID);   
    oth.close();
    
    TransporttypesHome tpth = new TransporttypesHome();
    transporttypes = new Transporttypes(tpth, transID);
    tpth.close();
  }

  /**
   * Matches the row by its four key columns, taken from the related beans, so all three beans must
   * be set or this throws NullPointerException. Values are appended without quotes; for example
   * agreement 5, revision 2, transport 3 and object 7 give " WHERE TDTPAID = 5 AND TDTPAREVNO = 2
   * AND TDTRANSID = 3 AND TDOBJID = 7".
   */
  protected String getUpdateWhereSQL()
  {
    StringBuffer sb = new StringBuffer(" WHERE TDTPAID = ").append(tradingpartneragreement.getTpaid()).
      append(" AND TDTPAREVNO = ").append(tradingpartneragreement.getTparevno()).
      append(" AND TDTRANSID = ").append(transporttypes.getTransid()).
      append(" AND TDOBJID = ").append(objecttypes.getObjid());
      
    return sb.toString();
  } 


} /* end of class */
