// Stand-in for Borland JBCL's com.borland.jbcl.layout.VerticalFlowLayout: a Swing/AWT layout manager
// stacking the children top-down at their preferred heights (alignment 0 = top, 1 = middle, 2 = bottom).
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public class VerticalFlowLayout extends FlowLayout {
  private boolean horizontalFill = true;
  private boolean verticalFill = false;

  public VerticalFlowLayout() {
    super(0, 5, 5);
  }

  public void setHorizontalFill(boolean fill) { horizontalFill = fill; }

  public void setVerticalFill(boolean fill) { verticalFill = fill; }

  public Dimension preferredLayoutSize(Container target) { return size(target, true); }

  public Dimension minimumLayoutSize(Container target) { return size(target, false); }

  private Dimension size(Container target, boolean preferred) {
    synchronized (target.getTreeLock()) {
      int w = 0, h = 0, n = 0;
      for (Component c : target.getComponents()) {
        if (!c.isVisible()) continue;
        Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
        w = Math.max(w, d.width);
        h += d.height;
        n++;
      }
      Insets in = target.getInsets();
      return new Dimension(w + 2 * getHgap() + in.left + in.right,
                           h + (n + 1) * getVgap() + in.top + in.bottom);
    }
  }

  public void layoutContainer(Container target) {
    synchronized (target.getTreeLock()) {
      Insets in = target.getInsets();
      int width = target.getWidth() - in.left - in.right - 2 * getHgap();
      int bottom = target.getHeight() - in.bottom - getVgap();
      Component[] comps = target.getComponents();
      int total = 0, last = -1;
      for (int i = 0; i < comps.length; i++) {
        if (!comps[i].isVisible()) continue;
        total += comps[i].getPreferredSize().height + getVgap();
        last = i;
      }
      int y = in.top + getVgap();
      int free = bottom + getVgap() - y - total;
      if (!verticalFill && free > 0 && getAlignment() > 0) y += getAlignment() == 1 ? free / 2 : free;
      for (int i = 0; i <= last; i++) {
        Component c = comps[i];
        if (!c.isVisible()) continue;
        Dimension d = c.getPreferredSize();
        int w = horizontalFill ? width : Math.min(d.width, width);
        int h = verticalFill && i == last ? Math.max(d.height, bottom - y) : d.height;
        c.setBounds(in.left + getHgap(), y, w, h);
        y += h + getVgap();
      }
    }
  }
}
