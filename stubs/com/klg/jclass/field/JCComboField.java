// Stand-in for JClass's com.klg.jclass.field.JCComboField: a Swing JComboBox that holds one value
// (starting from the value model's) and formats it with its validator.
package com.klg.jclass.field;

import com.klg.jclass.field.validate.JCValidator;
import com.klg.jclass.util.value.JCValueModel;
import javax.swing.JComboBox;

public class JCComboField extends JComboBox {
  private Object value;
  private JCValidator validator;

  public JCComboField() {
    this((JCValueModel) null, null);
  }

  public JCComboField(JCValueModel valueModel) {
    this(valueModel, null);
  }

  public JCComboField(JCValueModel valueModel, JCValidator validator) {
    this.value = valueModel == null ? null : valueModel.getValue();
    this.validator = validator == null ? new JCValidator() : validator;
  }

  public JCComboField(Class valueClass) {
    this(valueClass, null);
  }

  public JCComboField(Class valueClass, JCValidator validator) {
    this((JCValueModel) null, validator);
  }

  public Object getValue() {
    return value;
  }

  public void setValue(Object value) {
    this.value = value;
  }

  public JCValidator getValidator() {
    return validator;
  }
}
