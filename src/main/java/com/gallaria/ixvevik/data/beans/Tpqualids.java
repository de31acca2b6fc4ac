/*
 * Holds one EDI qualifier and id pair for a trading partner profile. initFromData loads both
 * strings and the linked profile, the setters pass each change to setFieldModified, and
 * getUpdateWhereSQL locates the row by qualifier and id. An empty qualifier can be stored as '' or
 * as EMPTYQUALIFIER, and both the getter and the WHERE clause treat the two forms as the same
 * value.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Vector;

public class Tpqualids extends baseBean {
    String tpediqual;
    String tpediid;
    Tradingpartnerprofile tradingpartnerprofile;

    // marker stored in place of an empty qualifier
    public static final String EMPTYQUALIFIER = "----";

    public Tpqualids(baseHome newHome)
    {
        super(newHome);
    }

    public Tpqualids()
    {
        super();
    }

    public String getTpediqual()
    {
        // null and the empty-qualifier marker both read as ""
        return ((tpediqual == null) || (tpediqual.compareTo(EMPTYQUALIFIER) == 0)) ? "" : tpediqual.trim();
    }

    public void setTpediqual(String newTpediqual)
    {
        setFieldModified("TPEDIQUAL", newTpediqual, tpediqual);
        tpediqual = newTpediqual;
    }

    public String getTpediid()
    {
        return (tpediid == null) ? "" : tpediid.trim();
    }

    public void setTpediid(String newTpediid)
    {
        setFieldModified("TPEDIID", newTpediid, tpediid);
        tpediid = newTpediid;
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
        // Qualifier and id are taken as stored, possibly as the marker; only the getter maps the
        // marker to an empty string.
        tpediqual =  (String) newData.get(1);
        tpediid = (String) newData.get(2);
        // A profile home is opened just to build the linked profile from element 3, and is closed
        // once the profile exists.
        TradingpartnerprofileHome tpph = new TradingpartnerprofileHome();
        tradingpartnerprofile = new Tradingpartnerprofile(tpph, (String) newData.get(3));
        tpph.close();
    }

    protected String getUpdateWhereSQL()
    {
        // an empty qualifier may be stored either as '' or as the marker;
        // single quotes in values are doubled to keep them inside the SQL literals

        if (getTpediqual().compareTo("") != 0 && getTpediqual().compareTo(EMPTYQUALIFIER) != 0) {
            // Example: qualifier ZZ and id AB'C give " Where TPEDIQUAL='ZZ' AND TPEDIID='AB''C'".
            return new StringBuffer(" Where TPEDIQUAL='").
                    append(getTpediqual().replace("'", "''")).
                    append("' AND TPEDIID='").
                    append(getTpediid().replace("'", "''")).
                    append("'").
                    toString();
        } else {
            // With no qualifier the clause matches either stored form, so a row saved with '' and
            // a row saved with the marker are both found.
            return new StringBuffer(" Where (TPEDIQUAL='' or TPEDIQUAL='" + EMPTYQUALIFIER + "') AND TPEDIID='").
                    append(getTpediid().replace("'", "''")).
                    append("'").
                    toString();
        }
    }
}
