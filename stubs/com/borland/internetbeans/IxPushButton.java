// Stand-in for InternetBeans Express's com.borland.internetbeans.IxPushButton: the INPUT type=button control.
package com.borland.internetbeans;

public class IxPushButton extends AbstractIxControl {
}
