/*
 * Adapts an input stream to the JavaBeans Activation DataSource interface by wrapping it in an
 * IAIK DerInputStream. It is read-only and reports an empty content type and name.
 */
package ixvevik.server.support;

import iaik.asn1.DerInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

public class DerDataSource implements DataSource {
    
    DerInputStream derIn = null;
    
    /**
     * If the wrapper cannot be built, the exception is swallowed, derIn stays null and
     * getInputStream returns null.
     */
    public DerDataSource(InputStream is) {
        try {
            derIn = new DerInputStream(is);
        }
        catch(Exception e) {
        }
    }

    public InputStream getInputStream() throws IOException {
        return derIn;
    }

    public OutputStream getOutputStream() throws IOException {
        throw new UnsupportedOperationException("Method getOutputStream() not yet implemented.");
    }

    public String getContentType() {
        return "";
    }

    public String getName() {
        return "";
    }

}
