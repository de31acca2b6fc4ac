// Stand-in for JClass's com.klg.jclass.field.validate.JCValidator: formats a field's value for display.
package com.klg.jclass.field.validate;

public class JCValidator {
  public String format(Object value) {
    return value == null ? "" : value.toString();
  }
}
