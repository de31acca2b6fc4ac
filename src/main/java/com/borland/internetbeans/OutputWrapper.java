package com.borland.internetbeans;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 *  Abstracts the destination of text output to a JSP template, from the HtmlGenerator.
 *  Subclasses wrap JspWriter, PrintWriter and StringBuffer.
 *  Note that the output methods do not throw IOException.
 */

public abstract class OutputWrapper {
    /**
     * Set only by the HttpServletResponse factory below; wrappers built from a JspWriter,
     * PrintWriter or StringBuffer leave it null.
     */
    public HttpServletResponse response;

    public abstract void output(Object s);

    public abstract void output(double d);

    public abstract void output(float f);

    public abstract void output(long i);

    public abstract void output(int i);

    public abstract void output(boolean b);

    public abstract void output(char c);

    public abstract void output(char[] c);

    public abstract void output(String s);

    static public OutputWrapper newWrapper(JspWriter jspw) {
        // The JspWriter is wrapped in a PrintWriter so the same PrintWriterOutputWrapper class
        // serves JSP output.
        return new PrintWriterOutputWrapper(new PrintWriter(jspw));
    }

    static public OutputWrapper newWrapper(PrintWriter pw) {
        return new PrintWriterOutputWrapper(pw);
    }

    static public OutputWrapper newWrapper(StringBuffer sb) {
        return new StringBufferOutputWrapper(sb);
    }

    static public OutputWrapper newWrapper(HttpServletResponse resp)
            throws IOException {
        OutputWrapper w = new PrintWriterOutputWrapper(resp.getWriter());
        w.response = resp;
        return w;
    }
}
