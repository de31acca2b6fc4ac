// Stand-in for InternetBeans Express's com.borland.internetbeans.SubmitListener: told of a form submission.
package com.borland.internetbeans;

import java.util.EventListener;

public interface SubmitListener extends EventListener {
  void submitPerformed(SubmitEvent e);
}
