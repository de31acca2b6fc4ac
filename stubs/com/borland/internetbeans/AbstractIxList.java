// Stand-in for InternetBeans Express's com.borland.internetbeans.AbstractIxList: a SELECT control
// with a size and single or multiple selection.
package com.borland.internetbeans;

public abstract class AbstractIxList extends AbstractIxControl {
  private boolean multiple;
  private int size = 1;

  public void setMultiple(boolean multiple) {
    this.multiple = multiple;
  }

  public void setSize(int size) {
    this.size = size;
  }

  protected void assembleTagAttributes(OutputWrapper wrapper) {
    super.assembleTagAttributes(wrapper);
    appendTagAttribute(wrapper, pairAttribute("size", String.valueOf(size)));
    if (multiple) appendTagAttribute(wrapper, "multiple");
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
