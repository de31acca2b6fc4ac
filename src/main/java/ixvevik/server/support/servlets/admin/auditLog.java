/*
 * Renders the audit-log screen inside the shared admin page frame. WriteHeaderContent writes a
 * filter form with a log-type select and a row-limit select, and re-selects whichever values were
 * last submitted. WriteBody reads the same two request parameters to pick a finder query and to
 * cap how many rows it writes into a scrollable table. Both methods use the same defaults, "(All)"
 * for type and "10" for rows, so a first visit with no parameters shows ten entries of every type.
 * Message text is HTML-escaped before output, and the table is followed by a count of shown
 * against total items.
 */
package ixvevik.server.support.servlets.admin;

import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.homes.AuditlogHome;

import java.io.StringWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class auditLog extends templarScreen 
{
	protected  String getFormName ( ) 			{ return "auditLog"; }
	protected  String getSubmitForm ( ) 		{ return "/auditLog"; }
	
	protected  void WriteHeaderContent (HttpServletRequest request,HttpServletResponse response, StringWriter os) 
	{		
		os.write("<b>View Audit Log</b><br />");
				os.write("Audit Log Type: ");
				os.write("<Select name=\"logType\">");

				// A missing or empty logType leaves "(All)", which matches the first option, so
				// the first option is marked selected on a first visit.
				String selectedType = "(All)";
				if( (request.getParameter("logType") != null) )
					if (!request.getParameter("logType").equals(""))
						selectedType = request.getParameter("logType");
				
				// The five passes give the five option labels, and each label is also the
				// submitted value that WriteBody compares against the same strings.
				for(int counter=0;counter!=5;counter++)
				{
					String compareTo = "(All)";
					switch(counter)
					{
					case 0:compareTo = "(All)";break;
					case 1:compareTo = "Error";break;
					case 2:compareTo = "Warning";break;
					case 3:compareTo = "Diagnostic";break;
					case 4:compareTo = "Successful";break;						
					}
					String selectedString = "";
					if (compareTo.equals(selectedType))
						selectedString = "selected=\"selected\"";
					os.write("<option value=\""+compareTo+"\" "+selectedString+">"+compareTo+"</option>");
				}
				os.write("</select>");
				
				os.write("&nbsp;&nbsp;Max Rows to Display:&nbsp;");
				// This default matches the first option, and WriteBody uses the same default, so
				// the select and the table agree when nothing was submitted.
				String maxRows = "10";				
				if( (request.getParameter("maxRows") != null) )
					if (!request.getParameter("maxRows").equals(""))
						maxRows = request.getParameter("maxRows");
				
				os.write("<Select name=\"maxRows\">");
				for(int counter=0;counter!=5;counter++)
				{
					String compareTo = "10";
					switch(counter)
					{
					case 0:compareTo = "10";break;
					case 1:compareTo = "20";break;
					case 2:compareTo = "50";break;
					case 3:compareTo = "100";break;
					// "(All)" is the one non-numeric choice; WriteBody turns it into -1, which
					// means no row limit.
					case 4:compareTo = "(All)";break;						
					}
					String selectedString = "";
					if (compareTo.equals(maxRows))
						selectedString = "selected=\"selected\"";
					os.write("<option value=\""+compareTo+"\" "+selectedString+">"+compareTo+"</option>");
				}
				os.write("</select>");
				os.write("&nbsp;&nbsp;<input type=\"submit\" value=\"Submit\" />");
	}
	
	protected  void WriteBody (HttpServletRequest request,HttpServletResponse response, StringWriter os) 
	{
		AuditlogHome alh = new AuditlogHome();		
		
		Collection coll;
		// A SQLException from any finder writes a single message in place of the table and returns
		// before any table markup.
		try { 
			String selectedType = "(All)";
			if( (request.getParameter("logType") != null) )
				if (!request.getParameter("logType").equals(""))
					selectedType = request.getParameter("logType");

			// Any value other than the four named types, including "(All)", falls through to
			// findAll.
			if (selectedType.equals("Error"))
			    coll = alh.findError();
			else if (selectedType.equals("Warning"))
			    coll = alh.findWarning();
			else if (selectedType.equals("Diagnostic"))
			    coll = alh.findDiagnostic();
			else if (selectedType.equals("Successful"))
			    coll = alh.findSuccessful();
			else 
				coll = alh.findAll();			
		}
		catch (SQLException e1) { os.write("Unable to read the audit log."); return; }
		
		// The size is taken once, before iterating; it bounds the loop below and is compared with
		// the shown count at the end.
		int itmCount = coll.size();		

		os.write("<div style=\"border:1px black solid;width:700px;height:420px;overflow:auto\">");
		os.write("<Table border=\"1\" width='685px' borderColor=\"black\" cellSpacing=\"0\" cellPadding=\"0\" style=\"font:inherit\">");		
		os.write("<tr style=\"background-color:navy;color:white\">");
		os.write("<td width=90px>Date</td>");
		os.write("<td width=90px>Time</td>");
		os.write("<td width=120px>Message Type</td>");		
		os.write("<td  width=140px >Message</td>");
		os.write("<td width=240px>Details</td>");
		os.write("</tr>");
				
		
		Iterator it = coll.iterator();
		DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM,Locale.getDefault());
		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT,Locale.getDefault());
		
		String maxRowString = "10";		
		if( (request.getParameter("maxRows") != null) )
			if (!request.getParameter("maxRows").equals(""))
				maxRowString = request.getParameter("maxRows");
		// Any other value goes to Integer.parseInt, which throws NumberFormatException for text
		// that is not a number.
		int maxRows = -1;
		if (maxRowString.equals("(All)"))
			maxRows = -1;
		else
			maxRows = Integer.parseInt(maxRowString);
				
		int counter = 0;
		// The loop is bounded by the size taken before iterating. If Narrow fails, listing stops
		// after the rows already written, with a row saying so, and the count below shows them.
		while(counter < itmCount)
		{
			Auditlog al;			
			try {
				al = (Auditlog)Auditlog.Narrow(alh,it.next());
			} catch (SQLException e) { os.write("<tr><td colspan='5'>Unable to load remaining items</td></tr>"); break; }
			
			os.write("<tr>");
			os.write("<td>"+dateFormatter.format(al.getAldt())+"</td>");
			os.write("<td>"+timeFormatter.format(al.getAldt())+"</td>");
			String msgType = "";
			// Levels other than 0, 20, 30 and 40 leave the Message Type cell empty.
			switch(al.getAlmsglevel())
			{
			case 0:msgType = "Successful"; 	break;
			case 20:msgType = "Error";		break;
			case 30:msgType = "Warning";	break;
			case 40:msgType = "Diagnostic";	break;
			}
			os.write("<td>"+msgType+"</td>");
			os.write("<td>"+escapeHtml(al.getAlshortmsg())+"</td>");
			os.write("<td>"+escapeHtml(al.getAllongmsg())+"</td>");
			os.write("</tr>");
			// The counter is incremented before the compare, so it is at least 1 here and never
			// equals -1; with "(All)" every item is written. With "20" and 35 items, the loop
			// stops after 20 rows.
			if (++counter == maxRows)
			    break;
		}
		os.write("</Table>");
		os.write("</div>");
		os.write("<br />");
		// When fewer rows than items were written, because of the row limit or a load failure,
		// both numbers show, e.g. "Items Displayed: 20, Total Items: 35"; otherwise only the total
		// shows.
		if (counter < itmCount)
		    os.write("Items Displayed: "+Integer.toString(counter)+", Total Items: "+Integer.toString(itmCount));
		else
		    os.write("Items Displayed: "+Integer.toString(itmCount));
	}
	
	/**
	 * Replaces the five HTML-special characters with entities so that log text cannot add markup
	 * to the page; String.valueOf turns null into the text "null".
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
	
}
