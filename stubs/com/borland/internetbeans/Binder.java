// Stand-in for InternetBeans Express's com.borland.internetbeans.Binder: hands out its bound
// components of a given class.
package com.borland.internetbeans;

public interface Binder {
  IxComponent[] getObjectsByClass(Class c);
}
