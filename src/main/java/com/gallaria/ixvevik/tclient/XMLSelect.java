/*
 * Modal dialog that shows an XML document's elements as a tree and lets the user pick one,
 * returning that element's unique XPath. Callers set the file name first, since it labels the root
 * node, then pass the parsed document to setXMLDoc, which builds the tree; after the dialog closes
 * they read getSelectedXPath. Selecting a node stores its path tag and enables OK only for a
 * non-empty tag. OK hides the dialog leaving the path in place, while Cancel first clears it to an
 * empty string.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.dom4j.Document;
import org.dom4j.Element;

import ixvevik.server.support.Debugger;

public class XMLSelect extends JDialog {
    /**
     * Top of the tree model; labelled with the file name, and the document's root element becomes
     * its only child.
     */
    ixvevikNode rootNode;

    private String XMLFile;
  /**
   * Empty after Cancel or when the selected node has no path; otherwise the unique path of the
   * selected element.
   */
  private String selectedXPath;
  private Document XMLDoc;
Border border01;
Border border02;

  JPanel pnlXMLSelect = new JPanel();
  BorderLayout borderLOXMLSelect = new BorderLayout();
  JPanel pnlXMLSelectBottom = new JPanel();
  BorderLayout borderLOXMLSelectBottom = new BorderLayout();
  JPanel pnlXMLSelectButtons = new JPanel();
  FlowLayout flowLOXMLSelectButtons = new FlowLayout();
  JButton btnOK = new JButton();
  JButton btnCancel = new JButton();
  JButton btnHelp = new JButton();
  JScrollPane scrollPaneXML = new JScrollPane();
  /**
   * Starts with an empty model until setXMLDoc installs one.
   */
  JTree displayTreeXML = new JTree(new DefaultTreeModel(null));

  public XMLSelect(Frame frame, String title, boolean modal) {
    // jbInit sets a fixed title and forces modal mode, overriding the title and modal arguments
    // passed here.
    super(frame, title, modal);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  public XMLSelect() {
    this(null, "", false);
  }
  void jbInit() throws Exception {
border01 = BorderFactory.createEmptyBorder(10,10,0,10);
border02 = BorderFactory.createEmptyBorder(3,0,0,0);
    // OK stays disabled until a node with a non-empty path is selected.
    btnOK.setEnabled(false);
    btnOK.setText("OK");
btnOK.setMnemonic('O');
btnOK.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    btnOK_actionPerformed(e);
  }
});
    btnCancel.setText("Cancel");
btnCancel.setMnemonic('C');
btnCancel.addActionListener(new ActionListener() {
  public void actionPerformed(ActionEvent e) {
    btnCancel_actionPerformed(e);
  }
});
    btnHelp.setText("Help");
btnHelp.setMnemonic('H');
flowLOXMLSelectButtons.setAlignment(FlowLayout.RIGHT);
    pnlXMLSelectButtons.setLayout(flowLOXMLSelectButtons);
pnlXMLSelectButtons.setBorder(border02);
    pnlXMLSelectButtons.add(btnOK, null);
    pnlXMLSelectButtons.add(btnCancel, null);
    pnlXMLSelectButtons.add(btnHelp, null);
    pnlXMLSelectBottom.setLayout(borderLOXMLSelectBottom);
    pnlXMLSelectBottom.add(pnlXMLSelectButtons, BorderLayout.EAST);
displayTreeXML.setAutoscrolls(true);
displayTreeXML.addTreeSelectionListener(new TreeSelectionListener() {
  public void valueChanged(TreeSelectionEvent e) {
    displayTreeXML_valueChanged(e);
  }
});
    scrollPaneXML.getViewport().add(displayTreeXML, null);
    pnlXMLSelect.setLayout(borderLOXMLSelect);
pnlXMLSelect.setBorder(border01);
pnlXMLSelect.setPreferredSize(new Dimension(500, 300));
    pnlXMLSelect.add(pnlXMLSelectBottom, BorderLayout.SOUTH);
    pnlXMLSelect.add(scrollPaneXML, BorderLayout.CENTER);
    this.getContentPane().add(pnlXMLSelect);
    this.setResizable(false);
    this.setModal(true);
    this.setTitle("Select XML Node");
  }

  void btnOK_actionPerformed(ActionEvent e) {
    // Hiding rather than disposing lets the caller read the selection once a modal show returns.
    hide();
  }

  void btnCancel_actionPerformed(ActionEvent e) {
    // Clearing the path lets the caller tell a cancel from a choice by an empty result.
    selectedXPath = "";
      hide();
  }
  //**********************************************
  // setXMLFile
  //**********************************************
  public void setXMLFile(String newXMLFile) {
      XMLFile = newXMLFile;
  }
  /**
   * Adds parent as a child of nd, then recurses over its child elements in document order, so the
   * tree mirrors the element nesting with one node per element. Each node keeps dom4j's unique
   * path for its element, for example /config/item[2] for the second item under config, and that
   * path is what a selection returns. Recursion depth equals the nesting depth of the document.
   */
  private void addNodesToNode(ixvevikNode nd, Element parent) {
        String name;
        name = parent.getName();

        ixvevikNode newNode = new ixvevikNode(new JLabel(name,new ImageIcon(mainForm.class.getResource("images/xml.gif")),SwingConstants.CENTER),parent.getUniquePath());
        nd.add(newNode);
        Iterator elementIterator = parent.elementIterator();
        while (elementIterator.hasNext()) {
          Element element = (Element)elementIterator.next();
          addNodesToNode(newNode,element);
        }
    }
  //**********************************************
  // getXMLFile
  //**********************************************
  public String getXMLFile() {
      return XMLFile;
  }
void handleTreeSelection(ixvevikNode nd) {

        selectedXPath = nd.getStringTag();
        // An empty tag cannot serve as a result, so OK is disabled and the stored path stays
        // empty.
        if (selectedXPath.equals("")) {
          btnOK.setEnabled(false);
          return;
        }
        btnOK.setEnabled(true);
  }

void displayTreeXML_valueChanged(TreeSelectionEvent e) {
  // The cast holds because every node in the tree is built as a ixvevikNode by setXMLDoc.
  TreePath path = e.getNewLeadSelectionPath();
  // A null lead path means the selection was cleared, so the stored path is reset and OK disabled.
  if (path == null) {
    selectedXPath = "";
    btnOK.setEnabled(false);
    return;
  }
  handleTreeSelection((ixvevikNode)path.getLastPathComponent());
}


  //**********************************************
  // setSelectedXPath
  //**********************************************
  public void setSelectedXPath(String newSelectedXPath) {
      // Lets a caller preset the result; the next selection change or Cancel overwrites it.
      selectedXPath = newSelectedXPath;
  }
  //**********************************************
  // getSelectedXPath
  //**********************************************
  public String getSelectedXPath() {
      return selectedXPath;
  }
  //**********************************************
  // setXMLDoc
  //**********************************************
  public void setXMLDoc(Document newXMLDoc) {
      // Rebuilds the whole tree on each call and then replaces the model and renderer; an error
      // reading the root, building nodes or loading the icon is logged and the displayed model is
      // left as it was.
      XMLDoc = newXMLDoc;
      // build the node tree from the document
      try {
        Element root = XMLDoc.getRootElement();
        // The root node carries the number 0 as its tag rather than a path string.
        rootNode = new ixvevikNode(new JLabel(XMLFile,new ImageIcon(mainForm.class.getResource("images/xml.gif")),SwingConstants.CENTER),0);
        addNodesToNode(rootNode,root);

      	displayTreeXML.setModel(new DefaultTreeModel(rootNode));
      	displayTreeXML.setCellRenderer(new treeMenuCellRenderer());

      } catch (Exception E) {
        Debugger.logError(E);
      }
  }
  //**********************************************
  // getXMLDoc
  //**********************************************
  public Document getXMLDoc() {
      return XMLDoc;
  }
}
