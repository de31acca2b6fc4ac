/*
 * Shows certificate fields as a three-column table of icon, field and value. Each data object is a
 * Vector of a kind code, a field text and a value text. fillDataCache copies the two texts and
 * appends an icon chosen by the code, and getIcon reads that icon back from the line's third
 * entry.
 */
package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.tclient.mainForm;

import java.util.Vector;

import javax.swing.ImageIcon;

public class certDetailsModel extends ixvevikModel{


  public certDetailsModel() {
    super();
  }

  public Vector getDetailsForRow(int row) {
    // Returns the element stored at row in dataVector directly, without a lookup through a home
    // object.
    return (Vector) dataVector.get(row);
  }

  public certDetailsModel(Vector dataVector) {
    super(dataVector);
  }

  public int getColumnCount() {
    return 3;
  }

  public String getColumnName(int columnIndex) {
    switch (columnIndex) {
    case 0:
      return "";
    case 1:
      return "Field";
    case 2:
      return "Value";
    }
    return new String("");
  }

  protected ImageIcon getIcon(Vector dataLine) {
      return (ImageIcon) dataLine.elementAt(2);
   }

  protected void fillDataCache(Object dataObj, Vector dataLine) {
      dataLine.add(((Vector) dataObj).get(1));
      dataLine.add(((Vector) dataObj).get(2));

      String iconName = "certdetailstd.gif";

      // Codes 0 to 3 pick the standard, non-critical, critical and valid icons; any other code
      // keeps the standard icon set above, and a code that is not an Integer throws
      // ClassCastException.
      switch (((Integer) ((Vector) dataObj).get(0)).intValue()) {
        case 0: iconName = "certdetailstd.gif"; break;
        case 1: iconName = "certdetailnoncrit.gif"; break;
        case 2: iconName = "certdetailcrit.gif"; break;
        case 3: iconName = "certdetailvalid.gif"; break;
      }

      dataLine.add(new ImageIcon(mainForm.class.getResource("images/"+iconName)));
  }

  public Class getColumnClass(int columnIndex) {
    switch (columnIndex) {
      case 0:
        return javax.swing.ImageIcon.class;
      case 1:
        return java.lang.String.class;
      case 2:
        return java.lang.String.class;
      default:
        return null;
    }
  }

}
