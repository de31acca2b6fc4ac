// Stand-in for InternetBeans Express's com.borland.internetbeans.taglib.DatabaseTag: the JSP tag
// whose id names the Database of the queries inside it, which it includes.
package com.borland.internetbeans.taglib;

import javax.servlet.jsp.tagext.TagSupport;

public class DatabaseTag extends TagSupport {
  public int doStartTag() {
    return EVAL_BODY_INCLUDE;
  }
}
