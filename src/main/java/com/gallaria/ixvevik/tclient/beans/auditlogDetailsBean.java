/*
 * Shows one audit log entry as a read-only form and passes Close presses on to registered action
 * listeners. jbInit builds a vertical stack of label-and-field rows with a button bar below.
 * initData then fills the fields from an Auditlog, and can be called again to show another entry.
 * The panel never closes itself: Close only re-fires its event through fireActionPerformed to the
 * listeners that addActionListener has registered, so the host container decides what closing
 * means.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Auditlog;
import com.gallaria.ixvevik.tclient.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class auditlogDetailsBean extends JPanel
{
  /**
   * Listeners are kept copy-on-write: add and remove swap in a new Vector rather than changing the
   * current one, so a dispatch loop already reading the old Vector is unaffected. Being transient,
   * the listeners are left out when the panel is serialized.
   */
  private transient Vector actionListeners;
  
  BorderLayout borderLOAuditLogDetails = new BorderLayout();
  JPanel pnlAuditLogBottom = new JPanel();
  FlowLayout flowLOAuditLogBottom = new FlowLayout();
  JButton btnClose = new JButton();
  JButton btnHelp = new JButton();
  JPanel pnlAuditLogTop = new JPanel();
  VerticalFlowLayout vertFlowLOAuditLogTop = new VerticalFlowLayout();
  JPanel pnlDate = new JPanel();
  FlowLayout flowLODate = new FlowLayout();
  JLabel lblDate = new JLabel();
  JTextField txtDate = new JTextField();
  JLabel lblTime = new JLabel();
  JTextField txtTime = new JTextField();
  JPanel pnlProgramName = new JPanel();
  FlowLayout flowLOProgramName = new FlowLayout();
  JLabel lblProgramName = new JLabel();
  JTextField txtProgramName = new JTextField();
  JPanel pnlTrackingNumber = new JPanel();
  FlowLayout flowLOTrackingNumber = new FlowLayout();
  JLabel lblTrackingNumber = new JLabel();
  JTextField txtTrackingNumber = new JTextField();
  JPanel pnlMessageID = new JPanel();
  FlowLayout flowLOMessageID = new FlowLayout();
  JLabel lblMessageID = new JLabel();
  JTextField txtMessageID = new JTextField();
  JPanel pnlMessageType = new JPanel();
  FlowLayout flowLOMessageType = new FlowLayout();
  JLabel lblMessageType = new JLabel();
  JTextField txtMessageType = new JTextField();
  JPanel pnlShortMessage = new JPanel();
  FlowLayout flowLOShortMessage = new FlowLayout();
  JLabel lblShortMessage = new JLabel();
  JTextField txtShortMessage = new JTextField();
  JPanel pnlLongMessage = new JPanel();
  FlowLayout flowLOLongMessage = new FlowLayout();
  JLabel lblLongMessage = new JLabel();
  JScrollPane scrollPaneLongMessage = new JScrollPane();
  JTextArea txtLongMessage = new JTextArea();
  /**
   * Empty border with 10 pixels on the right only, which keeps the right-aligned Time label text
   * clear of the time field.
   */
  Border border01;

  /**
   * Builds the layout at once; an exception from jbInit is only printed, leaving whatever part of
   * the panel was already built.
   */
  public auditlogDetailsBean()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    border01 = BorderFactory.createEmptyBorder(0,0,0,10);
    this.setLayout(borderLOAuditLogDetails);
    flowLODate.setAlignment(FlowLayout.LEFT);
    flowLODate.setVgap(1);
    // Every row label gets the same 110-pixel preferred width, and each row's FlowLayout is
    // left-aligned with a 1-pixel vertical gap, so the fields start in one column and the rows sit
    // close together.
    lblDate.setPreferredSize(new Dimension(110, 17));
    lblDate.setText("Date");
    txtDate.setPreferredSize(new Dimension(200, 21));
    txtDate.setEditable(false);
    lblTime.setBorder(border01);
    lblTime.setPreferredSize(new Dimension(80, 17));
    lblTime.setHorizontalAlignment(SwingConstants.RIGHT);
    lblTime.setText("Time");
    txtTime.setPreferredSize(new Dimension(160, 21));
    txtTime.setEditable(false);
    pnlDate.setLayout(flowLODate);
    pnlDate.add(lblDate, null);
    pnlDate.add(txtDate, null);
    pnlDate.add(lblTime, null);
    pnlDate.add(txtTime, null);
    flowLOProgramName.setAlignment(FlowLayout.LEFT);
    flowLOProgramName.setVgap(1);
    lblProgramName.setPreferredSize(new Dimension(110, 17));
    lblProgramName.setText("Program name");
    txtProgramName.setPreferredSize(new Dimension(450, 21));
    txtProgramName.setEditable(false);
    pnlProgramName.setLayout(flowLOProgramName);
    pnlProgramName.add(lblProgramName, null);
    pnlProgramName.add(txtProgramName, null);
    flowLOTrackingNumber.setAlignment(FlowLayout.LEFT);
    flowLOTrackingNumber.setVgap(1);
    pnlTrackingNumber.setLayout(flowLOTrackingNumber);
    lblTrackingNumber.setPreferredSize(new Dimension(110, 17));
    lblTrackingNumber.setText("Tracking number");
    txtTrackingNumber.setPreferredSize(new Dimension(450, 21));
    txtTrackingNumber.setEditable(false);
    pnlTrackingNumber.add(lblTrackingNumber, null);
    pnlTrackingNumber.add(txtTrackingNumber, null);
    flowLOMessageID.setAlignment(FlowLayout.LEFT);
    flowLOMessageID.setVgap(1);
    lblMessageID.setPreferredSize(new Dimension(110, 17));
    lblMessageID.setText("Message ID");
    txtMessageID.setPreferredSize(new Dimension(450, 21));
    txtMessageID.setEditable(false);
    pnlMessageID.setLayout(flowLOMessageID);
    // The message ID row is hidden, though initData still fills its field; showing it needs only
    // this flag changed.
    pnlMessageID.setVisible(false);
    pnlMessageID.add(lblMessageID, null);
    pnlMessageID.add(txtMessageID, null);
    flowLOMessageType.setAlignment(FlowLayout.LEFT);
    flowLOMessageType.setVgap(1);
    lblMessageType.setPreferredSize(new Dimension(110, 17));
    lblMessageType.setText("Message type");
    txtMessageType.setPreferredSize(new Dimension(450, 21));
    txtMessageType.setEditable(false);
    pnlMessageType.setLayout(flowLOMessageType);
    pnlMessageType.add(lblMessageType, null);
    pnlMessageType.add(txtMessageType, null);
    flowLOShortMessage.setAlignment(FlowLayout.LEFT);
    flowLOShortMessage.setVgap(1);
    lblShortMessage.setPreferredSize(new Dimension(110, 17));
    lblShortMessage.setText("Message");
    txtShortMessage.setPreferredSize(new Dimension(450, 21));
    txtShortMessage.setEditable(false);
    pnlShortMessage.setLayout(flowLOShortMessage);
    pnlShortMessage.add(lblShortMessage, null);
    pnlShortMessage.add(txtShortMessage, null);
    flowLOLongMessage.setAlignment(FlowLayout.LEFT);
    flowLOLongMessage.setVgap(1);
    pnlLongMessage.setLayout(flowLOLongMessage);
    lblLongMessage.setOpaque(true);
    // The Details label is as tall as the scroll pane beside it (230) and its text is top-aligned,
    // so it lines up with the first line of the details text.
    lblLongMessage.setPreferredSize(new Dimension(110, 230));
    lblLongMessage.setText("Details");
    lblLongMessage.setVerticalAlignment(SwingConstants.TOP);
    // With line wrap on, the text area wraps at word boundaries within the viewport width instead
    // of scrolling sideways.
    txtLongMessage.setWrapStyleWord(true);
    txtLongMessage.setLineWrap(true);
    txtLongMessage.setBackground(new Color(204,204,204));
    txtLongMessage.setEditable(false);
    scrollPaneLongMessage.setPreferredSize(new Dimension(450, 230));
    scrollPaneLongMessage.getViewport().add(txtLongMessage, null);
    pnlLongMessage.add(lblLongMessage, null);
    pnlLongMessage.add(scrollPaneLongMessage, null);
    // VerticalFlowLayout stacks the rows top to bottom in the order they are added here, which is
    // the order shown on screen.
    pnlAuditLogTop.setLayout(vertFlowLOAuditLogTop);
    pnlAuditLogTop.add(pnlDate, null);
    pnlAuditLogTop.add(pnlProgramName, null);
    pnlAuditLogTop.add(pnlTrackingNumber, null);
    pnlAuditLogTop.add(pnlMessageID, null);
    pnlAuditLogTop.add(pnlMessageType, null);
    pnlAuditLogTop.add(pnlShortMessage, null);
    pnlAuditLogTop.add(pnlLongMessage, null);
    flowLOAuditLogBottom.setAlignment(FlowLayout.RIGHT);
    pnlAuditLogBottom.setLayout(flowLOAuditLogBottom);
    btnClose.setText("Close");
    btnClose.setMnemonic('C');
    // Close does not hide the panel; it hands the event to fireActionPerformed so the listeners
    // registered on this panel react.
    btnClose.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnClose_actionPerformed(e);
      }
    });
    btnHelp.setText("Help");
    btnHelp.setMnemonic('H');
    pnlAuditLogBottom.add(btnClose, null);
    pnlAuditLogBottom.add(btnHelp, null);
    this.add(pnlAuditLogTop, BorderLayout.CENTER);
    this.add(pnlAuditLogBottom, BorderLayout.SOUTH);
    // If getting the help broker or attaching help throws, the Help button is disabled rather than
    // letting the exception reach the constructor.
    try
	{
    	client.getHelpBroker().enableHelpOnButton(btnHelp,"beans.auditlog",null);
	}
	catch(Exception E)
	{
		btnHelp.setEnabled(false);
	}
  }
  
  /**
   * Copies one entry into the fields and expects a non-null log.
   */
  public void initData(Auditlog log)
  {
	  // Date and time come from the same timestamp, formatted in the default locale's long date
	  // and long time styles.
	  DateFormat dfm=DateFormat.getDateInstance(DateFormat.LONG,Locale.getDefault());
	  txtDate.setText(dfm.format(log.getAldt()));
	  dfm=DateFormat.getTimeInstance(DateFormat.LONG,Locale.getDefault());
	  txtTime.setText(dfm.format(log.getAldt()));
	  
	  // message level codes: 0 success, 20 error, 30 warning, 40 diagnostic
	  switch(log.getAlmsglevel())
	  {
		  case 20:
		  {
			  txtMessageType.setText("Error");
			  break;
		  }
		  case 40:
		  {
			  txtMessageType.setText("Diagnostic");
			  break;
		  }
		  case 0:
		  {
			  txtMessageType.setText("Successful");
			  break;
		  }
		  case 30:
		  {
			  txtMessageType.setText("Warning");
			  break;
		  }
	  }
	  
	  txtShortMessage.setText(log.getAlshortmsg());
	  txtLongMessage.setText(log.getAllongmsg());
	  
	  // A tracking id of 0 shows as "N/A" and any other value shows its number, so 0 gives "N/A"
	  // and 1234 gives "1234".
	  if(log.getAltrackingid().intValue()==0)
		  txtTrackingNumber.setText("N/A");
	  else
	      txtTrackingNumber.setText(log.getAltrackingid().toString());
	  txtMessageID.setText(log.getAlmsgid());
	  txtProgramName.setText(log.getAlprogram());
	  
	  // Collapsing the selection to offset 0 puts the caret at the start of the details, so the
	  // scroll pane shows the top of a long message after setText.
	  txtLongMessage.setSelectionStart(0);
	  txtLongMessage.setSelectionEnd(0);
  }

  
  /**
   * Iterates over a reference taken once, in registration order. Because add and remove replace
   * the Vector instead of changing it, a listener that adds or removes listeners during dispatch
   * does not disturb this loop.
   */
  protected void fireActionPerformed(ActionEvent e)
  {
    if (actionListeners != null)
    {
      Vector listeners = actionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((ActionListener) listeners.elementAt(i)).actionPerformed(e);
    }
  }
  
  /**
   * Removing a listener that is not registered does nothing and makes no copy.
   */
  synchronized public void removeActionListener(ActionListener l)
  {
    if (actionListeners != null && actionListeners.contains(l))
    {
      Vector v = (Vector) actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }
  
  /**
   * A listener already present is not added twice, so each listener gets the Close event once. The
   * first add starts from a new Vector with capacity 2.
   */
  synchronized public void addActionListener(ActionListener l)
  {
    Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
    if (!v.contains(l))
    {
      v.addElement(l);
      actionListeners = v;
    }
  }

  void btnClose_actionPerformed(ActionEvent e)
  {
    fireActionPerformed(e);
  }
}
