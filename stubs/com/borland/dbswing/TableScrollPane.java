// Stand-in for Borland dbSwing's com.borland.dbswing.TableScrollPane: a plain Swing JScrollPane.
package com.borland.dbswing;

import java.awt.Component;
import javax.swing.JScrollPane;

public class TableScrollPane extends JScrollPane {
  public TableScrollPane() {
    super();
  }

  public TableScrollPane(Component view) {
    super(view);
  }
}
