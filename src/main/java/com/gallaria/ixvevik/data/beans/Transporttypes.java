/*
 * Represents one transport type keyed by transid, with a description that loads lazily and two
 * related collections fetched on first request. A bean built with only an id stays unloaded until
 * checkLoaded runs the primary-key lookup in baseBean. The description getter, the collection
 * getters and every setter trigger that load first. Reloading the row clears both cached
 * collections.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.ObjecttransportsHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class Transporttypes extends baseBean 
{
  Integer transid;
  String	trdescription; 
  
  Collection transportdetailss;
  Collection objecttransportss;
  boolean loaded = false;
  
  /**
   * Returns the key without loading, so no database lookup happens here.
   */
  public Integer getTransid()
  {
    return transid;
  }
  
  public String getTrdescription()
  {
  	checkLoaded();
    return (trdescription != null) ? trdescription.trim() : "";
  }  
  
  public void setTrdescription(String v)
  { 
  	 setFieldModified("TRDESCRIPTION", v, trdescription); trdescription = v;
  }
  
  /**
   * The first call queries through a new home and caches the result; later calls return the same
   * collection until initFromData or the setter replaces it.
   */
  public Collection getTransportdetailss() throws SQLException
  { 
  	checkLoaded();
    if(transportdetailss == null)
    {
      TransportdetailsHome tdh = new TransportdetailsHome();
      transportdetailss = tdh.findByTransporttypes(this);
    }
    
       
          
    return transportdetailss;
  }  
  
  public void setTransportdetailss(Collection v)
  {
    transportdetailss = v;
  }
  
  public Collection getObjecttransportss() throws SQLException
  { 
  	checkLoaded();
    if(objecttransportss == null)
    {
      ObjecttransportsHome oth = new ObjecttransportsHome();
      objecttransportss = oth.findByTransporttypes(this);
    }    
          
    return objecttransportss;
  }  
  
  public void setObjecttransportss(Collection v)
  {
    objecttransportss = v;
  }
  

  
  
  public Transporttypes()
  {
  }
  
  public Transporttypes(baseHome home)
  {
    super(home);
  }
  
  public Transporttypes(baseHome home,Integer pk)
  {
    super(home);
    transid = pk;
  }
  
  public void initFromData(Vector nData) throws SQLException
  {
    int startVal = 1;
    transid = new Integer(nData.get(startVal++)
                .toString());
    trdescription= (String)nData.get(startVal++);
    
    //control the lazy load on related collections
    transportdetailss = null;
    objecttransportss = null;
    
    loaded = true;
  }

  protected String getUpdateWhereSQL()
  {
    return new StringBuffer("WHERE TRANSID = ").append(transid).toString();
  }  
  
  /**
   * Loads before recording the change, so a later lazy load cannot overwrite the value the setter
   * assigns right after this call returns.
   */
  protected void setFieldModified(String FieldName, Object newVal, Object oldVal)
  {
   	if(!loaded)
   		checkLoaded();
   	 	
   	super.setFieldModified(FieldName,newVal,oldVal);
  }
  
  
  /**
   * Looks the row up through baseBean.initFromData(Object) with transid as the key. Exceptions are
   * caught here, so loaded stays false and the next call tries again.
   */
  public void checkLoaded()
  {
  	try
   	{
   		if(!loaded)
   			this.initFromData(transid); 
   	}
   	catch(Exception E) {  }

  }


}
