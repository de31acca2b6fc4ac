/*
 * Renders an admin page over tracking-log records as HTML written into a StringWriter: a filter
 * bar, a scrollable list of records, and a detail panel for one chosen record. Subclasses supply
 * the heading text and the record collection through getLogType and getTrackingData, and
 * getFormName, which the subclasses define, supplies the target for every link. Request parameters
 * carry all state between requests. logType and maxRows drive the filter bar and the row limit,
 * SortBy is sent by the column-heading links, and selectedID picks the highlighted row and the
 * detail panel.
 */
package ixvevik.server.support.servlets.admin;

import com.gallaria.ixvevik.data.beans.Mdninfo;
import com.gallaria.ixvevik.data.beans.Tldetailinfo;
import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.MdninfoHome;
import com.gallaria.ixvevik.data.homes.TldetailinfoHome;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.data.primaryKeys.MdninfoPK;

import java.io.File;
import java.io.StringWriter;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * WriteHeaderContent and WriteBody each reread the same request parameters, so their defaults
 * ((All) and 10 rows) must stay in step.
 */
public abstract class TrackingBase extends templarScreen
{
	/**
	 * WriteBody calls size() on the result and then walks one iterator over it, so this must
	 * return a collection and never null.
	 */
	protected abstract Collection getTrackingData(HttpServletRequest req);
	/**
	 * Text shown in bold above the filter controls.
	 */
	protected abstract String getLogType();
	/**
	 * Writes only the controls and the submit button; no form tag is emitted here.
	 */
	protected void WriteHeaderContent (HttpServletRequest req, HttpServletResponse res, StringWriter os)
	{
		os.write(new StringBuffer("<b>").append(getLogType()).append("</b><br>").toString());
		os.write("View: <Select name=\"logType\">");
		// A missing or empty logType falls back to (All), the same default the subclasses use when
		// choosing a finder.
		String selectedType = "(All)";
	
		if (req.getParameter("logType") != null && !"".equals(req.getParameter("logType")))
			selectedType = req.getParameter("logType");	
	    
		// Each of the four passes picks one label. Only the label equal to selectedType gets the
		// selected attribute, so an unknown logType leaves no option marked and the browser shows
		// the first.
		for (int counter = 0; counter != 4; counter++)
		{
			String compareTo = "(All)";
			switch (counter)
			{
				case 0:
				{
					compareTo = "(All)";
					break;			
				}
				case 1:
				{
					compareTo = "Errors";
					break;			
				}	
				case 2:
				{
					compareTo = "Completed";
					break;			
				}
				case 3:
				{
					compareTo = "In Progress";
					break;			
				}
			}
			String selectedString = "";
			if (compareTo.equals(selectedType))
				selectedString = "selected=\"selected\"";
			// Value and label are the same string, so a submitted logType is always one of the
			// four labels that getTrackingData compares against.
			os.write(new StringBuffer("<option value=\"").append(compareTo).append("\" ").append(selectedString).append(">").append(compareTo).append("</option>").toString());
			String s = "10";
		}
		os.write("</select>");
		os.write("&nbsp;&nbsp;Find:&nbsp;<input type='text' name='filter'/>");
		os.write("&nbsp;&nbsp;Max Rows to Display:&nbsp;");
		// This default of 10 must match the one in WriteBody, so that the option shown agrees with
		// the limit actually applied.
		String maxRows = "10";
		if (req.getParameter("maxRows") != null && !"".equals(req.getParameter("maxRows")))
				maxRows = req.getParameter("maxRows");
		os.write("<Select name=\"maxRows\">");
		// Five choices. (All) is sent as the literal string, and WriteBody turns it into an
		// unlimited count.
		for (int counter = 0; counter != 5; counter++)
		{
			String compareTo = "10";
			switch (counter)
			{
				case 0:
				{
					compareTo = "10";
					break;			
				}
				case 1:
				{
					compareTo = "20";
					break;			
				}	
				case 2:
				{
					compareTo = "50";
					break;			
				}
				case 3:
				{
					compareTo = "100";
					break;			
				}
				case 4:
				{
					compareTo = "(All)";
					break;			
				}
			}
			String selectedString = "";
			if (compareTo.equals(maxRows))
				selectedString = "selected=\"selected\"";
			os.write(new StringBuffer("<option value=\"").append(compareTo).append("\" ").append(selectedString).append(">").append(compareTo).append("</option>").toString());
		}
	    os.write("</select>");
	    os.write("&nbsp;&nbsp;<input type=\"submit\" value=\"Submit\" />");
	}
	/**
	 * Writes the record list, then the detail panel for selectedID, then a count line. The list
	 * loop's final counter decides which form of the count line appears.
	 */
	protected void WriteBody (HttpServletRequest req, HttpServletResponse res, StringWriter os)
	{
	    boolean selectedItem = false;
	    int selectedID = 0;
	    // If the parameter is absent, selectedID stays 0, so no row is highlighted unless a record
	    // has ID 0. A non-numeric value makes parseInt throw NumberFormatException.
	    if (req.getParameter("selectedID")  != null)
	    	selectedID = Integer.parseInt(req.getParameter("selectedID"));    
	    
	    TrackinglogHome tlh;
	    tlh = new TrackinglogHome();
	    // itmCount is read once, before the loop, and bounds it, so the iterator is never advanced
	    // past the collection's size.
	    Collection coll = getTrackingData(req);
	    int itmCount = coll.size();
	    os.write("<div style=\"border:1px black solid;width:700px;height:160px;overflow:auto\">");
	    os.write("<Table border=\"1\" width='950px' borderColor=\"black\" cellSpacing=\"0\" cellPadding=\"0\" style=\"font:inherit\">");
	    os.write("<tr style=\"background-color:#dfe3fa;color:white\">");
	    // Each heading links back to this form with SortBy set to a column name, which the
	    // subclasses check and use to toggle the sort direction.
	    os.write(GetHeading("80px",   "TLTRACKINGID",      "ID"));
	    os.write(GetHeading("120px",  "TLSTARTDT",         "Start Date"));
	    os.write(GetHeading("120px",  "TLCOMPLETIONDT",    "End Date"));
	    os.write(GetHeading("140px",  "TLINTERCHANGEID",   "Interchange"));
	    os.write(GetHeading("140px",  "TLCHANGEDBY",       "Notes"));
	    os.write(GetHeading("140px",  "TLFROMTPID",        "Sender"));
	    os.write(GetHeading("140px",  "TLTOTPID",          "Recipient"));
	    os.write(GetHeading("140px",  "TLSTATUS",          "Status"));
	    os.write("</tr>");
	    
		Iterator it = coll.iterator();
		
		// Both formatters use the server's default locale, so dates appear in the server's format
		// rather than the browser's.
		DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.MEDIUM, Locale.getDefault());
		DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
		
		String maxRowString = "10";
		if (req.getParameter("maxRows") != null && !"".equals(req.getParameter("maxRows")))
			maxRowString = req.getParameter("maxRows");
		// -1 means no limit, because counter is incremented before the check and so never equals
		// -1. With maxRows 10 and 25 items, the loop stops with counter 10. A value of 0 also
		// lists every row, since counter is already 1 at the first check.
		int maxRows = -1;
		if (maxRowString.equals("(All)"))
			maxRows = -1;
		else
			maxRows = Integer.parseInt(maxRowString);
		int counter = 0;
		while (counter < itmCount)
		{
			Trackinglog tk;
			try
			{
				// Narrow turns the raw element into a Trackinglog through the home object. If it
				// fails, a notice row stands in for the rest, and counter keeps the number of rows
				// already written.
				tk = (Trackinglog)Trackinglog.Narrow(tlh, it.next());
			}
			catch (SQLException e)
			{
				os.write("<tr><td colspan='8'>Unable to load remaining items</td></tr>");
				break;
			}
			// A row is highlighted only when the integer value of its ID equals selectedID.
			selectedItem = (selectedID == tk.getTltrackingid().intValue());
			if (selectedItem)	
				os.write("<tr style='background-color:#3f62d1'>");		
			else		
				os.write("<tr>");

			// The ID link carries only selectedID, so following it resets logType to (All),
			// maxRows to 10 and the sort to the subclass default.
			os.write(new StringBuffer("<td><a href='").append(getFormName()).append("?selectedID=").append(tk.getTltrackingid()).append("'>").append(tk.getTltrackingid()).append("</a></td>").toString());
			os.write(new StringBuffer("<td>").append(dateFormatter.format(tk.getTlstartdt())).append(" ").append(timeFormatter.format(tk.getTlstartdt())).append("</td>").toString());
			// A null completion date gives an empty cell instead of a call to format with null.
			if (tk.getTlcompletiondt() != null)
				os.write(new StringBuffer("<td>").append(dateFormatter.format(tk.getTlcompletiondt())).append(" ").append(timeFormatter.format(tk.getTlcompletiondt())).append("</td>").toString());
			else
				os.write("<td></td>");
			os.write(new StringBuffer("<td>").append(tk.getTlinterchangeid()).append("</td>").toString());
			os.write(new StringBuffer("<td>").append(tk.getTlchangedby()).append("</td>").toString());
			os.write(new StringBuffer("<td>").append(tk.getTlfromtpid()).append("</td>").toString());
			os.write(new StringBuffer("<td>").append(tk.getTltotpid()).append("</td>").toString());    
			// Status codes map to fixed labels, and any code not listed leaves the cell empty. The
			// detail panel below repeats the same mapping, so the two must be changed together.
			String disp = "";
			String stat = tk.getTlstatus();
			if (stat.equals("STS003"))
				disp = "Complete";
			else if (stat.equals("STS001"))
				disp = "In Progress";
			else if (stat.equals("STS002"))
				disp = "Awaiting Receipt";
			else if (stat.equals("STS004"))
				disp = "Error";
			else if (stat.equals("STS005"))
				disp = "Receipt Sent";
			else if (stat.equals("STS006"))
				disp = "Receipt Received";
			os.write(new StringBuffer("<td>").append(disp).append("</td>").toString());
			os.write("</tr>");
			
			// The pre-increment counts the row just written before comparing it with the limit.
			if (++counter == maxRows)
				break;
		} 
	    
	    os.write("</Table>");
	    os.write("</div>");
	    
	    os.write("<br />");
	    os.write("<div style=\"background-color:#dbe0f7;border:1px black solid;width:700px;height:255px;overflow:auto\">");
	    // This tests the raw parameter, not the parsed selectedID, so selectedID=0 still tries to
	    // load a record.
	    if (req.getParameter("selectedID") == null)
			os.write("<br>&nbsp;<b>Select an item above to view more details</b>");
	    else
	    {
	    	// The buffer length is saved so that a SQLException partway through can cut off the
	    	// half-written panel and leave only the error notice.
	    	int detailStart = os.getBuffer().length();
	    	try
	    	{
				// The record is loaded directly from the parameter string, whether or not it
				// appears in the current list.
				Trackinglog tk = (Trackinglog)Trackinglog.Narrow(tlh, req.getParameter("selectedID"));
				os.write("<table width='690px' Cellspacing='0' cellpadding='2' style='font:inherit;padding:5px'>");
				String disp = "";
			    String stat = tk.getTlstatus();
			    if (stat.equals("STS003"))
			    	disp = "Complete";
			    else if (stat.equals("STS001"))
				    disp = "In Progress";
			    else if (stat.equals("STS002"))
				    disp = "Awaiting Receipt";
			    else if (stat.equals("STS004"))
				    disp = "Error";
			    else if (stat.equals("STS005"))
				    disp = "Receipt Sent";
			    else if (stat.equals("STS006"))
				    disp = "Receipt Received";

			    os.write("<tr>");
				os.write(new StringBuffer("<td width='150px'><b>ID:</b></td><td width='190px'>").append(tk.getTltrackingid()).append("</td>").toString());
				os.write(new StringBuffer("<td width='150px'><b>Status:</b></td><td width='190px'>").append(disp).append("</td>").toString());
				os.write("</tr>");
				os.write("<tr>");
				os.write(new StringBuffer("<td width='150px'><b>From:</b></td><td width='190px'>").append(tk.getTlfromtpid()).append("</td>").toString());
				os.write(new StringBuffer("<td width='150px'><b>To:</b></td><td width='190px'>").append(tk.getTltotpid()).append("</td>").toString());
				os.write("</tr>");
				os.write("<tr>");
				os.write(new StringBuffer("<td width='150px'><b>Start Date:</b></td><td width='190px'>").append(dateFormatter.format(tk.getTlstartdt())).append(" ").append(timeFormatter.format(tk.getTlstartdt())).append("</td>").toString());
				if (tk.getTlcompletiondt() != null)
					os.write(new StringBuffer("<td width='150px'><b>End Date:</b></td><td width='190px'>").append(dateFormatter.format(tk.getTlcompletiondt())).append(" ").append(timeFormatter.format(tk.getTlcompletiondt())).append("</td>").toString());
				else
					os.write("<td width='150px'><b>End Date:</b></td><td width='190px'></td>");
				os.write("</tr>");
				// The MDN lookup is optional. Any exception here is swallowed, and the panel still
				// renders without the two qualifier cells.
				try
				{
					MdninfoHome mdh = new MdninfoHome();
					// The key pairs the tracking ID with the constant 255.
					Mdninfo mdn = (Mdninfo)mdh.findByPrimaryKey(new MdninfoPK(tk.getTltrackingid(), new Integer(255)));
					String EDIFromQualID = mdn.getMdoutdatadigest();
				    String EDIToQualID =  mdn.getMdorigmessageid();
					os.write(new StringBuffer("<td width='150px'><b>Sender Qual/ID:</b></td><td  width='190px'>").append(EDIFromQualID).append("</td>").toString());
					os.write(new StringBuffer("<td width='150px'><b>Recip Qual/ID:</b></td><td width='190px'>").append(EDIToQualID).append("</td>").toString());
				    os.write("</tr>");
				}
				catch (Exception e)
				{}
				
				os.write("<tr>");				
				os.write(new StringBuffer("<td width='150px'><b>Original Msg-ID:</b></td><td colspan='3' width='530px'>").append(tk.getTlOrigMsgID()).append("</td></tr><tr>").toString());
				os.write(new StringBuffer("<td width='150px'><b>MDN Msg-ID:</b></td><td colspan='3' width='530px'>").append(tk.getTlMDNMsgID()).append("</td>").toString());
				os.write("</tr>");
				
				
				os.write("</table>");
				os.write("<div style=\"background-color:white;border:1px black solid;width:680px;margin-left:6px;height:125px;overflow:auto\">");
				
				TldetailinfoHome tlih = new TldetailinfoHome();
				// Detail rows for this record. The loop below runs details.size() times over a
				// single iterator.
				Collection details = tlih.findByLogEntry(tk.getTltrackingid());
				os.write("<Table border=\"1\" width='1850px' borderColor=\"black\" cellSpacing=\"0\" cellPadding=\"0\" style=\"font:inherit\">");
				os.write("<tr style=\"background-color:navy;color:white\">");
				os.write("<td width='130px'>Date/Time</td><td width='250px'>Filename</td><td width='250px'>Status</td><td width='1200px'>Details</td>");
				os.write("</tr>");
				
				Iterator it1 = details.iterator();
				
				for(int detailsCounter = 0 ; detailsCounter != details.size(); detailsCounter++)
				{
					Tldetailinfo info = (Tldetailinfo)Tldetailinfo.Narrow(tlih, it1.next());
					os.write(new StringBuffer("<td>").append(dateFormatter.format(info.getTl1stsentdt())).append(" ").append(timeFormatter.format(info.getTl1stsentdt())).append("</td>").toString());
				    String fileName = "";
				    // The getTlautackfile value is used first; if it is empty, the code falls back
				    // to getTledidatafile. File.getName keeps only the last path component, so a
				    // value such as dir/x.edi shows as x.edi.
				    if (!info.getTlautackfile().equals(""))
				    	fileName =  info.getTlautackfile();
				    else
				    	fileName =  info.getTledidatafile();
					os.write(new StringBuffer("<td>").append(new File(fileName).getName()).append("</td>").toString());
				    String status = "";
				    // Numeric statuses 1 to 3 map to labels, and any other value shows Undefined.
				    switch(info.getTlnrostatus())
				    {
				    	case 1:
				    		status = "In Progress";
				    		break;
				    	case 2:
				    		status = "Complete";
				    		break; 
				    	case 3:
				    		status = "Error";
				    		break;
				    	default:
				    		status = "Undefined";
				    }
					os.write(new StringBuffer("<td>").append(status).append("</td>").toString());
				    os.write(new StringBuffer("<td>").append(info.getTlrcvremailaddr()).append("</td>").toString());
				    os.write("</tr>");
				}
				os.write("</table>");
				os.write("</div>");
				os.write("<div style=\"border-top:1px black solid; margin-top:8px; width:700px;height:24px;font:inherit;background-color:#b8bbdf\">");
				os.write("&nbsp;<button style='vertical-align:middle'>Reprocess</button>&nbsp;");
				os.write("</div>");
			} 
			catch (SQLException e)
			{
				// The stack trace goes to standard error, and the page shows only a short notice
				// in place of the panel.
				e.printStackTrace();
				os.getBuffer().setLength(detailStart);
				os.write("<br>&nbsp;<b>Unable to load details for the selected item</b>");
			}
	    }
	    os.write("</div>");
	    


	    // A counter below itmCount means the row limit or a load failure cut the list short, so
	    // both totals are shown. For example, 10 of 25 prints "Items Displayed: 10, Total Items:
	    // 25".
	    if (counter < itmCount)
	    	os.write(new StringBuffer("Items Displayed: ").append(Integer.toString(counter)).append(", Total Items: ").append(Integer.toString(itmCount)).toString());
	    else
	    	os.write(new StringBuffer("Items Displayed: ").append(Integer.toString(itmCount)).toString());
	}	    
	/**
	 * Builds one heading cell. Width is inserted unquoted into the width attribute, and HeadingID
	 * becomes the SortBy value.
	 */
	String GetHeading(String Width, String HeadingID, String HeadingDescription)
	{
		return new StringBuffer("<td width=").append(Width).append("><a href='").append(getFormName()).append("?SortBy=").append(HeadingID).append("'>").append(HeadingDescription).append("</a></td>").toString();
	}
}
