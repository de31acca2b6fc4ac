// Stand-in for Borland's com.borland.jb.util.StringArrayResourceBundle: a java.util.ResourceBundle over a
// keyless string array, read by position (the keys are the positions as text).
package com.borland.jb.util;

import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class StringArrayResourceBundle extends ResourceBundle {
  protected String[] strings;

  public String getString(int index) {
    return strings[index];
  }

  protected Object handleGetObject(String key) {
    try {
      int i = Integer.parseInt(key);
      return i >= 0 && i < strings.length ? strings[i] : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public Enumeration<String> getKeys() {
    Vector<String> keys = new Vector<String>();
    for (int i = 0; i < strings.length; i++) keys.addElement(String.valueOf(i));
    return keys.elements();
  }
}
