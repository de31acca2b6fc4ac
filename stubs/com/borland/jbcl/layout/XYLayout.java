// Stand-in for Borland JBCL's com.borland.jbcl.layout.XYLayout: an AWT LayoutManager2 placing each
// component at its XYConstraints rectangle, offset by the container's insets.
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class XYLayout implements LayoutManager2 {
  private final Map<Component, XYConstraints> places = new HashMap<Component, XYConstraints>();

  public void addLayoutComponent(Component comp, Object constraints) {
    if (constraints instanceof XYConstraints) places.put(comp, (XYConstraints) constraints);
  }

  public void addLayoutComponent(String name, Component comp) {}

  public void removeLayoutComponent(Component comp) { places.remove(comp); }

  private Rectangle place(Component c) {
    XYConstraints xy = places.get(c);
    if (xy == null) xy = new XYConstraints(0, 0, -1, -1);
    Dimension d = c.getPreferredSize();
    return new Rectangle(xy.x, xy.y, xy.width < 0 ? d.width : xy.width, xy.height < 0 ? d.height : xy.height);
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      for (Component c : parent.getComponents()) {
        Rectangle r = place(c);
        c.setBounds(r.x + in.left, r.y + in.top, r.width, r.height);
      }
    }
  }

  public Dimension preferredLayoutSize(Container parent) {
    synchronized (parent.getTreeLock()) {
      Rectangle all = new Rectangle();
      for (Component c : parent.getComponents()) if (c.isVisible()) all = all.union(place(c));
      Insets in = parent.getInsets();
      return new Dimension(all.x + all.width + in.left + in.right, all.y + all.height + in.top + in.bottom);
    }
  }

  public Dimension minimumLayoutSize(Container parent) { return preferredLayoutSize(parent); }

  public Dimension maximumLayoutSize(Container target) { return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE); }

  public float getLayoutAlignmentX(Container target) { return 0.5f; }

  public float getLayoutAlignmentY(Container target) { return 0.5f; }

  public void invalidateLayout(Container target) {}
}
