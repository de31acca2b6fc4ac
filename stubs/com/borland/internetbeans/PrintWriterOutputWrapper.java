// Stand-in for InternetBeans Express's com.borland.internetbeans.PrintWriterOutputWrapper: output to a PrintWriter.
package com.borland.internetbeans;

import java.io.PrintWriter;

public class PrintWriterOutputWrapper extends OutputWrapper {
  private final PrintWriter out;

  public PrintWriterOutputWrapper(PrintWriter out) {
    this.out = out;
  }

  public void output(Object s) { out.print(s); }

  public void output(double d) { out.print(d); }

  public void output(float f) { out.print(f); }

  public void output(long i) { out.print(i); }

  public void output(int i) { out.print(i); }

  public void output(boolean b) { out.print(b); }

  public void output(char c) { out.print(c); }

  public void output(char[] c) { out.print(c); }

  public void output(String s) { out.print(s); }
}
