/*
 * Servlet base that writes the page header from the header template, with %Title% replaced by the
 * given title, and closes the page with body and html end tags.
 */
package ixvevik.server.support.servlets.admin;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;

public class adminBase extends HttpServlet
{
	protected void WriteHeaders(ServletOutputStream os, String Title) throws IOException
	{
		String header = TemplateLoader.GetTemplate("header", new String[]{"%Title%"}, new String[]{Title});
		os.println(header);
	}
	protected void WriteFooters(ServletOutputStream os) throws IOException
	{
		os.println("</body>");
		os.println("</html>");
	}
}
