// Stand-in for InternetBeans Express's com.borland.internetbeans.StringBufferOutputWrapper: output
// appended to a StringBuffer.
package com.borland.internetbeans;

public class StringBufferOutputWrapper extends OutputWrapper {
  private final StringBuffer out;

  public StringBufferOutputWrapper(StringBuffer out) {
    this.out = out;
  }

  public void output(Object s) { out.append(s); }

  public void output(double d) { out.append(d); }

  public void output(float f) { out.append(f); }

  public void output(long i) { out.append(i); }

  public void output(int i) { out.append(i); }

  public void output(boolean b) { out.append(b); }

  public void output(char c) { out.append(c); }

  public void output(char[] c) { out.append(c); }

  public void output(String s) { out.append(s); }
}
