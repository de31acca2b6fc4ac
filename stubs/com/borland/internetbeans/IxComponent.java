// Stand-in for InternetBeans Express's com.borland.internetbeans.IxComponent: an HTML element that
// replaces a template tag. mergeTag keeps the tag's attributes; render writes "<type", those
// attributes, the element's own, ">", its body unless empty, and "</tag>" for each closure tag.
// Values are written HTML-escaped.
package com.borland.internetbeans;

import java.util.Iterator;
import java.util.Map;

public abstract class IxComponent implements Cloneable {
  protected TupleModel tupleModel;
  private Map attributes;

  public int getFeatures() {
    return 0;
  }

  public void setTupleModel(TupleModel tupleModel) {
    this.tupleModel = tupleModel;
  }

  public TupleModel getTupleModel() {
    return tupleModel;
  }

  protected IxComponent cloneForTupleModel(TupleModel model) {
    try {
      IxComponent clone = (IxComponent) clone();
      clone.setTupleModel(model);
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e.toString());
    }
  }

  public IxComponent getRenderDelegate() {
    return this;
  }

  public void mergeTag(String theTag, Map attributes, boolean terminated) {
    this.attributes = attributes;
  }

  public void render(OutputWrapper wrapper) {
    wrapper.output("<" + getElementType());
    assembleMergedAttributes(wrapper);
    assembleTagAttributes(wrapper);
    wrapper.output('>');
    if (!isElementEmpty()) assembleElementBody(wrapper);
    String[] closure = getClosureTags();
    for (int i = 0; i < closure.length; i++) wrapper.output("</" + closure[i] + ">");
  }

  protected void assembleMergedAttributes(OutputWrapper wrapper) {
    if (attributes == null) return;
    for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      appendTagAttribute(wrapper, pairAttribute(String.valueOf(e.getKey()), String.valueOf(e.getValue())));
    }
  }

  protected void appendTagAttribute(OutputWrapper wrapper, String attribute) {
    wrapper.output(" " + attribute);
  }

  protected String pairAttribute(String name, String value) {
    return name + "=\"" + escape(value) + "\"";
  }

  protected static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  protected abstract void assembleTagAttributes(OutputWrapper wrapper);

  protected abstract String getElementType();

  protected abstract boolean isElementEmpty();

  protected abstract void assembleElementBody(OutputWrapper wrapper);

  protected abstract String[] getClosureTags();
}
