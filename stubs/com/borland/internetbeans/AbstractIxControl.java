// Stand-in for InternetBeans Express's com.borland.internetbeans.AbstractIxControl: a form control,
// by default an empty INPUT element written with its name, CSS class and value.
package com.borland.internetbeans;

import java.util.Map;

public abstract class AbstractIxControl extends AbstractIxDataWidget {
  private String controlName, cssClass;

  public String getControlName() {
    return controlName;
  }

  public void setControlName(String controlName) {
    this.controlName = controlName;
  }

  public String getCssClass() {
    return cssClass;
  }

  public void setCssClass(String cssClass) {
    this.cssClass = cssClass;
  }

  /**
   * The tag's name, class and value become the control's own where it has none, so that each is
   * written once; the value is the default of an unbound control.
   */
  public void mergeTag(String theTag, Map attributes, boolean terminated) {
    String name = (String) attributes.remove("name");
    String css = (String) attributes.remove("class");
    String v = (String) attributes.remove("value");
    if (controlName == null) setControlName(name);
    if (cssClass == null) setCssClass(css);
    if (value == null && v != null) setValue(v);
    super.mergeTag(theTag, attributes, terminated);
  }

  protected void assembleTagAttributes(OutputWrapper wrapper) {
    String v = getValue();
    if (controlName != null) appendTagAttribute(wrapper, pairAttribute("name", controlName));
    if (cssClass != null) appendTagAttribute(wrapper, pairAttribute("class", cssClass));
    if (v != null && isElementEmpty()) appendTagAttribute(wrapper, pairAttribute("value", v));
  }

  protected String getElementType() {
    return "input";
  }

  protected boolean isElementEmpty() {
    return true;
  }

  protected void assembleElementBody(OutputWrapper wrapper) {
    String v = getValue();
    wrapper.output(v == null ? "" : escape(v));
  }

  protected String[] getClosureTags() {
    return new String[0];
  }
}
