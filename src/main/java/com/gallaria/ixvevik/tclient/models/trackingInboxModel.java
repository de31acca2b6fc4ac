/*
 * Table model that lists incoming tracking log entries in nine columns: an icon column followed by
 * eight values. Rows come from the inherited data vector. getDetailsForRow turns a row back into a
 * Trackinglog through a new TrackinglogHome. fillDataCache appends one row's eight cell values in
 * column order, so the names and classes below must stay aligned with that append order.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Trackinglog;
import com.gallaria.ixvevik.data.homes.TrackinglogHome;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;
import com.gallaria.ixvevik.tclient.support.IxveVikDateTime;

import java.util.Vector;

import javax.swing.ImageIcon;

/**    A TableModel to implement the displaying of incoming data
*/
public class trackingInboxModel extends ixvevikModel{
public trackingInboxModel(){super(null);}
public trackingInboxModel(Vector theSource){super(theSource);}

public Trackinglog getDetailsForRow(int rowNumber){
	// Casts whatever the inherited getObjectForRow returns for this row and home; the result is
	// typed Trackinglog only by this cast.
	return (Trackinglog) getObjectForRow(rowNumber, new TrackinglogHome());
	}

public int getColumnCount(){
	return 9;
}

public String getColumnName(int aColumn) {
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
            default : return null;
          }
        }

protected ImageIcon getIcon(){
     return new ImageIcon(mainForm.class.getResource("images/m-inbox.gif"));
     }

/**
 * Appends, in order, the tracking ID, start date, end date or null, interchange ID, changed-by
 * value shown under Notes, sender and recipient IDs, and status text, matching columns 1 to 8.
 */
protected void fillDataCache(Object dataObj, Vector element){
     try{
          Trackinglog log=EJBControl.narrowTrackinglog(dataObj);
          element.addElement(log.getTltrackingid());
          element.addElement(log.getTlstartdt());
          // A null status throws on the first equals below. The exception is logged, and the row
          // keeps only ID and Start Date.
          String stat=log.getTlstatus();
          // The end date is shown only for the four codes that map below to Complete, Error,
          // Receipt Sent and Receipt Received. Any other code adds null, so the column stays blank
          // but the row keeps its width.
          if ((stat.equals("STS003") || stat.equals("STS004") || stat.equals("STS006") || stat.equals("STS005"))){
          	element.addElement(log.getTlcompletiondt());
          } else {
          	element.addElement(null);
          }
          element.addElement(log.getTlinterchangeid());
          element.addElement(log.getTlchangedby());
          element.addElement(log.getTlfromtpid());
               element.addElement(log.getTltotpid());
          String disp="";
          // Maps the status code to display text, and an unknown code leaves it empty; for
          // example, STS002 gives a null end date and "Awaiting Receipt".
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
          } else if (stat.equals("STS006")){
               disp="Receipt Received";
          }
          element.addElement(disp);
          // Closed only after every getter above has been read.
          log.close();
          log=null;
        } catch (Exception E){
             E.printStackTrace();
        }
     }
}
