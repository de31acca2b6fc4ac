// Stand-in for InternetBeans Express's com.borland.internetbeans.IxSubmitButton: the INPUT type=submit control,
// which submits its form.
package com.borland.internetbeans;

public class IxSubmitButton extends AbstractIxControl {
  public int getFeatures() {
    return Feature.SUBMIT;
  }
}
