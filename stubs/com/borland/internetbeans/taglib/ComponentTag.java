// Stand-in for InternetBeans Express's com.borland.internetbeans.taglib.ComponentTag: a JSP tag that
// at its start makes its component and wires it (before and after binding), then renders it.
package com.borland.internetbeans.taglib;

import com.borland.internetbeans.IxComponent;
import com.borland.internetbeans.OutputWrapper;
import java.io.IOException;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public abstract class ComponentTag extends TagSupport {
  protected IxComponent component;

  protected abstract void preWireComponent();

  protected abstract void postWireComponent();

  protected abstract IxComponent newComponent();

  public int doStartTag() throws JspException {
    component = newComponent();
    preWireComponent();
    postWireComponent();
    StringBuffer html = new StringBuffer();
    component.render(OutputWrapper.newWrapper(html));
    try {
      pageContext.getOut().print(html.toString());
    } catch (IOException e) {
      throw new JspException(e.toString());
    }
    return SKIP_BODY;
  }
}
