// Stand-in for InternetBeans Express's com.borland.internetbeans.Feature: the feature bits a component
// reports from getFeatures.
package com.borland.internetbeans;

public class Feature {
  public static final int SUBMIT = 1;

  public static boolean isSubmit(int features) {
    return (features & SUBMIT) != 0;
  }
}
