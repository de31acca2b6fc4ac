// Stand-in for InternetBeans Express's com.borland.internetbeans.IxListBox: a SELECT list box.
package com.borland.internetbeans;

public class IxListBox extends AbstractIxList {
}
