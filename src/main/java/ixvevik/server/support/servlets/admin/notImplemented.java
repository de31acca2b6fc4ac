/*
 * Placeholder screen for functions the web interface does not offer. It fills the templarScreen
 * frame with a fixed header and a message that points users to the Templar 5 Client. It reads no
 * request data, and its form posts back to itself.
 */
package ixvevik.server.support.servlets.admin;

import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class notImplemented extends templarScreen
{
	 protected  void WriteBody (HttpServletRequest request,HttpServletResponse response, StringWriter os)
		{
		  os.write("This function has not been implemented yet in Templar Web Interface. Please use the Templar 5 Client to access this function.");
		}

		protected  void WriteHeaderContent (HttpServletRequest request,HttpServletResponse response, StringWriter os)
		{
			os.write("<b>Function Not Implemented</b><br>Sorry, this function is not implemented yet");
		}
		
		protected  String getFormName ( ) {return "notImplemented"; }
		protected  String getSubmitForm ( ) { return "/notImplemented"; }
		

}
