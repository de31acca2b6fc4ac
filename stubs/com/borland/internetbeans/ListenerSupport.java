// Stand-in for InternetBeans Express's com.borland.internetbeans.ListenerSupport: keeps a component's
// SubmitListeners and named action, and tells the listeners of a submission.
package com.borland.internetbeans;

import java.util.Vector;

public class ListenerSupport {
  private final Vector listeners = new Vector();
  private String namedAction;

  public String getNamedAction() {
    return namedAction;
  }

  public void setNamedAction(String namedAction) {
    this.namedAction = namedAction;
  }

  public void addSubmitListener(SubmitListener l) {
    listeners.add(l);
  }

  public void removeSubmitListener(SubmitListener l) {
    listeners.remove(l);
  }

  public void fireSubmitPerformed(SubmitEvent e) {
    Object[] ls = listeners.toArray();
    for (int i = 0; i < ls.length; i++) ((SubmitListener) ls[i]).submitPerformed(e);
  }
}
