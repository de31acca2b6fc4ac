/*
 * Maps EDI qualifier and id pairs to trading partner profiles. A blank qualifier is stored and
 * looked up as the EMPTYQUALIFIER marker, so rows with and without a qualifier share the same
 * two-column key. create inserts a row with the profile's id and reads it back, the two-argument
 * create always throws, and lookups by profile go through findByTPSQL.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Tpqualids;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.primaryKeys.TpqualidsPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class TpqualidsHome extends baseHome 
{
    public void addPKToRes(ResultSet Res, Collection coll) throws SQLException 
    {
        // Both key columns are read as strings exactly as stored, so a row saved with the marker
        // comes back with EMPTYQUALIFIER as its qualifier.
        coll.add( new TpqualidsPK(
                  Res.getString(1),
                  Res.getString(2)));
    }

    protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException
    {
        TpqualidsPK pk = (TpqualidsPK)primaryKey;
        // Both key parts are trimmed before binding. For example, the qualifier " 01 " binds as
        // "01", while null, "" or "   " binds as "----". A null id throws NullPointerException.
        if ((pk.tpediqual == null) || (pk.tpediqual.trim().compareTo("")==0))
            params.add(EMPTYQUALIFIER);
        else
            params.add(pk.tpediqual.trim());
        params.add(pk.tpediid.trim());
    }

    /**
     * The marker stored in place of a missing qualifier, so the qualifier column always holds a
     * value.
     */
    public static final String EMPTYQUALIFIER = "----";
    public Tpqualids create(String tpediqual, String tpediid, Tradingpartnerprofile tradingpartnerprofile)
        throws SQLException 
    {
        Vector params = new Vector(3);
        // Only null or exactly "" counts as missing here; the values are bound untrimmed.
        if (!((tpediqual == null) || (tpediqual.compareTo("")==0)))
        {
            params.add(tpediqual);
            params.add(tpediid);
            params.add(tradingpartnerprofile.getTpid());

            ExecRemotelyByProp(makeProp("createSQL"), params);

            // The key is rebuilt from the raw arguments, and setupPrimaryKey applies its trimming
            // when it binds them for the read-back.
            return (Tpqualids)findByPrimaryKey(new TpqualidsPK(tpediqual, tpediid));        
        }
        else
        {
            params.add(EMPTYQUALIFIER);
            params.add(tpediid);
            params.add(tradingpartnerprofile.getTpid());

            ExecRemotelyByProp(makeProp("createSQL"), params);

            // The read-back uses the marker itself, so the key matches the row just inserted.
            return (Tpqualids)findByPrimaryKey(new TpqualidsPK(EMPTYQUALIFIER, tpediid));        
        }
        
    }

    public Tpqualids create(String tpediqual, String tpediid) throws SQLException {
        // A qualifier and id pair can't exist without its profile, so this form always refuses.
        throw new SQLException("Trading Partner Profile must be specified to add a qualifier / ID");
    }

    public Collection findByTradingpartnerprofile(Tradingpartnerprofile tradingpartnerprofile) throws SQLException {
        Vector params = new Vector(1);
        params.add(tradingpartnerprofile.getTpid());
        return ExecRemotelyByPropGetCollection(makeProp("findByTPSQL"), params);
    }

}
