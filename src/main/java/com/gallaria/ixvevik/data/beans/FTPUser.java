/*
 * Holds one FTP user row keyed by login id, with no lazy loading: only initFromData fills the
 * fields. Every setter reports the column name with the new and old values to setFieldModified
 * before storing. Getters return fields untouched, so values may be null before a load or
 * untrimmed after one.
 */
package com.gallaria.ixvevik.data.beans;

import java.util.Vector;

import ixvevik.server.support.Debugger;

public class FTPUser extends baseBean
{
    // Beans Fields
    private String loginID;
    private String password;
    private String homeDir;
    private String enabled;
    private String writePerm;
    private Integer idleTime;
    private Integer uploadRate;
    private Integer downloadRate;

    /**
     * Quotes are doubled, e.g. login o'neil gives Where LOGIN_ID = 'o''neil', with no leading
     * space; a null id becomes the text null.
     */
    protected String getUpdateWhereSQL()
    {
        return new StringBuffer("Where LOGIN_ID = '").append(String.valueOf(getLoginID()).replace("'", "''")).append("'").toString();
    }

    /**
     * Catches any exception itself and logs it through Debugger, so a bad row never reaches the
     * caller. Fields assigned before the failing position keep their new values, and the rest keep
     * their old ones.
     */
    public void initFromData(Vector newData)
    {
    	try{
	        loginID = newData.get(1).toString();
	        // Null password and home directory columns become empty strings. The other text
	        // columns call toString directly, so a null there ends the load at that point.
	        if(newData.get(2) == null){
	        	password = "";
	        }else
	        	password = newData.get(2).toString();
	        if(newData.get(3) == null)
	        	homeDir = "";
	        else
	        	homeDir = newData.get(3).toString();
	        enabled = newData.get(4).toString();
	        writePerm = newData.get(5).toString();
	        // The three numeric columns are parsed from their text, e.g. 300 or "300".
	        idleTime = new Integer(newData.get(6).toString());
	        uploadRate = new Integer(newData.get(7).toString());
	        downloadRate = new Integer(newData.get(8).toString());
    	}catch(Exception e){
    		Debugger.trace("Error creating FTPUSer.  Error was : ");
			Debugger.logError(e);
    	}
    }

    //-----GETTER & SETTER METHODS ------------------------------------------------

    public String getLoginID()
    {
        return loginID;
    }

    public void setLoginID(String LoginID)
    {
        // The login id is also the update key, so getUpdateWhereSQL uses the new id after this
        // call.
        setFieldModified("LOGIN_ID", LoginID, loginID);
        loginID = LoginID;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        setFieldModified("PASSWORD", password, this.password);
        this.password = password;
    }

    public String getHomeDir()
    {
        return homeDir;
    }

    public void setHomeDir(String homeDir)
    {
        setFieldModified("HOME_DIR", homeDir, this.homeDir);
        this.homeDir = homeDir;
    }

    public String getEnabled()
    {
        return enabled;
    }

    public void setEnabled(String enabled)
    {
        setFieldModified("ENABLED", enabled, this.enabled);
        this.enabled = enabled;
    }

    public String getWritePerm()
    {
        return writePerm;
    }

    public void setWritePerm(String writePerm)
    {
        setFieldModified("WRITE_PERM", writePerm, this.writePerm);
        this.writePerm = writePerm;
    }

    public Integer getIdleTime()
    {
        return idleTime;
    }

    public void setIdleTime(Integer idleTime)
    {
        setFieldModified("IDLE_TIME", idleTime, this.idleTime);
        this.idleTime = idleTime;
    }

    public Integer getUploadRate()
    {
        return uploadRate;
    }

    public void setUploadRate(Integer uploadRate)
    {
        setFieldModified("UPLOAD_RATE", uploadRate, this.uploadRate);
        this.uploadRate = uploadRate;
    }

    public Integer getDownloadRate()
    {
        return downloadRate;
    }

    public void setDownloadRate(Integer downloadRate)
    {
        setFieldModified("DOWNLOAD_RATE", downloadRate, this.downloadRate);
        this.downloadRate = downloadRate;
    }
}
