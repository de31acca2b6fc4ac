// Stand-in for the outside FTP server's templar.ftp.BaseException (the root exception of the FTP server
// library copied in under this name); a plain Exception.
package templar.ftp;

public class BaseException extends Exception {

    public BaseException() {
    }

    public BaseException(String msg) {
        super(msg);
    }

    public BaseException(Exception ex) {
        super(ex);
    }
}
