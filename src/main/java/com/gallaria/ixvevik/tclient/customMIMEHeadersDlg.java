/*
 * Lets the user maintain a list of custom MIME header strings in a modal dialog and then store
 * them as properties of a trading partner agreement. The text field, the Add/Update/Delete buttons
 * and the list all work on one list model, dlmHeaders. The caller loads the list with
 * setNewHeader, shows the dialog, and after it closes reads okPressed. If OK was pressed, the
 * caller can then read the list with getHeaders or write it through SaveSettings. Key releases and
 * list selection changes keep the buttons enabled or disabled to match the current text and
 * selection.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.Tradingpartneragreement;
import com.gallaria.ixvevik.data.homes.TradingpartneragreementHome;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import ixvevik.server.support.Debugger;

public class customMIMEHeadersDlg
    extends JDialog
    implements KeyListener
{
    /**
     * Set to true only by the OK button and to false by Cancel. The dialog is forced to be modal,
     * so a caller can check this once show returns.
     */
    public boolean okPressed = false;

    /**
     * Backing model for lstHeaders and the single store of the header strings that getHeaders,
     * setNewHeader and SaveSettings read or replace.
     */
    DefaultListModel dlmHeaders = new DefaultListModel();

    Border border01;
    JPanel pnlCustomMIMEHeadersDlg = new JPanel();
    BorderLayout borderLOCustomMIMEHeadersDlg = new BorderLayout();
    JPanel pnlCustomMIMEBottom = new JPanel();
    FlowLayout flowLOCustomMIMEBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();
    JPanel pnlCustomMIMETop = new JPanel();
    VerticalFlowLayout vertFlowLOCustomMIMETop = new VerticalFlowLayout();
    JPanel pnlNewHeader = new JPanel();
    FlowLayout flowLONewHeader = new FlowLayout();
    JLabel lblNewHeader = new JLabel();
    JTextField txtNewHeader = new JTextField();
    JPanel pnlHeaderButtons = new JPanel();
    JButton btnAdd = new JButton();
    JButton btnUpdate = new JButton();
    JButton btnDelete = new JButton();
    JPanel pnlHeaders = new JPanel();
    FlowLayout flowLOHeaders = new FlowLayout();
    JScrollPane scrollPaneHeaders = new JScrollPane();
    JList lstHeaders = new JList();

    public customMIMEHeadersDlg(Frame frame, String title, boolean modal)
    {
        super(frame, title, modal);
        try
        {
            jbInit();
            pack();
            setResizable(false);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public customMIMEHeadersDlg()
    {
        this(null, "", false);
    }

    void jbInit() throws Exception
    {
        border01 = BorderFactory.createEmptyBorder(5, 10, 0, 5);
        btnOK.setText("OK");
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnOK_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        flowLOCustomMIMEBottom.setAlignment(2);
        pnlCustomMIMEBottom.setLayout(flowLOCustomMIMEBottom);
        pnlCustomMIMEBottom.add(btnOK, null);
        pnlCustomMIMEBottom.add(btnCancel, null);
        pnlCustomMIMEBottom.add(btnHelp, null);
        lblNewHeader.setMaximumSize(new Dimension(908, 17));
        lblNewHeader.setMinimumSize(new Dimension(90, 17));
        lblNewHeader.setPreferredSize(new Dimension(90, 17));
        lblNewHeader.setText("New Header");
        txtNewHeader.setMinimumSize(new Dimension(11, 20));
        txtNewHeader.setPreferredSize(new Dimension(445, 21));
        txtNewHeader.addKeyListener(this);
        txtNewHeader.requestFocus();
        flowLONewHeader.setAlignment(0);
        pnlNewHeader.setLayout(flowLONewHeader);
        pnlNewHeader.add(lblNewHeader, null);
        pnlNewHeader.add(txtNewHeader, null);
        btnAdd.setEnabled(false);
        btnAdd.setText("Add");
        btnAdd.setMnemonic('A');
        btnAdd.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnAdd_actionPerformed(e);
            }
        });
        btnUpdate.setEnabled(false);
        btnUpdate.setMaximumSize(new Dimension(71, 19));
        btnUpdate.setMargin(new Insets(2, 14, 2, 14));
        btnUpdate.setText("Update");
        btnUpdate.setMnemonic('U');
        btnUpdate.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnUpdate_actionPerformed(e);
            }
        });
        btnDelete.setEnabled(false);
        btnDelete.setText("Delete");
        btnDelete.setMnemonic('D');
        btnDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                btnDelete_actionPerformed(e);
            }
        });
        pnlHeaderButtons.setAlignmentX((float) 0.5);
        pnlHeaderButtons.setAlignmentY((float) 0.5);
        pnlHeaderButtons.setMinimumSize(new Dimension(157, 30));
        pnlHeaderButtons.setPreferredSize(new Dimension(546, 30));
        pnlHeaderButtons.add(btnAdd, null);
        pnlHeaderButtons.add(btnUpdate, null);
        pnlHeaderButtons.add(btnDelete, null);
        lstHeaders.setMaximumSize(new Dimension(32767, 32767));
        lstHeaders.setMinimumSize(new Dimension(110, 110));
        lstHeaders.setPreferredSize(new Dimension(546, 185));
        lstHeaders.setFixedCellHeight( -1);
        lstHeaders.setFixedCellWidth(185);
        lstHeaders.setSelectedIndex( -1);
        lstHeaders.setModel(dlmHeaders);
        lstHeaders.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        lstHeaders.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                lstHeaders_valueChanged(e);
            }
        });
        scrollPaneHeaders.setHorizontalScrollBarPolicy(JScrollPane.
            HORIZONTAL_SCROLLBAR_NEVER);
        scrollPaneHeaders.setVerticalScrollBarPolicy(JScrollPane.
            VERTICAL_SCROLLBAR_ALWAYS);
        scrollPaneHeaders.setMinimumSize(new Dimension(110, 110));
        scrollPaneHeaders.setPreferredSize(new Dimension(546, 185));
        scrollPaneHeaders.getViewport().add(lstHeaders, null);
        flowLOHeaders.setAlignment(0);
        pnlHeaders.setLayout(flowLOHeaders);
        pnlHeaders.setMinimumSize(new Dimension(10, 10));
        pnlHeaders.setOpaque(true);
        pnlHeaders.setPreferredSize(new Dimension(546, 190));
        pnlHeaders.add(scrollPaneHeaders, null);
        vertFlowLOCustomMIMETop.setHgap(5);
        vertFlowLOCustomMIMETop.setVgap(5);
        pnlCustomMIMETop.setLayout(vertFlowLOCustomMIMETop);
        pnlCustomMIMETop.add(pnlNewHeader, null);
        pnlCustomMIMETop.add(pnlHeaderButtons, null);
        pnlCustomMIMETop.add(pnlHeaders, null);
        pnlCustomMIMEHeadersDlg.setLayout(borderLOCustomMIMEHeadersDlg);
        pnlCustomMIMEHeadersDlg.setBorder(border01);
        pnlCustomMIMEHeadersDlg.add(pnlCustomMIMEBottom, BorderLayout.SOUTH);
        pnlCustomMIMEHeadersDlg.add(pnlCustomMIMETop, BorderLayout.CENTER);
        this.getContentPane().add(pnlCustomMIMEHeadersDlg);
        // Modality is set here no matter what the constructor received, so even the no-argument
        // constructor (modal false) gives a blocking dialog.
        this.setModal(true);
        this.setTitle("Edit Custom MIME Headers");
        this.addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent e)
            {
                this_windowOpened(e);
            }
        });

        // Help button is disabled when no help broker is available
        try
        {
            client.getHelpBroker().enableHelpOnButton(btnHelp,
                "dlg.custommimeheaders", null);
        }
        catch (Exception E)
        {
            btnHelp.setEnabled(false);
        }

    }

    /**
     * Hides the dialog rather than disposing it, so the list model stays available to the caller
     * afterwards.
     */
    void btnCancel_actionPerformed(ActionEvent e)
    {
        okPressed = false;
        this.hide();
    }

    /**
     * Copies the model into a new array in list order. For example, with "X-A: 1" and "X-B: 2"
     * listed it returns a two-element array holding those strings. Every element is cast to
     * String, which holds because only strings from the text field or from setNewHeader are added.
     */
    public String[] getHeaders()
    {
        String[] headers = new String[dlmHeaders.size()];
        for (int i = 0; i < dlmHeaders.size(); i++)
        {
            headers[i] = (String) dlmHeaders.elementAt(i);
        }

        return headers;
    }

    /**
     * Replaces the whole list with the given values in order, so calling it twice does not append.
     * A null array throws on newVals.length after the list has already been cleared.
     */
    public void setNewHeader(String[] newVals)
    {
        dlmHeaders.clear();
        for (int i = 0; i < newVals.length; i++)
        {
            dlmHeaders.addElement(newVals[i]);
        }
    }

    void btnOK_actionPerformed(ActionEvent e)
    {
        okPressed = true;
        this.hide();
    }

    /**
     * Making OK the default button means Enter anywhere in the dialog closes it with okPressed
     * true.
     */
    void this_windowOpened(WindowEvent e)
    {
        if (txtNewHeader.isOpaque())
        {
            txtNewHeader.requestFocus();
        }
        this.getRootPane().setDefaultButton(btnOK);
    }

    /**
     * Adds the field text as a new list entry. Text longer than 255 characters shows its length
     * (for example 300) and adds nothing. Empty text is ignored. After a successful add the field
     * is emptied and the selection cleared, so the next keystroke recomputes the button states.
     */
    void btnAdd_actionPerformed(ActionEvent e)
    {
        String curHeader = txtNewHeader.getText();
        if (txtNewHeader.getText().length() > 255)
        {
            JOptionPane.showMessageDialog(this,
                new StringBuffer(
                    "MIME header exceeds 255 characters long. Current header contains ").
                append(txtNewHeader.getText().length()).append(" characters.").
                toString(), "T5", JOptionPane.INFORMATION_MESSAGE);
            txtNewHeader.requestFocus();
            return;
        }
        // clearSelection below fires lstHeaders_valueChanged with no selection, which sets the
        // field text to "" again.
        if (curHeader != null && curHeader.length() > 0)
        {
            dlmHeaders.addElement(curHeader);
            txtNewHeader.setText("");
            btnAdd.setEnabled(false);
            btnUpdate.setEnabled(false);
            lstHeaders.clearSelection();
        }
    }

    /**
     * Overwrites the selected entry in place with the field text, using the same 255-character
     * check as Add. With no row selected nothing changes.
     */
    void btnUpdate_actionPerformed(ActionEvent e)
    {
        int selRow = lstHeaders.getSelectedIndex();
        String curHeader = txtNewHeader.getText();
        if (txtNewHeader.getText().length() > 255)
        {
            JOptionPane.showMessageDialog(this,
                new StringBuffer(
                    "MIME header exceeds 255 characters long. Current header contains ").
                append(txtNewHeader.getText().length()).append(" characters.").
                toString(), "T5", JOptionPane.INFORMATION_MESSAGE);
            txtNewHeader.requestFocus();
            return;
        }
        if (selRow >= 0)
        {
            dlmHeaders.setElementAt(curHeader, selRow);
            txtNewHeader.setText("");
            btnAdd.setEnabled(false);
            btnUpdate.setEnabled(false);
            lstHeaders.clearSelection();
        }
    }

    /**
     * Removes the selected entry and disables all three buttons until a new selection or keystroke
     * enables them again. It does nothing when no row is selected.
     */
    void btnDelete_actionPerformed(ActionEvent e)
    {
        int selRow = lstHeaders.getSelectedIndex();
        if (selRow >= 0)
        {
            dlmHeaders.removeElementAt(selRow);
            btnAdd.setEnabled(false);
            btnUpdate.setEnabled(false);
            btnDelete.setEnabled(false);
        }
    }

    /**
     * Copies the selected entry into the text field so it can be edited and then applied with
     * Update, and enables Add, Update and Delete. When the selection is cleared the field is
     * emptied but the buttons keep their current state. Any exception from the cast is swallowed,
     * and the field is then set to whatever desc holds.
     */
    void lstHeaders_valueChanged(ListSelectionEvent e)
    {
        String desc = "";
        try
        {
            if (lstHeaders.getSelectedIndex() >= 0)
            {
                desc += (String) lstHeaders.getSelectedValue();
                btnAdd.setEnabled(true);
                btnUpdate.setEnabled(true);
                btnDelete.setEnabled(true);
            }
        }
        catch (Exception e1)
        {}

        txtNewHeader.setText(desc);
    }

    /**
     * Recomputes the buttons after each key release. Add is enabled for any non-empty text. Update
     * needs non-empty text and a selected row. Delete depends only on whether a row is selected.
     * For example, typing into an empty field with nothing selected enables only Add.
     */
    public void keyReleased(KeyEvent e)
    {
        if (txtNewHeader.getText() != null &&
            txtNewHeader.getText().compareTo("") != 0)
        {
            btnAdd.setEnabled(true);
            if (lstHeaders.getSelectedIndex() >= 0)
            {
                btnUpdate.setEnabled(true);
            }
            else
            {
                btnUpdate.setEnabled(false);
            }
        }
        else
        {
            btnAdd.setEnabled(false);
            btnUpdate.setEnabled(false);
        }

        if (lstHeaders.getSelectedIndex() >= 0)
        {
            btnDelete.setEnabled(true);
        }
        else
        {
            btnDelete.setEnabled(false);
        }
    } //end of keyReleased method.

    public void keyTyped(KeyEvent e)
    {}

    public void keyPressed(KeyEvent e)
    {

    } //end of keyPressed method.

    /**
     * Inserts one TPAPROPERTIES row per listed header. Each row carries the agreement's id and
     * revision number, TPENABLED as 1 or 0 from getTpaMIMEEnabled, the fixed property name
     * "send.custom.mimeheader", and the header text, with null stored as "". Two headers therefore
     * produce two inserts. An empty list writes nothing.
     */
    public void SaveSettings(Tradingpartneragreement agree) throws SQLException
    {
        if (dlmHeaders == null || dlmHeaders.isEmpty())
        {
            return;
        }
        else
        {
            try
            {
                String SQL =
                    "INSERT INTO TPAPROPERTIES (TPTPAID, TPTPAREVNO, TPENABLED, TPPROPNAME, TPPROPVALUE) VALUES (?, ?, ?, ?, ?)";
                for (int i = 0; i < dlmHeaders.size(); i++)
                {
                    Vector params = new Vector(5);
                    params.add(agree.getTpaid());
                    params.add(agree.getTparevno());
                    params.add( (agree.getTpaMIMEEnabled() ? new Integer(1) :
                               new Integer(0)));
                    params.add("send.custom.mimeheader");
                    Object propValue = dlmHeaders.elementAt(i);
                    params.add( (propValue != null ? propValue : ""));
                    // A new home object is created for every row, and each insert is sent with its
                    // own ExecRemotely call.
                    TradingpartneragreementHome hme = new
                        TradingpartneragreementHome();
                    hme.ExecRemotely(SQL, params);
                }

            }
            catch (SQLException E)
            {
                Debugger.logError(E);
                throw E;
            }
        }
    }
}
