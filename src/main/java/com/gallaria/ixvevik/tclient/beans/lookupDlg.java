/*
 * Wraps lookupBean in a modal, fixed-size dialog and forwards the table, home and OK-state queries
 * to it. Any action the bean reports (OK, Cancel, double-click or Enter) hides the dialog. A
 * caller's show call then returns, and the caller can check OKSelected and read the selected row
 * through getResults. Hiding leaves the lookup home open.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.data.homes.baseHome;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;

public class lookupDlg extends JDialog
{
  JPanel     panel1        = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  lookupBean ctrlBean        = new lookupBean();

  public lookupDlg(Frame frame, String title, boolean modal)
  {
    super(frame, title, modal);
    try
    {
      jbInit();
      pack();
      setResizable(false);
    }
    catch(Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public JTable getResults()
  {
    return ctrlBean.getResults();
  }

  public void setLookupHome(baseHome newHome)
  {
    ctrlBean.setLookupHome(newHome);
  }

  public baseHome getLookupHome()
  {
    return ctrlBean.getLookupHome();
  }

  public boolean OKSelected()
  {
    return ctrlBean.OKSelected();
  }

  public lookupDlg()
  {
    this(null, "", false);
  }

  void jbInit() throws Exception
  {
    panel1.setLayout(borderLayout1);
    // Modal whatever flag the constructor received, so the no-argument constructor still blocks.
    setModal(true);

    ctrlBean.setPreferredSize(new Dimension(520, 400));
    ctrlBean.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ctrlBean_actionPerformed(e);
        }
      });

    // A second, separate listener object is registered, so ctrlBean_actionPerformed runs twice per
    // event; the bean's duplicate check compares objects and lets both through.
    ctrlBean.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          ctrlBean_actionPerformed(e);
        }
      });
    getContentPane().add(panel1);
    panel1.add(ctrlBean, BorderLayout.CENTER);
  }

  void ctrlBean_actionPerformed(ActionEvent e)
  {
    // Hides instead of disposing, so the dialog and its bean can be shown again.
    setVisible(false);
  }
}
