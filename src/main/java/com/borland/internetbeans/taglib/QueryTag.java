package com.borland.internetbeans.taglib;

import com.borland.dx.dataset.DataSetException;
import com.borland.dx.sql.dataset.Database;
import com.borland.dx.sql.dataset.QueryDataSet;
import com.borland.dx.sql.dataset.QueryDescriptor;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

/**
 *  Wraps a query into a QueryDataSet and stores it into <i>pageContext</i> with
 *  session scope.
 *  <br>
 *  <br>
 *  If there is no enclosing DatabaseTag, this tag looks up the Database in pageContext
 *  with PageContext.findAttribute.
 *  <br>
 *  <br>
 *  When reopening an existing Query, this tag reapplies changes to fields by calling JspBinder.postFields.
 *
 */

public class QueryTag implements Tag {

  /**
   * Message logged with the DataSetException when a new query fails to open.
   */
  static private final String DATA_SET_EXCEPTION = "internetbeans:DataSetException";
  private String statement, database, id;
  protected Tag parent;
  protected PageContext pageContext;
  private JspBinder binder;
  private QueryDataSet dataSet;

  public QueryTag() {
  }

  public Tag getParent() {
    return parent;
  }

  public void setParent(Tag tag) {
    this.parent = tag;
  }

  public void setPageContext(PageContext pageContext) {
    this.pageContext = pageContext;
  }

  /**
   * Only the container-set references are cleared; the dataset, binder and stored attributes stay
   * as they are.
   */
  public void release() {
    parent = null;
    pageContext = null;
  }

  public int doEndTag() throws JspException {
    return EVAL_PAGE;
  }

  public int doStartTag() throws JspException {
    // Fields are reposted only when the DataSet already existed in the session and a binder from
    // an earlier request is there.
    if (openQuery()) {
      if (loadBinder()) {
        binder.postFields(pageContext);
      }
    }
    // The binder is replaced on every start tag, after postFields has used the previous one, so
    // the next request reposts fields with this tag's id.
    pageContext.setAttribute(JspBinder.ATTRIBUTE_NAME, new JspBinder(getId()),
                             PageContext.SESSION_SCOPE);
    // Also exposed in page scope under the same id; findAttribute checks page scope first, so the
    // body sees this copy.
    pageContext.setAttribute(id, dataSet);
    return EVAL_BODY_INCLUDE;
  }

  private boolean loadBinder() {
    binder = (JspBinder) pageContext.getAttribute(JspBinder.ATTRIBUTE_NAME,
                                             PageContext.SESSION_SCOPE);
    return null != binder;
  }

  /**
   *
   * @return  true if reloading an existing DataSet
   * @throws JspException
   */

  private boolean openQuery() throws JspException {

    // One QueryDataSet is kept per session under the tag id; another object type under that name
    // throws ClassCastException.
    dataSet = (QueryDataSet) pageContext.getAttribute(getId(),
        PageContext.SESSION_SCOPE);
    if (null == dataSet) {
      try {
        Database database = findDatabase();
        dataSet = new QueryDataSet();
        dataSet.setQuery(new QueryDescriptor(database, getStatement(), null, true, 0));
        // Stored before open, so a failed open must remove it again below.
        pageContext.setAttribute(getId(), dataSet,
                                 PageContext.SESSION_SCOPE);
        dataSet.open();
        return false;
      }
      catch (DataSetException e) {
        //don't leave a partially open query around
        pageContext.removeAttribute(getId());
        pageContext.getServletContext().log(DATA_SET_EXCEPTION, e);
        throw new JspException(e.toString());
      }

    }
    else {
      // Existing session DataSet is reopened; returning true tells doStartTag to repost fields.
      dataSet.open();
      return true;
    }
  }
  /**
   *  find the database associated with this query. If this query is enclosed in a DatabaseTag, use the
   *  Database instance in the enclosing tag. Otherwise, look in JSP scopes for the name
   *  specified with the 'database' attribute.
   *
   * @return   database for this query
   */
  private Database findDatabase() {
    String s = getDatabase();
    // An explicit database attribute wins; an empty string counts as unset.
    if ((null == s) || (0 == s.length())) {
      Tag t = getParent();
      // Walks outward and stops at the nearest enclosing DatabaseTag.
      while (null != t) {
        if (t instanceof DatabaseTag) {
          s = ( (DatabaseTag) t).getId();
          break;
        }
        t = t.getParent();
      }
    }
    // The name is searched in page, request, session and application scope in that order; a
    // non-Database object found there throws ClassCastException.
    return (Database) pageContext.findAttribute(s);
  }

  public String getStatement() {
    return statement;
  }

  public void setStatement(String s) {
    statement = s;
  }

  public String getDatabase() {
    return database;
  }

  public void setDatabase(String database) {
    this.database = database;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

}
