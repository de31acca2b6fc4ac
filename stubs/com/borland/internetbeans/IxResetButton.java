// Stand-in for InternetBeans Express's com.borland.internetbeans.IxResetButton: the INPUT type=reset control.
package com.borland.internetbeans;

public class IxResetButton extends AbstractIxControl {
}
