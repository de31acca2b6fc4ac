package ixvevik.server.support;

import com.gallaria.ixvevik.data.homes.FTPUserHome;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import templar.ftp.server.ftp.FtpConfig;
import templar.ftp.server.ftp.usermanager.User;
import templar.ftp.server.ftp.usermanager.UserManager;

/** FTP server user manager backed by the database. **/

public class FTPServerUserManger extends UserManager {

	/** 
	  * Constructs a new <code>FTPServerUserManger</code>.
	  * @param cfg The current Ftp configuration.
	  */
	public FTPServerUserManger(FtpConfig cfg) throws Exception{
		super(cfg);
	}
	  
	/**
	  * Deletes an existing user.
	  * @param name The name of the user.
	  */
	public synchronized void delete(String name) throws java.io.IOException, java.sql.SQLException{
	   	Vector v = new Vector(1);
		v.add(name);
    	FTPUserHome ftph = new FTPUserHome();
		ftph.deleteUser(v);
	}
	  
	/**
	  * Saves user data.
	  * @throws NullPointerException If user name is null.
	  * @param user The user.
	  */
	public synchronized void save(User user) throws java.io.IOException, java.sql.SQLException{
		if (user.getName() == null) {
		   throw new NullPointerException("User name is null.");
		}
	    Vector name = new Vector();
		name.add(user.getName());        
    	Vector v = new Vector();
		v.add(user.getName());    	      
		FTPUserHome ftpuh = new FTPUserHome();
		v.add(getPassword(user));      
	  	v.add(user.getVirtualDirectory().getRootDirectory());    	
		v.add(String.valueOf(user.getEnabled())); 
		v.add(String.valueOf(user.getVirtualDirectory().getWritePermission()));
		v.add(new Long(user.getMaxIdleTime()));
		v.add(new Integer(user.getMaxUploadRate()));
		v.add(new Integer(user.getMaxDownloadRate()));
		//delete user if he has previously been in the database
		ftpuh.deleteUser(name);
		ftpuh.createUser(v);
		ftpuh.close();
	}
	  	  
	/**
	  * Returns the user by name.
	  * @param name The name of the user.
	  * @return Returns null if the user does not exist.
	  */
	public synchronized User getUserByName(String name) {
	   	try{
	   	    User thisUser = null;       
	    	Vector v = new Vector();
			v.add(name);  
			FTPUserHome ftpuh = new FTPUserHome();
			Collection ruser = ftpuh.findByUserID(v);
			ftpuh.close();
			Iterator it = ruser.iterator();
			Vector res = (Vector)it.next();
			thisUser = new User();
	    	thisUser.setName((String)res.get(1));
	    	thisUser.getVirtualDirectory().setRootDirectory(new File((String)res.get(3))); 
			thisUser.setEnabled((((String)res.get(4)).equals((Boolean.TRUE.toString()))));
			thisUser.getVirtualDirectory().setWritePermission((((String)res.get(5)).equals((Boolean.TRUE.toString()))));
			thisUser.setMaxIdleTime(new Integer(res.get(6).toString()));
			thisUser.setMaxUploadRate(new Integer(res.get(7).toString()));
			thisUser.setMaxDownloadRate(new Integer(res.get(8).toString()));
	       	return thisUser;
	   	}catch(Exception ex){
		  getConfig().getLogger().error(ex);
		  return null;
	   	}
	}
	  
	/**
	  * Checks if the user exists.
	  * @param name The name of the user
	  * @return Returns true if the user exists.
	  */
public synchronized boolean doesExist(String name){
	 boolean bValid = false;	 
	 try{
		Vector v = new Vector();
		v.add(name);  
		FTPUserHome ftpuh = new FTPUserHome();
		Collection thisusr = ftpuh.findByUserID(v);
		ftpuh.close();
		if(!thisusr.isEmpty())
			return true;
		else
			return false;
	 }catch(Exception ex){
		bValid = false;            		
		getConfig().getLogger().error(ex);
	 }			    		  
	 return bValid;
}
	  
	/**
	  * Returns all user names.
	  */
	public synchronized Collection getAllUserNames(){
	  	ArrayList names = new ArrayList();
		try {		 
	   		 FTPUserHome ftpuh = new FTPUserHome();	 			
			 names.addAll(ftpuh.findAll());
		} catch(Exception ex) {
			getConfig().getLogger().error(ex);
		}	
	  	return names;
}
	  
	private synchronized String getPassword(User user) throws java.io.IOException, java.sql.SQLException{
	  	// check for password in user
		if(user.getPassword() != null){
		  return user.getPassword();
		 }
	  // otherwise take the stored password from the database
		String password = "";
		Vector v = new Vector(1);
   		v.add(user.getName());
		FTPUserHome ftpuh = new FTPUserHome();
		Collection thisusr = ftpuh.findByUserID(v);
		Iterator it = thisusr.iterator();
		if (!it.hasNext()){
		  return password;
		}
		Vector res = (Vector)it.next();
		password = (String)res.get(2);
		if (password == null){
		  password = "";
		  return password;
		}
		return password;		
   }
	  
	/**
	  * Authenticate a user against the password stored in the database.
	  * @param user The name of the user.
	  * @param password The password or an empty string.
	  * @return Returns true only if the authentication is successful.
	  */
	public synchronized boolean authenticate(String user, String password){
	   String existPassword = null;
	   try{
		  	Vector v = new Vector();
		    v.add(user);
			FTPUserHome ftpuh = new FTPUserHome();
			Collection thisusr = ftpuh.findByUserID(v);
			Iterator it = thisusr.iterator();
			Vector res = (Vector)it.next();
			existPassword = (String)res.get(2);        
	   }catch(Exception ex){	         
                 getConfig().getLogger().error(ex);
		return false;
	   }				
		if(existPassword == null){
			existPassword = "";
		}
		return existPassword.equals(password); 
	}
}
