/*
 * Entry servlet for the admin site. Every GET or POST is redirected to /login when the session has
 * no "loggedin" value, and to /mainMenu when it has one. The class also holds three renderers that
 * write whole pages straight to a servlet stream: a link list, up to twenty audit-log entries, and
 * the configured service names. Each renderer starts with WriteHeaders and ends its own markup
 * without a footer.
 */
package ixvevik.server.support.servlets.admin;

import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.homes.AuditlogHome;

import java.io.IOException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ixvevik.server.serverMain;

public class rootServlet extends adminBase
{

	  public void init(ServletConfig config) throws ServletException
	   {
	      super.init(config);
	   }

	   public void doPost (HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	   {
		   doGet(request,response);
	   }
	   
	   
	   /**
	    * A fixed link list; the relative hrefs resolve against the current request path.
	    */
	   public void RenderHomePage(ServletOutputStream os) throws IOException
	   {
		   WriteHeaders(os,"Templar Administration Home");
		   os.println("<Font size=5 color=white>Templar Server Administration</font>");
		   os.println("<br><br>");
		   os.println("<Font size=3 color=white>Please Select From the list below</font><br>");
		   os.println("<font color=white>");
		   os.println("<a href=serverStat>"+"Server Status"+"</a><br>");
		   os.println("<a href=auditLog>"+"Audit Log"+"</a><br>");		   
		   os.println("</font>");
	   }
	   
	   public void RenderAuditLog(ServletOutputStream os) throws IOException,SQLException
	   {
		 WriteHeaders(os,"Audit Log");
		 serverMain.theServer.getServiceDetails();
		 
		 AuditlogHome alh = new AuditlogHome();
		 
		 Collection coll = alh.findAll();		 
		 int itmCount = coll.size();
		 // Output is capped at 20 rows: with 35 entries the heading says 20 and 20 rows follow,
		 // and with 7 entries it says 7.
		 if (itmCount > 20)
			 itmCount = 20;
		 os.println("<b>List of the "+Integer.toString(itmCount)+" most recent Audit Log Entries"+"</b><br><br>");
		 os.println("<Table border=\"1\" borderColor=\"white\" cellSpacing=\"1\" cellPadding=\"1\">");
	     os.println("<tr bgcolor=\"navy\">");
		 os.println("<td width=80px>Date</td>");
		 os.println("<td width=80px>Time</td>");
		 os.println("<td width=120px>Message Type</td>");		 
		 os.println("<td >Message</td>");
		 os.println("</tr>");
		 		
		 Iterator it = coll.iterator();
		 DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM,Locale.getDefault());
		 DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT,Locale.getDefault());
		 
		 // The loop runs exactly itmCount times, which never exceeds the collection size, so
		 // it.next() always has an element; entries appear in the order findAll returns them.
		 for(int counter = 0;counter != itmCount;counter++)
		 {
			// A SQLException from Narrow stops the page partway through the table and propagates
			// to the caller.
			Auditlog al = (Auditlog)Auditlog.Narrow(alh,it.next());
			os.println("<tr>");
			os.println("<td>"+dateFormatter.format(al.getAldt())+"</td>");
			os.println("<td>"+timeFormatter.format(al.getAldt())+"</td>");
			String msgType = "";
			// Levels outside 0, 20, 30 and 40 give an empty type cell.
			switch(al.getAlmsglevel())
			{
			case 0:msgType = "Successful"; 	break;
			case 20:msgType = "Error";		break;
			case 30:msgType = "Warning";	break;
			case 40:msgType = "Diagnostic";	break;
			}
			os.println("<td>"+msgType+"</td>");
			os.println("<td>"+escapeHtml(al.getAlshortmsg())+"</td>");
			os.println("</tr>");
		 }
		 os.println("</Table>");
		 os.println("<br><a href=/>"+"Return to home page"+"</a><br>");
	   }
	   
	   /**
	    * The same entity replacement as in auditLog: the five HTML-special characters become
	    * entities, and null becomes the text "null".
	    */
	   private static String escapeHtml(Object value)
	   {
		   String s = String.valueOf(value);
		   StringBuffer sb = new StringBuffer(s.length());
		   for (int i = 0; i < s.length(); i++)
		   {
			   char ch = s.charAt(i);
			   switch (ch)
			   {
			   case '<': sb.append("&lt;"); break;
			   case '>': sb.append("&gt;"); break;
			   case '&': sb.append("&amp;"); break;
			   case '"': sb.append("&quot;"); break;
			   case '\'': sb.append("&#39;"); break;
			   default: sb.append(ch);
			   }
		   }
		   return sb.toString();
	   }
	   
	   public void RenderServerStatus(ServletOutputStream os) throws IOException
	   {
		  WriteHeaders(os,"Server Status");
		  os.println("<b>"+"The following services are configured on this Templar Server:"+"</b><br><br>");
		  
		  Vector vect = serverMain.theServer.getServiceDetails();
		  
		  os.println("<Table border=\"1\" borderColor=\"white\" cellSpacing=\"1\" cellPadding=\"1\">");
		  os.println("<tr bgcolor=\"navy\">");
		  os.println("<td width=300px>Service Name</td>");
		  
		  os.println("<td width=100px>Status</td>");
		  os.println("</tr>");
		  Iterator it = vect.iterator();
		  while(it.hasNext())
		  {
			  // Each element is itself a Vector whose index 1 holds the service name; the status
			  // cell is fixed text and is not read from the entry.
			  Vector vr = (Vector)it.next();
			  os.println("<tr>");
			  os.println("<td>"+vr.get(1).toString()+"</td>");
			  
			  os.println("<td>Running</td>");
			  os.println("</tr>");
		  }
		  os.println("</Table>");
		  
		  os.println("<br><a href=/>"+"Return to home page"+"</a><br>");
	   }
	    	
	   
	   public void doGet (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
	   {
		  HttpSession sess = request.getSession();
		  response.getOutputStream();
		  request.getServletPath();
		  
		  // No body is written in either case; the redirect target decides which page the user
		  // lands on.
		  if (sess.getAttribute("loggedin") == null)
		  {
			  response.sendRedirect("/login");
		  }
		  else
			  response.sendRedirect("/mainMenu");
	   }
	}
