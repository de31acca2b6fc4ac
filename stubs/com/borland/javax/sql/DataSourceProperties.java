// Stand-in for the missing part of Borland's JDBC pool, com.borland.javax.sql.DataSourceProperties: the
// connection settings shared by JdbcConnectionFactory and JdbcDataSource (URL, login, driver, properties
// for java.sql.DriverManager) and the JDBC 4 DataSource methods they need.
package com.borland.javax.sql;

import com.borland.datastore.jdbc.SqlState;

import java.io.PrintWriter;
import java.io.Serializable;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public abstract class DataSourceProperties implements Serializable {

    private static final long serialVersionUID = 1L;

    String url;
    String user;
    String password;
    String driver;
    /** Handed to DriverManager.getConnection; applyLogin puts user and password in. */
    Properties properties = new Properties();
    transient PrintWriter logWriter;
    private boolean readOnly;
    private int loginTimeout;

    public void setUrl(String url) { this.url = url; }
    public void setUser(String user) { this.user = user; }
    public void setPassword(String password) { this.password = password; }
    public void setDriver(String driver) { this.driver = driver; }

    /** The read-only mode each pooled connection is given back with. */
    public boolean isReadOnly() { return readOnly; }
    public void setReadOnly(boolean readOnly) { this.readOnly = readOnly; }

    /** Loads the driver class, so that it registers with DriverManager. */
    final void prepareConnect() throws SQLException {
        if (driver != null && driver.length() > 0) {
            try {
                Class.forName(driver);
            } catch (ClassNotFoundException e) {
                SqlState.connectError("JDBC driver not found: " + driver);
            }
        }
    }

    final void applyLogin(String user, String pwd) {
        if (user != null) {
            properties.setProperty("user", user);
        } else {
            properties.remove("user");
        }
        if (pwd != null) {
            properties.setProperty("password", pwd);
        } else {
            properties.remove("password");
        }
    }

    /** "ClassName@identity" for the log lines. */
    static String hashString(Object obj) {
        String name = obj.getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1) + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    public PrintWriter getLogWriter() throws SQLException { return logWriter; }
    public void setLogWriter(PrintWriter out) throws SQLException { logWriter = out; }
    public int getLoginTimeout() throws SQLException { return loginTimeout; }
    public void setLoginTimeout(int seconds) throws SQLException { loginTimeout = seconds; }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException("java.util.logging is not used");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
