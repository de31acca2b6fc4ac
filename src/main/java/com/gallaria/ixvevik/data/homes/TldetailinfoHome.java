/*
 * Stores and looks up per-interchange detail rows, keyed by a tracking id plus a sequence number,
 * through the property-named SQL statements of baseHome. Each create call binds its values
 * positionally into a Vector, runs the insert and then reads the new row back by its two-part key,
 * so the caller gets a fully loaded bean. The finders bind their arguments the same way.
 * Single-row finders fill one bean from the first result row, and collection finders return
 * whatever ExecRemotelyByPropGetCollection builds, with addPKToRes turning each result row into a
 * TldetailinfoPK.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Ecicreply;
import com.gallaria.ixvevik.data.beans.Mdninfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public class TldetailinfoHome extends baseHome 
{
  protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException
  {
    // The key values are added in the order tracking id, then sequence number, so the key
    // placeholders of the statement must follow that order.
    TldetailinfoPK pk = (TldetailinfoPK)primaryKey;
    params.add(pk.tltrackingid);
    params.add(pk.tlseqno);
  }

  public Tldetailinfo create(Integer tltrackingid, 
 							Integer tlseqno, 
							Integer tltpaid, 
							Integer tltparevno, 
							String tlicctrlno, 
							Integer tlnrrstatus, 
							Integer tlnrrtrackid, 
							Timestamp tlnrrrcvddt, 
							Timestamp tlnrrsentdt, 
							String tlicstatus, 
							Integer tlduplicated, 
							String tlsndrtpid, 
							String tlsndremailaddr, 
							String tlsndrediqual, 
							String tlsndrediid, 
							String tlrcvrtpid, 
							String tlrcvremailaddr, 
							String tlrcvrediqual, 
							String tlrcvrediid, 
							Integer tlicdatabytes, 
							String tlicoutputfile, 
							String tliddigest, 
							String tlautackfile, 
							String tlsndrkeyid, 
							Integer tlsndrkeyrevno, 
							String tlrcvrkeyid, 
							Integer tlrcvrkeyrevno, 
							Integer tlretrans, 
							Timestamp tlnxtretrandt, 
							Timestamp tllastretrandt, 
							Timestamp tl1stsentdt, 
							String tledidatafile, 
							Integer tledifileoffset, 
							Integer tledidatalen,
                            Integer tlnrostatus,
                            Integer tlxporttype,
                            Timestamp tlsigndt,
                            Timestamp tlnrrsigndt,
                            Integer tlnrrxporttype)
     throws SQLException 
  {
    // The 30 is only an initial capacity; the Vector grows to hold all 39 values added below.
    Vector params = new Vector(30);
    // The add order is the binding order for the createSQL placeholders, so a column added to the
    // table needs its parameter inserted at the matching position here and in the short create
    // below.
    params.add(tltrackingid);
    params.add(tlseqno);
    params.add(tltpaid);
    params.add(tltparevno);
    params.add(tlicctrlno);
    params.add(tlnrrstatus);
    params.add(tlnrrtrackid);
    params.add(tlnrrrcvddt);
    params.add(tlnrrsentdt);
    params.add(tlicstatus);
    params.add(tlduplicated);
    params.add(tlsndrtpid);
    params.add(tlsndremailaddr);
    params.add(tlsndrediqual);
    params.add(tlsndrediid);
    params.add(tlrcvrtpid);
    params.add(tlrcvremailaddr);
    params.add(tlrcvrediqual);
    params.add(tlrcvrediid);
    params.add(tlicdatabytes);
    params.add(tlicoutputfile);
    params.add(tliddigest);
    params.add(tlautackfile);
    params.add(tlsndrkeyid);
    params.add(tlsndrkeyrevno);
    params.add(tlrcvrkeyid);
    params.add(tlrcvrkeyrevno);
    params.add(tlretrans);
    params.add(tlnxtretrandt);
    params.add(tllastretrandt);
    params.add(tl1stsentdt);
    params.add(tledidatafile);
    params.add(tledifileoffset);
    params.add(tledidatalen);
    params.add(tlnrostatus);
    params.add(tlxporttype);
    params.add(tlsigndt);
    params.add(tlnrrsigndt);
    params.add(tlnrrxporttype);
    
    ExecRemotelyByProp(makeProp("createSQL"), params);

    // The bean is read back rather than built from the arguments, so it reflects whatever the
    // database stored, including defaults or triggers.
    return (Tldetailinfo)findByPrimaryKey(new TldetailinfoPK(tltrackingid,tlseqno));
	
  }
  
  public Tldetailinfo create(Integer tltrackingid, Integer tlseqno) throws SQLException 
  {
      // Every Integer column is set to 0 and every String column to "", and one Timestamp taken
      // now is shared by all nine date columns, giving a row that callers can fill in later.
      Integer nt = new Integer(0);
      Timestamp dt = new Timestamp(new Date().getTime());
      return create(tltrackingid, 
                    tlseqno, 
                    nt, 
                    nt, 
                    "", 
                    nt, 
                    nt, 
                    dt, 
                    dt, 
                    "",
                    nt,
                    "", 
                    "", 
                    "", 
                    "", 
                    "", 
                    "", 
                    "", 
                    "", 
                    nt, 
                    "", 
                    "", 
                    "", 
                    "", 
                    nt,
                    "", 
                    nt, 
                    nt, 
                    dt, 
                    dt, 
                    dt, 
                    "", 
                    nt, 
                    nt,
                    nt,
                    nt,
                    dt,
                    dt,
                    nt);      
  }
  
    public Tldetailinfo findActiveForFile(String filename) throws SQLException 
    {
        Vector params = new Vector(1);
        params.add(filename);
        
        // Only the first row is used; an empty result makes res.get(0) throw
        // ArrayIndexOutOfBoundsException instead of returning null.
        Vector res = ExecRemotelyByPropGetFullResults(makeProp("findActiveForFileSQL"), params);
        // getBeanObject supplies a fresh bean, and initFromData fills it from one row's column
        // values.
        Tldetailinfo nfo = (Tldetailinfo)getBeanObject();
        nfo.initFromData((Vector)res.get(0));
        return nfo;
    }
    
    public Tldetailinfo findErrorForFile(String filename) throws SQLException 
    {
        Vector params = new Vector(1);
        params.add(filename);
        
        // Same pattern as findActiveForFile, with the error query: the first row is returned, and
        // an empty result throws from res.get(0).
        Vector res = ExecRemotelyByPropGetFullResults(makeProp("findErrorForFileSQL"), params);
        Tldetailinfo nfo = (Tldetailinfo)getBeanObject();
        nfo.initFromData((Vector)res.get(0));
        return nfo;
    }
    
    public Tldetailinfo findItemForReceipt(String senderQual, 
    								String senderID, 
    								String receiverQual,
    								String receiverID,
    								String digest, 
    								String controlNum) throws SQLException
    {
        // The six values bind in sender qualifier, sender id, receiver qualifier, receiver id,
        // digest, control number order.
        Vector params = new Vector(6);
        params.add(senderQual);
        params.add(senderID);
        params.add(receiverQual);
        params.add(receiverID);
        params.add(digest);
        params.add(controlNum);
        
        Vector res = ExecRemotelyByPropGetFullResults(makeProp("findItemForReceiptSQL"), params);
        // Unlike the file finders, this one reports a missing match as null, so callers must check
        // for it.
        if (res.isEmpty())
            return null;
        Tldetailinfo nfo = (Tldetailinfo)getBeanObject();
        nfo.initFromData((Vector)res.get(0));
        return nfo;
    }

    public Tldetailinfo findItemForReceipt2(String senderQual, 
    								String senderID, 
    								String receiverQual,
    								String receiverID,
    								String controlNum) throws SQLException
    {
        // Matches without the digest; the five values bind in the same order as findItemForReceipt
        // minus the digest.
        Vector params = new Vector(5);
        params.add(senderQual);
        params.add(senderID);
        params.add(receiverQual);
        params.add(receiverID);
        params.add(controlNum);
        
        Vector res = ExecRemotelyByPropGetFullResults(makeProp("findItemForReceipt2SQL"), params);
        // No empty check here: with no matching row, res.get(0) throws rather than returning null.
        Tldetailinfo nfo = (Tldetailinfo)getBeanObject();
        nfo.initFromData((Vector)res.get(0));
        return nfo;
    }
  
  /**
   * Find the file detail for an ECIC Reply.
   */
  public Collection findByEcicreply(Ecicreply ecicreply) throws SQLException 
  {
    // The reply's tracking id and tracking sequence number are bound in that order.
    Vector params = new Vector(2);
    params.add(ecicreply.getErtrackingid());
    params.add(ecicreply.getErtrkseqno());

    return ExecRemotelyByPropGetCollection(makeProp("findByEcicreplySQL"), params);
  }

  /**
   * Find File information by Mdninfo 
   */
  public Collection findByMdninfo(Mdninfo mdninfo) throws SQLException 
  {
    // The Mdninfo's tracking id and tracking sequence number are bound in that order.
    Vector params = new Vector(2);
    params.add(mdninfo.getMdtrackingid());
    params.add(mdninfo.getMdtrkseqno());

    return ExecRemotelyByPropGetCollection(makeProp("findByMdninfoSQL"), params);
  }
    
  public Collection findByLogEntry(Integer logID) throws SQLException 
  {
    Vector params = new Vector(1);
    params.add(logID);

    return ExecRemotelyByPropGetCollection(makeProp("findByLogEntrySQL"), params);
  }
  
  public void addPKToRes(java.sql.ResultSet Res, java.util.Collection coll) throws java.sql.SQLException 
  {
    // Each column is read as an Object and parsed from its text, so any numeric type whose text is
    // a plain integer works; a null column throws NullPointerException.
    TldetailinfoPK pk = new TldetailinfoPK(
                          new Integer(Res.getObject(1).toString()),
                          new Integer(Res.getObject(2).toString()));

    coll.add(pk);
  }
}
