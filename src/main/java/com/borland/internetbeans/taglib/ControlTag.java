package com.borland.internetbeans.taglib;

import com.borland.internetbeans.AbstractIxControl;
import com.borland.internetbeans.AbstractIxDataWidget;
import com.borland.internetbeans.IxComponent;
import com.borland.internetbeans.IxControl;
import com.borland.internetbeans.TupleModel;

/**
 *  Tag that creates an IxControl bound to a data column.
 */

public class ControlTag extends DataWidgetTag {
  /**
   *  take action before component is bound to a DataColumn
   */
  protected void preWireComponent() {
    // The cast requires newComponent to return an AbstractIxControl; any other component type
    // throws ClassCastException here.
    AbstractIxDataWidget c = (AbstractIxControl) component;
    // Either lookup may give null when the attribute is unset or names an object of another type;
    // the null is passed on as is.
    c.setDataSet(findDataSet());
    c.setColumnName(getColumnName());
  }
  /**
   *  take action after component is bound to a DataColumn
   */
  protected void postWireComponent() {
    IxComponent c = (AbstractIxControl) component;
    TupleModel tm = findTupleModel();
    // Without a named TupleModel the component keeps whatever tuple model it already has.
    if (tm != null) {
      c.setTupleModel(tm);
    }
  }
  /**
   *  @return    the object type that represents the actual component
   */
  protected IxComponent newComponent() {
    return new IxControl();
  }
}
