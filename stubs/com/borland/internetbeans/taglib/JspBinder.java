// Stand-in for InternetBeans Express's com.borland.internetbeans.taglib.JspBinder: the binder a
// QueryTag keeps in the session for the query of the given id. The component tags of the page hand
// it their components; postFields writes the values the next request posts for the controls bound
// to that query into their columns of its DataSet's current row, and false for a bound check box
// that a posted form leaves out; then, for the submit button whose name is posted, it tells the
// button's SubmitListeners and calls the page's method that the button's named action names.
package com.borland.internetbeans.taglib;

import com.borland.internetbeans.AbstractIxBooleanInput;
import com.borland.internetbeans.AbstractIxControl;
import com.borland.internetbeans.DataSetTupleModel;
import com.borland.internetbeans.Feature;
import com.borland.internetbeans.IxComponent;
import com.borland.internetbeans.IxControl;
import com.borland.internetbeans.SubmitEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

public class JspBinder {
  public static final String ATTRIBUTE_NAME = "com.borland.internetbeans.taglib.JspBinder";
  private final String id;
  private final Vector components = new Vector();

  public JspBinder(String id) {
    this.id = id;
  }

  void bind(IxComponent component) {
    components.add(component);
  }

  public void postFields(PageContext pageContext) throws JspException {
    Object query = pageContext.getAttribute(id, PageContext.SESSION_SCOPE);
    boolean formPosted = false;
    for (int i = 0; i < components.size(); i++) formPosted |= posted((IxComponent) components.get(i), pageContext) != null;
    for (int i = 0; i < components.size(); i++) {
      IxComponent c = ((IxComponent) components.get(i)).getRenderDelegate();
      if (c instanceof AbstractIxControl) {
        AbstractIxControl control = (AbstractIxControl) c;
        String posted = posted(c, pageContext);
        // a browser posts nothing for an unchecked box
        if (posted == null && formPosted && control instanceof AbstractIxBooleanInput && control.getControlName() != null) {
          posted = String.valueOf(false);
        }
        if (posted != null && query != null && control.getDataSet() == query && control.getColumnName() != null) {
          new DataSetTupleModel(control.getDataSet()).setString(control.getColumnName(), posted);
        }
      }
    }
    for (int i = 0; i < components.size(); i++) {
      IxComponent c = (IxComponent) components.get(i);
      if (c instanceof IxControl && Feature.isSubmit(c.getFeatures()) && posted(c, pageContext) != null) {
        IxControl button = (IxControl) c;
        button.fireSubmitPerformed(new SubmitEvent(button));
        if (button.getNamedAction() != null) perform(button.getNamedAction(), pageContext);
      }
    }
  }

  /** Calls the page's public method of that name that takes the PageContext. */
  private static void perform(String action, PageContext pageContext) throws JspException {
    Object page = pageContext.getPage();
    try {
      page.getClass().getMethod(action, new Class[] {PageContext.class}).invoke(page, new Object[] {pageContext});
    } catch (NoSuchMethodException e) {
      throw new JspException("no method " + action + "(PageContext) in " + page.getClass().getName());
    } catch (IllegalAccessException e) {
      throw new JspException(e.toString());
    } catch (InvocationTargetException e) {
      throw new JspException(e.getCause().toString(), e.getCause());
    }
  }

  private static String posted(IxComponent component, PageContext pageContext) {
    IxComponent c = component.getRenderDelegate();
    String name = c instanceof AbstractIxControl ? ((AbstractIxControl) c).getControlName() : null;
    return name == null ? null : pageContext.getRequest().getParameter(name);
  }
}
