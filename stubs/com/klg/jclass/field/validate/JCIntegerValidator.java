// Stand-in for JClass's com.klg.jclass.field.validate.JCIntegerValidator: the bounds, step, display
// pattern and default of an integer field (the arguments this project leaves null are not kept).
package com.klg.jclass.field.validate;

import java.util.Locale;

public class JCIntegerValidator {
  private final Integer min, max, increment, defaultValue;
  private final String pattern;

  public JCIntegerValidator(Locale locale, Integer min, Integer max, Object[] picks, boolean useIntegerRange,
                            Object[] pickValues, Integer increment, String pattern, boolean allowNull,
                            boolean spinWrap, boolean spinStrict, Object invalidValue, Integer defaultValue) {
    this.min = min;
    this.max = max;
    this.increment = increment;
    this.pattern = pattern;
    this.defaultValue = defaultValue;
  }

  public Integer getMin() { return min; }

  public Integer getMax() { return max; }

  public Integer getIncrement() { return increment; }

  public String getPattern() { return pattern; }

  public Integer getDefaultValue() { return defaultValue; }
}
