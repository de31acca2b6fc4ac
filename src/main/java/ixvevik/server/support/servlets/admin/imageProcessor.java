/*
 * Sends back an image resource bundled beside a client class. The file is chosen by the last
 * segment of the request URI and looked up under images/ relative to that class. The class is
 * loaded by name on first use and kept in a static field for later requests; when no resource
 * matches, nothing is written.
 */
package ixvevik.server.support.servlets.admin;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/* Serves images stored as resources alongside the client classes,
 * such as background images, icons etc.
 */

public class imageProcessor extends HttpServlet 
{
	static Class mainFormClass = null;
	
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException, IOException
	{
		request.getSession();
		response.getOutputStream();
		request.getServletPath();									

        // The -1 limit keeps trailing empty strings, so a URI ending in "/" gives an empty last
        // element and a lookup of "images/".
        String img[] = request.getRequestURI().split("/",-1);
        
        Class c = mainFormClass;
        if (c == null)
        {
            try { c = Class.forName("com.gallaria.ixvevik.tclient.mainForm"); }
            catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
            mainFormClass = c;
        }
                
        InputStream is = c.getResourceAsStream("images/"+img[img.length-1]);
        if (is != null)
        {
        		try
        		{
        			byte buf[] = is.readAllBytes();
        			response.setContentType("image/jpeg");
        			response.getOutputStream().write(buf);
        		}
        		finally
        		{
        			is.close();
        		}
        }
	}
}
