// Stand-in for InternetBeans Express's com.borland.internetbeans.SubmitEvent: a form was submitted.
package com.borland.internetbeans;

import java.util.EventObject;

public class SubmitEvent extends EventObject {
  public SubmitEvent(Object source) {
    super(source);
  }
}
