// Stand-in for InternetBeans Express's com.borland.internetbeans.IxHidden: the INPUT type=hidden control.
package com.borland.internetbeans;

public class IxHidden extends AbstractIxControl {
}
