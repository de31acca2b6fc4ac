/*
 * Holds one trading partner row that can start as just its TPID key and fill in the rest on
 * demand. Each field getter other than getTpid calls checkLoaded, which attempts a load until
 * initFromData has run. The qualifier and key-id collections are fetched through their own homes,
 * each opened and closed per lookup, while the group-id collection is only ever set from outside.
 * Setters record changes with setFieldModified, and getUpdateWhereSQL keys updates on the escaped
 * TPID.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.TpkeyidsHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.baseHome;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class Tradingpartnerprofile extends baseBean
{
	String tpid;
	String tpcompname;
	Integer tplocality;
	String tpaddr1;
	String tpaddr2;
	String tpaddr3;
	String tpcontname;
	String tpconttitle;
	String tpcontphone;
	String tpcontfax;
	String tpcontemail;
	String tpcmt;
	String tpdefemailaddr;
	Integer tptype;

	/**
	 * Child collections start as null, which getTpqualidss and getTpkeyidss treat as the signal to
	 * query; getTpqualidss also treats an empty collection that way.
	 */
	Collection tradingpartnergroupidss = null;
	Collection tpqualidss = null;
	Collection tpkeyidss = null;

	/**
	 * Set by initFromData; while it is false, each field getter triggers a load attempt through
	 * checkLoaded.
	 */
	boolean loaded = false;

	public Tradingpartnerprofile(baseHome myhome)
	{
		super(myhome);
	}

	public Tradingpartnerprofile()
	{
		super();
	}

	/**
	 * Creates an unloaded profile holding only the key, so the first field getter loads the rest
	 * by that key.
	 */
	public Tradingpartnerprofile(baseHome myhome,String primarykey)
	{
		super(myhome);
		this.tpid = primarykey;
	}

	/**
	 * Does not call checkLoaded, so reading the key never triggers a database load. It returns ""
	 * for null and trims otherwise, so "TP01  " gives "TP01".
	 */
	public String getTpid() { return tpid==null?"":tpid.trim(); }
	public void setTpid(String tpid) { setFieldModified("TPID", tpid , this.tpid); this.tpid=tpid; }

	public String getTpcompname() { checkLoaded(); return tpcompname==null?"":tpcompname.trim(); }
	public void setTpcompname(String tpcompname) { setFieldModified("TPCOMPNAME", tpcompname , this.tpcompname); this.tpcompname=tpcompname; }

	public Integer getTplocality() { checkLoaded(); return tplocality; }
	public void setTplocality(Integer tplocality) { setFieldModified("TPLOCALITY", tplocality , this.tplocality); this.tplocality=tplocality; }

	public String getTpaddr1() { checkLoaded(); return tpaddr1==null?"":tpaddr1.trim(); }
	public void setTpaddr1(String tpaddr1) { setFieldModified("TPADDR1", tpaddr1 , this.tpaddr1); this.tpaddr1=tpaddr1; }

	public String getTpaddr2() { checkLoaded(); return tpaddr2==null?"":tpaddr2.trim(); }
	public void setTpaddr2(String tpaddr2) { setFieldModified("TPADDR2", tpaddr2 , this.tpaddr2); this.tpaddr2=tpaddr2; }

	public String getTpaddr3() { checkLoaded(); return tpaddr3==null?"":tpaddr3.trim(); }
	public void setTpaddr3(String tpaddr3) { setFieldModified("TPADDR3", tpaddr3 , this.tpaddr3); this.tpaddr3=tpaddr3; }

	public String getTpcontname() { checkLoaded(); return tpcontname==null?"":tpcontname.trim(); }
	public void setTpcontname(String tpcontname) { setFieldModified("TPCONTNAME", tpcontname , this.tpcontname); this.tpcontname=tpcontname; }

	public String getTpconttitle() { checkLoaded(); return tpconttitle==null?"":tpconttitle.trim(); }
	public void setTpconttitle(String tpconttitle) { setFieldModified("TPCONTTITLE", tpconttitle , this.tpconttitle); this.tpconttitle=tpconttitle; }

	public String getTpcontphone() { checkLoaded(); return tpcontphone==null?"":tpcontphone.trim(); }
	public void setTpcontphone(String tpcontphone) { setFieldModified("TPCONTPHONE", tpcontphone , this.tpcontphone); this.tpcontphone=tpcontphone; }

	public String getTpcontfax() { checkLoaded(); return tpcontfax==null?"":tpcontfax.trim(); }
	public void setTpcontfax(String tpcontfax) { setFieldModified("TPCONTFAX", tpcontfax , this.tpcontfax); this.tpcontfax=tpcontfax; }

	public String getTpcontemail() { checkLoaded(); return tpcontemail==null?"":tpcontemail.trim(); }
	public void setTpcontemail(String tpcontemail) { setFieldModified("TPCONTEMAIL", tpcontemail , this.tpcontemail); this.tpcontemail=tpcontemail; }

	public String getTpcmt() { checkLoaded(); return tpcmt==null?"":tpcmt.trim(); }
	public void setTpcmt(String tpcmt) { setFieldModified("TPCMT", tpcmt , this.tpcmt); this.tpcmt=tpcmt; }

	public String getTpdefemailaddr() { checkLoaded(); return tpdefemailaddr==null?"":tpdefemailaddr.trim(); }
	public void setTpdefemailaddr(String tpdefemailaddr) { setFieldModified("TPDEFEMAILADDR", tpdefemailaddr , this.tpdefemailaddr); this.tpdefemailaddr=tpdefemailaddr; }

	public Integer getTptype() { checkLoaded(); return tptype; }
	public void setTptype(Integer tptype) { setFieldModified("TPTYPE", tptype , this.tptype); this.tptype=tptype; }

	public Collection getTradingpartnergroupidss() { return tradingpartnergroupidss; }
	public void setTradingpartnergroupidss(Collection tradingpartnergroupidss) { this.tradingpartnergroupidss=tradingpartnergroupidss; }

	/**
	 * Queries when the cached collection is null or empty, so an empty result is fetched again on
	 * every call. getTpkeyidss below keeps even an empty collection and re-queries only when the
	 * field is null.
	 */
	public Collection getTpqualidss()
		throws SQLException
	{
		if(tpqualidss == null || tpqualidss.size()==0 )
		{
			TpqualidsHome tph = new TpqualidsHome();
			tpqualidss = tph.findByTradingpartnerprofile(this);
			tph.close();
		}
		return tpqualidss;
	}

	public void setTpqualidss(Collection tpqualidss) { this.tpqualidss=tpqualidss; }

	public Collection getTpkeyidss()
		throws SQLException
	{
		if(tpkeyidss == null)
		{
			TpkeyidsHome tpih = new TpkeyidsHome();
			tpkeyidss = tpih.findByTradingpartnerprofile(this);
			tpih.close();
		}
		return tpkeyidss;
	}

	public void setTpkeyidss(Collection tpkeyidss) { this.tpkeyidss=tpkeyidss; }

	/**
	 * Sets loaded first, then fills fields from positions 1 to 14, skipping index 0. tplocality
	 * and tptype are parsed from their toString text, so a null there throws NullPointerException.
	 * Fields are assigned directly, so a load records no modifications through setFieldModified.
	 */
	public void initFromData(Vector newData)
		throws java.sql.SQLException
	{
		loaded = true;
		tpid = (String) newData.get(1);
		tpcompname = (String) newData.get(2);
		tplocality = new Integer(newData.get(3).toString());
		tpaddr1 = (String) newData.get(4);
		tpaddr2 = (String) newData.get(5);
		tpaddr3 = (String) newData.get(6);
		tpcontname = (String) newData.get(7);
		tpconttitle = (String) newData.get(8);
		tpcontphone = (String) newData.get(9);
		tpcontfax = (String) newData.get(10);
		tpcontemail = (String) newData.get(11);
		tpcmt = (String) newData.get(12);
		tpdefemailaddr = (String) newData.get(13);
		tptype = new Integer(newData.get(14).toString());
	}

	// Lazily loads the full record by primary key; load failures are ignored.
	public void checkLoaded()
	{
		try
		{
			if(!loaded)
			{
				// Calls the String overload of initFromData with the current key. Any exception it
				// throws is absorbed, and the calling getter then returns whatever the fields
				// already hold, so an unloaded tpcompname, for example, comes back as "".
				initFromData(tpid);
	        }
		}
		catch(Exception e)
		{

		}
	}


	/**
	 * Uses the raw field rather than the trimmed getTpid value; a tpid of A'B gives " WHERE TPID =
	 * 'A''B'".
	 */
	protected String getUpdateWhereSQL()
	{
		return new StringBuffer(" WHERE TPID = '" ).
			append(escapeLiteral(tpid)).
			append("'").toString();
	}

	private static String escapeLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}
}
