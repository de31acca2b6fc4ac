package com.fenmedor.ftp;

import com.fenmedor.util.Filter;

import java.io.File;
import java.net.InetAddress;
import java.text.ParseException;

import javax.net.ssl.SSLContext;
import javax.swing.event.EventListenerList;

/**
 * This is the interface which must be implemented by all FTP client
 * implementation.
 *
 */
public interface FTPClient {


    /*************************************************
     * PUBLIC
     ************************************************/

    /**
     * Sets the control connection time out.
     *
     * @param timeoutInMilliSeconds time out in milli seconds
     */
    public void setTimeout(int timeoutInMilliSeconds);


    /**
     * Returns the control connection time out.
     *
     * @return control connection time out in milli seconds
     */
    public int getTimeout();


    /**
     * Sets the buffer size which will be used for sending and recieving
     * data over data connection.
     *
     * @param size buffer size
     */
    public void setBufferSize(int size);


    /**
     * Returns the buffer size which is used for sending and receiving data
     * over data connection.
     * @return data connection buffer size
     */
    public int getBufferSize();


    /**
     * Sets the list parser
     * @param listParser list parser
     */
    public void setListParser(ListParser listParser);


    /**
     * Returns the list parser
     * @return list parser
     */
    public ListParser getListParser();


    /**
     * Sets the SSL usage mode for control channel.
     * This method must be called before connecting to FTP server.
     *
     * @param useSSLMode SSL mode, one of the following:<br>
     *   1. SSLMode.NONE<br>
     *   2. SSLMode.SSL_EXPLICIT<br>
     *   3. SSLMode.TLS_EXPLICIT<br>
     *   4. SSLMode.AUTH_TLS<br>
     * @see SSLMode
     * @see SSLUtil
     */
    public void setSSLUsage(int useSSLMode);


    /**
     * Returns the SSL usage mode for control channel.
     * @return SSL mode
     * @see SSLMode
     */
    public int getSSLUsage();


    /**
     * Sets the SSL Context to be used securing data channel.
     * @param sslContext SSL context
     */
    public void setSSLContext(SSLContext sslContext);


    /**
     * Returns the SSL Context to be used for securing data channel.
     * @return SSL context
     */
    public SSLContext getSSLContext();


    /**
     * Sets whether to use unencrypted data channel or not.
     * @param unencrypted unencrypted if true
     */
    public void setDataChannelUnencrypted(boolean unencrypted);


    /**
     * Returns true if client is using unecrypted data channel, otherwise
     * it returns false.
     * @return true if using unecrypted data channel, otherwise false
     */
    public boolean isDataChannelUnencrypted();


    /**
     * Returns true if control channel is secured otherwise returns
     * false.
     * @return true if control channel is secured by SSL
     */
    public boolean isSecured();


    /*************************************************
     * MANAGE CONNECTION
     ************************************************/

    /**
     * Connects to FTP server residing on given host on default port.
     *
     * @param host IP or DNS address of the host (example: 10.1.3.16 or
     *              ftp.example)
     * @exception FTPException DNS resolution failed
     * @exception ConnectionException error in connecting to FTP server
     */
    public void connect(String host) throws FTPException, ConnectionException;


    /**
     * Connects to FTP server running on given host on specified port.
     *
     * @param host IP or DNS address of the host
     * @param port port on which FTP server is listening
     * @exception FTPException DNS resolution failed
     * @exception ConnectionException error in connecting to FTP server
     */
    public void connect(String host, int port) throws FTPException, ConnectionException;


    /**
     * Connects to given FTP server.
     *
     * @param host FTP server
     * @exception FTPException DNS resolution failed
     * @exception ConnectionException error in connecting to FTP server
     */
    public void connect(FTPHost host) throws FTPException, ConnectionException;


    /**
     * Returns true if client is connected to the FTP server.
     * @return true if client is connected to the FTP server
     */
    public boolean isConnected();


    /**
     * Logs in to the connected FTP server using specified user name and
     * password.
     *
     * @param userName user name
     * @param userPassword user password
     * @exception FTPException authentication failed
     * @exception ConnectionException error in connecting to FTP server
     */
    public void login(String userName, String userPassword) throws FTPException , ConnectionException;


    /**
     * Logs in to the connected FTP server using specified user name and
     * password.
     *
     * @param userName user name
     * @param userPassword user password
     * @param accountInfo account information. This is a mandatory parameter
     *  for some FTP servers. For others, it is not.
     * @exception FTPException authentication failed
     * @exception ConnectionException error in connecting to FTP server
     */
    public void login(String userName, String userPassword, String accountInfo) throws FTPException, ConnectionException;


    /**
     * Returns true if client is logged in to the FTP server.
     * @return true if client is logged in to FTP server
     */
    public boolean isLoggedIn();


    /**
     * Sets the given directory name as the working directory name on the
     * FTP server.
     *
     * @param remoteFile file representing the name of the working directory
     *                   in the form of
     *                   [DriveName]\folder\folder......\foldern
     * @return the new working directory
     * @exception FTPException error in setting the working directory
     * @exception ConnectionException error in connecting to FTP server
     */
    public RemoteFile setWorkingDirectory(RemoteFile remoteFile) throws FTPException, ConnectionException;


    /**
     * Sets the parent directory as the working directory on the FTP server.
     *
     * @return the new working directory
     * @exception FTPException error in setting the working directory
     * @exception ConnectionException error in connecting to FTP server
     */
    public RemoteFile setToParentDirectory() throws FTPException , ConnectionException;


    /**
     * Returns the name of the current working directory on the FTP server.
     *
     * @return current working directory
     * @exception FTPException error in getting the working directory
     */
    public RemoteFile getWorkingDirectory() throws FTPException , ConnectionException;


    /**
     * Sets the type of the file which is to be transferred next over data
     * connection.
     *
     * @param fileType type of the file
     * @exception FTPException error in setting the file type
     * @exception ConnectionException error in connecting to FTP server
     */
    public void setType(int fileType) throws FTPException , ConnectionException;


    /**
     * Returns the type of the file which is to be transferred next over
     * data connection.
     *
     * @return type of the file
     */
    public int getType();


    /**
     * Sets the file transfer structure.
     *
     * @param fileStructure file structure.
     * @exception FTPException error in setting the file structure
     * @exception ConnectionException error in connecting to FTP server
     */
    public void setStructure(int fileStructure) throws FTPException, ConnectionException;


    /**
     * Returns the file transfer structure.
     *
     * @return file struture
     */
    public int getStructure();


    /**
     * Sets the data transfer mode.
     *
     * @param transferMode mode of the data transfer
     * @exception FTPException error in setting the file transfer mode
     * @exception ConnectionException error in connecting to FTP server
     */
    public void setMode(int transferMode) throws FTPException , ConnectionException;


    /**
     * Returns the data transfer mode.
     *
     * @return data transfer mode
     */
    public int getMode();


    /**
     * Selects Active and Passive transfer mode.
     *
     * @param isPassive if true Passive transfer is used othewise Active
     *                  transfer is used
     */
    public void setPassive(boolean isPassive);


    /**
     * Returns true if Passive mode of data transfer is used else returns
     * false
     * @return true if data transfer mode is Passive
     */
    public boolean isPassive();


    /**
     * Creates the specified directory on the FTP server.
     *
     * @param remoteFile remote file
     * @exception FTPException error in creating the file
     * @exception ConnectionException error in connecting to FTP server
     */
    public void createDirectory(RemoteFile remoteFile) throws FTPException , ConnectionException;


    /**
     * Creates an empty file on the FTP server.
     *
     * @param remoteFile remote file
     * @exception FTPException error in creating an empty file on server side
     * @exception ConnectionException error in connecting to FTP server
     */
    public void createFile(RemoteFile remoteFile) throws FTPException , ConnectionException;


    /**
     * Deletes a directory on the FTP server.
     *
     * @param remoteFile remote file
     * @exception FTPException error in deleting the directory
     * @exception ConnectionException error in connecting to FTP server
     */
    public void deleteDirectory(RemoteFile remoteFile) throws FTPException, ConnectionException;


    /**
     * Deletes a file on the FTP server.
     *
     * @param remoteFile remote file
     * @exception FTPException error in deleting the file
     * @exception ConnectionException error in connecting to FTP server
     */
    public void deleteFile(RemoteFile remoteFile) throws FTPException, ConnectionException;


    /**
     * Deletes a file or a directory on the FTP server.
     *
     * @param remoteFile remote file name to be deleted
     * @exception FTPException error in deleting the file
     * @exception ConnectionException error in connecting to FTP server
     */
    public void delete(RemoteFile remoteFile) throws FTPException, ConnectionException;


    /**
     * Renames an existing file to the given new name on the FTP server.
     *
     * @param oldFile old file name
     * @param newFile new file name
     * @exception FTPException error in renaming
     * @exception ConnectionException error in connecting to FTP server
     */
    public void rename(RemoteFile oldFile, RemoteFile newFile) throws FTPException , ConnectionException;


    /**
     * Does nothing. The client pings the server using this method to
     * avoid server time out.
     *
     * @exception FTPException error in doing ping
     * @exception ConnectionException error in connecting to FTP server
     */
    public void noop() throws FTPException, ConnectionException;


    /**
     * Aborts the on going the data transfer.
     *
     * @exception FTPException error in aborting the data transfer
     * @exception ConnectionException error in connecting to FTP server
     */
    public void abort() throws FTPException, ConnectionException;


    /**
     * Reinitializes the connection. The user is logged out and the connection
     * becomes like fresh login without reconnecting.
     *
     * @exception FTPException error in reinitialization
     * @exception ConnectionException error in connecting to FTP server
     */
    public void reinitialize() throws FTPException, ConnectionException;


    /**
     * Disconnects the client from the FTP server and frees all the resources.
     *
     * @exception FTPException error in disconnecting the FTP server
     * @exception ConnectionException error in connecting to FTP server
     */
    public void disconnect() throws FTPException, ConnectionException;


    /**
     * Closes the underlying connection without sending any message to
     * the FTP server.
     */
    public void close();


    /*************************************************
     * OPTIONAL COMMANDS
     ************************************************/

    /**
     * Allocates space on the FTP server.
     *
     * @param sizeInBytes allocated space in bytes
     * @exception FTPException error in allocating the space
     * @exception ConnectionException error in connecting to FTP server
     */
    public void allocate(long sizeInBytes) throws FTPException, ConnectionException;


    /**
     * Sets the marker at the specified position on the FTP server.
     * The next file send over data connection will be send starting at the
     * specified position on the server side.
     *
     * @param marker marker position
     * @exception FTPException error in restarting the file transfer
     * @exception ConnectionException error in connecting to FTP server
     */
    public void restart(long marker) throws FTPException, ConnectionException;


    /**
     * Returns the system information about FTP server.
     *
     * @return system information
     * @exception FTPException error in getting the system information
     * @exception ConnectionException error in connecting to FTP server
     */
    public String getSystemInfo() throws FTPException, ConnectionException;


    /**
     * Returns help information sent by the server.
     *
     * @return help information
     * @exception FTPException error in getting the help information
     * @exception ConnectionException error in connecting to FTP server
     */
    public String getHelp() throws FTPException, ConnectionException;


    /**
     * Sets internal parameter of the FTP server side.
     *
     * @param parameter parameter name
     * @exception FTPException error in setting the site parameters
     * @exception ConnectionException error in connecting to FTP server
     */
    public void setSiteParameter(String parameter) throws FTPException, ConnectionException;


    /**
     * Mounts the specified structure on the server.
     *
     * @param option options
     * @exception FTPException error in mounting the specified structure
     * @exception ConnectionException error in connecting to FTP server
     */
    public void mountStructure(String option) throws FTPException, ConnectionException;


    /**
     * Executes a command on the server and returns the result of the command.
     *
     * @param command command
     * @return result of the command execution
     * @exception FTPException error in executing the given command
     * @exception ConnectionException error in connecting to FTP server
     */
    public String executeCommand(String command) throws FTPException, ConnectionException;


    /**
     * Returns the IP address of the FTP server.
     * @return IP address of the FTP server
     */
    public InetAddress getRemoteAddress();


    /**
     * Returns the DNS address of the FTP server.
     * @return DNS address of the FTP server
     */
    public String getRemoteHost();


    /**
     * Returns the IP address of the FTP server.
     * @return IP address of the FTP server
     */
    public String getRemoteIPAddress();


    /**
     * Returns the port number. FTP server listens to this port for any
     * incoming connection requests.
     *
     * @return port (Default port for FTP server is 21)
     */
    public int getRemotePort();


    /**
     * Returns the IP address of the client side.
     * @return IP address of the client side
     */
    public InetAddress getLocalAddress();


    /**
     * Returns the DNS address of the client side.
     * @return DNS address of the client side
     */
    public String getLocalHost();


    /**
     * Returns the IP address of the client side.
     * @return IP address of the client side
     */
    public String getLocalIPAddress();


    /**
     * Returns the port number used on the client side for the control
     * connection.
     *
     * @return client side port
     */
    public int getLocalPort();


    /*************************************************
     * LIST
     ************************************************/

    /**
     * Lists contents of the current working directory.
     *
     * @return list of files
     * @exception FTPException error in listing the contents of current
     *                               working directory
     * @see RemoteFile
     * @see Filter
     */
    public RemoteFile[] list() throws FTPException, ParseException, ConnectionException;


    /**
     * Lists contents of the current working directory. If filter is not null,
     * then only the files satisfying the filter settings will be added to
     * the list.
     *
     * @param filter filter object
     * @return list of files
     * @exception FTPException error in listing the contents of current
     *                               working directory
     * @see RemoteFile
     * @see Filter
     */
    public RemoteFile[] list(Filter filter) throws FTPException, ParseException, ConnectionException;


    /**
     * Lists contents of a specified remote directory.
     *
     * @param remoteFile remote directory
     * @return list of files
     * @exception FTPException error in listing the contents of specified
     *                         directory
     * @see RemoteFile
     */
    public RemoteFile[] list(RemoteFile remoteFile) throws FTPException, ParseException, ConnectionException;


    /**
     * Lists contents of the given remote directory. Filter is applied if
     * it is not <b>null</b>.
     *
     * @param remoteFile remote directory
     * @param filter filter object
     * @return list of files
     * @exception FTPException error in listing the contents of specified
     *                         directory
     * @see RemoteFile
     * @see Filter
     */
    public RemoteFile[] list(RemoteFile remoteFile, Filter filter) throws FTPException, ParseException, ConnectionException;


    /*************************************************
     * DOWNLOAD
     ************************************************/

    /**
     * Downloads the given remote file to the given local file.
     *
     * @param remoteFile remote file to download
     * @param localFile local file
     * @exception FTPException error in downloading the file
     * @exception ConnectionException error in connecting to FTP server
     * @see RemoteFile
     */
    public void download(RemoteFile remoteFile, File localFile, int downloadType, boolean deleteIfDownloadFails) throws FTPException, ConnectionException;


    /*************************************************
     * UPLOAD
     ************************************************/

    /**
     * Saves the local file to the specified remote file.
     *
     * @param localFile local file to upload
     * @param remoteFile remote file
     * @exception FTPException file upload operation failed
     * @exception ConnectionException error in connecting to FTP server
     */
    public void upload(File localFile,  RemoteFile remoteFile, int typeOfFile, boolean deleteIfUploadFails, long restartAtMarkerPos) throws FTPException, ConnectionException;


    /*************************************************
     * CONTROL CONNECTION EVENT LISTENERS
     ************************************************/

    /**
     * Adds given control connection event listener object to the list.
     * This listener will be notified about the control connection
     * events, if any.
     *
     * @param listener control connection event listener
     * @see ControlConnectionEvent
     */
    public void addControlConnectionListener(ControlConnectionListener listener);


    /**
     * Removes the given control connection listener object from the list.
     *
     * @param listener control connection event listener
     */
    public void removeControlConnectionListener(ControlConnectionListener listener);


    /*************************************************
     * DATA CONNECTION EVENT LISTENERS
     ************************************************/

    /**
     * Adds given data connection event listener object to the list.
     * This listener will be notified about the data connection events, if
     * any.
     *
     * @param listener data connection listener
     * @see DataConnectionEvent
     */
    public void addDataConnectionListener(DataConnectionListener listener);


    /**
     * Removes the given data connection listener object from the list.
     *
     * @param listener data connection listener
     */
    public void removeDataConnectionListener(DataConnectionListener listener);


    /**
     * Returns FTP listener list
     *
     * @return FTP listener list
     */
    public EventListenerList getListenerList();


    /**
    * Adds FTPConnectionListener listener
    */
    public void addFTPConnectionListener(FTPConnectionListener listener);


    /**
    * Removes FTPConnectionListener listener
    */
    public void removeFTPConnectionListener(FTPConnectionListener listener);
}
