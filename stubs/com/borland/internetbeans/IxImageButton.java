// Stand-in for InternetBeans Express's com.borland.internetbeans.IxImageButton: the INPUT type=image control,
// which submits its form.
package com.borland.internetbeans;

public class IxImageButton extends AbstractIxControl {
  public int getFeatures() {
    return Feature.SUBMIT;
  }
}
