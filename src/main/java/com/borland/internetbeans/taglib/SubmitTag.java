package com.borland.internetbeans.taglib;

import com.borland.internetbeans.Feature;
import com.borland.internetbeans.IxComponent;
import com.borland.internetbeans.IxControl;
import com.borland.internetbeans.Submitable;

/**
 *  Tag that creates an IxControl and sets the named action of a submit control.
 *
 */

public class SubmitTag extends ComponentTag {
  /**
   * Name of the action passed to setNamedAction; null when the attribute is omitted.
   */
  protected String methodName;
  /**
   *  take action before component is bound to a DataColumn
   */
  protected void preWireComponent() {
  }
  /**
   *  take action after component is bound to a DataColumn
   */
  protected void postWireComponent() {
    // The cast to Submitable relies on this feature check; components without the submit feature
    // are left untouched.
    if (Feature.isSubmit(component.getFeatures())) {
      ( (Submitable) component).setNamedAction(getMethodName());
    }
  }
  /**
   *  @return    the object type that represents the actual component
   */
  protected IxComponent newComponent() {
    return new IxControl();
  }

  public String getMethodName() {
    return methodName;
  }

  public void setMethodName(String s) {
    methodName = s;
  }

}
