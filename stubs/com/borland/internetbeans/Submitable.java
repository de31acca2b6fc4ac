// Stand-in for InternetBeans Express's com.borland.internetbeans.Submitable: a component that submits
// its form, under a named action.
package com.borland.internetbeans;

public interface Submitable {
  void setNamedAction(String namedAction);
}
