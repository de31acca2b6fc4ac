/*
 * Table model that lists outgoing tracking log entries in ten columns: an icon column followed by
 * nine values. Its layout matches the inbox list, with three differences: a Method column taken
 * from the user-defined field, some interchange IDs shown blank, and no mapping for STS006.
 * fillDataCache must append values in the order that getColumnName and getColumnClass describe.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.IxveVikDateTime;

import java.util.Vector;

import javax.swing.ImageIcon;

/**    A TableModel to handle the outgoing documents
*/
public class trackingOutboxModel extends ixvevikModel{
public trackingOutboxModel(){super(null);}
public trackingOutboxModel(Vector theSource){super(theSource);}

public Trackinglog getDetailsForRow(int rowNumber){
	return (Trackinglog) getObjectForRow(rowNumber, new TrackinglogHome());
	}

/**
 * One icon column plus the nine values appended by fillDataCache.
 */
public int getColumnCount(){
	return 10;
}

public String getColumnName(int aColumn){
		switch (aColumn) {
            case 0 : return "";
            case 1 : return "ID";
            case 2:  return "Start Date";
            case 3:  return "End Date";
            case 4 : return "Interchange";
            case 5 : return "Notes";
            case 6 : return "Sender";
            case 7 : return "Recipient";
            case 8 : return "Status";
            case 9 : return "Method";
            default : return "";
            }
		}

public Class getColumnClass(int columnIndex) {
         switch(columnIndex)  {
            case 0: return javax.swing.ImageIcon.class;
            case 1: return java.lang.String.class;
            case 2: return IxveVikDateTime.class;
            case 3: return IxveVikDateTime.class;
            case 4: return java.lang.String.class;
            case 5: return java.lang.String.class;
            case 6: return java.lang.String.class;
            case 7: return java.lang.String.class;
            case 8: return java.lang.String.class;
            case 9: return java.lang.String.class;
            default : return null;
            }
        }

protected ImageIcon getIcon(){
	return new ImageIcon(mainForm.class.getResource("images/m-outbox.gif"));
	}

/**
 * Appends the tracking ID, start date, end date or null, interchange ID or blank, changed-by value
 * under Notes, sender, recipient, status text and the user-defined field under Method.
 */
protected void fillDataCache(Object dataObj, Vector element){
     try{
          // Any exception is logged to standard error. The row keeps the values added before the
          // failure.
          Trackinglog log=EJBControl.narrowTrackinglog(dataObj);
          element.addElement(log.getTltrackingid());
          element.addElement(log.getTlstartdt());
          String stat=log.getTlstatus();
          // The end date is filled only for the codes mapped to Complete, Error and Receipt Sent;
          // any other code, STS006 included, adds null.
          if ((stat.equals("STS003") || stat.equals("STS004") || stat.equals("STS005"))){
          	element.addElement(log.getTlcompletiondt());
          } else {
          	element.addElement(null);
          }
          String inputFile=log.getTlinputfile();
          // The interchange is shown blank when the input file name starts with ADHOC and ends
          // with DAT, such as "ADHOC12.DAT", or when the interchange ID equals "999999999".
          // Because of the short-circuit, the interchange ID is never read for such files. A null
          // input file name throws here and ends the row after the end date.
          if ((inputFile.startsWith("ADHOC") && inputFile.endsWith("DAT")) || (log.getTlinterchangeid().compareTo("999999999")==0)){
               element.addElement("");
            } else {
                element.addElement(log.getTlinterchangeid());
            }
          element.addElement(log.getTlchangedby());
          element.addElement(log.getTlfromtpid());
               element.addElement(log.getTltotpid());
          String disp="";
          // Codes other than STS001 to STS005 leave the status text empty.
          if (stat.equals("STS003")){
               disp="Complete";
          } else if (stat.equals("STS001")){
               disp="In Progress";
          } else if (stat.equals("STS002")){
               disp="Awaiting Receipt";
          } else if (stat.equals("STS004")){
               disp="Error";
          } else if (stat.equals("STS005")){
               disp="Receipt Sent";
          }
          element.addElement(disp);
          // Fills the tenth column, Method, so the row width matches getColumnCount.
          element.addElement(log.getTluserdefined());
        } catch (Exception E){
          E.printStackTrace();
        }
     }
}
