/*
 * Holds one trading partner key id row. initFromData loads the key, its numeric companion and a
 * linked profile, the setters pass each column change to setFieldModified, and getUpdateWhereSQL
 * locates the row by both key columns.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

public class Tpkeyids extends baseBean{

    String tpkeyid;
    Integer tpkeyprid;
    Tradingpartnerprofile tradingpartnerprofile;

    public Tpkeyids(baseHome newHome)
    {
        super(newHome);
    }

    public Tpkeyids()
    {
        super();
    }

    public String getTpkeyid()
    {
        return (tpkeyid == null) ? "" : tpkeyid.trim();
    }
    public void setTpkeyid(String newTpkeyid)
    {
        setFieldModified("TPKEYID", newTpkeyid, tpkeyid);
        tpkeyid = newTpkeyid;
    }

    public Integer getTpkeyprid()
    {
        return tpkeyprid;
    }
    public void setTpkeyprid(Integer newTpkeyprid)
    {
        setFieldModified("TPKEYPRID", newTpkeyprid, tpkeyprid);
        tpkeyprid = newTpkeyprid;
    }

    public Tradingpartnerprofile getTradingpartnerprofile()
    {
        return tradingpartnerprofile;
    }

    public void setTradingpartnerprofile(Tradingpartnerprofile newTradingpartnerprofile)
    {
        tradingpartnerprofile = newTradingpartnerprofile;
    }

    public void initFromData(Vector newData)
        throws SQLException
    {
        tpkeyid =  (String) newData.get(1);
        tpkeyprid = new Integer(newData.get(2).toString());
        // The profile home is opened only to build the linked profile from the id in element 3,
        // and is closed straight after.
        TradingpartnerprofileHome tpph = new TradingpartnerprofileHome();
        tradingpartnerprofile = new Tradingpartnerprofile(tpph, (String) newData.get(3));
	    tpph.close();
    }

    /**
     * The clause is built from the getters, so a null key becomes '' and a null tpkeyprid throws
     * at intValue. Example: O'Neil and 4 give " WHERE TPKEYID = 'O''Neil' AND TPKEYPRID = 4".
     */
    protected String getUpdateWhereSQL()
    {
        // single quotes are doubled so the key stays inside the SQL literal
        return new StringBuffer(" WHERE TPKEYID = '").
            append(getTpkeyid().replace("'", "''")).
            append("' AND TPKEYPRID = ").
            append(getTpkeyprid().intValue()).
            toString();
    }
}
