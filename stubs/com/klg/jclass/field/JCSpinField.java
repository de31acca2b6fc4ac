// Stand-in for JClass's com.klg.jclass.field.JCSpinField: an integer Swing JSpinner over a
// SpinnerNumberModel, bounded and stepped by the DataProperties' JCIntegerValidator, starting at the
// value model's value (else the validator's default), shown in the validator's pattern. An invalid
// entry is shown in the JCInvalidInfo colours while typed and reverts when the field loses focus.
package com.klg.jclass.field;

import com.klg.jclass.field.validate.JCIntegerValidator;
import java.awt.Color;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class JCSpinField extends JSpinner {

  public JCSpinField() {
    super(new SpinnerNumberModel(Integer.valueOf(0), null, null, Integer.valueOf(1)));
  }

  public void setDataProperties(DataProperties props) {
    JCIntegerValidator v = props.getValidator();
    Object start = props.getValueModel() == null ? null : props.getValueModel().getValue();
    int value = start != null ? Integer.parseInt(start.toString())
        : v.getDefaultValue() != null ? v.getDefaultValue().intValue() : 0;
    if (v.getMin() != null) value = Math.max(value, v.getMin().intValue());
    if (v.getMax() != null) value = Math.min(value, v.getMax().intValue());
    setModel(new SpinnerNumberModel(Integer.valueOf(value), v.getMin(), v.getMax(),
        v.getIncrement() == null ? Integer.valueOf(1) : v.getIncrement()));
    if (v.getPattern() != null) setEditor(new JSpinner.NumberEditor(this, v.getPattern()));
    final JCInvalidInfo info = props.getInvalidInfo();
    if (info == null) return;
    final JFormattedTextField text = ((JSpinner.DefaultEditor) getEditor()).getTextField();
    final Color fg = text.getForeground(), bg = text.getBackground();
    text.addPropertyChangeListener("editValid", new PropertyChangeListener() {
      public void propertyChange(PropertyChangeEvent e) {
        boolean valid = Boolean.TRUE.equals(e.getNewValue());
        text.setForeground(valid ? fg : info.getInvalidForeground());
        text.setBackground(valid ? bg : info.getInvalidBackground());
        if (!valid && info.isBeepOnInvalid()) Toolkit.getDefaultToolkit().beep();
      }
    });
  }

  // A null value (an unset bean property) keeps the current value.
  public void setValue(Object value) {
    if (value != null) super.setValue(value);
  }
}
