// Stand-in for Borland JBCL's com.borland.jbcl.layout.PaneConstraints: where a component goes in a
// PaneLayout (its pane name, the pane it splits, the side taken and the share of that pane).
package com.borland.jbcl.layout;

public class PaneConstraints {
  public String name;
  public String splitComponentName;
  public String position;
  public float proportion;

  public PaneConstraints(String name, String splitComponentName, String position, float proportion) {
    this.name = name;
    this.splitComponentName = splitComponentName;
    this.position = position;
    this.proportion = proportion;
  }
}
