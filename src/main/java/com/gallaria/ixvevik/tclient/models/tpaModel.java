/*
 * Lists trading partner agreements in nine columns: an icon, then alias, remote and local names
 * with their qualifier and ID pairs, receive and send status, and transport. Each raw row is
 * narrowed through EJBControl and its fields are formatted into the display cache. Numeric codes
 * become labels, and "----" placeholders are hidden. getDetailsForRow returns the agreement itself
 * through getObjectForRow.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

import ixvevik.server.support.Debugger;

public class tpaModel extends ixvevikModel {
    
    public tpaModel() {
        super( );
    }
    
    public tpaModel(Vector pVector) {
        super(pVector);
    }
    
    /**
     * Uses getObjectForRow with a new home; a failed narrowing or a failed cast returns null.
     */
    public Tradingpartneragreement getDetailsForRow(int rowNum) {
        try {
            return (Tradingpartneragreement)getObjectForRow(rowNum,new TradingpartneragreementHome());
        } catch (Exception E) {return null;}
    }
    
    // implementation of abstract methods from ixvevikModel
    public int getColumnCount() { return 9; }
    
    public String getColumnName(int column) {
        switch (column) {
            case -1 : return "";
            case 0 : return "";
            case 1 : return "Alias";
            case 2 : return "Remote";
            case 3 : return "Remote Qual/ID";
            case 4 : return "Local";
            case 5 : return "Local Qual/ID";
            case 6  : return "Receive Status";
            case 7  : return "Send Status";
            case 8: return "Data Transport";
            default : return "";
        }
    }
    
    
    public Class getColumnClass(int column) {
        switch (column) {
            case 0 : return ImageIcon.class;
            case 1 : return String.class;
            case 2 : return String.class;
            case 3 : return String.class;
            case 4 : return String.class;
            case 5 : return String.class;
            case 6 : return String.class;
            case 7 : return String.class;
            case 8 : return String.class;
            default : return null;
        }
    }
    
    
    public ImageIcon getIcon() {return new ImageIcon(mainForm.class.getResource("images/tp-agree.gif"));}
    
    /**
     * Any failure is logged through Debugger, and the entry keeps the columns added so far. Later
     * columns of that row then show error strings.
     */
    protected void fillDataCache(Object val, Vector cacheEntry) {
        try {
            Tradingpartneragreement agree = EJBControl.narrowTPA(val);
            cacheEntry.add(agree.getTpaAlias());
            cacheEntry.add(agree.getTparemname());
            // Builds "qual / id" and leaves out any part equal to "----". Example: "ZZ" and "----"
            // give "ZZ / ", "----" and "123" give " / 123", and both "----" give " / ", shown as
            // "Any Listed".
            String remQualID = "";
            if (agree.getTparemediqual().compareTo("----") != 0) remQualID = agree.getTparemediqual();
            remQualID += " / ";
            if (agree.getTparemediid().compareTo("----") != 0) remQualID += agree.getTparemediid();
            cacheEntry.add((remQualID.equals(" / ")) ? "Any Listed" : remQualID);
            cacheEntry.add(agree.getTpalocname());
            String locQualID = "";
            if (agree.getTpalocediqual().compareTo("----") != 0) locQualID = agree.getTpalocediqual();
            locQualID += " / ";
            if (agree.getTpalocediid().compareTo("----") != 0) locQualID += agree.getTpalocediid();
            cacheEntry.add((locQualID.equals(" / ")) ? "Any Listed" : locQualID);
            
            String tVal = "";
            
            
            
            // Receive status codes 0 to 2 get labels; any other code leaves the cell empty.
            switch (agree.getTpaibrstatus()) {
                case 0 : tVal = "Active";
                break;
                case 1 : tVal = "Held";
                break;
                case 2 : tVal = "Inactive";
                break;
            }
            cacheEntry.add(tVal);
            // Reset so that an unmatched send status shows empty instead of the receive label.
            tVal = "";
            switch (agree.getTpaobrstatus()) {
                case 0 : tVal = "Active";
                break;
                case 1 : tVal = "Held";
                break;
                case 2 : tVal = "Inactive";
                break;
            }
            cacheEntry.add(tVal);
            tVal = "";
            // Outbound transport codes 0 to 7 get labels; any other code leaves the cell empty.
            switch (agree.getTpaobrxporttype()) {
                case 0 : tVal = "Email - AS1";
                break;
                case 1 : tVal = "File Interface";
                break;
                case 2 : tVal = "TCP";
                break;
                case 3 : tVal = "HTTP(S) - AS2";
                break;
                case 4 : tVal = "FTP(S) - AS3";
                break;
                case 5 : tVal = "TCP With SSL";
                break;
                case 6 : tVal = "SSH";
                break;
                case 7 : tVal = "Direct CORBA Connect";
                break;
            }
             cacheEntry.add(tVal);
        }
        catch (Exception E) {Debugger.logError(E);}
    }
}
