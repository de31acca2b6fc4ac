package com.borland.internetbeans;

/**
 * Holds the package string bundle; the cast requires ResTable to extend StringArrayResourceBundle.
 */
public class Res {
  public Res() {
  }
  /**
   *  handle to resources in this package
   */
  final static com.borland.jb.util.StringArrayResourceBundle bundle =
      (com.borland.jb.util.StringArrayResourceBundle)java.util.ResourceBundle.
      getBundle("com.borland.internetbeans.ResTable");


}
