/*
 * Represents a row that pairs a TPGID string with a trading partner, held as a
 * Tradingpartnerprofile built from the row's key only. getUpdateWhereSQL keys updates on both the
 * trimmed TPGID and the partner's trimmed TPID, doubling single quotes in each.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.util.Vector;

public class Tradingpartnergroupids extends baseBean
{
    public String tpgid;

    public Tradingpartnerprofile tradingpartnerprofile;

    public Tradingpartnergroupids(baseHome myhome)
    {
        super(myhome);
    }

    public Tradingpartnergroupids()
    {
        super();
    }

	public void initFromData(Vector newData)
		throws java.sql.SQLException
	{
		tpgid = (String) newData.get(1);
		// Only the key is set here, so the profile's other fields are fetched later, when one of
		// its field getters first calls checkLoaded.
		tradingpartnerprofile = new Tradingpartnerprofile(new TradingpartnerprofileHome(),(String) newData.get(2));
	}

    protected String getUpdateWhereSQL()
    {
        return new StringBuffer(" WHERE TPGID = '" ).
            append( escapeLiteral(getTpgid()) ).
            append("' AND TPID = '").
            append(escapeLiteral(getTradingpartnerprofile().getTpid()) ).
            append("'").toString();
    }

    /**
     * Doubles each single quote so the value stays inside its quoted SQL literal, turning O'Hara
     * into O''Hara. A null passes through, and StringBuffer appends it as the text null.
     */
    private static String escapeLiteral(String value)
    {
        return value == null ? null : value.replace("'", "''");
    }


    public String getTpgid() { return tpgid==null?"":tpgid.trim(); }
    public void setTpgid(String tpgid) { setFieldModified("TPGID", tpgid , this.tpgid); this.tpgid=tpgid; }

    public Tradingpartnerprofile getTradingpartnerprofile() { return tradingpartnerprofile; }
    /**
     * Unlike setTpgid, this setter does not call setFieldModified.
     */
    public void setTradingpartnerprofile(Tradingpartnerprofile tradingpartnerprofile) { this.tradingpartnerprofile = tradingpartnerprofile; }
}
