// Stand-in for InternetBeans Express's com.borland.internetbeans.IxTextField: the INPUT type=text control.
package com.borland.internetbeans;

public class IxTextField extends AbstractIxControl {
}
