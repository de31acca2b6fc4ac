// Stand-in for Borland JBCL's com.borland.jbcl.layout.PaneLayout: an AWT LayoutManager2 that keeps a
// split tree per container; the "Root" pane takes the whole area and each later pane takes its share
// of the named pane's rectangle on the given side ("Left", "Right", "Top", "Bottom").
package com.borland.jbcl.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PaneLayout implements LayoutManager2 {
  private final Map<Container, Map<Component, PaneConstraints>> trees = new HashMap<Container, Map<Component, PaneConstraints>>();

  public void addLayoutComponent(Component comp, Object constraints) {
    if (!(constraints instanceof PaneConstraints)) return;
    Container parent = comp.getParent();
    Map<Component, PaneConstraints> tree = trees.get(parent);
    if (tree == null) trees.put(parent, tree = new LinkedHashMap<Component, PaneConstraints>());
    tree.put(comp, (PaneConstraints) constraints);
  }

  public void addLayoutComponent(String name, Component comp) {}

  public void removeLayoutComponent(Component comp) {
    Map<Component, PaneConstraints> tree = trees.get(comp.getParent());
    if (tree != null) tree.remove(comp);
  }

  private Map<Component, PaneConstraints> tree(Container parent) {
    Map<Component, PaneConstraints> tree = trees.get(parent);
    return tree == null ? new LinkedHashMap<Component, PaneConstraints>() : tree;
  }

  private static boolean horizontal(String position) {
    return "Left".equalsIgnoreCase(position) || "Right".equalsIgnoreCase(position);
  }

  public void layoutContainer(Container parent) {
    synchronized (parent.getTreeLock()) {
      Insets in = parent.getInsets();
      Map<String, Rectangle> panes = new HashMap<String, Rectangle>();
      Map<Component, Rectangle> bounds = new LinkedHashMap<Component, Rectangle>();
      for (Map.Entry<Component, PaneConstraints> e : tree(parent).entrySet()) {
        PaneConstraints pc = e.getValue();
        Rectangle r = panes.get(pc.splitComponentName);
        Rectangle mine;
        if ("Root".equalsIgnoreCase(pc.position) || r == null) {
          mine = new Rectangle(in.left, in.top, parent.getWidth() - in.left - in.right,
                               parent.getHeight() - in.top - in.bottom);
        } else if (horizontal(pc.position)) {
          int w = Math.round(r.width * pc.proportion);
          mine = new Rectangle("Left".equalsIgnoreCase(pc.position) ? r.x : r.x + r.width - w, r.y, w, r.height);
          if (mine.x == r.x) r.x += w;
          r.width -= w;
        } else {
          int h = Math.round(r.height * pc.proportion);
          mine = new Rectangle(r.x, "Top".equalsIgnoreCase(pc.position) ? r.y : r.y + r.height - h, r.width, h);
          if (mine.y == r.y) r.y += h;
          r.height -= h;
        }
        panes.put(pc.name, mine);
        bounds.put(e.getKey(), mine);
      }
      for (Map.Entry<Component, Rectangle> e : bounds.entrySet()) e.getKey().setBounds(e.getValue());
    }
  }

  // Size a pane needs: its component, then the panes split off it, the last split innermost.
  private Dimension need(Map<Component, PaneConstraints> tree, Component comp, String name, boolean preferred) {
    Dimension d = new Dimension(preferred ? comp.getPreferredSize() : comp.getMinimumSize());
    List<Map.Entry<Component, PaneConstraints>> splits = new ArrayList<Map.Entry<Component, PaneConstraints>>();
    for (Map.Entry<Component, PaneConstraints> e : tree.entrySet())
      if (e.getKey() != comp && name.equals(e.getValue().splitComponentName) && !"Root".equalsIgnoreCase(e.getValue().position))
        splits.add(e);
    for (int i = splits.size() - 1; i >= 0; i--) {
      PaneConstraints pc = splits.get(i).getValue();
      Dimension c = need(tree, splits.get(i).getKey(), pc.name, preferred);
      float p = Math.max(0.01f, Math.min(0.99f, pc.proportion));
      if (horizontal(pc.position))
        d = new Dimension((int) Math.ceil(Math.max(c.width / p, d.width / (1 - p))), Math.max(c.height, d.height));
      else
        d = new Dimension(Math.max(c.width, d.width), (int) Math.ceil(Math.max(c.height / p, d.height / (1 - p))));
    }
    return d;
  }

  private Dimension size(Container parent, boolean preferred) {
    synchronized (parent.getTreeLock()) {
      Dimension d = new Dimension();
      Map<Component, PaneConstraints> tree = tree(parent);
      for (Map.Entry<Component, PaneConstraints> e : tree.entrySet())
        if ("Root".equalsIgnoreCase(e.getValue().position)) d = need(tree, e.getKey(), e.getValue().name, preferred);
      Insets in = parent.getInsets();
      return new Dimension(d.width + in.left + in.right, d.height + in.top + in.bottom);
    }
  }

  public Dimension preferredLayoutSize(Container parent) { return size(parent, true); }

  public Dimension minimumLayoutSize(Container parent) { return size(parent, false); }

  public Dimension maximumLayoutSize(Container target) { return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE); }

  public float getLayoutAlignmentX(Container target) { return 0.5f; }

  public float getLayoutAlignmentY(Container target) { return 0.5f; }

  public void invalidateLayout(Container target) {}
}
