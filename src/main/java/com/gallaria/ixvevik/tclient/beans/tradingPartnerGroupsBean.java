/*
 * Swing panel for creating or editing a trading-partner group: an ID and name, a Notes tab, and
 * two tables that split partner profiles into members and non-members. setData loads a profile, or
 * null for a new one, and then InitializeListBoxes fills both tables from the server using the ID
 * field's text. The Add and Remove buttons and double-clicks move rows between the two table
 * models, while a 250 ms timer enables those buttons only when they have something to act on. OK
 * writes the profile and replaces its stored membership with the rows in Members. It then either
 * notifies the registered action listeners or, in Save mode, appends the new profile to the
 * attached model and clears the form; Cancel only notifies the listeners.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.dbswing.TableScrollPane;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Tradingpartnergroupids;
import com.gallaria.ixvevik.data.beans.Tradingpartnerprofile;
import com.gallaria.ixvevik.data.homes.TradingpartnergroupidsHome;
import com.gallaria.ixvevik.data.homes.TradingpartnerprofileHome;
import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.models.tradingPartnerModel;
import com.gallaria.ixvevik.tclient.support.EJBControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import ixvevik.server.support.Debugger;

/**
 * Listeners registered through addActionListener receive the OK event in edit mode and every
 * Cancel event; the panel itself never closes or hides anything.
 */
public class tradingPartnerGroupsBean extends JPanel
{

  /**
   * Created without a listener: jbInit attaches updateTimer_actionPerformed as its last step, so
   * the constructor must finish jbInit before starting the timer.
   */
  Timer updateTimer=new Timer(250,null);
  Vector inGroup=new Vector(10,2); //inGroup will contain all of the items that are members of the group
  Vector notInGroup=new Vector(10,2); //notInGroup will contain all of the items that aren't members of the group
  /**
   * Optional list model, used only by OK in Save mode, where a newly created profile is appended
   * to it; if it is left null the save still happens but nothing is appended.
   */
  ixvevikModel model;
  Integer locality;

  public void setLocality(Integer newVal)
  {
    locality=newVal;
  }
  public Integer getLocality()
  {
    return locality;
  }

  public ixvevikModel getModel()
  {
    return model;
  }
  public void setModel(ixvevikModel newVal)
  {
    model=newVal;
  }

  /**
   * jbInit runs before the timer starts so the tick listener is already attached; if layout setup
   * throws, the stack trace is printed and the timer stays stopped.
   */
  public tradingPartnerGroupsBean()
  {
    try
    {
      jbInit();
      updateTimer.start();
    }
  catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  public void addNotify()
  {
    super.addNotify();
    // Restarts the timer when the panel is shown again after removeNotify stopped it; the
    // listener-count check keeps a timer whose listener was never attached, because jbInit failed
    // early, from running with nothing to do.
    if (!updateTimer.isRunning() && updateTimer.getActionListeners().length!=0)
      updateTimer.start();
  }
  public void removeNotify()
  {
    // Stopping here keeps the timer from ticking while the panel is out of the component tree;
    // addNotify starts it again.
    updateTimer.stop();
    super.removeNotify();
  }
  private void jbInit() throws Exception
  {
    border01 = BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142));
    border02 = BorderFactory.createEmptyBorder(10,8,0,8);
    border03 = BorderFactory.createEmptyBorder(5,5,5,5);
    border04 = BorderFactory.createEmptyBorder(2,0,2,-5);
    border05 = BorderFactory.createEmptyBorder(4,0,10,0);
    border06 = BorderFactory.createEmptyBorder(0,5,4,0);
    border07 = BorderFactory.createEmptyBorder(4,2,0,2);
    // The three titled borders share the etched border01; the compound borders below wrap them
    // with inner padding, one for the whole membership area and one for each table panel.
    titledBorder01 = new TitledBorder(border01,"Group membership");
    titledBorder02 = new TitledBorder(border01,"Available");
    titledBorder03 = new TitledBorder(border01,"Members");
    border08 = BorderFactory.createCompoundBorder(titledBorder01, BorderFactory.createEmptyBorder(0,0,0,4));
    border09 = BorderFactory.createCompoundBorder(titledBorder02, BorderFactory.createEmptyBorder(0,4,4,4));
    border10 = BorderFactory.createCompoundBorder(titledBorder03, BorderFactory.createEmptyBorder(0,4,4,4));
    lblPartnerID.setMinimumSize(new Dimension(120, 17));
    lblPartnerID.setPreferredSize(new Dimension(120, 17));
    lblPartnerID.setDisplayedMnemonic('G');
    lblPartnerID.setLabelFor(txtPartnerID);
    lblPartnerID.setText("Group ID");
    txtPartnerID.setMinimumSize(new Dimension(184, 21));
    txtPartnerID.setPreferredSize(new Dimension(184, 21));
    flowLOPartnerID.setAlignment(FlowLayout.LEFT);
    pnlPartnerID.setPreferredSize(new Dimension(434, 26));
    pnlPartnerID.setMaximumSize(new Dimension(160, 17));
    pnlPartnerID.setMinimumSize(new Dimension(299, 26));
    pnlPartnerID.setLayout(flowLOPartnerID);
    pnlPartnerID.add(lblPartnerID, null);
    pnlPartnerID.add(txtPartnerID, null);
    lblPartnerName.setMaximumSize(new Dimension(160, 17));
    lblPartnerName.setMinimumSize(new Dimension(120, 17));
    lblPartnerName.setPreferredSize(new Dimension(120, 17));
    lblPartnerName.setDisplayedMnemonic('N');
    lblPartnerName.setLabelFor(txtPartnerName);
    lblPartnerName.setText("Group Name");
    txtPartnerName.setMinimumSize(new Dimension(330, 21));
    txtPartnerName.setPreferredSize(new Dimension(330, 21));
    flowLOPartnerName.setAlignment(FlowLayout.LEFT);
    pnlPartnerName.setLayout(flowLOPartnerName);
    pnlPartnerName.setMinimumSize(new Dimension(299, 26));
    pnlPartnerName.setPreferredSize(new Dimension(434, 26));
    pnlPartnerName.add(lblPartnerName, null);
    pnlPartnerName.add(txtPartnerName, null);
    tblAvailable.setIntercellSpacing(new Dimension(0, 0));
    tblAvailable.setShowHorizontalLines(false);
    tblAvailable.setShowVerticalLines(false);
    tblAvailable.getTableHeader().setMinimumSize(new Dimension(100, 18));
    tblAvailable.getTableHeader().setPreferredSize(new Dimension(100, 18));
    // A press with click count 2 is a double-click, which moves the selected Available rows to
    // Members; the Members table below does the reverse.
    tblAvailable.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        tblAvailable_mousePressed(e);
      }
    });
    tblScrollPaneAvailable.getViewport().setBackground(Color.white);
    tblScrollPaneAvailable.getViewport().add(tblAvailable, null);
    pnlAvailable.setBorder(border09);
    pnlAvailable.setPreferredSize(new Dimension(220, 10));
    pnlAvailable.setLayout(borderLOAvailable);
    pnlAvailable.add(tblScrollPaneAvailable, BorderLayout.CENTER);
    tblMembers.setIntercellSpacing(new Dimension(0, 0));
    tblMembers.setShowHorizontalLines(false);
    tblMembers.setShowVerticalLines(false);
    tblMembers.getTableHeader().setMinimumSize(new Dimension(100, 18));
    tblMembers.getTableHeader().setPreferredSize(new Dimension(100, 18));
    tblMembers.addMouseListener(new java.awt.event.MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        tblMembers_mousePressed(e);
      }
    });
    tblScrollPaneMembers.getViewport().setBackground(Color.white);
    tblScrollPaneMembers.getViewport().add(tblMembers, null);
    pnlMembers.setBorder(border10);
    pnlMembers.setPreferredSize(new Dimension(220, 10));
    pnlMembers.setLayout(borderLOMembers);
    pnlMembers.add(tblScrollPaneMembers, BorderLayout.CENTER);
    btnAdd.setText("Add >");
    btnAdd.setMnemonic('A');
    btnAdd.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnAdd_actionPerformed(e);
      }
    });
    btnAddAll.setText("Add All >>");
    btnAddAll.setMnemonic('D');
    btnAddAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnAddAll_actionPerformed(e);
      }
    });
    btnRemove.setText("< Remove");
    btnRemove.setMnemonic('R');
    btnRemove.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRemove_actionPerformed(e);
      }
    });
    btnRemoveAll.setText("<< Remove All");
    btnRemoveAll.setMnemonic('M');
    btnRemoveAll.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnRemoveAll_actionPerformed(e);
      }
    });
    pnlGroupMembershipButtons.setLayout(vertFlowLOGroupMembershipButtons);
    pnlGroupMembershipButtons.setBorder(border07);
    pnlGroupMembershipButtons.add(btnAdd, null);
    pnlGroupMembershipButtons.add(btnAddAll, null);
    pnlGroupMembershipButtons.add(btnRemove, null);
    pnlGroupMembershipButtons.add(btnRemoveAll, null);
    pnlGroupMembershipInner.setLayout(borderLOGroupMembershipInner);
    pnlGroupMembershipInner.setBorder(border06);
    // Available sits on the left, Members on the right, and the four move buttons fill the centre
    // column between them.
    pnlGroupMembershipInner.add(pnlAvailable, BorderLayout.WEST);
    pnlGroupMembershipInner.add(pnlMembers, BorderLayout.EAST);
    pnlGroupMembershipInner.add(pnlGroupMembershipButtons, BorderLayout.CENTER);
    pnlGroupMembership.setBorder(border08);
    pnlGroupMembership.setMinimumSize(new Dimension(22, 10));
    pnlGroupMembership.setPreferredSize(new Dimension(473, 150));
    pnlGroupMembership.setLayout(borderLOGroupMembership);
    pnlGroupMembership.add(pnlGroupMembershipInner, BorderLayout.CENTER);
    vertFlowLOGeneral.setVerticalFill(true);
    pnlGeneral.setLayout(vertFlowLOGeneral);
    pnlGeneral.setBorder(border05);
    pnlGeneral.add(pnlPartnerID, null);
    pnlGeneral.add(pnlPartnerName, null);
    pnlGeneral.add(pnlGroupMembership, null);
    txtNotes.setPreferredSize(new Dimension(10, 23));
    txtNotes.setMinimumSize(new Dimension(10, 23));
    tblScrollPaneNotes.getViewport().add(txtNotes, null);
    pnlNotes.setLayout(borderLONotes);
    pnlNotes.setBorder(border03);
    pnlNotes.add(tblScrollPaneNotes, BorderLayout.CENTER);
    tabbedPaneGroups.add(pnlGeneral, "General");
    tabbedPaneGroups.add(pnlNotes, "Notes");
    btnOK.setText("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnOK_actionPerformed(e);
      }
    });
    btnCancel.setText("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        btnCancel_actionPerformed(e);
      }
    });
    btnHelp.setText("Help");
    btnHelp.setMnemonic('H');
    flowLOTradingPartnerGroupsBottom.setAlignment(FlowLayout.RIGHT);
    pnlTradingPartnerGroupsBottom.setLayout(flowLOTradingPartnerGroupsBottom);
    pnlTradingPartnerGroupsBottom.setBorder(border04);
    pnlTradingPartnerGroupsBottom.add(btnOK, null);
    pnlTradingPartnerGroupsBottom.add(btnCancel, null);
    pnlTradingPartnerGroupsBottom.add(btnHelp, null);
    this.setLayout(borderLOTradingPartnerGroups);
    this.setBackground(new Color(204, 204, 204));
    this.setBorder(border02);
    this.add(tabbedPaneGroups, BorderLayout.CENTER);
    this.add(pnlTradingPartnerGroupsBottom, BorderLayout.SOUTH);
    // Registered last; addNotify relies on this listener being present to decide whether to
    // restart the timer.
    updateTimer.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        updateTimer_actionPerformed(e);
      }
    });
    // If the help broker is unavailable or rejects the help ID, the Help button is disabled rather
    // than left doing nothing.
    try
    {
      client.getHelpBroker().enableHelpOnButton(btnHelp,"beans.tradingpartnergroups",null);
    }
    catch (Exception E)
    {
      btnHelp.setEnabled(false);
    }
  }

  /**
   * Switches the form between edit mode (a profile) and new-group mode (null). The OK text set
   * here is more than a label: btnOK_actionPerformed checks for "OK" to choose between notifying
   * listeners and adding the profile to the model and resetting. The tables are reloaded last
   * because InitializeListBoxes reads the ID field, which must already hold the new value.
   */
  public void setData(Tradingpartnerprofile newPartner)throws RemoteException
  {
    if (partner!=null)
      partner=null;
    partner=newPartner;
    // New group: the ID is editable because its text becomes the key for the profile create and
    // for every group-id record.
    if (newPartner==null)
    {
      txtPartnerID.setOpaque(true);
      txtPartnerID.setEditable(true);
      txtPartnerID.setText("");
      txtPartnerName.setText("");
      txtNotes.setText("");
      btnOK.setText("Save");
      btnOK.setMnemonic('S');
      btnCancel.setText("Close");
      btnCancel.setMnemonic('C');
    }
    else
    {
      txtPartnerID.setText(partner.getTpid());
      // Existing group: the ID is shown read-only, since saving keys the membership records by
      // this text.
      txtPartnerID.setOpaque(false);
      txtPartnerID.setEditable(false);
      txtPartnerName.setText(partner.getTpcompname());
      txtNotes.setText(partner.getTpcmt());
      btnOK.setText("OK");
      btnOK.setMnemonic('O');
      btnCancel.setText("Cancel");
      btnCancel.setMnemonic('C');
    }
    InitializeListBoxes();
  }

  /**
   * Refills both tables from the server for the group ID currently in the field. Any exception is
   * swallowed, so on failure the tables keep their previous models and no error is shown, but OK
   * is disabled until a later load succeeds.
   */
  void InitializeListBoxes()
  {
    try
    {
      Collection members,nonmembers;
      TradingpartnerprofileHome tpHome=new TradingpartnerprofileHome();
      members=tpHome.findInGroup(txtPartnerID.getText());
      nonmembers=tpHome.findNotInGroup(txtPartnerID.getText());
      // Both queries finish before the home is closed; each result element is then narrowed into a
      // profile one at a time.
      tpHome.close();
      Iterator it=members.iterator();
      Tradingpartnerprofile newPart=null;
      // Cleared only after both queries have returned, so a failed query leaves the previous
      // contents in place.
      inGroup.clear();
      notInGroup.clear();
      while (it.hasNext())
      {
        newPart=EJBControl.narrowPartner(it.next());
        inGroup.add(newPart);
      }
      it=nonmembers.iterator();
      while (it.hasNext())
      {
        newPart=EJBControl.narrowPartner(it.next());
        notInGroup.add(newPart);
      }
      // Column 0 is held at 24 px and column 1 prefers 200 px, while columns 2 and 3 get a min and
      // max width of 0 so they take no space; the Members table gets the same setup below.
      tblAvailable.setModel(new tradingPartnerModel(notInGroup));
      tblAvailable.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
      tblAvailable.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
      tblAvailable.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
      tblAvailable.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
      tblAvailable.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(0);
      tblAvailable.getTableHeader().getColumnModel().getColumn(2).setMinWidth(0);
      tblAvailable.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(0);
      tblAvailable.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(0);
      tblAvailable.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
      tblAvailable.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
      tblMembers.setModel(new tradingPartnerModel(inGroup));
      tblMembers.getTableHeader().getColumnModel().getColumn(0).setPreferredWidth(24);
      tblMembers.getTableHeader().getColumnModel().getColumn(0).setMinWidth(24);
      tblMembers.getTableHeader().getColumnModel().getColumn(0).setMaxWidth(24);
      tblMembers.getTableHeader().getColumnModel().getColumn(1).setPreferredWidth(200);
      tblMembers.getTableHeader().getColumnModel().getColumn(2).setPreferredWidth(0);
      tblMembers.getTableHeader().getColumnModel().getColumn(2).setMinWidth(0);
      tblMembers.getTableHeader().getColumnModel().getColumn(2).setMaxWidth(0);
      tblMembers.getTableHeader().getColumnModel().getColumn(3).setPreferredWidth(0);
      tblMembers.getTableHeader().getColumnModel().getColumn(3).setMinWidth(0);
      tblMembers.getTableHeader().getColumnModel().getColumn(3).setMaxWidth(0);
      // Reached only when every step of the load succeeded.
      btnOK.setEnabled(true);
    }
    catch (Exception e) {btnOK.setEnabled(false);}
  }

  /**
   * Cancel, labelled Close in new-group mode, does nothing itself; it only forwards the event to
   * the registered listeners.
   */
  void btnCancel_actionPerformed(ActionEvent e)
  {
    fireActionPerformed(e);
  }

  /**
   * Copy-on-write: the listener vector is cloned, changed and swapped in, never modified in place,
   * so a fireActionPerformed loop already holding the old vector is unaffected; removing a
   * listener that isn't registered does nothing.
   */
  public synchronized void removeActionListener(ActionListener l)
  {
    if (actionListeners != null && actionListeners.contains(l))
    {
      Vector v = (Vector) actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }

  public synchronized void addActionListener(ActionListener l)
  {
    // A listener that is already present is not added twice; when none exist yet, a new vector
    // with capacity 2 is started.
    Vector v = actionListeners == null ? new Vector(2) : (Vector) actionListeners.clone();
    if (!v.contains(l))
    {
      v.addElement(l);
      actionListeners = v;
    }
  }

  /**
   * Takes the current vector and its size once, so a listener that adds or removes listeners
   * during delivery changes only the next dispatch; with no listener ever added, nothing happens.
   */
  protected void fireActionPerformed(ActionEvent e)
  {
    if (actionListeners != null)
    {
      Vector listeners = actionListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++)
        ((ActionListener)listeners.elementAt(i)).actionPerformed(e);
    }
  }

  /**
   * Null until the first addActionListener, then replaced with a new vector on every change.
   */
  private transient Vector actionListeners;
  /**
   * Profile being edited, where null means a new group not yet saved; btnOK_actionPerformed
   * creates and stores it on the first save, and setData(null) clears it again.
   */
  Tradingpartnerprofile partner=null;
  Border border01;
  Border border02;
  Border border03;
  Border border04;
  Border border05;
  Border border06;
  Border border07;
  TitledBorder titledBorder01;
  TitledBorder titledBorder02;
  TitledBorder titledBorder03;
  Border border08;
  Border border09;
  Border border10;
  BorderLayout borderLOTradingPartnerGroups = new BorderLayout();
  JTabbedPane tabbedPaneGroups = new JTabbedPane();
  JPanel pnlGeneral = new JPanel();
  VerticalFlowLayout vertFlowLOGeneral = new VerticalFlowLayout();
  JPanel pnlPartnerID = new JPanel();
  FlowLayout flowLOPartnerID = new FlowLayout();
  JLabel lblPartnerID = new JLabel();
  JTextField txtPartnerID = new JTextField();
  JPanel pnlPartnerName = new JPanel();
  FlowLayout flowLOPartnerName = new FlowLayout();
  JLabel lblPartnerName = new JLabel();
  JTextField txtPartnerName = new JTextField();
  JPanel pnlGroupMembership = new JPanel();
  BorderLayout borderLOGroupMembership = new BorderLayout();
  JPanel pnlGroupMembershipInner = new JPanel();
  BorderLayout borderLOGroupMembershipInner = new BorderLayout();
  JPanel pnlAvailable = new JPanel();
  BorderLayout borderLOAvailable = new BorderLayout();
  TableScrollPane tblScrollPaneAvailable = new TableScrollPane();
  JTable tblAvailable = new JTable();
  JPanel pnlMembers = new JPanel();
  BorderLayout borderLOMembers = new BorderLayout();
  TableScrollPane tblScrollPaneMembers = new TableScrollPane();
  JTable tblMembers = new JTable();
  JPanel pnlGroupMembershipButtons = new JPanel();
  VerticalFlowLayout vertFlowLOGroupMembershipButtons = new VerticalFlowLayout();
  JButton btnAddAll = new JButton();
  JButton btnAdd = new JButton();
  JButton btnRemoveAll = new JButton();
  JButton btnRemove = new JButton();
  JPanel pnlNotes = new JPanel();
  BorderLayout borderLONotes = new BorderLayout();
  TableScrollPane tblScrollPaneNotes = new TableScrollPane();
  JEditorPane txtNotes = new JEditorPane();
  JPanel pnlTradingPartnerGroupsBottom = new JPanel();
  FlowLayout flowLOTradingPartnerGroupsBottom = new FlowLayout();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JButton btnHelp = new JButton();

  void tblAvailable_mousePressed(MouseEvent e)
  {
    if (e.getClickCount() == 2)
    {
      addSelectedItems();
    }
  }
  void tblMembers_mousePressed(MouseEvent e)
  {
    if (e.getClickCount() == 2)
      removeSelectedItems();
  }
  void btnAdd_actionPerformed(ActionEvent e)
  {
    addSelectedItems();
  }
  void btnAddAll_actionPerformed(ActionEvent e)
  {
    // Selecting every row first lets Add All reuse the same move logic as Add; Remove All below
    // does the same for Members.
    tblAvailable.selectAll();
    addSelectedItems();
  }
  void btnRemove_actionPerformed(ActionEvent e)
  {
    removeSelectedItems();
  }
  void btnRemoveAll_actionPerformed(ActionEvent e)
  {
    tblMembers.selectAll();
    removeSelectedItems();
  }
  /**
   * Moves the selected Members rows to Available. Rows are walked from the highest index down
   * because getSelectedRows lists indices in ascending order and each deleteDataRow shifts later
   * rows up. For example, with rows {1, 3} selected, row 3 is moved first, so row 1 is still at
   * index 1 when its turn comes. The moved rows are appended to Available in that reverse order, 3
   * then 1.
   */
  void removeSelectedItems()
  {
    int[] selRows=tblMembers.getSelectedRows();
    // An empty table ends the move at once; an empty selection gives a zero-length array, so the
    // loop runs zero times.
    if ((selRows==null)||(tblMembers.getRowCount()==0))
      return;
    int oldValue1,oldValue2;
    oldValue1=tblMembers.getRowCount();
    oldValue2=tblAvailable.getRowCount();
    tradingPartnerModel model1=(tradingPartnerModel)tblMembers.getModel();
    tradingPartnerModel model2=(tradingPartnerModel)tblAvailable.getModel();
    for (int counter=selRows.length-1;counter>=0;counter--)
    {
      model2.getDataVector().add(model1.getDataVector().get(selRows[counter]));
      model1.deleteDataRow(selRows[counter]);
    }
    // Each model is handed its row count from before the loop.
    model1.recalcNumRows(oldValue1);
    model2.recalcNumRows(oldValue2);
    tblAvailable.repaint();
    tblMembers.repaint();
  }
  /**
   * Mirror of removeSelectedItems, from Available to Members, with the same descending walk so
   * earlier selected indices stay valid; with rows {0, 2} selected, row 2 is appended first, then
   * row 0. Both selections are cleared afterwards so no selection points at a row that has moved.
   */
  void addSelectedItems()
  {
    int[] selRows=tblAvailable.getSelectedRows();
    if ((selRows==null)||(tblAvailable.getRowCount()==0))
      return;
    int oldValue1,oldValue2,curItem,counter;
    oldValue1=tblAvailable.getRowCount();
    oldValue2=tblMembers.getRowCount();
    tradingPartnerModel model1=(tradingPartnerModel)tblAvailable.getModel();
    tradingPartnerModel model2=(tradingPartnerModel)tblMembers.getModel();
    for (counter=selRows.length-1;counter>=0;counter--)
    {
      curItem=selRows[counter];
      model2.getDataVector().add(model1.getDataVector().get(curItem));
      model1.deleteDataRow(selRows[counter]);
    }
    model1.recalcNumRows(oldValue1);
    model2.recalcNumRows(oldValue2);
    tblAvailable.clearSelection();
    tblMembers.clearSelection();
  }
  /**
   * Runs every 250 ms and derives each move button's state from the tables. Add All and Remove All
   * need a non-empty source table, and Add and Remove also need at least one selected row; for
   * example, an Available table with 5 rows and none selected enables Add All but not Add. Each
   * button is written only when its state differs, so nothing is set while the tables stay
   * unchanged.
   */
  void updateTimer_actionPerformed(ActionEvent e)
  {
    boolean newEn;
    newEn=(tblAvailable.getRowCount()!=0);
    if (btnAddAll.isEnabled()!=newEn)
      btnAddAll.setEnabled(newEn);
    newEn=((tblAvailable.getRowCount()!=0)&&(tblAvailable.getSelectedRowCount()!=0));
    if (btnAdd.isEnabled()!=newEn)
      btnAdd.setEnabled(newEn);
    newEn=(tblMembers.getRowCount()!=0);
    if (btnRemoveAll.isEnabled()!=newEn)
      btnRemoveAll.setEnabled(newEn);
    newEn=((tblMembers.getRowCount()!=0)&&(tblMembers.getSelectedRowCount()!=0));
    if (btnRemove.isEnabled()!=newEn)
      btnRemove.setEnabled(newEn);
  }
  /**
   * Saves in three steps: create or update the profile, replace its membership records, then
   * either notify listeners or prepare for the next new group. Any exception from the first two
   * steps ends the save with a message on standard output; listeners are not notified and the form
   * keeps its contents.
   */
  void btnOK_actionPerformed(ActionEvent e)
  {
    try
    {
      if (partner==null)
      {
        // First save of a new group: the profile is created from the ID, name and notes, with the
        // fixed values shown for the other fields. It is kept in partner, so a later click updates
        // it instead of creating it again.
        TradingpartnerprofileHome partnerHome=new TradingpartnerprofileHome();
        partner=partnerHome.create(txtPartnerID.getText(),txtPartnerName.getText(),new Integer(0),"","","","","","","","",txtNotes.getText(),"",new Integer(2));
        partnerHome.close();
      }
      else
      {
        partner.setTpcmt(txtNotes.getText());
        partner.setTpcompname(txtPartnerName.getText());
        partner.update();
      }
      // Membership is replaced wholesale: every existing group-id record for this ID is deleted,
      // then one is created for each row now in Members. A failed delete is logged and the loop
      // goes on; a failed create is logged too, and the save is then reported as failed.
      TradingpartnergroupidsHome grpHome=new TradingpartnergroupidsHome();
      // Existing records are found by the text of the ID field, the same key later used to create
      // the new ones.
      Collection members=grpHome.findByGroup(txtPartnerID.getText());
      grpHome.close();
      if (members!=null)
      {
        Iterator it=members.iterator();
        Tradingpartnergroupids id=null;
        while (it.hasNext())
        {
          // Each element is narrowed through a fresh home before it is removed.
          id=(Tradingpartnergroupids)Tradingpartnergroupids.Narrow(new TradingpartnergroupidsHome(),it.next());
          try{ id.remove();}
          catch (Exception E) {Debugger.logError(E);}
        }
      }
      // Rows come from the Members table's current model, so whatever Add and Remove left there is
      // what gets stored.
      tradingPartnerModel tpModel=(tradingPartnerModel)tblMembers.getModel();
      TradingpartnergroupidsHome tpgHome=new TradingpartnergroupidsHome();
      boolean created=true;
      for (int counter=0;counter!=tpModel.getRowCount();counter++)
      {
        Tradingpartnerprofile data=tpModel.getDetailsForRow(counter);
        try{ tpgHome.create(txtPartnerID.getText(),data); }
        catch (Exception E) {Debugger.logError(E); created=false;}
      }
      tpgHome.close();
      // By this point the profile itself has already been written; the throw only routes the
      // failure to the message in the outer catch.
      if (!created)
        throw new Exception("Not every group member could be saved.");
      try
      {
        // The button text chosen by setData selects the ending: "OK" means an existing profile was
        // edited, so the listeners are told and the method returns.
        if (this.btnOK.getText().equals("OK"))
        {
          fireActionPerformed(e);
          return;
        }
        else
        {
          // Save mode: the new profile is appended to the attached model if one is set, and a
          // failure there is ignored so the form still resets.
          if (model!=null)
          {
            try
            {
              int oldSize=model.getRowCount();
              model.getDataVector().add(partner);
              model.recalcNumRows(oldSize);
            }
          catch (Exception e1){}
          }
            txtPartnerID.requestFocus();
            // Resets to an empty new-group form, which also clears partner so the next Save
            // creates another profile, and reloads both tables.
            setData(null);
            return;
        }
      }
      catch (Exception e1) {}
    }
    catch (Exception E)
    {
      // Reached when the profile create or update, the membership lookup or any member create
      // fails; nothing is shown in the UI.
      System.out.println("Unable to save changes to Trading Partner Group Details For Following Reason: "+E.getMessage());
    }
    finally
    {
    }
  }
}
