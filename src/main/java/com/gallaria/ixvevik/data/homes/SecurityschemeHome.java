package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Securityscheme;
import com.gallaria.ixvevik.data.primaryKeys.SecurityschemePK;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

/**
 * Class definition for SecurityschemeHome
 */
public class SecurityschemeHome extends baseHome
{
    /**
     *  Create a new Securityscheme object
     */
    public Securityscheme create(String sscheme,
    							Integer ssdirection,
    							Integer ssenvtype,
    							Integer sspreloaded,
    							Integer ssencryptmethod, 
    							Integer ssnromethod,
    							Integer ssnrrmethod,
    							String ssdescription, 
    							Date sslastchgdt,
    							String sslastchguser 
    							)       	
    throws SQLException
    {
        Securityscheme obj = null;  
        // Ten values are bound in the order of the createSQL placeholders. The scheme name and
        // direction come first and together form the key.
        Vector p = new Vector(10);    
        p.add (sscheme);
        p.add (ssdirection);
        p.add (ssenvtype);
        p.add (sspreloaded);
        p.add (ssencryptmethod);
        p.add (ssnromethod);        
        p.add (ssnrrmethod);        
        p.add (ssdescription);
        p.add (sslastchgdt);
        p.add (sslastchguser);
        ExecRemotelyByProp(makeProp( "createSQL"), p);
        
        SecurityschemePK pk;
        // The key is the scheme name plus direction, so the same scheme may exist once per
        // direction.
        pk = new SecurityschemePK(sscheme, ssdirection);
		
        obj  = (Securityscheme) findByPrimaryKey(pk);      
        return obj;
        
    }
    
    public Securityscheme create(String sscheme,
    							Integer ssdirection) throws SQLException
    {
        Integer tint = new Integer(0);
        // The last-change date defaults to Date(0), the epoch. The user and description default to
        // empty strings and the method codes to 0.
        Date    tdt  = new Date(0);
        return create(sscheme, ssdirection, tint, tint, tint, tint, tint,"", tdt, "");
    }
    
    /**
     * override addPKToRes fnc to add correct primary key
     * based on the query that was executed
     * the order of the data on the object passed in should
     * be the same as the order of the data coming out of the SQLExec
     */
    public void addPKToRes(ResultSet Res, Collection coll)
    throws SQLException
    {
        // Column 1 is read as the scheme name and column 2 as the direction, converted through its
        // text form. This matches the order bound in setupPrimaryKey.
        SecurityschemePK pk  = new SecurityschemePK(Res.getString(1), new Integer(Res.getObject(2).toString()));
        
        coll.add(pk);
    }
    
    protected  void setupPrimaryKey(Vector params, Object primaryKey)
    throws SQLException
    {
        SecurityschemePK pk;
        pk = (SecurityschemePK) primaryKey;
        
        params.add(pk.sscheme);
        params.add(pk.ssdirection);

    }
}
