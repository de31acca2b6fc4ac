/*
 * Creates certificate-regeneration records keyed by a string key id, through baseHome. The full
 * create packs all twenty-seven column values into one Vector in declaration order, runs the
 * createSQL statement, and then reads the record back by kdrkeyid. The one-argument create
 * supplies neutral defaults for everything except the key. Keys gathered from query results are
 * read by column name, not by position.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Certregen;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class CertregenHome extends baseHome {
	
	/**
	 * Reads the key from the column labelled KDRKEYID, so any result set handled here must expose
	 * that column name; its position in the row does not matter.
	 */
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		coll.add(Res.getString("KDRKEYID"));
	}
	public CertregenHome() {
		super();
	}
	public Certregen create(
		String kdrkeyid,
		Integer kdrintervaltype,
		Integer kdrintervallen,
		Integer kdrintervalsubtype,
		Integer kdrintervalday,
		Integer kdrwaitbeforeeff,
		Integer kdrlifequalifier,
		Integer kdrlifelen,
		java.sql.Date kdrnextregendate,
		String kdrtpid,
		String kdrsubcountry,
		String kdrsuborganization,
		String kdrsuborgunit,
		String kdrsubemail,
		String kdrsublocale,
		String kdrsubstate,
		String kdrsubstreet,
		String kdrsubzip,
		String kdrsubphone,
		String kdrsubcommonname,
		String kdrsubtitle,
		Integer kdrkeylen,
		Integer kdrautosend,
		Integer kdrnextregenovr,
		java.sql.Date kdrlastregendate,
		java.sql.Date kdrlastsenddate,
		String kdrlastsendto )
		throws SQLException {
			
		// The order of these adds is the parameter order passed to ExecRemotelyByProp. The date
		// fields sit at positions 9, 25 and 26 (counting from 1) of the twenty-seven values, and
		// the other types must keep their slots as well.
		Vector params = new Vector(25);
		params.add(kdrkeyid);
		params.add(kdrintervaltype);
		params.add(kdrintervallen);
		params.add(kdrintervalsubtype);
		params.add(kdrintervalday);
		params.add(kdrwaitbeforeeff);
		params.add(kdrlifequalifier);
		params.add(kdrlifelen);
		params.add(kdrnextregendate);
		params.add(kdrtpid);
		params.add(kdrsubcountry);
		params.add(kdrsuborganization);
		params.add(kdrsuborgunit);
		params.add(kdrsubemail);
		params.add(kdrsublocale);
		params.add(kdrsubstate);
		params.add(kdrsubstreet);
		params.add(kdrsubzip);
		params.add(kdrsubphone);
		params.add(kdrsubcommonname);
		params.add(kdrsubtitle);
		params.add(kdrkeylen);
		params.add(kdrautosend);
		params.add(kdrnextregenovr);
		params.add(kdrlastregendate);
		params.add(kdrlastsenddate);
		params.add(kdrlastsendto);
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (Certregen) findByPrimaryKey(kdrkeyid); 
	}
	
	public Certregen create(String kdrkeyid) throws SQLException {
		// One zero Integer and one Date at epoch millisecond 0 are reused for every numeric and
		// date slot, and sharing tint is harmless because Integer is immutable. Empty strings fill
		// kdrtpid, the eleven subject fields and kdrlastsendto.
		Integer tint = new Integer(0);
		java.sql.Date tdate = new java.sql.Date(0);
		return create(kdrkeyid, tint, tint, tint, tint, tint, tint, tint, tdate, "", "", "", "", "", "", "", "", "", "", "", "", tint, tint, tint, tdate, tdate, "");
	}
}
