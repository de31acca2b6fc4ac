// Stand-in for the outside FTP server's templar.ftp.server.ftp.usermanager.User: one FTP account as the
// user manager reads and stores it; FtpServer turns it into an Apache FtpServer user.
package templar.ftp.server.ftp.usermanager;

public class User {

    private String name;
    private String password;
    private boolean enabled = true;
    private int maxIdleTime;
    private int maxUploadRate;
    private int maxDownloadRate;
    private final VirtualDirectory virtualDir = new VirtualDirectory();

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public VirtualDirectory getVirtualDirectory() { return virtualDir; }
    public boolean getEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    /** Seconds without a command before the session is closed; 0 means no limit. */
    public int getMaxIdleTime() { return maxIdleTime; }
    public void setMaxIdleTime(int seconds) { maxIdleTime = seconds; }
    /** Bytes per second; 0 means no limit. */
    public int getMaxUploadRate() { return maxUploadRate; }
    public void setMaxUploadRate(int rate) { maxUploadRate = rate; }
    public int getMaxDownloadRate() { return maxDownloadRate; }
    public void setMaxDownloadRate(int rate) { maxDownloadRate = rate; }
}
