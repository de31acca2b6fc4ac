// Stand-in for InternetBeans Express's com.borland.internetbeans.AbstractIxControl: a form control,
// by default an empty INPUT element written with its name, CSS class and value.
package com.borland.internetbeans;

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

  protected void assembleTagAttributes(OutputWrapper wrapper) {
    if (controlName != null) appendTagAttribute(wrapper, pairAttribute("name", controlName));
    if (cssClass != null) appendTagAttribute(wrapper, pairAttribute("class", cssClass));
    if (value != null && isElementEmpty()) appendTagAttribute(wrapper, pairAttribute("value", value));
  }

  protected String getElementType() {
    return "input";
  }

  protected boolean isElementEmpty() {
    return true;
  }

  protected void assembleElementBody(OutputWrapper wrapper) {
    wrapper.output(value == null ? "" : value);
  }

  protected String[] getClosureTags() {
    return new String[0];
  }
}
