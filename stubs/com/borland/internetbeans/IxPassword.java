// Stand-in for InternetBeans Express's com.borland.internetbeans.IxPassword: the INPUT type=password control.
package com.borland.internetbeans;

public class IxPassword extends AbstractIxControl {
}
