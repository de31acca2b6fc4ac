/*
 * Base class for the data homes: each subclass derives its property prefix and its bean class from
 * its own class name. Every database operation becomes a controlMessage sent to a server through a
 * controlBean kept per thread. The shared msgLock lets only one send run at a time across all
 * homes and threads. getProperty reads a per-thread Properties cache first and asks the server on
 * a miss, caching only successful answers. findByPrimaryKey creates the bean by reflection, binds
 * the key through the overridable setupPrimaryKey, runs PREFIX.findPKSQL and fills the bean from
 * the first row.
 */
package com.gallaria.ixvevik.data.homes;

import com.gallaria.ixvevik.data.beans.baseBean;
import com.gallaria.ixvevik.tclient.beans.controlBean;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.controlMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

import ixvevik.server.serverMain;

public abstract class baseHome implements java.io.Serializable
{
	/**
	 * All instances share this one object as a monitor, so SendDBMessage calls from any home or
	 * thread run one after another.
	 */
	static Integer msgLock = new Integer(0);
	protected String allocTrace = "";
	protected boolean isFinalized = false;
	protected boolean isClosed = false;

	/**
	 * Static and shared by all threads, unlike the thread-local caches below.
	 */
	protected static String homePropFile = null;
	/**
	 * Each thread starts with an empty Properties object and fills it through getProperty or
	 * loadPropertyFile.
	 */
	private static ThreadLocal homeProp = new ThreadLocal();
	private static ThreadLocal msgControl = new ThreadLocal();
	
	/**
	 * By default the first column is the key; homes with composite keys override this.
	 */
	public void addPKToRes(java.sql.ResultSet Res, Collection coll)
		throws SQLException
	{
		coll.add(Res.getObject(1));
	}

	/**
	 * By default the key object is bound as a single parameter; composite-key homes override this
	 * to bind several.
	 */
	protected void setupPrimaryKey(java.util.Vector params, Object primaryKey)
		throws SQLException
	{
		params.add(primaryKey);
	}

	static controlBean getMsgControl()
	{
		// Created on the first use in each thread, with the client's server host and port at that
		// moment; it is only rebuilt after setMsgControlNull.
		if (msgControl.get() == null)
		{
			controlBean theControl = new controlBean();
			theControl.setHostname(client.getServerName());
			theControl.setPort(client.getServerPort());
			msgControl.set(theControl);
		}
		return (controlBean) msgControl.get();
	}

	public static void setMsgControlNull()
	{
		// Clears the control of the current thread only, so that thread's next call builds a fresh
		// one.
		msgControl.set(null);
	}

	protected baseBean getBeanObject()
	{
		String BeanClassName = getBeanClassName();
		try
		{
			// The bean class must have a no-arg constructor; on any failure the stack trace is
			// printed and null is returned.
			Class beanClass = Class.forName(BeanClassName);
			Object instance = beanClass.newInstance();
			baseBean bean = (baseBean) instance;
			bean.Initialize(this);
			return bean;
		}
		catch (Exception E)
		{
			E.printStackTrace();
		}
		return null;

	}

	public String makeProp(String suffix)
	{
		// For example, "createSQL" on UserdetailsHome gives "USERDETAILS.createSQL".
		return new StringBuffer().append(getPropertyPrefix()).append(".").append(suffix).toString();
	}

	/**
	 * Every occurrence is replaced, scanning on from the end of each replacement. For example, ("a?b?",
	 * "?", "x") gives "axbx".
	 */
	static String replaceToken(String OrigVal, String token, String value)
	{
		int tokPos = 0;
		String result;
		while (tokPos != -1)
		{
			result = OrigVal;
			tokPos = OrigVal.indexOf(token, tokPos);
			if (tokPos == -1)
				break;
			result = new StringBuffer().append(OrigVal.substring(0, tokPos)).append(value).append(OrigVal.substring(tokPos + token.length())).toString();
			OrigVal = result;
			// Scanning resumes after the inserted value, so a value containing the token is not
			// replaced again: ("?", "?", "??") gives "??".
			tokPos = tokPos + value.length();
		}
		return OrigVal;
	}

	protected String findPKSQL()
	{
		return makeProp("findPKSQL");
	}

	String getClassName()
	{
		String fullClass = this.getClass().getName();
		int lastDotPos = fullClass.lastIndexOf('.');
		// With no dot, lastIndexOf gives -1, which becomes 0, so the whole name is kept.
		lastDotPos++; //get character after the dot
		return fullClass.substring(lastDotPos);
	}

	String getBeanClassName()
	{
		String fullClass = this.getClass().getName();
		int HomePos = fullClass.indexOf(".homes.");
		// 7 is the length of ".homes.". com.gallaria.ixvevik.data.homes.UserdetailsHome becomes
		// ...beans.UserdetailsHome, and the next line drops "Home". A name without ".homes."
		// throws here.
		fullClass = new StringBuffer().append(fullClass.substring(0, HomePos)).append(".beans.").append(fullClass.substring(HomePos + 7)).toString();
		// The last four characters are assumed to be "Home".
		fullClass = fullClass.substring(0, fullClass.length() - 4);
		return fullClass;
	}

	public String getTableName()
	{
		// With no TableName property the prefix itself is used, for example "USERDETAILS".
		return getProperty(new StringBuffer().append(getPropertyPrefix()).append(".TableName").toString(), getPropertyPrefix());
	}

	protected String getPropertyPrefix()
	{
		String className = getClassName();
		// For example, UserdetailsHome becomes Userdetails and then USERDETAILS.
		className = className.substring(0, className.length() - 4); //Trim "Home"
		className = className.toUpperCase();
		return className;
	}

	private static Properties getHomeProp()
	{
		if (homeProp.get() == null)
			homeProp.set(new Properties());
		return (Properties) homeProp.get();
	}

	public static String getHomePropFile()
	{
		if (homePropFile == null)
		{
			// Built once, on the first call, as directory plus separator plus file name, for
			// example "dbprops" + separator + "standard.001" with the defaults; it is then kept in
			// the static field.
			String PropsFile = serverMain.getProperty("database.propertiesfile", "standard.001");
			String PropsDir = serverMain.getProperty("dbprops.directory", "dbprops");
			String fileSep = System.getProperty("file.separator");
			if (!PropsDir.endsWith(fileSep))
				PropsDir = new StringBuffer().append(PropsDir).append(fileSep).toString();
			PropsDir = new StringBuffer().append(PropsDir).append(PropsFile).toString();
			setHomePropFile(PropsDir);
		}
		return homePropFile;
	}

	public static void setHomePropFile(String fileName)
	{
		homePropFile = fileName;
	}

	public static String getProperty(String keyval, String defaultValue)
	{
		// Only this thread's cache is checked; another thread's cached values are not seen.
		String theProp = getHomeProp().getProperty(keyval);
		if (theProp != null)
			return theProp;
		else
		{
			// On a miss the server is asked with both the key and the default; a nonzero status
			// returns the default without caching it, so the next call asks again.
			controlMessage msg = new controlMessage(controlMessage.MSGGETDBPROP, 2);
			msg.Details.add(keyval);
			msg.Details.add(defaultValue);
			controlMessage retMsg = getMsgControl().sendMessage(msg);
			if (retMsg.status != 0)
				return defaultValue;
			else
			{
				theProp = retMsg.Details.get(0).toString();
				getHomeProp().setProperty(keyval, theProp);
				return theProp;
			}
		}
	}

	/**
	 * Only this overload is synchronized on the class; it uses an empty string as the default.
	 */
	public synchronized static String getProperty(String keyval)
	{
		return getProperty(keyval, "");
	}

	Object SendDBMessage(int MsgNum, String Param, java.util.Vector Params)
		throws SQLException
	{
		synchronized (msgLock)
		{
			// The message carries the home's class, the SQL text or property name, and the
			// parameter Vector, in that order.
			controlMessage msg = new controlMessage(MsgNum, 1);
			msg.Details.add(this.getClass());
			msg.Details.add(Param);
			msg.Details.add(Params);
			controlMessage retMsg = getMsgControl().sendMessage(msg);
			// A status of -1 becomes an SQLException carrying the first detail's text; any other
			// status returns the first detail, or null when there is none.
			if (retMsg.status == -1)
			{
				if (!retMsg.Details.isEmpty())
					throw new SQLException(retMsg.Details.get(0).toString());
				else
					throw new SQLException("unknown error");
			}
			else if (retMsg.Details != null && !retMsg.Details.isEmpty())
				return retMsg.Details.get(0); //Get return
			else
				return null;
		}
	}

	/**
	 * The ByProp variants send a property name for the server to resolve, while the others send
	 * SQL text; all of them go through SendDBMessage.
	 */
	public java.util.Collection ExecRemotelyByPropGetCollection(String PropName)
		throws SQLException
	{
		return ExecRemotelyByPropGetCollection(PropName, null);
	}
	public java.util.Collection ExecRemotelyByPropGetCollection(String PropName, java.util.Vector Params)
		throws SQLException
	{
		return (java.util.Collection) SendDBMessage(controlMessage.MSGDBEXECPROPGETCOLLECTION, PropName, Params);
	}

	public java.util.Collection ExecRemotelyGetCollection(String SQL)
		throws SQLException
	{
		return ExecRemotelyGetCollection(SQL, null);
	}

	public java.util.Collection ExecRemotelyGetCollection(String SQL, java.util.Vector Params)
		throws SQLException
	{
		return (java.util.Collection) SendDBMessage(controlMessage.MSGDBEXECSQLGETCOLLECTION, SQL, Params);
	}

	public java.util.Vector ExecRemotelyByPropGetFullResults(String PropName)
		throws SQLException
	{
		return ExecRemotelyByPropGetFullResults(PropName, null);
	}

	public java.util.Vector ExecRemotelyByPropGetFullResults(String PropName, java.util.Vector Params)
		throws SQLException
	{
		return (java.util.Vector) SendDBMessage(controlMessage.MSGDBEXECPROPGETRESULTS, PropName, Params);
	}

	public java.util.Vector ExecRemotelyGetFullResults(String SQL)
		throws SQLException
	{
		return ExecRemotelyGetFullResults(SQL, null);
	}

	public java.util.Vector ExecRemotelyGetFullResults(String SQL, java.util.Vector Params)
		throws SQLException
	{
		return (java.util.Vector) SendDBMessage(controlMessage.MSGDBEXECSQLGETRESULTS, SQL, Params);
	}

	public void ExecRemotelyByProp(String PropName)
		throws SQLException
	{
		ExecRemotelyByProp(PropName, null);
	}

	public void ExecRemotelyByProp(String PropName, java.util.Vector Params)
		throws SQLException
	{
		SendDBMessage(controlMessage.MSGDBEXECPROPNORESULTS, PropName, Params);
	}

	public void ExecRemotely(String SQL)
		throws SQLException
	{
		ExecRemotely(SQL, null);
	}

	public void ExecRemotely(String SQL, java.util.Vector Params)
		throws SQLException
	{
		SendDBMessage(controlMessage.MSGDBEXECSQLNORESULTS, SQL, Params);
	}

	public java.util.Collection findAll()
		throws SQLException
	{
		// Runs PREFIX.findAllSQL with no parameters.
		return this.ExecRemotelyByPropGetCollection(makeProp("findAllSQL"));
	}

	public java.util.Vector findResultForPrimaryKeyByProp(String Prop, Object primaryKey)
		throws SQLException
	{
		java.util.Vector params = new java.util.Vector();
		setupPrimaryKey(params, primaryKey);
		// Binding through setupPrimaryKey lets composite-key homes supply several parameters.
		return ExecRemotelyByPropGetFullResults(Prop, params);
	}

	private java.util.Vector findResultForPrimaryKey(String SQL, Object primaryKey)
		throws SQLException
	{
		java.util.Vector params = new java.util.Vector();
		setupPrimaryKey(params, primaryKey);
		return this.ExecRemotelyGetFullResults(SQL, params);
	}

	public com.gallaria.ixvevik.data.beans.baseBean findByPrimaryKey(Object primaryKey)
		throws SQLException
	{
		// Only the first row is used; an empty result throws "No Record Found".
		baseBean Result = getBeanObject();
		Vector res = findResultForPrimaryKeyByProp(findPKSQL(), primaryKey);
		if (res.isEmpty())
			throw new SQLException("No Record Found");
		Result.initFromData((Vector) res.get(0));
		return Result;
	}

	/**
	 * Does nothing here, so callers may close any home.
	 */
	public void close()
	{
	}

	protected static void loadPropertyFile()
	{
		// Loads into the current thread's Properties only; a missing file is skipped without a
		// message, and read errors are printed rather than thrown.
		File aFile = new File(getHomePropFile());
		try
		{
			if (aFile.exists())
			{
				FileInputStream input = new FileInputStream(aFile);
				getHomeProp().load(input);
				input.close();
			}
		}
		catch (FileNotFoundException e)
		{
			System.out.print("File is not there :" + getHomePropFile() + e.getMessage());
		}
		catch (IOException e)
		{
			System.out.print(e.getMessage());
		}
	}

}
