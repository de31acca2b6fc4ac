// Stand-in for InternetBeans Express's com.borland.internetbeans.taglib.DatabaseTag: the JSP tag
// whose id names the Database of the queries inside it.
package com.borland.internetbeans.taglib;

import javax.servlet.jsp.tagext.TagSupport;

public class DatabaseTag extends TagSupport {
}
