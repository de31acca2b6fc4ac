/*
 * Provides a Swing panel for creating and editing one XMLInfo record: a root XPath, a description
 * and five further values for sender, recipient and control number. setData loads a record, or
 * clears the form for a new one, and btnOK_actionPerformed validates the text fields, creates the
 * record if needed and saves it through details. Loading a sample XML file parses it with dom4j
 * into doc, fills the root XPath from its root element and builds an XMLSelect picker. The "..."
 * buttons then open that picker modally to fill their fields. OK and Cancel report back to the
 * host through the registered ActionListeners, except in Save mode, where OK adds the record to
 * the model and clears the form so the user can enter another.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.borland.jbcl.layout.PaneConstraints;
import com.borland.jbcl.layout.PaneLayout;
import com.borland.jbcl.layout.VerticalFlowLayout;
import com.gallaria.ixvevik.data.beans.XMLInfo;
import com.gallaria.ixvevik.data.homes.XMLInfoHome;
import com.gallaria.ixvevik.tclient.XMLSelect;
import com.gallaria.ixvevik.tclient.models.ixvevikModel;
import com.gallaria.ixvevik.tclient.support.certOpenFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

import ixvevik.server.support.CharsetChecker;
import ixvevik.server.support.DTDEntityResolver;
import ixvevik.server.support.Debugger;

//////////////////////////////////////////////////////////////////////////////
//
//  XMLMaintBean
//
//  Purpose:  General maintenance of fields in XMLInfo.
//
//////////////////////////////////////////////////////////////////////////////

public class XMLMaintBean
    extends JPanel
{
    /**
     * Table model that receives new records in Save mode; it may be null, in which case saved
     * records are simply not added to a table.
     */
    ixvevikModel model;
    /**
     * The record being edited, or null when the form describes a new record that OK will create
     * from the root XPath.
     */
    XMLInfo details;
    /**
     * Parsed sample document, replaced on each successful sample load and passed to the node
     * picker.
     */
    public Document doc;
    public Element root;

    /**
     * Listener list kept copy-on-write: add and remove swap in a fresh Vector, so a firing loop
     * that holds the old one is never changed under it. Being transient, it is not serialised with
     * the panel.
     */
    private transient Vector actionListeners;

    /**
     * Empty border shared by every field row: 2 pixels top and bottom, 20 on the right.
     */
    Border border01;
    Border border02;
    BorderLayout borderLOXMLMaintBean = new BorderLayout();
    JPanel pnlXMLMaintTop = new JPanel();
    BorderLayout borderLOXMLMaintTop = new BorderLayout();
    JPanel pnlXMLMaintInner = new JPanel();
    VerticalFlowLayout vertFlowLOXMLMaintInner = new VerticalFlowLayout();
    JPanel pnlSampleFile = new JPanel();
    PaneLayout paneLOSampleFile = new PaneLayout();
    JLabel lblSampleFile = new JLabel();
    JPanel pnlSampleFileRight = new JPanel();
    BorderLayout borderLOSampleFileRight = new BorderLayout();
    JTextField txtSampleFile = new JTextField();
    JButton btnSelectFile = new JButton();
    JPanel pnlRootXPath = new JPanel();
    PaneLayout paneLORootXPath = new PaneLayout();
    JLabel lblRootXpath = new JLabel();
    JPanel pnlRootXPathRight = new JPanel();
    BorderLayout borderLORootXPathRight = new BorderLayout();
    JTextField txtRootXPath = new JTextField();
    JPanel pnlRootXPathSpacer = new JPanel();
    JPanel pnlDescription = new JPanel();
    PaneLayout paneLODescription = new PaneLayout();
    JLabel lblDescription = new JLabel();
    JPanel pnlDescriptionRight = new JPanel();
    BorderLayout borderLODescriptionRight = new BorderLayout();
    JTextField txtDescription = new JTextField();
    JPanel pnlDescriptionSpacer = new JPanel();
    JPanel pnlSenderID = new JPanel();
    PaneLayout paneLOSenderID = new PaneLayout();
    JLabel lblSenderID = new JLabel();
    JPanel pnlSenderIDRight = new JPanel();
    BorderLayout borderLOSenderIDRight = new BorderLayout();
    JTextField txtSenderID = new JTextField();
    JButton btnSenderID = new JButton();
    JPanel pnlSenderQual = new JPanel();
    PaneLayout paneLOSenderQual = new PaneLayout();
    JLabel lblSenderQual = new JLabel();
    JPanel pnlSenderQualRight = new JPanel();
    BorderLayout borderLOSenderQualRight = new BorderLayout();
    JTextField txtSenderQual = new JTextField();
    JButton btnSenderQual = new JButton();
    JPanel pnlRecipID = new JPanel();
    PaneLayout paneLORecipID = new PaneLayout();
    JLabel lblRecipID = new JLabel();
    JPanel pnlRecipIDRight = new JPanel();
    BorderLayout borderLORecipIDRight = new BorderLayout();
    JTextField txtRecipID = new JTextField();
    JButton btnRecipID = new JButton();
    JPanel pnlRecipQual = new JPanel();
    PaneLayout paneLORecipQual = new PaneLayout();
    JLabel lblRecipQual = new JLabel();
    JPanel pnlRecipQualRight = new JPanel();
    BorderLayout borderLORecipQualRight = new BorderLayout();
    JTextField txtRecipQual = new JTextField();
    JButton btnRecipQual = new JButton();
    JPanel pnlICNum = new JPanel();
    PaneLayout paneLOICNum = new PaneLayout();
    JLabel lblICNum = new JLabel();
    JPanel pnlICNumRight = new JPanel();
    BorderLayout borderLOICNumRight = new BorderLayout();
    JTextField txtICNum = new JTextField();
    JButton btnICNum = new JButton();
    JPanel pnlXMLMaintBottom = new JPanel();
    FlowLayout flowLOXMLMaintBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();

    /**
     * Node picker for the current sample file; it stays null until a sample loads, and
     * getXPathFromTree refuses to open it before then.
     */
    XMLSelect selectIt = null;

    /**
     * One chooser kept for the panel's lifetime, so it reopens in the folder last browsed.
     */
    JFileChooser selectFile = new JFileChooser();

	/**
	 * Builds the component tree; an exception from jbInit is only printed, which leaves a panel
	 * built up to the failing step.
	 */
	public XMLMaintBean()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }

    public void setModel(ixvevikModel model)
    {
        this.model = model;
    }

    //===========================================================================
    // setData method
    //
    //---------------------------------------------------------------------------
    public void setData(XMLInfo newData)
    {
        // Dropping the old record first means the null branch leaves details null, so the next OK
        // creates a new record rather than updating the previous one.
        if(details != null)
            details = null;

        // Null switches the form to Save mode: every field is cleared, the root XPath becomes
        // editable for a new key, and the buttons become Save and Close. btnOK_actionPerformed
        // checks the Save label to keep the dialog open after saving.
        if(newData == null) {
            txtSampleFile.setText("");
            txtRootXPath.setOpaque(true);
            txtRootXPath.setEditable(true);
            txtRootXPath.setText("");
            txtDescription.setText("");
            txtSenderID.setText("");
            txtSenderQual.setText("");
            txtRecipID.setText("");
            txtRecipQual.setText("");
            txtICNum.setText("");
            btnOK.setText("Save");
            btnOK.setMnemonic('S');
            btnCancel.setText("Close");
            btnCancel.setMnemonic('C');
            return;
            }
            
        // An existing record's root XPath is shown read-only because the save path never writes it
        // back; only create uses it. The button labels are not touched here, so they keep whatever
        // text they last had: "OK" from jbInit unless setData(null) ran before.
        details           = newData;
        txtRootXPath.setOpaque(false);
        txtRootXPath.setEditable(false);
        
        txtRootXPath.setText(details.getXmlid());
		txtDescription.setText(details.getDescription());
		txtSenderID.setText(details.getFromid());
		txtSenderQual.setText(details.getFromqual());
		txtRecipID.setText(details.getToid());
		txtRecipQual.setText(details.getToqual());
		txtICNum.setText(details.getControlnum());
        }

    /**
     * Lays out the panel as a vertical stack of rows plus a right-aligned button bar. Each row
     * puts a label on the left of a PaneLayout and, on the right, a text field with a 27x27 "..."
     * button or a blank spacer of the same size, so that every text field ends at the same edge.
     */
    private void jbInit() throws Exception
    {
        border01          = BorderFactory.createEmptyBorder(2, 0, 2, 20);
        border02          = BorderFactory.createEmptyBorder(10, 0, 0, 0);
        lblSampleFile.setToolTipText("");
        lblSampleFile.setText("XML Sample File");
        // Width is left unlimited while height is capped at 21, so the field stretches sideways
        // but not upwards.
        txtSampleFile.setMaximumSize(new Dimension(2147483647, 21));
        txtSampleFile.addActionListener(new java.awt.event.ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                                txtSampleFile_actionPerformed(e);
                                            }
                                        });
        btnSelectFile.setMaximumSize(new Dimension(27, 27));
        btnSelectFile.setMinimumSize(new Dimension(27, 27));
        btnSelectFile.setPreferredSize(new Dimension(27, 27));
        btnSelectFile.setText("...");
        btnSelectFile.addActionListener(new java.awt.event.ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                                btnSelectFile_actionPerformed(e);
                                            }
                                        });
        borderLOSampleFileRight.setHgap(5);
        pnlSampleFileRight.setLayout(borderLOSampleFileRight);
        pnlSampleFileRight.add(txtSampleFile, BorderLayout.CENTER);
        pnlSampleFileRight.add(btnSelectFile, BorderLayout.EAST);
        pnlSampleFile.setPreferredSize(new Dimension(50, 27));
        pnlSampleFile.setBorder(border01);
        pnlSampleFile.setMinimumSize(new Dimension(98, 27));
        pnlSampleFile.setLayout(paneLOSampleFile);
        // Each row reuses the same pane names; only the split proportion differs slightly from row
        // to row.
        pnlSampleFile.add(lblSampleFile, new PaneConstraints("lblSampleFile", "lblSampleFile", "Root", 0.5F));
        pnlSampleFile.add(pnlSampleFileRight, new PaneConstraints("pnlSampleFile", "lblSampleFile", "Right", 0.7723577F));
        lblRootXpath.setText("Root XPath");
        lblRootXpath.setToolTipText("");
        txtRootXPath.setMaximumSize(new Dimension(2147483647, 21));
        // The root XPath starts read-only; only setData(null) makes it editable.
        txtRootXPath.setOpaque(false);
        txtRootXPath.setEditable(false);
        txtRootXPath.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           public void actionPerformed(ActionEvent e)
                                           {
                                               txtRootXPath_actionPerformed(e);
                                           }
                                       });
        // Blank panel the size of a "..." button so this row's text field lines up with the rows
        // that have one.
        pnlRootXPathSpacer.setPreferredSize(new Dimension(27, 27));
        borderLORootXPathRight.setHgap(5);
        pnlRootXPathRight.setLayout(borderLORootXPathRight);
        pnlRootXPathRight.add(txtRootXPath, BorderLayout.CENTER);
        pnlRootXPathRight.add(pnlRootXPathSpacer, BorderLayout.EAST);
        pnlRootXPath.setLayout(paneLORootXPath);
        pnlRootXPath.setMinimumSize(new Dimension(98, 27));
        pnlRootXPath.setBorder(border01);
        pnlRootXPath.setPreferredSize(new Dimension(50, 27));
        pnlRootXPath.add(lblRootXpath, new PaneConstraints("lblSampleFile", "lblSampleFile", "Root", 0.5F));
        pnlRootXPath.add(pnlRootXPathRight, new PaneConstraints("pnlSampleFile", "lblSampleFile", "Right", 0.7703252F));
        lblDescription.setToolTipText("");
        lblDescription.setText("Description");
        txtDescription.setMaximumSize(new Dimension(2147483647, 21));
        txtDescription.addActionListener(new java.awt.event.ActionListener()
                                         {
                                             public void actionPerformed(ActionEvent e)
                                             {
                                                 txtDescription_actionPerformed(e);
                                             }
                                         });
        pnlDescriptionSpacer.setPreferredSize(new Dimension(27, 27));
        borderLODescriptionRight.setHgap(5);
        pnlDescriptionRight.setLayout(borderLODescriptionRight);
        pnlDescriptionRight.add(txtDescription, BorderLayout.CENTER);
        pnlDescriptionRight.add(pnlDescriptionSpacer, BorderLayout.EAST);
        pnlDescription.setPreferredSize(new Dimension(50, 27));
        pnlDescription.setBorder(border01);
        pnlDescription.setMinimumSize(new Dimension(98, 27));
        pnlDescription.setLayout(paneLODescription);
        pnlDescription.add(lblDescription, new PaneConstraints("lblSampleFile", "lblSampleFile", "Root", 0.5F));
        pnlDescription.add(pnlDescriptionRight, new PaneConstraints("pnlSampleFile", "lblSampleFile", "Right", 0.7723577F));
        lblSenderID.setText("Sender ID");
        lblSenderID.setToolTipText("");
        txtSenderID.setMaximumSize(new Dimension(2147483647, 21));
        txtSenderID.addActionListener(new java.awt.event.ActionListener()
                                      {
                                          public void actionPerformed(ActionEvent e)
                                          {
                                              txtSenderID_actionPerformed(e);
                                          }
                                      });
        btnSenderID.setText("...");
        btnSenderID.setPreferredSize(new Dimension(27, 27));
        btnSenderID.setMinimumSize(new Dimension(27, 27));
        btnSenderID.setMaximumSize(new Dimension(27, 27));
        btnSenderID.addActionListener(new java.awt.event.ActionListener()
                                      {
                                          public void actionPerformed(ActionEvent e)
                                          {
                                              btnSenderID_actionPerformed(e);
                                          }
                                      });
        borderLOSenderIDRight.setHgap(5);
        pnlSenderIDRight.setLayout(borderLOSenderIDRight);
        pnlSenderIDRight.add(txtSenderID, BorderLayout.CENTER);
        pnlSenderIDRight.add(btnSenderID, BorderLayout.EAST);
        pnlSenderID.setLayout(paneLOSenderID);
        pnlSenderID.setMinimumSize(new Dimension(98, 27));
        pnlSenderID.setBorder(border01);
        pnlSenderID.setPreferredSize(new Dimension(50, 27));
        pnlSenderID.add(lblSenderID, new PaneConstraints("lblSampleFile", "lblSampleFile", "Root", 0.5F));
        pnlSenderID.add(pnlSenderIDRight, new PaneConstraints("pnlSampleFile", "lblSampleFile", "Right", 0.7703252F));
        lblSenderQual.setText("Sender Qual");
        lblSenderQual.setToolTipText("");
        txtSenderQual.setMaximumSize(new Dimension(2147483647, 21));
        txtSenderQual.addActionListener(new java.awt.event.ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                                txtSenderQual_actionPerformed(e);
                                            }
                                        });
        btnSenderQual.setText("...");
        btnSenderQual.setPreferredSize(new Dimension(27, 27));
        btnSenderQual.setMinimumSize(new Dimension(27, 27));
        btnSenderQual.setMaximumSize(new Dimension(27, 27));
        btnSenderQual.addActionListener(new java.awt.event.ActionListener()
                                        {
                                            public void actionPerformed(ActionEvent e)
                                            {
                                                btnSenderQual_actionPerformed(e);
                                            }
                                        });
        borderLOSenderQualRight.setHgap(5);
        pnlSenderQualRight.setLayout(borderLOSenderQualRight);
        pnlSenderQualRight.add(txtSenderQual, BorderLayout.CENTER);
        pnlSenderQualRight.add(btnSenderQual, BorderLayout.EAST);
        pnlSenderQual.setLayout(paneLOSenderQual);
        pnlSenderQual.setMinimumSize(new Dimension(98, 27));
        pnlSenderQual.setBorder(border01);
        pnlSenderQual.setPreferredSize(new Dimension(50, 27));
        pnlSenderQual.add(lblSenderQual, new PaneConstraints("lblSampleFile", "lblSampleFile", "Root", 0.5F));
        pnlSenderQual.add(pnlSenderQualRight, new PaneConstraints("pnlSampleFile", "lblSampleFile", "Right", 0.7723577F));
        lblRecipID.setText("Recip ID");
        lblRecipID.setToolTipText("");
        txtRecipID.setMaximumSize(new Dimension(2147483647, 21));
        txtRecipID.addActionListener(new java.awt.event.ActionListener()
                                     {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             txtRecipID_actionPerformed(e);
                                         }
                                     });
        btnRecipID.setText("...");
        btnRecipID.setPreferredSize(new Dimension(27, 27));
        btnRecipID.setMinimumSize(new Dimension(27, 27));
        btnRecipID.setMaximumSize(new Dimension(27, 27));
        btnRecipID.addActionListener(new java.awt.event.ActionListener()
                                     {
                                         public void actionPerformed(ActionEvent e)
                                         {
                                             btnRecipID_actionPerformed(e);
                                         }
                                     });
        borderLORecipIDRight.setHgap(5);
        pnlRecipIDRight.setLayout(borderLORecipIDRight);
        pnlRecipIDRight.add(txtRecipID, BorderLayout.CENTER);
        pnlRecipIDRight.add(btnRecipID, BorderLayout.EAST);
        pnlRecipID.setLayout(paneLORecipID);
        pnlRecipID.setMinimumSize(new Dimension(98, 27));
        pnlRecipID.setBorder(border01);
        pnlRecipID.setPreferredSize(new Dimension(50, 27));
        pnlRecipID.add(lblRecipID, new PaneConstraints("lblSampleFile", "lblSampleFile", "Root", 0.5F));
        pnlRecipID.add(pnlRecipIDRight, new PaneConstraints("pnlSampleFile", "lblSampleFile", "Right", 0.7723577F));
        lblRecipQual.setText("Recip Qual");
        lblRecipQual.setToolTipText("");
        txtRecipQual.setMaximumSize(new Dimension(2147483647, 21));
        txtRecipQual.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           public void actionPerformed(ActionEvent e)
                                           {
                                               txtRecipQual_actionPerformed(e);
                                           }
                                       });
        btnRecipQual.setText("...");
        btnRecipQual.setPreferredSize(new Dimension(27, 27));
        btnRecipQual.setMinimumSize(new Dimension(27, 27));
        btnRecipQual.setMaximumSize(new Dimension(27, 27));
        btnRecipQual.addActionListener(new java.awt.event.ActionListener()
                                       {
                                           public void actionPerformed(ActionEvent e)
                                           {
                                               btnRecipQual_actionPerformed(e);
                                           }
                                       });
        borderLORecipQualRight.setHgap(5);
        pnlRecipQualRight.setLayout(borderLORecipQualRight);
        pnlRecipQualRight.add(txtRecipQual, BorderLayout.CENTER);
        pnlRecipQualRight.add(btnRecipQual, BorderLayout.EAST);
        pnlRecipQual.setLayout(paneLORecipQual);
        pnlRecipQual.setMinimumSize(new Dimension(98, 27));
        pnlRecipQual.setBorder(border01);
        pnlRecipQual.setPreferredSize(new Dimension(50, 27));
        pnlRecipQual.add(lblRecipQual, new PaneConstraints("lblSampleFile", "lblSampleFile", "Root", 0.5F));
        pnlRecipQual.add(pnlRecipQualRight, new PaneConstraints("pnlSampleFile", "lblSampleFile", "Right", 0.7723577F));
        lblICNum.setText("IC Num");
        lblICNum.setToolTipText("");
        txtICNum.setMaximumSize(new Dimension(2147483647, 21));
        txtICNum.addActionListener(new java.awt.event.ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                           txtICNum_actionPerformed(e);
                                       }
                                   });
        btnICNum.setText("...");
        btnICNum.setPreferredSize(new Dimension(27, 27));
        btnICNum.setMinimumSize(new Dimension(27, 27));
        btnICNum.setMaximumSize(new Dimension(27, 27));
        btnICNum.addActionListener(new java.awt.event.ActionListener()
                                   {
                                       public void actionPerformed(ActionEvent e)
                                       {
                                           btnICNum_actionPerformed(e);
                                       }
                                   });
        borderLOICNumRight.setHgap(5);
        pnlICNumRight.setLayout(borderLOICNumRight);
        pnlICNumRight.add(txtICNum, BorderLayout.CENTER);
        pnlICNumRight.add(btnICNum, BorderLayout.EAST);
        pnlICNum.setLayout(paneLOICNum);
        pnlICNum.setMinimumSize(new Dimension(98, 27));
        pnlICNum.setBorder(border01);
        pnlICNum.setPreferredSize(new Dimension(50, 27));
        pnlICNum.add(lblICNum, new PaneConstraints("lblSampleFile", "lblSampleFile", "Root", 0.5F));
        pnlICNum.add(pnlICNumRight, new PaneConstraints("pnlSampleFile", "lblSampleFile", "Right", 0.7703252F));
        // Zero vertical gap: spacing between rows comes only from border01.
        vertFlowLOXMLMaintInner.setVgap(0);
        pnlXMLMaintInner.setPreferredSize(new Dimension(418, 250));
        pnlXMLMaintInner.setLayout(vertFlowLOXMLMaintInner);
        pnlXMLMaintInner.add(pnlSampleFile, null);
        pnlXMLMaintInner.add(pnlRootXPath, null);
        pnlXMLMaintInner.add(pnlDescription, null);
        pnlXMLMaintInner.add(pnlSenderID, null);
        pnlXMLMaintInner.add(pnlSenderQual, null);
        pnlXMLMaintInner.add(pnlRecipID, null);
        pnlXMLMaintInner.add(pnlRecipQual, null);
        pnlXMLMaintInner.add(pnlICNum, null);
        pnlXMLMaintTop.setLayout(borderLOXMLMaintTop);
        pnlXMLMaintTop.setBorder(border02);
        pnlXMLMaintTop.add(pnlXMLMaintInner, BorderLayout.NORTH);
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
        flowLOXMLMaintBottom.setAlignment(FlowLayout.RIGHT);
        pnlXMLMaintBottom.setLayout(flowLOXMLMaintBottom);
        pnlXMLMaintBottom.add(btnOK, null);
        pnlXMLMaintBottom.add(btnCancel, null);
        pnlXMLMaintBottom.add(btnHelp, null);
        setLayout(borderLOXMLMaintBean);
        add(pnlXMLMaintTop, BorderLayout.CENTER);
        add(pnlXMLMaintBottom, BorderLayout.SOUTH);
        // Restricts the sample chooser to .xml files.
        certOpenFilter filter = new certOpenFilter();   
        filter.addExtension("xml");
        filter.setDescription("XML Files");
	    selectFile.setFileFilter(filter);
        selectIt = null;
    }

    ///////////////////////////////////////////////////////////////////// GUI EVENTS
    //========================================================================
    //	Button OK
    //------------------------------------------------------------------------
    void btnOK_actionPerformed(ActionEvent e)
    {
        // Root XPath and description are required, and only the empty string is rejected, so a
        // value of spaces passes. Focus moves to the offending field and nothing is saved.
        if(txtRootXPath.getText().equals(""))
        {
            JOptionPane.showMessageDialog(this,
                                          "You must enter a value for 'Root XPath'",
                                          "T5", JOptionPane.INFORMATION_MESSAGE);
            txtRootXPath.requestFocus();
            return;
        }
        if(txtDescription.getText().equals(""))
        {
            JOptionPane.showMessageDialog(this,
                                          "You must enter a Description",
                                          "T5", JOptionPane.INFORMATION_MESSAGE);
            txtDescription.requestFocus();
            return;
        }

        try
        {
            // For a new record the root XPath is the only value passed to create; the other fields
            // are set on the created object and written by update.
            if(details == null)
            {
                XMLInfoHome     infoHome = new XMLInfoHome();
                details = infoHome.create(txtRootXPath.getText());
                infoHome.close();
            }
            details.setDescription(txtDescription.getText());
            details.setFromid(txtSenderID.getText());
            details.setFromqual(txtSenderQual.getText());
            details.setToid(txtRecipID.getText());
            details.setToqual(txtRecipQual.getText());
            details.setControlnum(txtICNum.getText());
            // If update throws after a create succeeded, details is already set, so pressing OK
            // again updates that record rather than creating a second one.
            details.update();
            
            // The label selects the mode: "OK" (editing an existing record) hands control back to
            // the host through the listeners, while "Save" (new entry mode after setData(null))
            // keeps the dialog open. For example, after setData(null) the label is "Save", so a
            // successful save adds a row and clears the form.
            if(btnOK.getText().equals("OK"))
                fireActionPerformed(e); //Fire parent to inform of OK
            else
            {
                //add the entry into the model to show in table (as user stays in dialog)
                if(model != null) {
                    // The row count from before the append is passed with the grown data vector so
                    // the model can update its row total.
                    int oldSize = model.getRowCount();
                    model.getDataVector().add(details);
                    model.recalcNumRows(oldSize);
                    }
                txtSampleFile.requestFocus();
                // Clearing the form also sets details back to null, so the next Save creates a
                // fresh record instead of overwriting this one.
                setData(null);
                }
        }
        catch(Exception E)
        {
            // Errors from create, the setters or update are logged and shown, and the form keeps
            // its values so the user can retry.
            Debugger.logError(E);
            JOptionPane.showMessageDialog(this,
                                          new StringBuffer("Unable to save changes to XML Details For Following Reason: \n").append(E.getMessage()).toString(),
                                          "T5", JOptionPane.ERROR_MESSAGE);
        }
    }
    //========================================================================
    //	button cancel (dialog)
    //------------------------------------------------------------------------
    void btnCancel_actionPerformed(ActionEvent e)
    {
        // Cancel or Close carries no state of its own; the host receives the button's event and
        // decides what to do. The event's source and action command, which defaults to the button
        // text, tell it apart from OK.
        fireActionPerformed(e);
    }

    void txtICNum_actionPerformed(ActionEvent e)
    {

    }

    void txtRecipQual_actionPerformed(ActionEvent e)
    {

    }

    void txtRecipID_actionPerformed(ActionEvent e)
    {

    }

    void txtSenderQual_actionPerformed(ActionEvent e)
    {

    }

    void txtSenderID_actionPerformed(ActionEvent e)
    {

    }

    void txtRootXPath_actionPerformed(ActionEvent e)
    {

    }

    void txtDescription_actionPerformed(ActionEvent e)
    {

    }

    void txtSampleFile_actionPerformed(ActionEvent e)
    {

    }

    //========================================================================
    //	Select File Button
    //------------------------------------------------------------------------	
    void btnSelectFile_actionPerformed(ActionEvent e)
    {
        // Every failure here, including a cancelled read, an unknown charset or a parse error, is
        // logged and reported to the user. Fields set before the failure keep their new values.
        try
        {
            // Set on each click so the chooser returns files only, never a directory.
            selectFile.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int         val = selectFile.showOpenDialog(this);
            if(val == JFileChooser.APPROVE_OPTION)
            {
                String		ChoosenFile = selectFile.getSelectedFile().getPath();
                SAXReader   xmlReader = new SAXReader();
                xmlReader.setEntityResolver(new DTDEntityResolver());

                // build document with known encoding type
                FileInputStream cfis = new FileInputStream(ChoosenFile);
                // The detected charset name decides how the file is decoded. This stream is closed
                // at once and a fresh one is opened for parsing rather than reusing it.
                String charSet = new CharsetChecker().CheckStream( cfis ); // test raw data for encoding
                cfis.close();
                BufferedReader r = null;
                // Charset.forName throws for a name the runtime does not support, and the outer
                // catch reports that to the user.
                Charset chars = Charset.forName(charSet);
                boolean isTemp = false;
                // Only UTF-8 input is copied. Any other detected charset is parsed straight from
                // the chosen file using that charset.
                if( charSet.equalsIgnoreCase("UTF-8") )
                {
                    // copy to a temp file without the UTF-8 byte order mark
                    isTemp = true;
                    File tempFile = File.createTempFile( "parse", ".xml" );
                    FileOutputStream bos = new FileOutputStream( tempFile );
                    FileInputStream bis = new FileInputStream( ChoosenFile );
                    // Copies in 16 KB chunks; the mark is only looked for at the start of the
                    // first chunk.
                    byte [] buf = new byte[16384];
                    int read = 0;
                    boolean firstRead = true;
                    while( (read = bis.read( buf, 0, buf.length)) != -1 )
                    {
                        // Java bytes are signed, so -17, -69, -65 are the three UTF-8 byte order
                        // mark bytes 0xEF 0xBB 0xBF. For a 100-byte file that starts with them,
                        // the first read returns 100 and bytes 3 to 99 (97 bytes) are written. If
                        // the file is shorter than three bytes, the unread slots of the new buffer
                        // are still zero, so they cannot match and the data is copied unchanged.
                        if( !firstRead || !(buf[0] == -17 && buf[1] == -69 && buf[2] == -65) )
                            bos.write( buf, 0, read ); // not a BOM, so write data
                        else /* ( firstRead && bom ) */
                        {
                            bos.write( buf, 3, read-3 );
                        }
                        firstRead = false;
                    }
                    bis.close();
                    bos.close();
                    // From here on, ChoosenFile names the BOM-free temp copy rather than the file
                    // the user picked. The text field is given the user's path from the chooser
                    // once the sample has loaded.
                    ChoosenFile = tempFile.getAbsolutePath();
                    chars = Charset.forName("UTF-8");
                }    
                // The parser reads characters already decoded with the chosen charset.
                r = new BufferedReader( new InputStreamReader(new FileInputStream(new File(ChoosenFile)), chars) );

                try
                {
                    doc = xmlReader.read( r );
                }
                finally
                {
                    if( r != null )
                    {
                        r.close();
                    }
                    // The temp copy is removed once parsing has finished.
                    if( isTemp )
                        new File( ChoosenFile ).delete();
                }

                // dom4j's unique path of the root element is its absolute XPath, for example
                // "/Invoice" for a document whose root is Invoice. This happens before the picker
                // is built, so a parse failure leaves the old picker in place.
                txtRootXPath.setText(doc.getRootElement().getUniquePath());
                
                // The earlier picker is disposed first so that only one exists at a time, tied to
                // the latest sample.
                if(selectIt != null)
                    selectIt.dispose();
                // A modal picker owned by the frame that contains this panel; it is only shown
                // later by showDlg.
                selectIt = new XMLSelect(JOptionPane.getFrameForComponent(this),
                                         "Select XML Node",
                                         true);
                
                selectIt.setXMLFile(ChoosenFile);
                selectIt.setXMLDoc(doc);
                // Shows the path the user picked, from the chooser, not the name held in
                // ChoosenFile.
                txtSampleFile.setText(selectFile.getSelectedFile().getPath());
                txtDescription.requestFocus();//as they have to come to this field next, set focus here
            }
        }
        catch(Exception E)
        {
            Debugger.logError(E);
            JOptionPane.showMessageDialog(this,
                                          new StringBuffer("Unable to load the sample XML File For Following Reason: \n").append(E.getMessage()).toString(),
                                          "T5", JOptionPane.ERROR_MESSAGE);
        }
    }

    //========================================================================
    // Show a dialog with parent
    //------------------------------------------------------------------------
    void showDlg(Frame parent, JDialog dlg)
    {
        // Centres the dialog over the parent. For example, a parent at (100, 50) sized 800x600
        // with a dialog preferring 400x300 gives x = (800-400)/2+100 = 300 and y = (600-300)/2+50
        // = 200.
        Dimension    dlgSize = dlg.getPreferredSize();
        Dimension    frmSize = parent.getSize();
        Point        loc = parent.getLocation();

        dlg.setLocation((frmSize.width  - dlgSize.width ) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
        // Modal, so show blocks until the dialog closes and the caller can then read the
        // selection.
        dlg.setModal(true);
        dlg.show();
    }

    //========================================================================
    //	Pick an XPath from the sample file's node tree
    //------------------------------------------------------------------------
    String getXPathFromTree(String curVal)
    {
        // Without a loaded sample there is no tree to pick from, so the field keeps its current
        // value.
        if(selectIt == null)
        {
            JOptionPane.showMessageDialog(this,
                                          "You must select a sample XML File of the required format\nbefore you can use the XML Node Picker buttons",
                                          "T5", JOptionPane.INFORMATION_MESSAGE);
            return curVal;
        }

         showDlg(JOptionPane.getFrameForComponent(this), selectIt);

        // An empty selection, as when the picker is closed without choosing, keeps the field's
        // current value; otherwise the picked XPath replaces it.
        if(selectIt.getSelectedXPath().equals(""))
            return curVal;
        else
            return selectIt.getSelectedXPath();
    }

    void btnRoot_actionPerformed(ActionEvent e)
    {
        // Fills the root XPath from the picker and keeps the old value if nothing is picked.
        txtRootXPath.setText(getXPathFromTree(txtRootXPath.getText()));
    }

    //==================================================================== EVENTS
    //	REMOVE: Action listeners
    //--------------------------------------------------------------------
    synchronized public void removeActionListener(ActionListener l)
    {
        // Removing a listener that was never added, or removing before any add, does nothing.
        if ((actionListeners != null) && actionListeners.contains(l))
        {
            Vector v = (Vector)actionListeners.clone();
            v.removeElement(l);
            actionListeners = v;
        }
    }
    //==================================================================== EVENTS
    //	ADD: Action listeners
    //--------------------------------------------------------------------
    synchronized public void addActionListener(ActionListener l)
    {
        // A duplicate add leaves the list as it was; the first add creates a Vector of initial
        // capacity 2.
        Vector v = (actionListeners == null) ? new Vector(2) : (Vector)actionListeners.clone();

        if (!v.contains(l))
        {
            v.addElement(l);
            actionListeners = v;
        }
    }
    //==================================================================== EVENTS
    //	FIRE: Action listeners
    //--------------------------------------------------------------------
    protected void fireActionPerformed(ActionEvent e)
    {
        if (actionListeners != null)
        {
            // The current Vector is read once and looped over directly. Because add and remove
            // replace it instead of changing it, listeners may register or unregister during the
            // loop without affecting this firing.
            Vector           listeners   = actionListeners;
            int              count       = listeners.size();

            for (int i = 0; i < count; i++)
                ((ActionListener)listeners.elementAt(i)).actionPerformed(e);
        }
    }

    void btnSenderID_actionPerformed(ActionEvent e)
    {
		// Each "..." button runs the same picker flow for its own field, keeping the old text when
		// nothing is chosen.
		txtSenderID.setText(getXPathFromTree(txtSenderID.getText()));
    }

    void btnSenderQual_actionPerformed(ActionEvent e)
    {
    	txtSenderQual.setText(getXPathFromTree(txtSenderQual.getText()));
    }

    void btnRecipID_actionPerformed(ActionEvent e)
    {
    	txtRecipID.setText(getXPathFromTree(txtRecipID.getText()));
    }

    void btnRecipQual_actionPerformed(ActionEvent e)
    {
        txtRecipQual.setText(getXPathFromTree(txtRecipQual.getText()));
    }

    void btnICNum_actionPerformed(ActionEvent e)
    {
		txtICNum.setText(getXPathFromTree(txtICNum.getText()));
    }

    public JButton getDefaultButton()
    {
        // Returns the OK button, whichever label it currently shows, OK or Save.
        return btnOK;
    }
}
