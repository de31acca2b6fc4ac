// Stand-in for InternetBeans Express's com.borland.internetbeans.IxSubmitButton: the INPUT type=submit control,
// which submits its form (Submitable, so that its IxControl tells its SubmitListeners).
package com.borland.internetbeans;

public class IxSubmitButton extends AbstractIxControl implements Submitable {
  /** The IxControl that wraps this button keeps the named action with its SubmitListeners. */
  public void setNamedAction(String namedAction) {
  }

  public int getFeatures() {
    return Feature.SUBMIT;
  }
}
