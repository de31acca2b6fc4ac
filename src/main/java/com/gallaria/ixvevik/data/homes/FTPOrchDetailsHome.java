/*
 * Manages orchestration steps keyed by an orchestration code plus a step number
 * (FTPOrchDetailsPK). create and write upper-case the code before sending it, and create reloads
 * the step through a key built from the same upper-cased code. setupPrimaryKey and addPKToRes keep
 * the code-then-step order on both sides of a key. removeAllWithOrchCode and findByOrchCode pass
 * the code as supplied to their own statements.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.FTPOrchDetails;
import com.gallaria.ixvevik.data.primaryKeys.FTPOrchDetailsPK;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Vector;

public class FTPOrchDetailsHome extends baseHome  {

	public FTPOrchDetailsHome() {
		super();
	}
	public FTPOrchDetails create(String orchCode, Integer stepNumber, String stepDescription) throws SQLException {
	    Vector params = new Vector(3);
		// A null orchCode throws NullPointerException here, before anything is sent.
		params.add(orchCode.toUpperCase());
		params.add(stepNumber);
		params.add(stepDescription);
		ExecRemotelyByProp(makeProp("createSQL"), params);
		return (FTPOrchDetails) findByPrimaryKey(new FTPOrchDetailsPK(orchCode.toUpperCase(), stepNumber));		
	}
	/**
	 * Sends the bean's fields through createSQL in the same order as create, with the code
	 * upper-cased. It returns nothing and does not reload the bean.
	 */
	public void write(FTPOrchDetails bean) throws SQLException {
		Vector params = new Vector(3);
		params.add(bean.getOrchCode().toUpperCase());
		params.add(bean.getStepNumber());
		params.add(bean.getStepDescription());
		ExecRemotelyByProp(makeProp("createSQL"), params);
	}
	
	public FTPOrchDetails create(String orchCode, Integer stepNumber) throws SQLException {
		return create(orchCode, stepNumber, "");
	}

	public void removeAllWithOrchCode(String orchCode) throws SQLException {
	    Vector params = new Vector(1);
		params.add(orchCode);
		ExecRemotelyByProp(makeProp("deleteAllWhereOrchCode"), params);		
	}
	
	protected void setupPrimaryKey(Vector params, Object primaryKey) throws SQLException {
		FTPOrchDetailsPK pk = (FTPOrchDetailsPK) primaryKey;
		params.add(pk.orchCode);
		params.add(pk.stepNumber);
	}

	public void addPKToRes(ResultSet Res, Collection coll) throws SQLException {
		// The step number is read with getInt, so a SQL NULL step becomes zero in the key.
		coll.add(new FTPOrchDetailsPK (Res.getString(1), new Integer(Res.getInt(2))));
	}
	
	public Collection findByOrchCode(String orchCode) throws SQLException {
	    Vector params = new Vector(1);
		params.add(orchCode);
		return ExecRemotelyByPropGetCollection(makeProp("findByOrchCode"), params);
	}
}
