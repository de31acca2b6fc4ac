package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

/**    A TableModel to implement the displaying of trading partners and groups
*/
public class tradingPartnerModel extends ixvevikModel{

    /**
     * Both icons are loaded once per model and shared by every row.
     */
    ImageIcon partnerIcon;
    ImageIcon groupIcon;

public tradingPartnerModel(){
        super(null);
        partnerIcon=new ImageIcon(mainForm.class.getResource("images/tp-partner.gif"));
        groupIcon=new ImageIcon(mainForm.class.getResource("images/tp-group.gif"));
        }

public tradingPartnerModel(Vector theSource){
        super(theSource);
        partnerIcon=new ImageIcon(mainForm.class.getResource("images/tp-partner.gif"));
        groupIcon=new ImageIcon(mainForm.class.getResource("images/tp-group.gif"));
        }

/**    Returns a home-compatible interface to the Object in the dataVector defined by {@link rowNumber}
*     according to the source vector
*   @param rowNumber - the required row in the vector
**/
public Tradingpartnerprofile getDetailsForRow(int rowNumber){
	return (Tradingpartnerprofile) getObjectForRow(rowNumber, new TradingpartnerprofileHome());
	}

public int getColumnCount(){
	// Five values are cached per row but only four columns are declared. The fifth value is the
	// icon read by getIcon.
	return 4;
}

public String getColumnName(int aColumn){
		switch (aColumn) {
		    case 0 : return "";
            case 1 : return "Partner / Group ID";
            case 2:  return "Name";
            case 3:  return "Type";
            default : return "";
            }
		}

public Class getColumnClass(int columnIndex) {
         switch(columnIndex)  {
            case 0: return javax.swing.ImageIcon.class;
            case 1: return java.lang.String.class;
            case 2: return java.lang.String.class;
            case 3: return java.lang.String.class;
            default : return null;
            }
        }

// The icon is stored as the fifth entry of the cached row
protected ImageIcon getIcon(Vector theRow) { return (ImageIcon)theRow.elementAt(4); }

protected void fillDataCache(Object dataObj, Vector element){
     try{
          // A failure in any getter, such as a null locality or type, is swallowed. The row is
          // then padded so that index 4 exists and holds no icon.
          Tradingpartnerprofile partner=EJBControl.narrowPartner(dataObj);
          element.addElement(partner.getTpid());
          element.addElement(partner.getTpcompname());
          // Locality 0 shows Remote; any other value shows Local.
          if (partner.getTplocality().intValue()==0){
                element.addElement("Remote");
          } else {
                element.addElement("Local");
          }
          // The raw type is cached fourth, just before the icon, so that the icon lands at index
          // 4.
          element.addElement(partner.getTptype());
          // Type 1 gets the partner icon; every other type gets the group icon.
          if (partner.getTptype().intValue()==1){
                element.addElement(partnerIcon);
          } else {
                element.addElement(groupIcon);              
          }
          } catch (Exception E){
                while (element.size()<5) element.addElement(null);
        }

     }
}
