package com.fenmedor.ftp;

import java.text.ParseException;

/**
 *  Parses directory listing entries returned by an FTP server
 *  into RemoteFile objects.
 *  To support a particular listing format, write a class implementing ListParser.
 */
public interface ListParser {
	
	/**
	 *	Converts a directory list entry (single entry) from the LIST command to an object.
	 *
	 *  @param	parent	Directory for which the LIST was obtained
	 *  @param	entry	One line of the response from LIST command
	 *
	 *  @exception	ParseException	Throws if 'entry' cannot be parsed
	 *
	 *	@return		RemoteFile object for the entry
	 */
	public RemoteFile parse(RemoteFile parent, String entry) throws ParseException;


	/**
	 *	Converts a directory list entry (single entry) from the NLST command to an object.
	 *
	 *  @param	parent	Directory for which the NLST was obtained
	 *  @param	name	File name
	 *	
	 *	@return		RemoteFile object for the entry
	 */
	public RemoteFile parseNLST(RemoteFile parent, String name);

	
	/**
	 *	Creates RemoteFile from path name.
	 *
	 *  @param	path	Path name
	 *
	 *	@return		RemoteFile from the path
	 */
	public RemoteFile createRemoteFile(String path);
		
			
	/**
	 *	Creates RemoteFile from path.
	 *
	 *  @param	path		Path name
	 *  @param	isDirectory	Flag to indicate if it is a directory or not
	 *
	 *	@return		RemoteFile from the path
	 */
	public RemoteFile createRemoteFile(String path, boolean isDirectory);
	
			
	/**
	 *	Creates RemoteFile from parent path and name.
	 *
	 *  @param	parentPath	Parent path
	 *  @param	name		Name
	 *
	 *	@return		RemoteFile from parent path and name
	 */
	public RemoteFile createRemoteFile(String parentPath, String name);
	
	
	/**
	 *	Creates RemoteFile from parent path and name.
	 *
	 *  @param	parentPath	Parent path
	 *  @param	name		Name
	 *  @param	isDirectory	Flag to indicate if it is a directory or not
	 * 
	 *	@return		RemoteFile from parent path and name
	 */
	public RemoteFile createRemoteFile(String parentPath, String name, boolean isDirectory);
	
	
	/**
	 *	Creates RemoteFile from parent remote file object and name.
	 *
	 *  @param	parent	Parent remote file
	 *  @param	name	Name
	 * 
	 *	@return		RemoteFile from parent remote file object and name
	 */
	public RemoteFile createRemoteFile(RemoteFile parent, String name);

	
	/**
	 *	Creates RemoteFile from parent remote file object and name.
	 *
	 *  @param	parent	Parent remote file
	 *  @param	name		  Name
	 *  @param	isDirectory	Flag to indicate if it is a directory or not
	 * 
	 *	@return		RemoteFile from parent remote file object and name
	 */
	public RemoteFile createRemoteFile(RemoteFile parent, String name, boolean isDirectory);
	
	
	/**
	 *  Return name of the list parser.
	 *
 	 *  @return		List parser name
	 */
	public String getName();
	
	
 	/**
	 *  Return description of the list parser.
	 *
 	 *  @return		List parser description
	 */  
	public String getDescription();
	
	
	/**
	 *  Return vendor name for the list parser.
	 *
 	 *  @return		List parser vendor name
	 */  
	public String getVendor();
	
	
 	/**
	 *  Return version for the list parser.
	 *
 	 *  @return		Parser version
	 */  
	public String getVersion();
	
	
}
