// Stand-in for InternetBeans Express's com.borland.internetbeans.AbstractIxBooleanInput: an on/off
// INPUT control (check box, radio button) of the input type its subclass names.
package com.borland.internetbeans;

public abstract class AbstractIxBooleanInput extends AbstractIxControl {
  protected abstract String getInputType();
}
