package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.data.beans.Pkidetails;
import com.gallaria.ixvevik.data.homes.PkidetailsHome;
import com.gallaria.ixvevik.data.homes.TpqualidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.tclient.models.certificateModel;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.models.tpidlookupModel;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Lookup Editor bean.
 *
 * <reference>
 *            Generic Edit control that allows you to associate a value with an existing record
 *            in another table.  Will format the return value in multiple ways.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class lookupEditorBean extends JPanel
{
	private Object selectedObject = null;
	private int labelWidth = 100;
	private Collection lookupData = null;
	private String displayMethod = "";
	private transient Vector actionListeners;
	private String displayMethod2 = "";
	private String displayMethodSeparator = "";


  private boolean editable = true;
  private transient Vector dataNeededListeners;
  public lookupEditorBean()
  {
  	// Set before jbInit so the field never starts out null; a setup failure is only printed,
  	// leaving a partly built panel.
  	nullDisplayValue = "";
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private  String nullDisplayValue;

  int lookupType = 0;
  private void jbInit() throws Exception
  {
    border01 = BorderFactory.createEmptyBorder(0, 2, 0, 2);
    lblCaption.setText("Label");
    // The text field is never user-editable; a value can change only through the lookup dialog,
    // the clear button or setSelectedObject.
    txtValue.setEditable(false);
    btnLookup.setFont(new Font("Dialog", 1, 14));
    btnLookup.setMinimumSize(new Dimension(25, 21));
    btnLookup.setPreferredSize(new Dimension(25, 21));
    btnLookup.setToolTipText("Lookup Item");
    btnLookup.setMnemonic('0');
    btnLookup.setText("...");
    btnLookup.addActionListener(new java.awt.event.ActionListener()
                                {
                                  public void actionPerformed(ActionEvent e)
                                  {
                                    btnLookup_actionPerformed(e);
                                  }
                                });
    btnClear.setMnemonic('0');
    btnClear.setPreferredSize(new Dimension(25, 21));
    btnClear.setToolTipText("Clear Selection");
    btnClear.setMinimumSize(new Dimension(25, 21));
    btnClear.setFont(new Font("Dialog", 1, 14));
    btnClear.addActionListener(new java.awt.event.ActionListener()
                               {
                                 public void actionPerformed(ActionEvent e)
                                 {
                                   btnClear_actionPerformed(e);
                                 }
                               });
    LookupEditorButtons.setLayout(borderLOLookupEditorButtons);
    LookupEditorButtons.add(btnLookup, BorderLayout.WEST);
    LookupEditorButtons.add(btnClear, BorderLayout.EAST);
    borderLOLookupEditor.setHgap(3);
    setLayout(borderLOLookupEditor);
    setBorder(border01);
    setMinimumSize(new Dimension(120, 21));
    setPreferredSize(new Dimension(179, 21));
    add(lblCaption, BorderLayout.WEST);
    add(txtValue, BorderLayout.CENTER);
    add(LookupEditorButtons, BorderLayout.EAST);

  }

  /**
   * Set the label displayed before the edit field.
   */
  public void setLabel(String newLabel)
  {
    lblCaption.setText(newLabel);
  }
  public String getLabel()
  {
    return lblCaption.getText();
  }

  /**
   * Set the value that is displayed in the text area.
   */
  public void setDisplayValue(String newDisplayValue)
  {
    txtValue.setText(newDisplayValue);
  }
  public String getDisplayValue()
  {
    return txtValue.getText();
  }

  public void setSelectedObject(Object newSelectedObject)
  {
    // Must be assigned first, because getObjectDisplayValue reads this field rather than the
    // argument.
    selectedObject = newSelectedObject;
    if(newSelectedObject == null)
    {
      txtValue.setText(nullDisplayValue);
    }
    else
    {
      // Certificates get their alias in front of the trimmed display value, e.g. alias "A" and
      // value " x " show as "A - x".
      if(newSelectedObject instanceof Pkidetails)
      {
        String res = getObjectDisplayValue().trim();
        txtValue.setText(((Pkidetails)newSelectedObject).getPkiAlias() + " - " + res);
      }
      else
      {
        String res = getObjectDisplayValue();
        txtValue.setText(res.trim());
      }
    }
  }

  /**
   * Get value that is used to display the object.
   * Determined by the methods specified in displayMethod,displayMethod2,
   * and displayMethodSeparator.
   * @return String that is displayed
   */
  String getObjectDisplayValue()
  {
    // Any failure, such as a null selection, an unknown method name or a method that returns null,
    // discards the partly built text and yields "".
    try
    {
    	String Result = "";
      java.lang.reflect.Method retMeth;

      // An empty or null method name skips that part, so the separator can appear alone, e.g. "" +
      // "/" + "b" gives "/b".
      if((displayMethod != null) && ( !(displayMethod.equals(""))))
      {
        // get method and invoke it to display the item
        retMeth = selectedObject.getClass().getMethod(displayMethod, null);
        Result += retMeth.invoke(selectedObject, null).toString();
      }

      if((displayMethodSeparator != null) && (!(displayMethodSeparator.equals(""))))
      {
        Result += displayMethodSeparator;
      }

      if((displayMethod2 != null) && ( !(displayMethod2.equals(""))))
      {
        // get method and invoke it to display the item
        retMeth = selectedObject.getClass().getMethod(displayMethod2, null);
        Result += retMeth.invoke(selectedObject, null).toString();
      }
      return Result;
    }
    catch (Exception E)
    {
      return "";
    }

  }

  /**
   * Returns the Object that is currently selected.
   * This object will be of the same type as those contained in the lookupData Collection.
   */
  public Object getSelectedObject()
  {
    return selectedObject;
  }

  /**
   * Designates the type of lookup data that should be displayed
   * @param newLookupType -
   * Can be use the following values:
   *   0 - certificates
   *   1 - trading partners
   *   2 - EDI qualifier/IDs
   *
   * Displays a custom lookup dialog which displays the lookup objects in a table format.
   *
   */
  public void setLookupType(int newLookupType)
  {
    lookupType = newLookupType;
  }
  public void setMnemonic(char newMnemonic)
  {
    lblCaption.setDisplayedMnemonic(newMnemonic);
  }
  public char getMnemonic()
  {
    return (char)lblCaption.getDisplayedMnemonic();
  }
  Border border01;
  JLabel lblCaption = new JLabel();
  BorderLayout borderLOLookupEditor = new BorderLayout();
  JTextField txtValue = new JTextField();
  JPanel LookupEditorButtons = new JPanel();
  BorderLayout borderLOLookupEditorButtons = new BorderLayout();
  JButton btnLookup = new JButton();
  JButton btnClear = new JButton();

 /**
  * Sets the width of the label
   */
  public void setLabelWidth(int newLabelWidth)
  {
    // Only the width changes; the current height is kept. The preferred size is set because
    // BorderLayout sizes the WEST label from it.
    labelWidth = newLabelWidth;
    Dimension dim = lblCaption.getSize();
    dim.width = newLabelWidth;
    lblCaption.setSize(dim);
    lblCaption.setPreferredSize(dim);
  }

  public int getLabelWidth()
  {
    return labelWidth;
  }

 /**
  * @return lookup Type setting
  */
  public int getLookupType()
  {
    return lookupType;
  }

  /**
   * Sets the data that is displayed in lookup dialog
   * @param newLookupData
   */
  public void setLookupData(Collection newLookupData)
  {
    lookupData = newLookupData;
  }
  public Collection getLookupData()
  {
    return lookupData;
  }

  /**
   * Asks listeners for data, then shows the lookup dialog and
   * stores the chosen row as the selected object.
   */
  void btnLookup_actionPerformed(ActionEvent e)
  {
  	// Listeners are asked first so they can call setLookupData before the null check below.
  	fireDataNeeded(new dataNeededEvent(this));
    if(this.lookupData == null)
    {
      JOptionPane.showMessageDialog(this, "There is no data to select from", "T5", JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    // Display the dialog and get the selected objects

    lookupDlg dlg = new lookupDlg(JOptionPane.getFrameForComponent(this), "Lookup", true);
    // Set the Dialog up based on the type.
    switch(lookupType)
    {
      case 0:
        setupForCertificates(dlg);
        break;
      case 1:
        setupForTradingPartners(dlg);
        break;
      case 2:
        setupForEDIQualIds(dlg);
        break;
      default:
        break;
    }


    dlg.pack();
    //Center the dialog in the application
    Dimension dlgSize = dlg.getPreferredSize();
    Dimension frmSize = JOptionPane.getFrameForComponent(this).getSize();
    Point loc = JOptionPane.getFrameForComponent(this).getLocation();
    // Centers over the owning frame, e.g. frame 800 wide at x 100 with dialog 300 wide gives x =
    // 250 + 100 = 350.
    dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
    dlg.setModal(true);
    dlg.show();


    try
    {
      // Action listeners fire only when OK was pressed and a row is selected; -1 means no row.
      if(dlg.OKSelected())
      {
        // User selected an item
        if(dlg.getResults().getSelectedRow() != -1)
        {
          setSelectedObject(((ixvevikModel)dlg.getResults().getModel()).getObjectForRow(dlg.getResults().getSelectedRow(), dlg.getLookupHome()));
          fireActionPerformed(e);
        }
      }
    }
    finally
    {
      // Make sure the dialog gets disposed
      dlg.dispose();
    }
  }

  /**
    * Update the dialog to let the user select a trading partner
    * @param dlg - Dialog box that the user will see
    */
  @SuppressWarnings("deprecation")
  void setupForTradingPartners(lookupDlg dlg)
  {
    JTable Results = dlg.getResults();
    // All we do is want to set the table model and set the column widths
    dlg.setLookupHome(new TradingpartnerprofileHome());
    dlg.setTitle("Trading Partner Lookup");
    // lookupData must be a Vector here, or the cast throws ClassCastException.
    Results.setModel(new tradingPartnerModel((Vector)lookupData));
    // The first column is fixed at 24 pixels by equal min, max and preferred widths.
    Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
    Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(200);
    Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(100);
  }

  /**
    * Update the dialog to let the user select an EDI Qualifier ID
    * @param dlg - Dialog box that the user will see
   */
  @SuppressWarnings("deprecation")
  void setupForEDIQualIds(lookupDlg dlg)
  {
    JTable Results = dlg.getResults();
    // Change the column widths and header values
    dlg.setTitle("EDI Qualifier/IDs lookup");
    dlg.setLookupHome(new TpqualidsHome());
    Results.setModel(new tpidlookupModel((Vector)lookupData));
    // Min, max and preferred width of 0 keep the first column in the model but hide it from the
    // user.
    Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(0);
    Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(0);
    Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(0);
    Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(80);
    Results.getTableHeader().getColumnModel().getColumn(1).setMinWidth(80);
    Results.getTableHeader().getColumnModel().getColumn(1).setMaxWidth(80);

  }

  /**
    * Update the dialog to let the user select an certificate item
    * @param dlg - Dialog box that the user will see
   */
  @SuppressWarnings("deprecation")
  void setupForCertificates(lookupDlg dlg)
  {
    JTable Results = dlg.getResults();
    dlg.setTitle("Certificate Lookup");
    dlg.setLookupHome(new PkidetailsHome());
    // As in the other setups, the model expects a Vector and column indexes 0 to 5 must exist.
    Results.setModel(new certificateModel((Vector)lookupData));
    Results.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
    Results.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
    Results.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(200);
    Results.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(100);
    Results.getTableHeader().getColumnModel().getColumn(4).setPreferredWidth(100);
    Results.getTableHeader().getColumnModel().getColumn(5).setPreferredWidth(100);
  }

  /**
   * Sets the method used to get the data to display eg: [method]()
   */
  public void setDisplayMethod(String newDisplayMethod)
  {
    displayMethod = newDisplayMethod;
  }
  public String getDisplayMethod()
  {
    return displayMethod;
  }

  public synchronized void removeActionListener(ActionListener l)
  {
    // Copy-on-write: a new Vector replaces the old one, so a fire loop already running keeps its
    // own snapshot.
    if (actionListeners != null && actionListeners.contains(l))
    {
      Vector v = (Vector) actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }

  public synchronized void addActionListener(ActionListener l)
  {
    // Duplicates are ignored; a listener added twice is notified once.
    Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
    if (!v.contains(l))
    {
      v.addElement(l);
      actionListeners = v;
    }
  }

  protected void fireActionPerformed(ActionEvent e)
  {
    if (actionListeners != null)
    {
      // The reference is read once, so listeners added or removed during dispatch take effect only
      // on the next event.
      Vector listeners = actionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
      }
    }
  }

  public void setDisplayMethod2(String newDisplayMethod2)
  {
    displayMethod2 = newDisplayMethod2;
  }

  public String getDisplayMethod2()
  {
    return displayMethod2;
  }
  public void setDisplayMethodSeparator(String newDisplayMethodSeparator)
  {
    displayMethodSeparator = newDisplayMethodSeparator;
  }

  public String getDisplayMethodSeparator()
  {
    return displayMethodSeparator;
  }

  public void setEditable(boolean newEditable)
  {
    editable = newEditable;
    // Hiding the buttons is the only effect; the text field stays read-only either way.
    btnLookup.setVisible(editable);
    btnClear.setVisible(editable);

  }

  public boolean isEditable()
  {
    return editable;
  }

  public synchronized void removedataNeededListener(dataNeededListener l)
  {
    if (dataNeededListeners != null && dataNeededListeners.contains(l))
    {
      Vector v = (Vector) dataNeededListeners.clone();
      v.removeElement(l);
      dataNeededListeners = v;
    }

  }

  public synchronized void adddataNeededListener(dataNeededListener l)
  {
    Vector v = dataNeededListeners == null ? new Vector(2) :
        (Vector) dataNeededListeners.clone();
    if (!v.contains(l))
    {
      v.addElement(l);
      dataNeededListeners = v;
    }
  }

  protected void fireDataChanged(dataNeededEvent e)
  {
    if (dataNeededListeners != null)
    {
      Vector listeners = dataNeededListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        ((dataNeededListener) listeners.elementAt(i)).dataChanged(e);
      }
    }
  }

  void btnClear_actionPerformed(ActionEvent e)
  {
    // Clearing does not notify action listeners, unlike a selection made through the dialog.
    txtValue.setText(nullDisplayValue);
    setSelectedObject(null);
  }

  protected void fireDataNeeded(dataNeededEvent e)
  {
    if (dataNeededListeners != null)
    {
      Vector listeners = dataNeededListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        ((dataNeededListener) listeners.elementAt(i)).dataNeeded(e);
      }
    }
  }

  public void setNullDisplayValue(String newNullDisplayValue)
  {
    nullDisplayValue = newNullDisplayValue;

  }
  public String getNullDisplayValue()
  {
    return nullDisplayValue;
  }
}
