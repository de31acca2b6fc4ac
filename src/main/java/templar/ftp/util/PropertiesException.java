package templar.ftp.util;

import templar.ftp.BaseException;

/**
 * An exception that is thrown for general problems with properties
 */

public class PropertiesException extends BaseException {

    /**
     * Thrown for problems with properties; each constructor hands its argument on to
     * BaseException.
     */
    public PropertiesException() {
    }

    public PropertiesException(String msg) {
        super(msg);
    }

    public PropertiesException(Exception ex) {
        super(ex);
    }

}
