/*
 * Holds one retransmission row for a trading partner agreement. initFromData loads it from a row
 * Vector, the setters pass each change to setFieldModified, and getUpdateWhereSQL builds the WHERE
 * clause that finds the row again. That clause reads the linked agreement and tpawaittime, so both
 * must be set first, normally by initFromData.
 */
package com.gallaria.ixvevik.data.beans;

import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.data.primaryKeys.TradingpartneragreementPK;

import java.sql.SQLException;
import java.util.Vector;

public class Tparetransmission extends baseBean {
    Integer tpanotifyopr;
    Integer tpawaittime;
    Integer tparetranflag;
    String tparetrancmd;
    String tparetranaddrovr;
    Tradingpartneragreement tradingpartneragreement;

    public Tparetransmission()
    {
        super();
    }

    public Tparetransmission(baseHome newHome)
    {
        super(newHome);
    }

    public void initFromData(Vector newData)
	throws SQLException
    {
	// Element 0 of the row is not read. Elements 1 and 2 are parsed through toString into the
	// agreement's two key Integers, so a null element throws NullPointerException and non-numeric
	// text throws NumberFormatException.
	tradingpartneragreement = new Tradingpartneragreement(
	    new TradingpartneragreementHome(),
	    new TradingpartneragreementPK(
		new Integer(newData.get(1).toString()),
		new Integer(newData.get(2).toString())
	    )
	);
	tpawaittime = new Integer(newData.get(3).toString());
	tparetranflag = new Integer(newData.get(4).toString());
	tpanotifyopr = new Integer(newData.get(5).toString());
	// Text columns are cast, not converted; a null stays null and the getters report it as an
	// empty string.
	tparetrancmd = (String) newData.get(6);
	tparetranaddrovr = (String) newData.get(7);
    }

    protected String getUpdateWhereSQL()
    {
	// Example: agreement 7, revision 2 and wait time 30 give " WHERE TPAID = 7 AND TPAREVNO = 2
	// AND TPAWAITTIME = 30". tpawaittime has no setter, so this part of the key cannot drift from
	// the loaded row.
	return new StringBuffer(" WHERE TPAID = ")
	    .append(tradingpartneragreement.getTpaid())
	    .append(" AND TPAREVNO = ")
	    .append(tradingpartneragreement.getTparevno())
	    .append(" AND TPAWAITTIME = ")
	    .append(tpawaittime)
	    .toString();
    }

    public Integer getTpawaittime()
    {
	return tpawaittime;
    }

    public Integer getTparetranflag()
    {
	return tparetranflag;
    }

    public void setTparetranflag(Integer newTparetranflag)
    {
	// The current value is passed before the assignment below overwrites it.
	setFieldModified("TPARETRANFLAG", newTparetranflag, tparetranflag);

	tparetranflag = newTparetranflag;
    }

    public Integer getTpanotifyopr()
    {
	return tpanotifyopr;
    }

    public void setTpanotifyopr(Integer newTpanotifyopr)
    {
	setFieldModified("TPANOTIFYOPR", newTpanotifyopr, tpanotifyopr);

	tpanotifyopr = newTpanotifyopr;
    }

    public String getTparetrancmd()
    {
        return (tparetrancmd == null) ? "" : tparetrancmd.trim();
    }

    public void setTparetrancmd(String newTparetrancmd)
    {
	setFieldModified("TPARETRANCMD", newTparetrancmd, tparetrancmd);

	tparetrancmd = newTparetrancmd;
    }

    public String getTparetranaddrovr()
    {
        return (tparetranaddrovr == null) ? "" : tparetranaddrovr.trim();
    }

    public void setTparetranaddrovr(String newTparetranaddrovr)
    {
	setFieldModified("TPARETRANADDROVR", newTparetranaddrovr, tparetranaddrovr);

	tparetranaddrovr = newTparetranaddrovr;
    }

    public Tradingpartneragreement getTradingpartneragreement()
    {
	return tradingpartneragreement;
    }

    public void setTradingpartneragreement(Tradingpartneragreement newTradingpartneragreement)
    {
	tradingpartneragreement = newTradingpartneragreement;
    }
}
