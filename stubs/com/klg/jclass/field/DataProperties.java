// Stand-in for JClass's com.klg.jclass.field.DataProperties: the validator, value model and
// invalid-entry display of a JClass field, handed to JCSpinField.setDataProperties.
package com.klg.jclass.field;

import com.klg.jclass.field.validate.JCIntegerValidator;
import com.klg.jclass.util.value.MutableValueModel;

public class DataProperties {
  private final JCIntegerValidator validator;
  private final MutableValueModel valueModel;
  private final JCInvalidInfo invalidInfo;

  public DataProperties(JCIntegerValidator validator, MutableValueModel valueModel, JCInvalidInfo invalidInfo) {
    this.validator = validator;
    this.valueModel = valueModel;
    this.invalidInfo = invalidInfo;
  }

  public JCIntegerValidator getValidator() { return validator; }

  public MutableValueModel getValueModel() { return valueModel; }

  public JCInvalidInfo getInvalidInfo() { return invalidInfo; }
}
