/*
 * Holds one object type row keyed by id, with a description, a MIME type and two related
 * collections. Reading or setting a column calls checkLoaded, which loads the row by id once and
 * marks the bean loaded. Each collection is fetched through its home on first request and cached
 * until initFromData runs again and clears it.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.ObjecttransportsHome;
import com.gallaria.ixvevik.data.homes.TransportdetailsHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class Objecttypes extends baseBean
{
	Integer objid;
	String obdescription;
	String obmimetype;
	Collection transportdetailss;
	Collection objecttransportss;
        /**
         * Set only at the end of initFromData; checkLoaded keeps retrying while it is false.
         */
        boolean loaded = false;

	public Objecttypes() { 
        }

	public Objecttypes(baseHome h)
	{
		super(h);
	}

	public Objecttypes(baseHome h, Integer pk)
	{
		super(h);
		objid = pk;
	}

	/**
	 * Triggers no load, so the key can be read on an unloaded bean, as the where clause in
	 * Objecttransports does.
	 */
	public Integer getObjid()
	{
		return objid;
	}

	public String getObdescription()
	{
	        checkLoaded();        
		return obdescription==null?"":obdescription.trim();
	}

	public void setObdescription(String obdescription)
	{
		this.setFieldModified("OBDESCRIPTION",obdescription,this.obdescription);
                this.obdescription = obdescription;
	}

	public String getObmimetype()
	{
	        checkLoaded();        
		return obmimetype==null?"":obmimetype.trim();
	}

	public void setObmimetype(String obmimetype)
	{
	        this.setFieldModified("OBMIMETYPE", obmimetype, this.obmimetype);
		this.obmimetype = obmimetype;
	}

	public Collection getTransportdetailss() throws SQLException
	{
 		checkLoaded();

		// A null field means the collection has not been fetched yet, so the query runs again only
		// after a reload or after a setter puts null back.
		if (this.transportdetailss==null)
		{
			TransportdetailsHome tdh = new TransportdetailsHome();
			this.transportdetailss = tdh.findByObjecttypes(this);
		}
		return this.transportdetailss;
	}

	public void setTransportdetailss(Collection transportdetailss)
	{
		this.transportdetailss = transportdetailss;
	}

	public Collection getObjecttransportss() throws SQLException
	{
 		checkLoaded();

		if (this.objecttransportss==null)
		{
			ObjecttransportsHome ooh = new ObjecttransportsHome();
			this.objecttransportss = ooh.findByObjecttypes(this);
		}
		return this.objecttransportss;
	}

	public void setObjecttransportss(Collection objecttransportss)
	{
		this.objecttransportss = objecttransportss;
	}

	
	public void initFromData(Vector newData) throws SQLException
	{
		objid = new Integer(newData.get(1).toString());

		obdescription = (String)newData.get(2);
		obmimetype = (String)newData.get(3);
		// Clearing both caches makes the next collection request query again for the reloaded row.
		transportdetailss = null;
		objecttransportss = null;
                loaded = true;
	}

	protected String getUpdateWhereSQL()
	{
		StringBuffer whereSQL = new StringBuffer();
		whereSQL.append(" WHERE OBJID = ");
		whereSQL.append(objid);
		return whereSQL.toString();
	}
        
        protected void setFieldModified(String FieldName,Object newVal,Object oldVal)
        {
            checkLoaded();
            super.setFieldModified(FieldName,newVal,oldVal);
            
        }
        /**
         * When objid is null the failure is swallowed and loaded stays false, so every later
         * access repeats the attempt; with a key set, any failure is rethrown with the id in the
         * message.
         */
        public void checkLoaded(){
            try{
            if (!this.loaded)
               initFromData(this.objid);
            }catch(Exception e){
                // A bean without a key has no row to load yet.
                if (this.objid != null)
                    throw new IllegalStateException("Objecttypes " + this.objid + " could not be loaded", e);
            }
            
        }

}
