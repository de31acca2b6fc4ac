// Stand-in for InternetBeans Express's com.borland.internetbeans.IxRadioButton: the INPUT type=radio control.
package com.borland.internetbeans;

public class IxRadioButton extends AbstractIxBooleanInput {
  protected String getInputType() {
    return "radio";
  }
}
