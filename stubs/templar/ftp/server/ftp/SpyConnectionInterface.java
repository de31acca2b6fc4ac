// Stand-in for the outside FTP server's templar.ftp.server.ftp.SpyConnectionInterface: receives each
// request line and reply of the embedded FTP server when spyconnections is on.
package templar.ftp.server.ftp;

public interface SpyConnectionInterface {
    void request(String line);
    void response(String line);
}
