// Stand-in for InternetBeans Express's com.borland.internetbeans.IxTextArea: a TEXTAREA control whose
// body is its value.
package com.borland.internetbeans;

public class IxTextArea extends AbstractIxControl {
  protected String getElementType() {
    return "textarea";
  }

  protected boolean isElementEmpty() {
    return false;
  }

  protected String[] getClosureTags() {
    return new String[] { "textarea" };
  }
}
