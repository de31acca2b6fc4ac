/*
 * Maps key-id rows, identified by a key id string plus an integer, to trading partner profiles.
 * Rows are created only with a profile: the two-argument create always throws, and the
 * three-argument one binds the profile's id, inserts the row and reads it back by its key. Lookups
 * by profile return a collection built through addPKToRes.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Tpkeyids;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.primaryKeys.TpkeyidsPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class TpkeyidsHome extends baseHome 
{
  public void addPKToRes(ResultSet Res, Collection coll) throws SQLException 
  {
    // Column 1 is read as the key id string and column 2 is parsed from its text into the Integer
    // part of the key.
    coll.add( new TpkeyidsPK(
              Res.getString(1),
              new Integer(Res.getObject(2).toString())));
  }
    
  protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException
  {
    TpkeyidsPK pk = (TpkeyidsPK)primaryKey;
    params.add(pk.tpkeyid);
    params.add(pk.tpkeyprid);
  }

  public Tpkeyids create(String tpkeyid, Integer tpkeyprid, Tradingpartnerprofile tradingpartnerprofile)
        throws SQLException {
    Vector params = new Vector(3);
    
    params.add(tpkeyid);
    params.add(tpkeyprid);
    // The owning profile's id is bound third, after the two key values.
    params.add(tradingpartnerprofile.getTpid());
    
    ExecRemotelyByProp(makeProp("createSQL"), params);

    return (Tpkeyids)findByPrimaryKey(new TpkeyidsPK(tpkeyid, tpkeyprid));
  }
  
  public Tpkeyids create(String tpkeyid, Integer tpkeyprid) throws SQLException {
    // A key pair can't exist without a profile, so this form always refuses instead of inserting a
    // row with no owner.
    throw new SQLException("Trading Partner must be specified to add a key id pair");
  }

  public Collection findByTradingpartnerprofile(Tradingpartnerprofile tradingpartnerprofile) throws SQLException {
    Vector params = new Vector(1);
    params.add(tradingpartnerprofile.getTpid());
    return ExecRemotelyByPropGetCollection(makeProp("findByTPSQL"), params);
  }

}
