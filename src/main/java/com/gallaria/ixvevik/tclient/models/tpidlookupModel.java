package com.gallaria.ixvevik.tclient.models;

import com.gallaria.ixvevik.data.beans.Tpqualids;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.mainForm;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Table model for qualifier/ID pairs. Each entry of the source vector is a primary key, and it is
 * resolved to a Tpqualids through TpqualidsHome.
 */
public class tpidlookupModel extends ixvevikModel
 {

	// ==========================================================
	// Constructors
	// ==========================================================
	/**   This is the empty constructor **/
	public tpidlookupModel()
	 {
		super(null);
	 }
	// ----------------------------------------------------------------
	/**   This is the datavector constructor
	*     The datavector is a list of primary keys in a Vector
	* */
	public tpidlookupModel(Vector theSource)
	 {
		super(theSource);
	 }

	// ==========================================================
	// Public Methods
	// ==========================================================
	/**    Returns a home-compatible interface to the row in the dataVector defined by {@link rowNumber}
	*     according to the source vector
	*   @param rowNumber - the required row in the vector
	* */
	public Tpqualids getDetailsForRow(int rowNumber)
	 {
		// The home passed here must match the Tpqualids cast on the result.
		return (Tpqualids) getObjectForRow(rowNumber, new TpqualidsHome());
	 }
	// ----------------------------------------------------------------

	/**    The number of columns in the table
	* @return  the number of columns in the table
	* */
	public int getColumnCount()
	 {
		return 3;
	 }
	// ----------------------------------------------------------------
	/**    The name of the given column
	*  @param columnNumber - the columnn number
	*  @return  a string conatining the column name.
	* */
	public String getColumnName(int columnNumber)
	 {
		// Column 0 has an empty heading. Any index outside 0 to 2 falls through to the empty name
		// at the end.
		switch (columnNumber)
		 {
			case 0 :
				{
					return "";
				}
			case 1 :
				{
					return "Qualifier";
				}
			case 2 :
				{
					return "ID";
				}
		 }
		; //end of switch

		return "";
	 } // End getColumnName
	// ----------------------------------------------------------------
	/**    Returns an icon to be displayed next to the model when selected
	* @return The selected icon
	* */
	public ImageIcon getIcon()
	 {
		return new ImageIcon(mainForm.class.getResource("images/d-data.gif"));
	 } // End getIcon
	// ----------------------------------------------------------------
	/**    Fills the row with the qualifier and the ID of the given entry
	*  @param dataObj - the primary key from the Vector
	*  @param element - the modified objet passed back
	* */
	protected void fillDataCache(Object dataObj, Vector element)
	 {
		try
		 {
			// Only two values are added, qualifier then ID, in the order of columns 1 and 2.
			// Swapping them swaps the displayed columns.
			Tpqualids itm = EJBControl.narrowTpqualids(dataObj);
			element.addElement(itm.getTpediqual());
			element.addElement(itm.getTpediid());
		 }
		catch (Exception E)
		 {
			// On failure the error is logged and the row keeps whatever was added before the
			// exception. That may be only the qualifier, or nothing.
			client.logClientError(getClass().getName(), "Error filling data cache", "Error filling data cache. Error was:" + E.getMessage());
		 }
	 }
	// ----------------------------------------------------------------
	/**   Returns the class type o the given column
	* @param columnIndex - the column index
	* @return  the class contained in the column
	* */
	public Class getColumnClass(int columnIndex)
	 {
		// Must stay in step with getColumnName and getColumnCount. Indexes past 2 give null.
		switch (columnIndex)
		 {
			case 0 :
				{
					return javax.swing.ImageIcon.class;
				}
			case 1 :
				{
					return java.lang.String.class;
				}
			case 2 :
				{
					return java.lang.String.class;
				}
			default :
				{
					return null;
				}
		 } //End Switch

	 }
	// ----------------------------------------------------------------

}
