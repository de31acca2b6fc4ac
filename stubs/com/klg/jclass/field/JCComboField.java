// Stand-in for JClass's com.klg.jclass.field.JCComboField: a Swing JComboBox that shows the value of
// its value model (its own MutableValueModel when none is given), formatted by its validator and
// sized to it. It listens to the model; a subclass may take the notifications over.
package com.klg.jclass.field;

import com.klg.jclass.field.validate.JCValidator;
import com.klg.jclass.util.value.JCValueEvent;
import com.klg.jclass.util.value.JCValueListener;
import com.klg.jclass.util.value.JCValueModel;
import com.klg.jclass.util.value.MutableValueModel;
import javax.swing.JComboBox;

public class JCComboField extends JComboBox implements JCValueListener {
  private final JCValueModel valueModel;
  private final JCValidator validator;

  public JCComboField() {
    this((JCValueModel) null, null);
  }

  public JCComboField(JCValueModel valueModel) {
    this(valueModel, null);
  }

  public JCComboField(JCValueModel valueModel, JCValidator validator) {
    this.valueModel = valueModel == null ? new MutableValueModel(Object.class, null) : valueModel;
    this.validator = validator == null ? new JCValidator() : validator;
    this.valueModel.addValueListener(this);
    showValue();
  }

  public JCComboField(Class valueClass) {
    this(valueClass, null);
  }

  public JCComboField(Class valueClass, JCValidator validator) {
    this(new MutableValueModel(valueClass, null), validator);
  }

  public Object getValue() {
    return valueModel.getValue();
  }

  public void setValue(Object value) {
    valueModel.setValue(value);
    showValue();
  }

  public JCValidator getValidator() {
    return validator;
  }

  public void valueChanging(JCValueEvent e) {
  }

  public void valueChanged(JCValueEvent e) {
    showValue();
  }

  /** The combo box sizes itself to its prototype display value: the formatted value. */
  private void showValue() {
    setPrototypeDisplayValue(validator.format(getValue()));
    repaint();
  }
}
