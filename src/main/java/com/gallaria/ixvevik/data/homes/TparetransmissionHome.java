/*
 * Keeps retransmission settings for a trading partner agreement, keyed by the agreement's id and
 * revision plus a wait time. The key is handled in two shapes: setupPrimaryKey flattens a
 * TparetransmissionPK into three bind values, and addPKToRes rebuilds one from a result row by
 * nesting a Tradingpartneragreement. create inserts a row and reads it back through
 * findByPrimaryKey, and the finders select by agreement.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Tparetransmission;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.primaryKeys.TparetransmissionPK;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class TparetransmissionHome extends baseHome 
{
    public void addPKToRes(java.sql.ResultSet Res, java.util.Collection coll) throws java.sql.SQLException 
    {
        // Columns 1 and 2 hold the agreement id and revision and column 3 the wait time, while the
        // key constructor takes the wait time first. Every row gets its own agreement object and
        // home.
        TparetransmissionPK pk = new TparetransmissionPK(
                      new Integer(Res.getObject(3).toString()),
                      new Tradingpartneragreement(new TradingpartneragreementHome(),new TradingpartneragreementPK(
                          new Integer(Res.getObject(1).toString()),
                          new Integer(Res.getObject(2).toString()))));

        coll.add(pk);
    }
    
    protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException
    {
        TparetransmissionPK pk = (TparetransmissionPK)primaryKey;
        // The bind order here is agreement id, agreement revision, then wait time, which differs
        // from the constructor's argument order.
        params.add(pk.tradingpartneragreement.getTpaid());
        params.add(pk.tradingpartneragreement.getTparevno());
        params.add(pk.tpawaittime);
    }

  public Tparetransmission create(Integer tpawaittime, Integer tparetranflag, Integer tpanotifyopr, String tparetrancmd, String tparetranaddrovr, Tradingpartneragreement tradingpartneragreement)
        throws SQLException
  {
    Vector params = new Vector(7);
    
    // The agreement id and revision come first, matching the key order used by setupPrimaryKey,
    // followed by the five setting values.
    params.add(tradingpartneragreement.getTpaid());
    params.add(tradingpartneragreement.getTparevno());
    params.add(tpawaittime);
    params.add(tparetranflag);
    params.add(tpanotifyopr);
    params.add(tparetrancmd);
    params.add(tparetranaddrovr);
    
    ExecRemotelyByProp(makeProp("createSQL"), params);

    return (Tparetransmission)findByPrimaryKey(new TparetransmissionPK(tpawaittime, tradingpartneragreement));
  }
  
  /**
   * Create a simple, ready to edit version
   */
    public Tparetransmission create(Integer tpawaittime, Tradingpartneragreement tradingpartneragreement) throws SQLException 
    {
        // The retransmit and notify flags default to 0 and the command and address override
        // default to "", so only the key fields carry real values.
        Integer tint = new Integer(0);
        return create(tpawaittime, tint, tint, "", "", tradingpartneragreement);
    }  

  public Collection findByTradingpartneragreement(Tradingpartneragreement tradingpartneragreement) throws SQLException 
  {
    Vector params = new Vector(2);
    params.add(tradingpartneragreement.getTpaid());
    params.add(tradingpartneragreement.getTparevno());
    return ExecRemotelyByPropGetCollection(makeProp("findByTPASQL"), params);
  }
  
  public Collection findNextByTradingpartneragreement(Tradingpartneragreement tradingpartneragreement, Integer WaitTime) throws SQLException 
  {
    Vector params = new Vector(2);
    // Binds agreement id, revision and the given wait time, in that order. The 2 is only an
    // initial capacity and the Vector grows to three entries.
    params.add(tradingpartneragreement.getTpaid());
    params.add(tradingpartneragreement.getTparevno());
    params.add(WaitTime);
    return ExecRemotelyByPropGetCollection(makeProp("findNextByTPASQL"), params);
  }

}
