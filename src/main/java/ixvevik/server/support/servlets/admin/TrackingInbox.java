/*
 * Supplies the inbox records for TrackingBase. It picks a finder from logType and builds a sort
 * clause from SortBy together with the previous sort, which is kept in the session under
 * InboxSortBy. The stored value is what lets a second click on the same heading flip between ASC
 * and DESC. SQL errors are rethrown unchecked, so WriteBody never receives a null collection.
 */
package ixvevik.server.support.servlets.admin;

import com.gallaria.ixvevik.data.homes.TrackinglogHome;

import java.sql.SQLException;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

public class TrackingInbox extends TrackingBase
{
	/**
	 * This name is the relative target of the heading links and row-ID links that TrackingBase
	 * builds.
	 */
	protected String getFormName() {return "trackingInbox";}
	protected String getSubmitForm() {return "/trackingInbox";}
	protected String getLogType() {return "Tracking Inbox";}
	protected Collection getTrackingData(HttpServletRequest req)
	{
		TrackinglogHome tlh;
		tlh = new TrackinglogHome();
		try
		{
			String selectedType = "(All)";
			if (req.getParameter("logType") != null && !"".equals(req.getParameter("logType")))
				selectedType = req.getParameter("logType");
			
			// Only names accepted by isSortColumn get through, so the clause passed to a finder is
			// always one of the eight column names followed by ASC or DESC.
			String sortColumn = "";
			// Assumed previous sort when the session holds none. With it, a first click on the ID
			// heading yields TLTRACKINGID DESC.
			String oldSort = "TLTRACKINGID ASC";
			if (req.getParameter("SortBy") != null)
				sortColumn = req.getParameter("SortBy");
			if (!isSortColumn(sortColumn))
				sortColumn = "";
			// A missing or invalid SortBy gives TLTRACKINGID DESC. That value is stored too, so
			// the next click on the ID heading produces TLTRACKINGID ASC.
			if (sortColumn.equals(""))
				sortColumn = "TLTRACKINGID DESC";
			else
			{
				// Sorting again by the current column flips its direction
				if (req.getSession().getAttribute("InboxSortBy")!= null)
					oldSort = (String)req.getSession().getAttribute("InboxSortBy");
				String[] sortBits = oldSort.split(" ");
				// The length check guards sortBits[1] when a stored value has no space. For
				// example, a stored TLSTATUS ASC with SortBy TLSTATUS gives TLSTATUS DESC, while
				// SortBy TLTOTPID gives TLTOTPID ASC.
				if (sortBits.length !=1 && sortBits[0].equals(sortColumn))
				{
					if (sortBits[1].equals("ASC"))
						sortColumn = new StringBuffer(sortColumn).append(" DESC").toString();
					else
						sortColumn = new StringBuffer(sortColumn).append(" ASC").toString();
				}
				else
					sortColumn = new StringBuffer(sortColumn).append(" ASC").toString();
			}
			
			
			// The sort is stored on every request. A request without SortBy, such as a row link,
			// therefore resets the remembered sort to TLTRACKINGID DESC.
			req.getSession().setAttribute("InboxSortBy", sortColumn);
			
			// Any unrecognised logType value uses the All finder.
			if (selectedType.equals("(All)"))
				return tlh.findInboxAllWithSort(sortColumn);
			else if (selectedType.equals("Errors"))
				return tlh.findInboxErrorsWithSort(sortColumn);
			else if (selectedType.equals("Completed"))
				return tlh.findInboxCompletedWithSort(sortColumn);
			else if (selectedType.equals("In Progress"))
				return tlh.findInboxInProgressWithSort(sortColumn);
			else
				return tlh.findInboxAllWithSort(sortColumn);
		}
		catch (SQLException e)
		{
			// Wrapping the exception keeps the original SQLException as the cause.
			throw new RuntimeException("Unable to load inbox tracking records", e);
		}
	}
	/**
	 * Whitelist of the same eight names that TrackingBase puts in its heading links.
	 */
	private static boolean isSortColumn(String column)
	{
		String[] columns = {"TLTRACKINGID", "TLSTARTDT", "TLCOMPLETIONDT", "TLINTERCHANGEID", "TLCHANGEDBY", "TLFROMTPID", "TLTOTPID", "TLSTATUS"};
		for (int i = 0; i < columns.length; i++)
			if (columns[i].equals(column))
				return true;
		return false;
	}
}
