/*
 * Creates and queries archive-run records through the inherited baseHome calls. Each public method
 * packs its arguments into a Vector, picks a statement by property key through makeProp, and hands
 * both to ExecRemotelyByProp or ExecRemotelyByPropGetCollection. create writes the row first and
 * then reads it back with findByPrimaryKey on archiveid, so the returned Archiveinfo is the
 * reloaded record, not one built from the arguments. The three finders take no parameters and
 * differ only in the property key they pass.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.Archiveinfo;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class ArchiveinfoHome extends baseHome {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds the first column of the current row to coll as whatever object the driver returns, so
	 * collected keys are not converted to Integer.
	 */
	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		coll.add(Res.getObject(1));
	}

	public ArchiveinfoHome() {
		super();
	}

	public Archiveinfo create(
		Integer archiveid,
		String arversioncontrol,
		String archivepath,
		Date arcriteriastartdt,
		Date arcriteriaenddt,
		Integer arcriteriastarttrackingid,
		Integer arcriteriaendtrackingid,
		Integer arcriteriagraceperiod,
		String arcriteriauserdefined,
		Integer arcriteriadatapreference,
		Integer arrunnumoftrk,
		Date arrunstartdt,
		Date arrunenddt,
		Integer arrunstatus,
		Integer arruntrackingid,
		Integer arrunprocessid)
		throws SQLException {
		// Values are added in declaration order, and that order is the order ExecRemotelyByProp
		// receives. Adding, removing or reordering a field must be matched in the statement behind
		// createSQL.
		Vector params = new Vector(16);
		params.add(archiveid);
		params.add(arversioncontrol);
		params.add(archivepath);
		params.add(arcriteriastartdt);
		params.add(arcriteriaenddt);
		params.add(arcriteriastarttrackingid);
		params.add(arcriteriaendtrackingid);
		params.add(arcriteriagraceperiod);
		params.add(arcriteriauserdefined);
		params.add(arcriteriadatapreference);
		params.add(arrunnumoftrk);
		params.add(arrunstartdt);
		params.add(arrunenddt);
		params.add(arrunstatus);
		params.add(arruntrackingid);
		params.add(arrunprocessid);

		ExecRemotelyByProp(makeProp("createSQL"), params);
		// The lookup uses archiveid alone as the key.
		return (Archiveinfo) findByPrimaryKey(archiveid);

	}
	/**
	 * Fills every other column with an empty string, a zero Integer, or a Date at epoch
	 * millisecond 0, then delegates to the full create.
	 */
	public Archiveinfo create(Integer archiveid) throws SQLException  {
		return create(archiveid, "", "", new Date(0), new Date(0), new Integer(0), new Integer(0), new Integer(0), "", new Integer(0), new Integer(0), new Date(0), new Date(0), new Integer(0), new Integer(0), new Integer(0));
	}
	
	public Collection findErrors() throws SQLException {
		return ExecRemotelyByPropGetCollection(makeProp("findErrorsSQL"));
	}
		
	public Collection findSuccessful() throws SQLException {
		return ExecRemotelyByPropGetCollection(makeProp("findSuccessfulSQL"));
	}

	public Collection findInProgress() throws SQLException {
		return ExecRemotelyByPropGetCollection(makeProp("findInProgressSQL"));
	}
}
