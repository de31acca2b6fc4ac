/*
 * Lists the services reported by the running server, one table row per entry from
 * getServiceDetails, inside a scrollable box in the templarScreen frame. The header text is fixed,
 * and nothing from the request is read.
 */
package ixvevik.server.support.servlets.admin;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ixvevik.server.serverMain;

public class serviceStatus extends templarScreen 
{
	protected  void WriteBody (HttpServletRequest request,HttpServletResponse response, StringWriter os) 
	{
		Vector vect = serverMain.theServer.getServiceDetails();
		os.write("<div style=\"border:1px black solid;width:700px;height:440px;overflow:auto\">");
		os.write("<Table border=\"1\"  width='685px' borderColor=\"black\" cellSpacing=\"0\" cellPadding=\"0\" style=\"font:inherit\">");		
		os.write("<tr style=\"background-color:navy;color:white\">");
		os.write("<td>Service Name</td>");		  
		os.write("<td width=100px>Status</td>");
		os.write("</tr>");
		Iterator it = vect.iterator();
		while(it.hasNext())
		{
			// Each element is a Vector whose index 1 is the service name and index 2 the status.
			Vector vr = (Vector)it.next();
			os.write("<tr>");
			os.write("<td>"+vr.get(1).toString()+"</td>");
			// The status Integer indexes six names, so it must be from 0 to 5; for example, 2
			// prints "Running" and 5 prints "Stopped". The array is built anew for every row.
			os.write("<td>"+new String[]{"Loaded","Stop Requested","Running","Paused","Starting","Stopped"}[((Integer)vr.get(2)).intValue()]+"</td>");
			os.write("</tr>");
		}
		os.write("</Table>");
		os.write("</div>");
	  }

	  protected  void WriteHeaderContent (HttpServletRequest request,HttpServletResponse response, StringWriter os) 
	  {
		  os.write("<b>Monitor Templar Services</b></br>The following services are configured on this Templar Server<br /><br />");
	  }

	  protected  String getFormName ( ) 		{ return "serviceStatus"; }
	  protected  String getSubmitForm ( ) 	{ return "/serviceStatus"; }

}
