// Stand-in for InternetBeans Express's com.borland.internetbeans.AbstractIxBooleanInput: an on/off
// INPUT control (check box, radio button) of the input type its subclass names, checked when its
// value is true.
package com.borland.internetbeans;

import java.util.Map;

public abstract class AbstractIxBooleanInput extends AbstractIxControl {
  protected abstract String getInputType();

  public boolean isChecked() {
    return String.valueOf(true).equals(getValue());
  }

  /**
   * The type is the control's own, and its state is its value: the tag's value gives way to "true",
   * what a checked control posts, and a checked tag makes an unbound control true.
   */
  public void mergeTag(String theTag, Map attributes, boolean terminated) {
    attributes.remove("type");
    attributes.remove("value");
    if (attributes.remove("checked") != null && value == null) setValue(String.valueOf(true));
    super.mergeTag(theTag, attributes, terminated);
  }

  protected void assembleTagAttributes(OutputWrapper wrapper) {
    appendTagAttribute(wrapper, pairAttribute("type", getInputType()));
    if (getControlName() != null) appendTagAttribute(wrapper, pairAttribute("name", getControlName()));
    if (getCssClass() != null) appendTagAttribute(wrapper, pairAttribute("class", getCssClass()));
    appendTagAttribute(wrapper, pairAttribute("value", String.valueOf(true)));
    if (isChecked()) appendTagAttribute(wrapper, "checked");
  }
}
