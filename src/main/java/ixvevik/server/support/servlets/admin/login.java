/*
 * Checks submitted admin credentials. On success it stores the user id in the session under
 * "loggedin" and redirects to /mainMenu; otherwise it renders the login template with an error
 * slot. The password is digested and compared with the stored value, and then the user's
 * authorities are scanned for an ADM entry that grants access. GET is handled the same way as
 * POST.
 */
package ixvevik.server.support.servlets.admin;

import com.gallaria.ixvevik.data.beans.Userauthority;
import com.gallaria.ixvevik.data.beans.Userdetails;
import com.gallaria.ixvevik.data.homes.UserauthorityHome;
import com.gallaria.ixvevik.data.homes.UserdetailsHome;
import com.gallaria.ixvevik.tclient.client;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class login extends adminBase 
{
	public void init(ServletConfig config) throws ServletException
	{
	  super.init(config);
	}
	  
	public void doPost(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		boolean failedLogin = false;
		boolean nopermissions = false;
	  // Clearing the attribute first means that every attempt, even a failed one, logs out the
	  // current session.
	  request.getSession().setAttribute("loggedin",null);
		
	  if( (request.getParameter("UserName") != null) &&  (request.getParameter("Password") != null))
	  {		  
		  try
		  {
			  String UserName = request.getParameter("UserName");
			  String Password = request.getParameter("Password");
			  
			  UserdetailsHome udHome = new UserdetailsHome();
			  Userdetails ud = (Userdetails)udHome.findByPrimaryKey(UserName);
			  String digestedPass = "";
			  if (!Password.equals(""))
			     digestedPass = client.digestPass(Password.toCharArray());
			  else
			     digestedPass = client.digestPass("".toCharArray());
			  
			  // A mismatch, or any exception from the lookup or the digest, lands in the catch and
			  // sets failedLogin.
			  if (!digestedPass.equals(ud.getUserpass()))
				  throw new Exception("Invalid User Name or Password");

			  Collection coll = ud.getUserauthoritys();
			  Iterator it = coll.iterator();
			  
			  // The flag starts as denied, so a user with no ADM authority at all is refused.
			  nopermissions = true; 
 
			  // The first "ADM" authority decides; a value of 0 denies access
			  while(it.hasNext())
			  {
				  Userauthority ua = (Userauthority)Userauthority.Narrow(new UserauthorityHome(), it.next());
				  if (!ua.getUserauthoritytype().equals("ADM"))
				        continue;
				  if (  ua.getUserauthority().intValue() == 0)
					  nopermissions = true;
				  else
					  nopermissions = false;
				  
				  break; 
			  }			
			  if (!nopermissions)
			  {				  
				 request.getSession().setAttribute("loggedin",ud.getUserid());
			     response.sendRedirect("/mainMenu");
			     return;
			  }
		  }
		  catch (Exception E)
		  {
			  failedLogin = true;
		  }
	  }
	  
	  ServletOutputStream os = response.getOutputStream();
	  WriteHeaders(os,"Templar Administration Login");
	  // With neither flag set, as on a first visit without parameters, the error slot is empty.
	  // When both flags are set, the permission message wins because it is assigned last.
	  String Error = "";
	  if (failedLogin)
		  Error = "&nbsp;Incorrect User Name or Password";		  
	  if (nopermissions)
		  Error = "&nbsp;No Permission to Use this application";
	  
	  os.println(TemplateLoader.GetTemplate("loginPage",new String[]{"%Error%"},new String[]{Error}));
	}
	
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		doPost(request,response);
	}	
}
