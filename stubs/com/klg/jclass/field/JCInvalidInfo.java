// Stand-in for JClass's com.klg.jclass.field.JCInvalidInfo: how a field shows an invalid entry
// (whether to beep, the policy and the colours used while the entry is invalid).
package com.klg.jclass.field;

import java.awt.Color;

public class JCInvalidInfo {
  private final boolean beep;
  private final Color foreground, background;

  public JCInvalidInfo(boolean beep, int policy, Color foreground, Color background) {
    this.beep = beep;
    this.foreground = foreground;
    this.background = background;
  }

  public boolean isBeepOnInvalid() { return beep; }

  public Color getInvalidForeground() { return foreground; }

  public Color getInvalidBackground() { return background; }
}
