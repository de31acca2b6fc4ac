// Stand-in for the JDK's com.sun.java.swing.plaf.windows.WindowsComboBoxUI (the Windows look and
// feel, which only Windows builds of the JDK carry): the Basic combo box delegate it extends.
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {
}
