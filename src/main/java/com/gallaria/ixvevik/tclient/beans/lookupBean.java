/*
 * A search panel over a result table. The user types text, and Go moves the selection to the next
 * row with a matching cell. OK, Cancel, a double-click, or Enter on a selected row notify the
 * registered action listeners, and OKSelected tells them which choice was made. A 250 ms Swing
 * timer keeps the OK button enabled only while a row is selected; the timer is stopped in
 * removeNotify and started again in addNotify. The panel also holds a baseHome and closes the old
 * one whenever it is replaced or closeHome is called. Callers fill the table through getResults,
 * since nothing here loads rows.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.dbswing.TableScrollPane;
import com.gallaria.ixvevik.data.homes.baseHome;
import com.gallaria.ixvevik.tclient.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.border.Border;

public class lookupBean extends JPanel
{
  /**
   * Ticks every 250 ms to refresh the OK button's enabled state; its listener is attached in
   * jbInit.
   */
  Timer          updateTimer      = new Timer(250, null);
  /**
   * Set true by OK, double-click and Enter, and false by Cancel, always before listeners are
   * notified so they can read it.
   */
  boolean        okSelected       = false;
  baseHome       lookupHome       = null;
  /**
   * Copy-on-write list: add and remove build a new Vector instead of editing it, so a dispatch
   * already holding the old Vector is not disturbed; transient keeps it out of serialization.
   */
  private        transient Vector actionListeners;

  Border         border01;
  Border         border02;
  Border         border03;
  BorderLayout   borderLOLookupBean      = new BorderLayout();
  JPanel         pnlLookupBeanTop        = new JPanel();
  FlowLayout     flowLOLookupBeanTop     = new FlowLayout();
  JLabel         lblLookFor              = new JLabel();
  JTextField     txtLookFor              = new JTextField();
  JButton        btnFind                 = new JButton();
  JPanel         pnlLookupBeanBottom     = new JPanel();
  FlowLayout     flowLOLookupBeanBottom  = new FlowLayout();
  JButton        btnOK                   = new JButton();
  JButton        btnCancel               = new JButton();
  JButton        btnHelp                 = new JButton();
  JPanel         pnlLookupPane           = new JPanel();
  BorderLayout   borderLOLookupPane      = new BorderLayout();
  TableScrollPane tblScrollPaneResults  = new TableScrollPane();
  JTable         Results                 = new JTable();
  JCheckBox      chkAllColumns           = new JCheckBox();

  public lookupBean()
  {
    try
    {
      jbInit();
      // The timer starts as soon as the bean is built, even before it is added to a window.
      updateTimer.start();
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void addNotify()
  {
    super.addNotify();
    updateTimer.start();
  }

  public void removeNotify()
  {
    // Stopped before detaching so the timer does not keep polling a panel that is no longer shown.
    updateTimer.stop();
    super.removeNotify();
  }

  public void setLookupHome(baseHome newHome)
  {
    // The previous home is closed before the new one replaces it.
    if(lookupHome != null)
    {
      lookupHome.close();
    }

    lookupHome = newHome;
  }

  public baseHome getLookupHome()
  {
    return lookupHome;
  }

  public void closeHome()
  {
    // Nulling the field makes a second call do nothing and keeps setLookupHome from closing this
    // home again.
    if(lookupHome != null)
    {
      lookupHome.close();
      lookupHome = null;
    }
  }

  public boolean OKSelected()
  {
    return okSelected;
  }
  private void jbInit() throws Exception
  {
    border01 = BorderFactory.createEmptyBorder(5,10,0,10);
    border02 = BorderFactory.createEmptyBorder(0,0,0,5);
    border03 = BorderFactory.createEmptyBorder(10,8,0,0);
    lblLookFor.setPreferredSize(new Dimension(50, 17));
    lblLookFor.setDisplayedMnemonic('F');
    lblLookFor.setLabelFor(txtLookFor);
    lblLookFor.setText("Find");
    txtLookFor.setPreferredSize(new Dimension(300, 21));
    txtLookFor.addFocusListener(new FocusAdapter()
      {
        public void focusGained(FocusEvent e)
        {
          txtLookFor_focusGained(e);
        }
        public void focusLost(FocusEvent e)
        {
          txtLookFor_focusLost(e);
        }
      });
    // Go, OK, Cancel and the check box do not take focus on a click, so focus stays in the field
    // or table and the default button chosen by the focus handlers holds.
    btnFind.setRequestFocusEnabled(false);
    btnFind.setText("Go");
    btnFind.setMnemonic('G');
    btnFind.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnFind_actionPerformed(e);
        }
      });
    flowLOLookupBeanTop.setAlignment(FlowLayout.LEFT);
    flowLOLookupBeanTop.setVgap(0);
    pnlLookupBeanTop.setLayout(flowLOLookupBeanTop);
    pnlLookupBeanTop.setBorder(border03);
    pnlLookupBeanTop.add(lblLookFor, null);
    pnlLookupBeanTop.add(txtLookFor, null);
    pnlLookupBeanTop.add(btnFind, null);
    btnOK.setRequestFocusEnabled(false);
    btnOK.setText("OK");
    btnOK.setMnemonic('O');
    btnOK.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnOK_actionPerformed(e);
        }
      });
    btnCancel.setRequestFocusEnabled(false);
    btnCancel.setText("Cancel");
    btnCancel.setMnemonic('C');
    btnCancel.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          btnCancel_actionPerformed(e);
        }
      });
    btnHelp.setMnemonic('H');
    btnHelp.setText("Help");
    flowLOLookupBeanBottom.setAlignment(FlowLayout.RIGHT);
    pnlLookupBeanBottom.setLayout(flowLOLookupBeanBottom);
    pnlLookupBeanBottom.setBorder(border02);
    pnlLookupBeanBottom.add(btnOK, null);
    pnlLookupBeanBottom.add(btnCancel, null);
    pnlLookupBeanBottom.add(btnHelp, null);
    Results.setIntercellSpacing(new Dimension(0, 0));
    Results.setShowHorizontalLines(false);
    Results.setShowVerticalLines(false);
    Results.getTableHeader().setMinimumSize(new Dimension(100, 18));
    Results.getTableHeader().setPreferredSize(new Dimension(100, 18));
    Results.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          Results_keyPressed(e);
        }
        public void keyReleased(KeyEvent e)
        {
          Results_keyReleased(e);
        }
      });
    Results.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          Results_mousePressed(e);
        }
      });
    tblScrollPaneResults.getViewport().add(Results, null);
    tblScrollPaneResults.getViewport().setBackground(Color.white);
    tblScrollPaneResults.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          tblScrollPaneResults_keyPressed(e);
        }
      });
    chkAllColumns.setRequestFocusEnabled(false);
    chkAllColumns.setText("Look in all columns");
    chkAllColumns.setMnemonic('A');
    chkAllColumns.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          chkAllColumns_actionPerformed(e);
        }
      });
    pnlLookupPane.setLayout(borderLOLookupPane);
    pnlLookupPane.setBorder(border01);
    pnlLookupPane.add(tblScrollPaneResults, BorderLayout.CENTER);
    pnlLookupPane.add(chkAllColumns, BorderLayout.NORTH);
    this.setLayout(borderLOLookupBean);
    this.add(pnlLookupBeanTop, BorderLayout.NORTH);
    this.add(pnlLookupBeanBottom, BorderLayout.SOUTH);
    this.add(pnlLookupPane, BorderLayout.CENTER);
    updateTimer.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          updateTimer_actionPerformed(e);
        }
      });
    try
    {
      client.getHelpBroker().enableHelpOnButton(btnHelp, "beans.lookup", null);
    }
    catch(Exception E)
    {
      btnHelp.setEnabled(false);
    }
  }

  void btnFind_actionPerformed(ActionEvent e)
  {
    // Matching is a case-insensitive substring test; an empty search text matches the first
    // non-null cell checked.
    String  toFind     = txtLookFor.getText().toLowerCase();
    // Column 0 is never searched because the loop starts at 1; without the check box only column 1
    // is checked, since the loop stops before maxCol 2; with 5 columns and the box ticked, columns
    // 1 to 4 are checked.
    int     maxCol     = chkAllColumns.isSelected() ? Results.getModel().getColumnCount() : 2;
    // getSelectedRow returns -1 with no selection, so the search then starts at row 0; otherwise
    // it starts just after the selected row, so repeated Go presses step through the matches.
    int     startRow   = Results.getSelectedRow() + 1;
    // Clearing first means a failed search leaves nothing selected, and the timer then disables
    // OK.
    Results.clearSelection();

    // Searches onward from the row after the current selection
    for(int rows = startRow; rows != Results.getRowCount(); rows++)
    {
      for(int cols = 1; cols != maxCol; cols++)
      {
        Object cellVal  = Results.getModel().getValueAt(rows, cols);
        // Null cells are skipped so toString is never called on them.
        if(cellVal == null)
        {
          continue;
        }
        String thisVal  = cellVal.toString().toLowerCase();

        if(thisVal.indexOf(toFind) != -1)
        {
          // The match becomes the only selected row; focus moves to the table so that Enter
          // accepts it.
          Results.addRowSelectionInterval(rows, rows);
          Results.requestFocus();
          return;
        }
      }
    }

    // Reached only after the last row has been checked; the search does not wrap back to the top.
    JOptionPane.showMessageDialog(this, "Search text not found", "T5", JOptionPane.INFORMATION_MESSAGE);
  }

  public JTable getResults()
  {
    return Results;
  }

  void btnCancel_actionPerformed(ActionEvent e)
  {
    okSelected = false;
    // The button's own event is forwarded, so listeners see the button as source, unlike the table
    // paths, which pass this panel.
    fireActionPerformed(e);
  }

  void btnOK_actionPerformed(ActionEvent e)
  {
    okSelected = true;
    fireActionPerformed(e);
  }

  public synchronized void removeActionListener(ActionListener l)
  {
    // The Vector is cloned only when the listener is present, leaving the old one untouched for
    // any dispatch in progress.
    if(actionListeners != null && actionListeners.contains(l))
    {
      Vector v = (Vector)actionListeners.clone();
      v.removeElement(l);
      actionListeners = v;
    }
  }

  public synchronized void addActionListener(ActionListener l)
  {
    // Duplicates are ignored, so adding the same listener object twice still gives one call per
    // event.
    Vector v = actionListeners == null ? new Vector(2) : (Vector)actionListeners.clone();
    if(!v.contains(l))
    {
      v.addElement(l);
      actionListeners = v;
    }
  }

  protected void fireActionPerformed(ActionEvent e)
  {
    if(actionListeners != null)
    {
      // The field is read once into a local, so an add or remove, which swaps in a new Vector,
      // cannot change the list or its size during the loop.
      Vector listeners = actionListeners;
      int    count     = listeners.size();

      for(int i = 0; i < count; i++)
      {
        ((ActionListener)listeners.elementAt(i)).actionPerformed(e);
      }
    }
  }

  void Results_mousePressed(MouseEvent e)
  {
    // Only the second press of a double-click counts, and unlike Enter this path does not check
    // that a row is selected.
    if(e.getClickCount() == 2)
    {
      okSelected = true;
      // The source is this panel and the command is empty, so listeners cannot tell a double-click
      // from Enter.
      fireActionPerformed(new ActionEvent(this, 0, ""));
    }
  }

  // Polled by the timer: OK is enabled only while a row is selected
  void updateTimer_actionPerformed(ActionEvent e)
  {
    // OK is disabled when the table is empty or nothing is selected, and enabled otherwise.
    boolean  newEn = Results.getRowCount() != 0 && Results.getSelectedRow() != -1;

    // The button is set only when its state changes, not on every 250 ms tick.
    if(btnOK.isEnabled() != newEn)
    {
      btnOK.setEnabled(newEn);
    }
  }

  void txtLookFor_focusGained(FocusEvent e)
  {
    // While typing in the field, Enter runs the search; once focus leaves the field, Enter presses
    // OK instead.
    getRootPane().setDefaultButton(btnFind);
  }

  void txtLookFor_focusLost(FocusEvent e)
  {
    getRootPane().setDefaultButton(btnOK);
  }

  void tblScrollPaneResults_keyPressed(KeyEvent e)
  {
  }

  void Results_keyPressed(KeyEvent e)
  {
    char pressed = e.getKeyChar();

    // VK_ENTER has the value of the newline character, so comparing it with the typed key
    // character matches Enter.
    if(pressed == KeyEvent.VK_ENTER)
    {
      // Consuming the press keeps the table's own Enter handling from moving the selection to
      // another row.
      e.consume();
      // With no row selected, Enter is swallowed and nothing is reported.
      if(Results.getSelectedRow() != -1)
      {
        okSelected = true;
        fireActionPerformed(new ActionEvent(this, 0, ""));
      }
    }
  }

  void Results_keyReleased(KeyEvent e)
  {
    char pressed = e.getKeyChar();

    if(pressed == KeyEvent.VK_ENTER)
    {
      // The release is consumed as well, matching the press.
      e.consume();
    }
  }

  void chkAllColumns_actionPerformed(ActionEvent e)
  {
  }
}
