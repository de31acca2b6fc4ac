/*
 * Base for the logged-in admin screens. GET is routed to doPost, which redirects to /login when
 * the session lacks "loggedin". Otherwise doPost writes a form that wraps the mainMenu template,
 * passing the menu template and the subclass's page for the %menu% and %pagebody% placeholders.
 * getPage builds that page in a StringWriter, header first and then body. Subclasses supply the
 * header content, the body, the form name and the submit target.
 */
package ixvevik.server.support.servlets.admin;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public abstract class templarScreen extends adminBase
{
	
	  public void init(ServletConfig config) throws ServletException
	  {
		 super.init(config);
	  }
	  
	  public void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	  {
		  doPost(request,response);
	  }
	  
	  public void doPost (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	  {
		  HttpSession sess = request.getSession();
		  ServletOutputStream os = response.getOutputStream();
		  request.getServletPath();

		  if (sess.getAttribute("loggedin") == null)
		  {
			  response.sendRedirect("/login");
			  // Returning here stops any page markup from being written after the redirect.
			  return;
		  }
		  
		  WriteHeaders(os,"Templar Web Access");		 
		  String menuText = TemplateLoader.GetTemplate("menu"); 
		  os.println("<form name=\""+getFormName()+"\" action=\""+getSubmitForm()+"\" method=\"post\">");
		  // getPage runs while this argument is being built, after WriteHeaders has already
		  // written to the stream.
		  os.println(TemplateLoader.GetTemplate("mainMenu",new String[]{"%menu%","%pagebody%"},new String[]{menuText,getPage(request,response)}));
		  os.println("</form>");
		  WriteFooters(os);
	  }
	  
	  protected String getPage(HttpServletRequest request,HttpServletResponse response)
	  {
		  StringWriter os = new StringWriter();
		  WriteHeader(request,response,os);
		  WriteBody(request,response,os);
		  return os.toString();
	  }
		  
	  protected abstract void WriteHeaderContent (HttpServletRequest request,HttpServletResponse response, StringWriter os);
	  protected abstract void WriteBody (HttpServletRequest request,HttpServletResponse response, StringWriter os);
	  protected abstract String getFormName ( );
	  protected abstract String getSubmitForm ( );
	  
	  void WriteHeader(HttpServletRequest request,HttpServletResponse response, StringWriter os)
	  {
			os.write("<div style=\"position:absolute;left:0px;top:0px;border-bottom:1px black solid; width:711px;font:inherit;background-color:#b8bbdf;padding:10px\">");
			WriteHeaderContent(request,response,os);			
			os.write("</div>");
			// The header div is absolutely positioned at the top left, so these breaks push the
			// body below it instead of behind it.
			os.write("<br /><br /><br /><br />");
	  }

}
