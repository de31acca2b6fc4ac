/*
 * Shows the welcome screen: the body is the welcomePage template, or an empty body if that
 * template cannot be loaded, under a fixed header title. The login check and the page frame come
 * from templarScreen.
 */
package ixvevik.server.support.servlets.admin;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class mainMenu extends templarScreen
{
	protected String getPageBody(HttpServletRequest request,HttpServletResponse response)
	{
		try { return TemplateLoader.GetTemplate("welcomePage"); }
		catch (IOException e) { return ""; }
	}
	
	protected  void WriteBody (HttpServletRequest request,HttpServletResponse response, StringWriter os) 
	{
		os.write(getPageBody(request,response));
	}

	protected  void WriteHeaderContent (HttpServletRequest request,HttpServletResponse response, StringWriter os) 
	{		
		os.write("Templar 5");
	}

	 protected  String getFormName ( ) {return "mainMenu";}   
	 protected  String getSubmitForm ( ) { return "/mainMenu"; }

}
