// Stand-in for InternetBeans Express's com.borland.internetbeans.taglib.DatabaseTag: the JSP tag
// that defines a DataExpress Database from its driver, url, username and password, keeps it in the
// session under its id, which names the Database of the queries inside it, and includes them.
package com.borland.internetbeans.taglib;

import com.borland.dx.sql.dataset.Database;
import java.sql.DriverManager;
import java.sql.SQLException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

public class DatabaseTag extends TagSupport {
  private String driver, url, username, password;

  public int doStartTag() throws JspException {
    // a later request of the session uses the Database already there
    if (pageContext.getAttribute(getId(), PageContext.SESSION_SCOPE) == null) {
      try {
        Class.forName(driver);
        pageContext.setAttribute(getId(), new Database(DriverManager.getConnection(url, username, password)),
            PageContext.SESSION_SCOPE);
      } catch (ClassNotFoundException e) {
        throw new JspException(e.toString());
      } catch (SQLException e) {
        throw new JspException(e.toString());
      }
    }
    return EVAL_BODY_INCLUDE;
  }

  public void setDriver(String driver) {
    this.driver = driver;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
