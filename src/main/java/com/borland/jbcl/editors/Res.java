/*
 * Holds the editors' shared string bundle, loaded and cast once at class initialization.
 */
package com.borland.jbcl.editors;

import com.borland.jb.util.StringArrayResourceBundle;

import java.util.ResourceBundle;

public class Res {
  final static StringArrayResourceBundle bundle = (StringArrayResourceBundle)ResourceBundle.getBundle("com.borland.jbcl.editors.ResTable");
}
