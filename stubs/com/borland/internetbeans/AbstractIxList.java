// Stand-in for InternetBeans Express's com.borland.internetbeans.AbstractIxList: a SELECT control
// with a size and single or multiple selection, whose value is its selected OPTION.
package com.borland.internetbeans;

import java.util.Map;

public abstract class AbstractIxList extends AbstractIxControl {
  private boolean multiple;
  private int size = 1;

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  public void setSize(int size) {
    this.size = size;
  }

  /** The tag's size and multiple become the list's own, so that each is written once. */
  public void mergeTag(String theTag, Map attributes, boolean terminated) {
    try {
      setSize(Integer.parseInt((String) attributes.remove("size")));
    } catch (NumberFormatException e) {
      /* a missing or invalid size keeps the list's own */
    }
    if (attributes.containsKey("multiple")) setMultiple(true);
    attributes.remove("multiple");
    super.mergeTag(theTag, attributes, terminated);
  }

  protected void assembleTagAttributes(OutputWrapper wrapper) {
    super.assembleTagAttributes(wrapper);
    appendTagAttribute(wrapper, pairAttribute("size", String.valueOf(size)));
    if (multiple) appendTagAttribute(wrapper, "multiple");
  }

  protected void assembleElementBody(OutputWrapper wrapper) {
    String v = getValue();
    if (v != null) wrapper.output("<option selected>" + escape(v) + "</option>");
  }

  protected String getElementType() {
    return "select";
  }

  protected boolean isElementEmpty() {
    return false;
  }

  protected String[] getClosureTags() {
    return new String[] { "select" };
  }
}
