// Stand-in for InternetBeans Express's com.borland.internetbeans.taglib.ComponentTag: a JSP tag that
// makes its component and wires it before binding, merges the first HTML tag of its body into it,
// wires it after binding, hands it to the session's JspBinder and renders it in place of the body.
package com.borland.internetbeans.taglib;

import com.borland.internetbeans.IxComponent;
import com.borland.internetbeans.OutputWrapper;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

public abstract class ComponentTag extends BodyTagSupport {
  private static final Pattern TAG = Pattern.compile("<([A-Za-z][\\w:-]*)((?:\"[^\"]*\"|'[^']*'|[^'\">])*?)(/?)>");
  private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>]+)))?");
  protected IxComponent component;

  protected abstract void preWireComponent();

  protected abstract void postWireComponent();

  protected abstract IxComponent newComponent();

  public int doStartTag() throws JspException {
    component = newComponent();
    preWireComponent();
    return EVAL_BODY_BUFFERED;
  }

  public int doEndTag() throws JspException {
    Matcher tag = TAG.matcher(bodyContent == null ? "" : bodyContent.getString());
    if (tag.find()) {
      // names in lower case, values without their quotes and entities; an attribute without a value is ""
      Map attributes = new LinkedHashMap();
      for (Matcher a = ATTRIBUTE.matcher(tag.group(2)); a.find();) {
        String v = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : "";
        attributes.put(a.group(1).toLowerCase(), v.replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<")
            .replace("&gt;", ">").replace("&amp;", "&"));
      }
      component.mergeTag(tag.group(1).toLowerCase(), attributes, tag.group(3).length() > 0);
    }
    postWireComponent();
    JspBinder binder = (JspBinder) pageContext.getAttribute(JspBinder.ATTRIBUTE_NAME, PageContext.SESSION_SCOPE);
    if (binder != null) binder.bind(component);
    StringBuffer html = new StringBuffer();
    component.render(OutputWrapper.newWrapper(html));
    try {
      pageContext.getOut().print(html.toString());
    } catch (IOException e) {
      throw new JspException(e.toString());
    }
    return EVAL_PAGE;
  }
}
