/*
 * Holds one row keyed by tracking id and sequence number and loads it lazily. Every column getter,
 * and every column setter through the overridden setFieldModified, first calls checkLoaded, which
 * on its first run passes a TldetailinfoPK built from the two key fields to initFromData.
 * initFromData fills the 39 columns and then attaches an Mdninfo and an Ecicreply built with the
 * same key, each through a home opened and closed around its constructor. The loaded flag is set
 * only in checkLoaded, and getUpdateWhereSQL builds the update filter from the current key values
 * without loading.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.EcicreplyHome;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.data.primaryKeys.EcicreplyPK;
import com.gallaria.ixvevik.data.primaryKeys.MdninfoPK;
import com.gallaria.ixvevik.data.primaryKeys.TldetailinfoPK;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class Tldetailinfo extends baseBean
{

  /**
   * tltrackingid and tlseqno form the key: the PK constructor sets only these two, checkLoaded
   * builds its TldetailinfoPK from them, and getUpdateWhereSQL filters on them.
   */
  Integer tltrackingid;
  Integer tlseqno;
  Integer tltpaid;
  Integer tltparevno;
  String tlicctrlno;
  Integer tlnrrstatus;
  Integer tlnrrtrackid;
  Timestamp tlnrrrcvddt;
  Timestamp tlnrrsentdt;
  String tlicstatus;
  Integer tlduplicated;
  String tlsndrtpid;
  String tlsndremailaddr;
  String tlsndrediqual;
  String tlsndrediid;
  String tlrcvrtpid;
  String tlrcvremailaddr;
  String tlrcvrediqual;
  String tlrcvrediid;
  Integer tlicdatabytes;
  String tlicoutputfile;
  String tliddigest;
  String tlautackfile;
  String tlsndrkeyid;
  Integer tlsndrkeyrevno;
  String tlrcvrkeyid;
  Integer tlrcvrkeyrevno;
  Integer tlretrans;
  Timestamp tlnxtretrandt;
  Timestamp tllastretrandt;
  Timestamp tl1stsentdt;
  String tledidatafile;
  Integer tledifileoffset;
  Integer tledidatalen;
  Integer tlnrostatus;
  Integer tlxporttype;
  Timestamp tlsigndt;
  Timestamp tlnrrsigndt;
  Integer tlnrrxporttype;
  /**
   * The two associated beans stay null until initFromData runs or a setter supplies them; their
   * getters do not call checkLoaded, so reading them on a fresh bean returns null rather than
   * triggering a load.
   */
  Ecicreply ecicreply = null;
  Mdninfo mdninfo  = null;
  
  /**
   * False after every constructor; checkLoaded sets it to true just before the load attempt, and
   * nothing in this class resets it.
   */
  boolean loaded = false;

  public Tldetailinfo(baseHome newHome)
  {
    super(newHome);
  }

  /**
   * Leaves both key fields null, so the first column getter hands a TldetailinfoPK of two nulls to
   * initFromData.
   */
  public Tldetailinfo()
  {
    super();
  }

  /**
   * Copies just the key from pk, and a null pk throws NullPointerException here; the remaining
   * columns are filled on the first getter or setter call through checkLoaded.
   */
  public Tldetailinfo(baseHome newHome, TldetailinfoPK pk)
  {
    super(newHome);
    tltrackingid = pk.tltrackingid;
    tlseqno = pk.tlseqno;
  }

  public Integer getTltrackingid()
  {
	// Even the key getters trigger the load, so the first call of any column getter may replace
	// every field, the key included, with the values read by initFromData.
	checkLoaded();	  
    return tltrackingid;
  }

  public void setTltrackingid(Integer newTltrackingid)
  {
    // Because setFieldModified runs checkLoaded first, a pending load completes before this
    // assignment, so the value given here is the one left in the field rather than being
    // overwritten by loaded data.
    setFieldModified("TLTRACKINGID", newTltrackingid, tltrackingid);
    tltrackingid = newTltrackingid;
  }

  public Integer getTlseqno()
  {
    checkLoaded();
	return tlseqno;
  }

  public void setTlseqno(Integer newTlseqno)
  {
    setFieldModified("TLSEQNO", newTlseqno, tlseqno);
    tlseqno = newTlseqno;
  }

  public Integer getTltpaid()
  {
    checkLoaded();
	return tltpaid;
  }

  public void setTltpaid(Integer newTltpaid)
  {
    setFieldModified("TLTPAID", newTltpaid, tltpaid);
    tltpaid = newTltpaid;
  }

  public Integer getTltparevno()
  {
    checkLoaded();
	return tltparevno;
  }

  public void setTltparevno(Integer newTltparevno)
  {
    setFieldModified("TLTPAREVNO", newTltparevno, tltparevno);
    tltparevno = newTltparevno;
  }

  public String getTlicctrlno()
  {
    checkLoaded();
	// Null reads as "" and a value is trimmed, so a padded "  123  " comes back as "123"; every
	// String getter here works the same way, while Integer and Timestamp getters may return null.
	return ((tlicctrlno == null) ? "" : tlicctrlno.trim());
  }

  public void setTlicctrlno(String newTlicctrlno)
  {
    setFieldModified("TLICCTRLNO", newTlicctrlno, tlicctrlno);
    tlicctrlno = newTlicctrlno;
  }

  public Integer getTlnrrstatus()
  {
    checkLoaded();
	return tlnrrstatus;
  }

  public void setTlnrrstatus(Integer newTlnrrstatus)
  {
    setFieldModified("TLNRRSTATUS", newTlnrrstatus, tlnrrstatus);
    tlnrrstatus = newTlnrrstatus;
  }

  public Integer getTlnrrtrackid()
  {
    checkLoaded();
	return tlnrrtrackid;
  }

  public void setTlnrrtrackid(Integer newTlnrrtrackid)
  {
    setFieldModified("TLNRRTRACKID", newTlnrrtrackid, tlnrrtrackid);
    tlnrrtrackid = newTlnrrtrackid;
  }

  public Timestamp getTlnrrrcvddt()
  {
    checkLoaded();
	return tlnrrrcvddt;
  }

  public void setTlnrrrcvddt(Timestamp newTlnrrrcvddt)
  {
    setFieldModified("TLNRRRCVDDT", newTlnrrrcvddt, tlnrrrcvddt);
    tlnrrrcvddt = newTlnrrrcvddt;
  }

  public Timestamp getTlnrrsentdt()
  {
    checkLoaded();
	return tlnrrsentdt;
  }

  public void setTlnrrsentdt(Timestamp newTlnrrsentdt)
  {
    setFieldModified("TLNRRSENTDT", newTlnrrsentdt, tlnrrsentdt);
    tlnrrsentdt = newTlnrrsentdt;
  }

  public String getTlicstatus()
  {
    checkLoaded();
	return ((tlicstatus == null) ? "" : tlicstatus.trim());
  }

  public void setTlicstatus(String newTlicstatus)
  {
    setFieldModified("TLICSTATUS", newTlicstatus, tlicstatus);
    tlicstatus = newTlicstatus;
  }

  public Integer getTlduplicated()
  {
    checkLoaded();
	return tlduplicated;
  }

  public void setTlduplicated(Integer newTlduplicated)
  {
    setFieldModified("TLDUPLICATED", newTlduplicated, tlduplicated);
    tlduplicated = newTlduplicated;
  }

  public String getTlsndrtpid()
  {
    checkLoaded();
	return ((tlsndrtpid == null) ? "" : tlsndrtpid.trim());
  }

  public void setTlsndrtpid(String newTlsndrtpid)
  {
    setFieldModified("TLSNDRTPID", newTlsndrtpid, tlsndrtpid);
    tlsndrtpid = newTlsndrtpid;
  }

  public String getTlsndremailaddr()
  {
    checkLoaded();
	return ((tlsndremailaddr == null) ? "" : tlsndremailaddr.trim());
  }

  public void setTlsndremailaddr(String newTlsndremailaddr)
  {
    setFieldModified("TLSNDREMAILADDR", newTlsndremailaddr, tlsndremailaddr);
    tlsndremailaddr = newTlsndremailaddr;
  }

  public String getTlsndrediqual()
  {
    checkLoaded();
	return ((tlsndrediqual == null) ? "" : tlsndrediqual.trim());
  }

  public void setTlsndrediqual(String newTlsndrediqual)
  {
    setFieldModified("TLSNDREDIQUAL", newTlsndrediqual, tlsndrediqual);
    tlsndrediqual = newTlsndrediqual;
  }

  public String getTlsndrediid()
  {
    checkLoaded();
	return ((tlsndrediid == null) ? "" : tlsndrediid.trim());
  }

  public void setTlsndrediid(String newTlsndrediid)
  {
    setFieldModified("TLSNDREDIID", newTlsndrediid, tlsndrediid);
    tlsndrediid = newTlsndrediid;
  }

  public String getTlrcvrtpid()
  {
    checkLoaded();
	return ((tlrcvrtpid == null) ? "" : tlrcvrtpid.trim());
  }

  public void setTlrcvrtpid(String newTlrcvrtpid)
  {
    setFieldModified("TLRCVRTPID", newTlrcvrtpid, tlrcvrtpid);
    tlrcvrtpid = newTlrcvrtpid;
  }

  public String getTlrcvremailaddr()
  {
    checkLoaded();
	return ((tlrcvremailaddr == null) ? "" : tlrcvremailaddr.trim());
  }

  public void setTlrcvremailaddr(String newTlrcvremailaddr)
  {
    setFieldModified("TLRCVREMAILADDR", newTlrcvremailaddr, tlrcvremailaddr);
    tlrcvremailaddr = newTlrcvremailaddr;
  }

  public String getTlrcvrediqual()
  {
    checkLoaded();
	return ((tlrcvrediqual == null) ? "" : tlrcvrediqual.trim());
  }

  public void setTlrcvrediqual(String newTlrcvrediqual)
  {
    setFieldModified("TLRCVREDIQUAL", newTlrcvrediqual, tlrcvrediqual);
    tlrcvrediqual = newTlrcvrediqual;
  }

  public String getTlrcvrediid()
  {
    checkLoaded();
	return ((tlrcvrediid == null) ? "" : tlrcvrediid.trim());
  }

  public void setTlrcvrediid(String newTlrcvrediid)
  {
    setFieldModified("TLRCVREDIID", newTlrcvrediid, tlrcvrediid);
    tlrcvrediid = newTlrcvrediid;
  }

  public Integer getTlicdatabytes()
  {
    checkLoaded();
	return tlicdatabytes;
  }

  public void setTlicdatabytes(Integer newTlicdatabytes)
  {
    setFieldModified("TLICDATABYTES", newTlicdatabytes, tlicdatabytes);
    tlicdatabytes = newTlicdatabytes;
  }

  public String getTlicoutputfile()
  {
    checkLoaded();
	return ((tlicoutputfile == null) ? "" : tlicoutputfile.trim());
  }

  public void setTlicoutputfile(String newTlicoutputfile)
  {
    setFieldModified("TLICOUTPUTFILE", newTlicoutputfile, tlicoutputfile);
    tlicoutputfile = newTlicoutputfile;
  }

  public String getTliddigest()
  {
    checkLoaded();
	return ((tliddigest == null) ? "" : tliddigest.trim());
  }

  public void setTliddigest(String newTliddigest)
  {
    setFieldModified("TLIDDIGEST", newTliddigest, tliddigest);
    tliddigest = newTliddigest;
  }

  public String getTlautackfile()
  {
    checkLoaded();
	return ((tlautackfile == null) ? "" : tlautackfile.trim());
  }

  public void setTlautackfile(String newTlautackfile)
  {
    setFieldModified("TLAUTACKFILE", newTlautackfile, tlautackfile);
    tlautackfile = newTlautackfile;
  }

  public String getTlsndrkeyid()
  {
    checkLoaded();
	return ((tlsndrkeyid == null) ? "" : tlsndrkeyid.trim());
  }

  public void setTlsndrkeyid(String newTlsndrkeyid)
  {
    setFieldModified("TLSNDRKEYID", newTlsndrkeyid, tlsndrkeyid);
    tlsndrkeyid = newTlsndrkeyid;
  }

  public Integer getTlsndrkeyrevno()
  {
    checkLoaded();
	return tlsndrkeyrevno;
  }

  public void setTlsndrkeyrevno(Integer newTlsndrkeyrevno)
  {
    setFieldModified("TLSNDRKEYREVNO", newTlsndrkeyrevno, tlsndrkeyrevno);
    tlsndrkeyrevno = newTlsndrkeyrevno;
  }

  public String getTlrcvrkeyid()
  {
    checkLoaded();
	return ((tlrcvrkeyid == null) ? "" : tlrcvrkeyid.trim());
  }

  public void setTlrcvrkeyid(String newTlrcvrkeyid)
  {
    setFieldModified("TLRCVRKEYID", newTlrcvrkeyid, tlrcvrkeyid);
    tlrcvrkeyid = newTlrcvrkeyid;
  }

  public Integer getTlrcvrkeyrevno()
  {
    checkLoaded();
	return tlrcvrkeyrevno;
  }

  public void setTlrcvrkeyrevno(Integer newTlrcvrkeyrevno)
  {
    setFieldModified("TLRCVRKEYREVNO", newTlrcvrkeyrevno, tlrcvrkeyrevno);
    tlrcvrkeyrevno = newTlrcvrkeyrevno;
  }

  public Integer getTlretrans()
  {
    checkLoaded();
	return tlretrans;
  }

  public void setTlretrans(Integer newTlretrans)
  {
    setFieldModified("TLRETRANS", newTlretrans, tlretrans);
    tlretrans = newTlretrans;
  }

  public Timestamp getTlnxtretrandt()
  {
    checkLoaded();
	return tlnxtretrandt;
  }

  public void setTlnxtretrandt(Timestamp newTlnxtretrandt)
  {
    setFieldModified("TLNXTRETRANDT", newTlnxtretrandt, tlnxtretrandt);
    tlnxtretrandt = newTlnxtretrandt;
  }

  public Timestamp getTllastretrandt()
  {
    checkLoaded();
	return tllastretrandt;
  }

  public void setTllastretrandt(Timestamp newTllastretrandt)
  {
    setFieldModified("TLLASTRETRANDT", newTllastretrandt, tllastretrandt);
    tllastretrandt = newTllastretrandt;
  }

  public Timestamp getTl1stsentdt()
  {
    checkLoaded();
	return tl1stsentdt;
  }

  public void setTl1stsentdt(Timestamp newTl1stsentdt)
  {
    setFieldModified("TL1STSENTDT", newTl1stsentdt, tl1stsentdt);
    tl1stsentdt = newTl1stsentdt;
  }

  public String getTledidatafile()
  {
    checkLoaded();
	return ((tledidatafile == null) ? "" : tledidatafile.trim());
  }

  public void setTledidatafile(String newTledidatafile)
  {
    setFieldModified("TLEDIDATAFILE", newTledidatafile, tledidatafile);
    tledidatafile = newTledidatafile;
  }

  public Integer getTledifileoffset()
  {
    checkLoaded();
	return tledifileoffset;
  }

  public void setTledifileoffset(Integer newTledifileoffset)
  {
    setFieldModified("TLEDIFILEOFFSET", newTledifileoffset, tledifileoffset);
    tledifileoffset = newTledifileoffset;
  }

  public Integer getTledidatalen()
  {
    checkLoaded();
	return tledidatalen;
  }

  public void setTledidatalen(Integer newTledidatalen)
  {
    setFieldModified("TLEDIDATALEN", newTledidatalen, tledidatalen);
    tledidatalen = newTledidatalen;
  }

  public Integer getTlnrostatus()
  {
    checkLoaded();
	return tlnrostatus;
  }

  public void setTlnrostatus(Integer newTlnrostatus)
  {
    setFieldModified("TLNROSTATUS", newTlnrostatus, tlnrostatus);
    tlnrostatus = newTlnrostatus;
  }

  public Integer getTlxporttype()
  {
    checkLoaded();
	return tlxporttype;
  }

  public void setTlxporttype(Integer newTlxporttype)
  {
    setFieldModified("TLXPORTTYPE", newTlxporttype, tlxporttype);
    tlxporttype = newTlxporttype;
  }

  public Timestamp getTlsigndt()
  {
    checkLoaded();
	return tlsigndt;
  }

  public void setTlsigndt(Timestamp newTlsigndt)
  {
    setFieldModified("TLSIGNDT", newTlsigndt, tlsigndt);
    tlsigndt = newTlsigndt;
  }

  public Timestamp getTlnrrsigndt()
  {
    checkLoaded();
	return tlnrrsigndt;
  }

  public void setTlnrrsigndt(Timestamp newTlnrrsigndt)
  {
    setFieldModified("TLNRRSIGNDT", newTlnrrsigndt, tlnrrsigndt);
    tlnrrsigndt = newTlnrrsigndt;
  }

  public Integer getTlnrrxporttype()
  {
    checkLoaded();
	return tlnrrxporttype;
  }

  public void setTlnrrxporttype(Integer newTlnrrxporttype)
  {
    setFieldModified("TLNRRXPORTTYPE", newTlnrrxporttype, tlnrrxporttype);
    tlnrrxporttype = newTlnrrxporttype;
  }
	  
  public Ecicreply getEcicreply(){
  	return this.ecicreply;
  }

  /**
   * Plain assignment with no setFieldModified call, so replacing an associated bean is not
   * recorded as a field change and does not trigger a load.
   */
  public void setEcicreply(Ecicreply ecicreply){
  	this.ecicreply = ecicreply;
  }

  public Mdninfo getMdninfo(){
  	return this.mdninfo;
  }

  public void setMdninfo(Mdninfo mdninfo){
  	this.mdninfo = mdninfo;
  }
  
  /*
   * sets the changed flag on the specific property
   */
  protected void setFieldModified(String FieldName,Object newVal,Object oldVal)
  {
    // Running checkLoaded before delegating makes sure the bean holds its loaded data before any
    // change is recorded; every column setter reaches this override.
    checkLoaded();
    super.setFieldModified( FieldName,  newVal, oldVal);
  }
  
  public void checkLoaded()
  {
    try{  
	  // The flag is set before initFromData is called, so a failing load is not tried again and a
	  // re-entry during the load finds it already set.
	  if (!loaded)  
	  {
	    loaded = true;
	    // TldetailinfoPK is passed where a Vector is expected, so initFromData reads its elements
	    // 1 to 39; any exception, whether from a short vector, a bad number or a cast, is
	    // swallowed, leaving the fields filled up to the failing column.
	    initFromData(new TldetailinfoPK(tltrackingid, tlseqno));
	  }
    } catch ( Exception e) {
  
    }
  }

  public void initFromData(Vector newData) throws SQLException
  {
    // Index 0 is skipped and elements 1 to 39 map to the columns in declaration order; Integer
    // columns are parsed from their text, so text "7" gives 7, while a null element or text like
    // "7.0" throws.
    tltrackingid = new Integer(newData.get(1).toString());
    tlseqno = new Integer(newData.get(2).toString());
    tltpaid = new Integer(newData.get(3).toString());
    tltparevno = new Integer(newData.get(4).toString());
    tlicctrlno = (String)(newData.get(5));
    tlnrrstatus = new Integer(newData.get(6).toString());
    tlnrrtrackid = new Integer(newData.get(7).toString());
    tlnrrrcvddt = (Timestamp)(newData.get(8));
    tlnrrsentdt = (Timestamp)(newData.get(9));
    tlicstatus = (String)(newData.get(10));
    tlduplicated = new Integer(newData.get(11).toString());
    tlsndrtpid = (String)(newData.get(12));
    tlsndremailaddr = (String)(newData.get(13));
    tlsndrediqual = (String)(newData.get(14));
    tlsndrediid = (String)(newData.get(15));
    tlrcvrtpid = (String)(newData.get(16));
    tlrcvremailaddr = (String)(newData.get(17));
    tlrcvrediqual = (String)(newData.get(18));
    tlrcvrediid = (String)(newData.get(19));
    tlicdatabytes = new Integer(newData.get(20).toString());
    tlicoutputfile = (String)(newData.get(21));
    tliddigest = (String)(newData.get(22));
    tlautackfile = (String)(newData.get(23));
    tlsndrkeyid = (String)(newData.get(24));
    tlsndrkeyrevno = new Integer(newData.get(25).toString());
    tlrcvrkeyid = (String)(newData.get(26));
    tlrcvrkeyrevno = new Integer(newData.get(27).toString());
    tlretrans = new Integer(newData.get(28).toString());
    tlnxtretrandt = (Timestamp)(newData.get(29));
    tllastretrandt = (Timestamp)(newData.get(30));
    tl1stsentdt = (Timestamp)(newData.get(31));
    tledidatafile = (String)(newData.get(32));
    tledifileoffset = new Integer(newData.get(33).toString());
    tledidatalen = new Integer(newData.get(34).toString());
    tlnrostatus = new Integer(newData.get(35).toString());
    tlxporttype = new Integer(newData.get(36).toString());
    tlsigndt = (Timestamp)(newData.get(37));
    tlnrrsigndt = (Timestamp)(newData.get(38));
    tlnrrxporttype = new Integer(newData.get(39).toString());	
						
	//intialize the two associated objects.
	MdninfoHome mdnh = new MdninfoHome();
	// Built only after all columns are set, so both associated beans take the freshly read
	// tltrackingid and tlseqno; if any column above throws, neither associated bean is replaced.
	this.mdninfo = new Mdninfo(mdnh,new MdninfoPK(tltrackingid,tlseqno)) ;
	// Each home is created just for one constructor call and closed right after it returns, so
	// nothing here keeps a home open once initFromData finishes.
	mdnh.close(); 
	
	EcicreplyHome ech = new EcicreplyHome();
	this.ecicreply = new Ecicreply(ech,new EcicreplyPK(tltrackingid,tlseqno)) ;
	ech.close(); 
	  	
  }

  protected String getUpdateWhereSQL()
  {
    // Uses the current key fields without calling checkLoaded; for id 12 and sequence 3 it yields
    // WHERE TLTRACKINGID = 12 AND TLSEQNO = 3.
    return new StringBuffer("WHERE TLTRACKINGID = ").append(tltrackingid).append(" AND TLSEQNO = ").append(tlseqno).toString();
  }

}
