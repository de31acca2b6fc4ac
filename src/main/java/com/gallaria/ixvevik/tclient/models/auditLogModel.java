/*
 * Describes a five-column audit log table: icon, date, time, message type and message.
 * fillDataCache narrows each data object to Auditlog and appends the timestamp twice, then a type
 * label derived from the message level, then the short message. getIcon later reads that type
 * label back from the same line to pick one of four icons. getDetailsForRow recovers the Auditlog
 * for a row through getObjectForRow with a new AuditlogHome.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.data.homes.AuditlogHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.IxveVikTime;

import java.util.Vector;

import javax.swing.ImageIcon;

public class auditLogModel extends ixvevikModel {

  /**
   * The four icons are loaded in each constructor, and getIcon picks one per row from the type
   * label.
   */
  ImageIcon iconError;
  ImageIcon iconWarn;
  ImageIcon iconDiag;
  ImageIcon iconSuccess;

  public auditLogModel() {
    super(null);
    iconError = new ImageIcon(mainForm.class.getResource("images/a-log-error.gif"));
    iconWarn = new ImageIcon(mainForm.class.getResource("images/a-log-warning.gif"));
    iconDiag = new ImageIcon(mainForm.class.getResource("images/a-log-diagnostic.gif"));
    iconSuccess = new ImageIcon(mainForm.class.getResource("images/a-log-success.gif"));
  }

  public auditLogModel(Vector dataVector) {
    super(dataVector);
    iconError = new ImageIcon(mainForm.class.getResource("images/a-log-error.gif"));
    iconWarn = new ImageIcon(mainForm.class.getResource("images/a-log-warning.gif"));
    iconDiag = new ImageIcon(mainForm.class.getResource("images/a-log-diagnostic.gif"));
    iconSuccess = new ImageIcon(mainForm.class.getResource("images/a-log-success.gif"));
  }

  /**
   * getDetailsForRow
   *
   * @param row int
   * @return Auditlog
   */
  public Auditlog getDetailsForRow(int row) {
      AuditlogHome fd = new AuditlogHome();
      // The cast throws ClassCastException if getObjectForRow returns something other than an
      // Auditlog.
      return (Auditlog) getObjectForRow(row, fd);
  }

  /**
   * getColumnCount
   *
   * @return int
   */
  public int getColumnCount() {
      return 5;
  }

  /**
   * getColumnName
   *
   * @param columnIndex int
   * @return String
   */
  public String getColumnName(int columnIndex) {
      switch (columnIndex) {
      case 0:
          return "";
      case 1:
          return "Date";
      case 2:
          return "Time";
      case 3:
          return "Message Type";
      case 4:
          return "Message";
    }
    // Column 0, the icon column, and any index past 4 get an empty header.
    return new String("");
  }

	/**
   	* getIcon
     *
     * @return ImageIcon
   	*/
  	protected ImageIcon getIcon(Vector dataLine) {
  	  // Index 2 holds the type label, which fillDataCache appends third, after the two timestamp
  	  // entries. Labels must match exactly, so a row whose level produced an empty label, such as
  	  // level 10, gets no icon.
  	  String tVal = (String) dataLine.get(2);
        if (tVal.equals("Error")) return iconError;
        if (tVal.equals("Warning")) return iconWarn;
        if (tVal.equals("Diagnostic")) return iconDiag;
        if (tVal.equals("Successful")) return iconSuccess;
        return null;
    }


    /**
     * fillDataCache
      *
     * @param dataObj Object
     * @param dataLine Vector
     */
    protected void fillDataCache(Object dataObj, Vector dataLine) {
        // Any exception is logged without being rethrown, so dataLine keeps only the entries added
        // before the failure.
        try {
            Auditlog al = EJBControl.narrowAuditlog(dataObj);
            // The same timestamp fills both the Date and the Time column. getColumnClass declares
            // them as Date and IxveVikTime so each shows a different part.
            dataLine.add(al.getAldt());
            dataLine.add(al.getAldt());
            // Level codes are 0 successful, 20 error, 30 warning and 40 diagnostic. Other levels
            // add an empty type text.
            switch (al.getAlmsglevel()) {
              case 0:
                  dataLine.add("Successful");
                break;
              case 20:
                  dataLine.add("Error");
                break;
              case 40:
                  dataLine.add("Diagnostic");
                break;
              case 30:
                  dataLine.add("Warning");
                break;
              default:
                  dataLine.add("");
                break;
            }
            // After the three appends above, the line holds exactly three entries, so inserting at
            // index 3 places the short message at the end as the fourth entry.
            dataLine.add(3, al.getAlshortmsg());
        }
        catch (Exception E) {
            client.logClientError(this.getClass().getName(),"Error filling data cache",
                            "Error filling data cache. Error was:"+E.getMessage());
        }
    }

  public Class getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return javax.swing.ImageIcon.class;
      case 1:
        return java.util.Date.class;
      case 2:
        return IxveVikTime.class;
      case 3:
        return java.lang.String.class;
      case 4:
        return java.lang.String.class;
      default:
        // Indices outside 0 to 4 report no class.
        return null;
   }
 }

}
