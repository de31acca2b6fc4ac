/*
 * A Swing dialog that loads one or more X.509 certificates from a file and hands them to an
 * embedded certificate details panel, whose startImport runs when Import is pressed. Choosing a
 * file or pressing Process leads to processCertificate. That method sends files ending in .p7b
 * through PKCS#7 list parsing and decodes any other file as a single certificate, then initialises
 * the panel, packs the dialog and recentres it. Host and port are stored on the dialog and passed
 * to the panel on every Initialize call. Callers can instead hide the file panel and supply
 * encoded bytes through Initialize.
 */
package com.gallaria.ixvevik.tclient;

import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;
import com.gallaria.ixvevik.tclient.beans.certDetailsBean;
import com.gallaria.ixvevik.tclient.support.certOpenFilter;

import iaik.pkcs.PKCS7CertList;
import iaik.x509.X509Certificate;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.PrivateKey;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class certImport extends JDialog
{
    /**
     * Whatever host and port were last set by the constructor, a setter or a byte-array Initialize
     * are passed along when a file is later processed.
     */
    String host;
    Integer port;
	
	/**
	 * Only limits what the chooser lists; a path typed into txtFilename is processed whatever its
	 * extension.
	 */
	certOpenFilter filter = new certOpenFilter();
	
    Border border01;
    Border border02;

    BorderLayout borderLOCertImport = new BorderLayout();
    JPanel pnlCertImportMain = new JPanel();
    BorderLayout borderLOCertImportMain = new BorderLayout();
    JPanel pnlFile = new JPanel();
    XYLayout xYLOFile = new XYLayout();
    JButton btnProcess = new JButton();
    JTextField txtFilename = new JTextField();
    JButton btnFileSelector = new JButton();
    JLabel lblFilename = new JLabel();
    JPanel pnlCertImportBottom = new JPanel();
    FlowLayout flowLOCertImportBottom = new FlowLayout();
    JButton btnOK = new JButton();
    JButton btnCancel = new JButton();
    JButton btnHelp = new JButton();
    /**
     * Starts hidden, with a 0x0 preferred size, so the dialog packs around the file and button
     * rows until a certificate has been loaded.
     */
    certDetailsBean certDetailsBean1 = new certDetailsBean();
    JFileChooser selectFile = new JFileChooser();

    public void setPrivateKey( PrivateKey newVal )
    {
        certDetailsBean1.setPrivateKey( newVal );
    }

    /**
     * Lets callers hide the file-picking controls when certificate bytes are supplied directly
     * through Initialize.
     */
    public void setFilePanelVisible( boolean isVisible )
    {
        pnlFile.setVisible(isVisible);
    }

    public void setHost( String newval )
    {
        host = newval;
    }

    public String getHost()
    {
        return host;
    }

    public void setPort( Integer newval )
    {
        port = newval;
    }

    public Integer getPort()
    {
        return port;
    }

    public void Initialize( byte[] data, String host, Integer port )
    {
        Initialize( data, null, host, port );
    }

    /**
     * Stores host and port for later file processing and shows the details panel. The
     * three-argument overload passes null key data. Unlike the file path, this neither packs nor
     * recentres the dialog.
     */
    public void Initialize( byte[]data, byte[] pkData, String host, Integer port )
    {
        this.host = host;
        this.port = port;
        
        certDetailsBean1.Initialize( data, pkData, host, port, "" );
        certDetailsBean1.setVisible(true);
    }

    /**
     * Any exception from jbInit is only printed, so the dialog can still be returned and shown
     * partly built.
     */
    public certImport( Frame frame, String title, boolean modal, String host, Integer port )
    {
    	super(frame, title, modal);
        
        this.host = host;
        this.port = port;
    	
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

    public certImport()
    {
        // Passes an empty host and a null port. Both stay that way unless set before a file is
        // processed.
        this(null, "", false, "", null);
    }

    void jbInit() throws Exception
    {
        border01 = BorderFactory.createEmptyBorder(5,10,0,10);
        border02 = BorderFactory.createEmptyBorder(0,0,0,5);
        btnProcess.setText("Process...");
        btnProcess.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                btnProcess_actionPerformed(e);
            }
        });
        btnFileSelector.setRequestFocusEnabled(false);
        btnFileSelector.setText("...");
        btnFileSelector.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                btnFileSelector_actionPerformed(e);
            }
        });
        lblFilename.setText("Certificate File");
        pnlFile.setLayout(xYLOFile);
        pnlFile.setBorder(border01);
        pnlFile.add(btnProcess, new XYConstraints(14, 37, -1, -1));
        pnlFile.add(txtFilename, new XYConstraints(124, 10, 223, -1));
        pnlFile.add(btnFileSelector, new XYConstraints(355, 10, 28, 22));
        pnlFile.add(lblFilename, new XYConstraints(13, 12, -1, -1));
        btnOK.setText("Import");
        btnOK.setMnemonic('I');
        btnOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                btnOK_actionPerformed(e);
            }
        });
        btnCancel.setText("Cancel");
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                btnCancel_actionPerformed(e);
            }
        });
        btnHelp.setText("Help");
        btnHelp.setMnemonic('H');
        // 2 is FlowLayout.RIGHT, so Import, Cancel and Help sit at the right edge.
        flowLOCertImportBottom.setAlignment(2);
        pnlCertImportBottom.setLayout(flowLOCertImportBottom);
        pnlCertImportBottom.setBorder(border02);
        pnlCertImportBottom.add(btnOK, null);
        pnlCertImportBottom.add(btnCancel, null);
        pnlCertImportBottom.add(btnHelp, null);
        certDetailsBean1.setVisible(false);
        certDetailsBean1.setMinimumSize(new Dimension(490, 550));
        certDetailsBean1.setPreferredSize(new Dimension(0, 0));
        pnlCertImportMain.setLayout(borderLOCertImportMain);
        pnlCertImportMain.setOpaque(true);
        pnlCertImportMain.setPreferredSize(new Dimension(480, 580));
        pnlCertImportMain.add(pnlFile, "North");
        pnlCertImportMain.add(pnlCertImportBottom, "South");
        pnlCertImportMain.add(certDetailsBean1, "Center");
        getContentPane().setLayout(borderLOCertImport);
        getContentPane().add(pnlCertImportMain, "Center");

        filter.addExtension("cer");
		filter.addExtension("p7b");
		filter.setDescription("Certificate Files");
        
        selectFile.setFileFilter(filter);

        // If getting the help broker or attaching help throws, only the Help button is disabled
        // and the rest of the dialog still builds.
        try
        {
            client.getHelpBroker().enableHelpOnButton( btnHelp, "dlg.certimport", null);
        }
        catch( Exception E )
        {
            btnHelp.setEnabled(false);
        }
    }

    void btnFileSelector_actionPerformed(ActionEvent e)
    {
        // Set again before every showing, so the chooser always picks files and never directories.
        selectFile.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int val = selectFile.showOpenDialog(this);

        if ( val == JFileChooser.APPROVE_OPTION ) 
        {
        	txtFilename.setText(selectFile.getSelectedFile().getPath());
            // A file approved in the chooser is processed at once. The Process button repeats this
            // on whatever text the field holds, which may have been edited by hand.
            processCertificate();
        }
    }

    void btnOK_actionPerformed(ActionEvent e)
    {
        // Import is left entirely to the details panel. The dialog stays open until Cancel
        // disposes it.
        certDetailsBean1.startImport();
    }

    void btnCancel_actionPerformed(ActionEvent e)
    {
        dispose();
    }

    /**
     * Parses the whole file as a PKCS#7 certificate list and loads every certificate in it into
     * the details panel at once.
     */
    void processMultipleCerts()
    {
        try
        {
            FileInputStream is = new FileInputStream( txtFilename.getText() );

            PKCS7CertList    certs;
            try
            {
                certs = new PKCS7CertList(is);
            }
            finally
            {
                // The stream is closed in finally, so a parse failure still releases the file
                // before the error reaches the outer catch.
                is.close();
            }

            X509Certificate[] certList = certs.getCertificateList();
            // A null or empty list is turned into an exception so the user gets the same warning
            // dialog as for a read or parse failure.
            if( (certList == null) || (certList.length == 0)  )
                throw new Exception("File does not contain any certificates");

            certDetailsBean1.Initialize( certList, host, port );
            certDetailsBean1.setEnabled(true);
            certDetailsBean1.setVisible(true);
            pack();

            Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dlgSize    = getSize();

            // Centres the repacked dialog on screen. For a 1920x1080 screen and a 490x600 dialog
            // this gives (715, 240). A dialog larger than the screen gets negative coordinates.
            setLocation((ScreenSize.width - dlgSize.width)/2, (ScreenSize.height - dlgSize.height)/2);

        }
        catch (Exception E)
        {
            // Every failure, including a missing file, is reported only as a warning. If the
            // exception has no message, StringBuffer appends the text "null".
            JOptionPane.showMessageDialog(
                this,
                new StringBuffer("Unable to import the certificate for the following reason: \n")
                        .append(E.getMessage())
                        .toString(),
                "T5",
                JOptionPane.WARNING_MESSAGE);
        }
    }

    void processCertificate()
    {
        
        // The check ignores case, so "CHAIN.P7B" takes the list path. Files ending in .cer, other
        // extensions and names with no extension are all decoded as one certificate.
        if (txtFilename.getText().toLowerCase().endsWith(".p7b")) {
        	processMultipleCerts();
        } else {
        	try
	        {
	            InputStream inStream = new FileInputStream( txtFilename.getText() );
	            // An empty certificate object is filled from the stream by decode. The stream is
	            // closed in finally whether or not decoding succeeds.
	            X509Certificate certificate = new X509Certificate();
	
	            try
	            {
	                certificate.decode(inStream);
	            }
	            finally
	            {
	                inStream.close();
	            }
	
	            // Re-encodes the decoded certificate so it can go through the byte-array
	            // Initialize overload, with the same empty final argument that Initialize uses for
	            // caller-supplied bytes.
	            certDetailsBean1.Initialize( certificate.getEncoded(), host, port, "" );
	            certDetailsBean1.setEnabled(true);
	            certDetailsBean1.setVisible(true);
	            pack();
	
	            Dimension ScreenSize = Toolkit.getDefaultToolkit().getScreenSize();
	            Dimension dlgSize    = getSize();
	
	            setLocation((ScreenSize.width - dlgSize.width)/2, (ScreenSize.height - dlgSize.height)/2);
	
	        }
	        catch (Exception E)
	        {
	            JOptionPane.showMessageDialog(
	                this,
	                new StringBuffer("Unable to import the certificate for the following reason: \n")
	                        .append(E.getMessage())
	                        .toString(),
	                "T5",
	                JOptionPane.WARNING_MESSAGE);
	        }
        }
    }
    /**
     * Lets the user reprocess the current filename, for example after typing a path instead of
     * using the chooser.
     */
    void btnProcess_actionPerformed(ActionEvent e)
    {
        processCertificate();
    }
}
