// Stand-in for InternetBeans Express's com.borland.internetbeans.taglib.JspBinder: the binder a
// QueryTag keeps in the session for the query of the given id. This stand-in binds no components,
// so postFields has no fields to post.
package com.borland.internetbeans.taglib;

import javax.servlet.jsp.PageContext;

public class JspBinder {
  public static final String ATTRIBUTE_NAME = "com.borland.internetbeans.taglib.JspBinder";
  private final String id;

  public JspBinder(String id) {
    this.id = id;
  }

  public void postFields(PageContext pageContext) {
  }
}
