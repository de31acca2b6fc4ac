package com.borland.internetbeans.taglib;

import com.borland.internetbeans.AbstractIxDataWidget;
import com.borland.internetbeans.IxComponent;
import com.borland.internetbeans.IxImage;
import com.borland.internetbeans.TupleModel;

/**
 *  Tag that creates an IxImage bound to a data column.
 *
 */

public class ImageTag extends DataWidgetTag {
  /**
   *  take action before component is bound to a Column
   */
  protected void preWireComponent() {
    // The cast relies on newComponent returning an IxImage.
    AbstractIxDataWidget c = (IxImage) component;
    c.setDataSet(findDataSet());
    c.setColumnName(getColumnName());
  }
  /**
   *  take action after component is bound to a Column
   */
  protected void postWireComponent() {
    IxComponent c = (IxImage) component;
    TupleModel tm = findTupleModel();
    // Skipped when no TupleModel is named or found, leaving the component's existing one.
    if (tm != null) {
      c.setTupleModel(tm);
    }
  }
  /**
   *  @return    the object type that represents the actual component
   */
  protected IxComponent newComponent() {
    return new IxImage();
  }
}
