/*
 * Wraps a certDetailsBean in a modal dialog with Export, Close and Help buttons. The public
 * Initialize and export methods forward straight to the bean, so callers set the certificate data
 * first and then show the dialog or trigger an export. The dialog disposes itself on Close or when
 * the bean raises its onClose event. Once the window has opened, pressing Enter activates Close.
 */
package com.gallaria.ixvevik.tclient.beans;

import com.gallaria.ixvevik.tclient.client;
import com.gallaria.ixvevik.tclient.support.certOpenFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.border.Border;

import ixvevik.server.support.Debugger;

public class certDetailsDlg extends JDialog
{
	Border border01;
	
	certOpenFilter filter=new certOpenFilter();
	
	/**
	 * jbInit sets this up as a save dialog filtered to .cer files.
	 */
	JFileChooser selectFile=new JFileChooser();
	
	JPanel pnlCertDetails = new JPanel();
	BorderLayout borderLOCertDetails = new BorderLayout();
	certDetailsBean certDetailsBean1 = new certDetailsBean();
	JPanel pnlCertDetailsBottom = new JPanel();
	FlowLayout flowLOCertDetailsBottom = new FlowLayout();
	JButton btnExport = new JButton();
	JButton btnClose = new JButton();
	JButton btnHelp = new JButton();

	/**
	 * Certificate only: passes null key data to the five-argument form.
	 */
	public void Initialize(
			byte[] data, String host,Integer port,String Alias)
	{
		Initialize(data,null,host,port,Alias);
	}
	
	public void Initialize(
			byte[] data, byte[] keyData,String host,Integer port,String Alias)
	{
		certDetailsBean1.Initialize(data,keyData,host,port,Alias);
	}
	
	public void doExportNoPK()
	{
		// Uses false for makeT4Compat.
		doExportNoPK(false);
	}
	
	public void doExportNoPK(boolean makeT4Compat)
	{
		certDetailsBean1.doExportNoPK(makeT4Compat);
	}
	
	public void exportDigitalID()
	{
		certDetailsBean1.exportDigitalID();
	}
	
	public void doExport()
	{
		certDetailsBean1.doExport();
	}
	
	/**
	 * jbInit runs before pack so that pack sizes the window to the laid-out bean and buttons,
	 * after which the size is fixed. Failures are logged and leave the dialog partly built.
	 */
	public certDetailsDlg(Frame frame, String title, boolean modal)
	{
		super(frame, title, modal);
		try
		{
			jbInit();
			pack();
			this.setResizable(false);
		}
		catch (Exception ex)
		{
			Debugger.logError(ex);
		}
	}
	
	public certDetailsDlg()
	{
		this(null, "", false);
	}

	void jbInit() throws Exception
	{
		// These override the title and modal flag given to the constructor, so every instance,
		// even one made with the no-argument constructor, is modal and titled "Certificate
		// Details".
		this.setModal(true);
		this.setTitle("Certificate Details");
		this.addWindowListener(
			new WindowAdapter()
			{
				public void windowOpened(WindowEvent e)
				{
					this_windowOpened(e);
				}
			});
		
		border01 = BorderFactory.createEmptyBorder(0,0,0,3);
		certDetailsBean1.setPreferredSize(new Dimension(452, 481));
		// Only onClose is acted on; dataChanged events from the bean are ignored.
		certDetailsBean1.addonCloseListener(new onCloseListener()
		{
			public void onClose(onCloseEvent e)
			{
				certDetailsBean1_onClose(e);
			}
			public void dataChanged(onCloseEvent e)
			{
			}
		});
		pnlCertDetails.setLayout(borderLOCertDetails);
		pnlCertDetails.add(certDetailsBean1, BorderLayout.CENTER);

		btnExport.setText("Export");
		btnExport.setMnemonic('E');
		btnExport.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnExport_actionPerformed(e);
			}
		});
		
		btnClose.setText("Close");
		btnClose.setMnemonic('C');
		btnClose.addActionListener(new java.awt.event.ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				btnClose_actionPerformed(e);
			}
		});
		
		btnHelp.setText("Help");
		btnHelp.setMnemonic('H');
		flowLOCertDetailsBottom.setAlignment(FlowLayout.RIGHT);
		pnlCertDetailsBottom.setLayout(flowLOCertDetailsBottom);
		pnlCertDetailsBottom.setBorder(border01);
		pnlCertDetailsBottom.add(btnExport, null);
		pnlCertDetailsBottom.add(btnClose, null);
		pnlCertDetailsBottom.add(btnHelp, null);
		// A null constraint puts the panel in the CENTER of the content pane's BorderLayout, with
		// the button bar in SOUTH.
		this.getContentPane().add(pnlCertDetails, null);
		this.getContentPane().add(pnlCertDetailsBottom, BorderLayout.SOUTH);
		
		filter.addExtension("cer");
		filter.setDescription("Certificates");
		
		selectFile.setFileFilter(filter);
		selectFile.setDialogType(JFileChooser.SAVE_DIALOG);

		try
		{
			client.getHelpBroker().enableHelpOnButton(btnHelp,"beans.certdetails",null);
		}
		catch(Exception E)
		{
			btnHelp.setEnabled(false);
		}
	}
	
	void hideExport()
	{
		btnExport.setVisible(false);
	}

	void certDetailsBean1_onClose(onCloseEvent e)
	{
		this.dispose();
	}

	void btnClose_actionPerformed(ActionEvent e)
	{
		this.dispose();
	}

	/**
	 * The default button is set once the window is open, so pressing Enter activates Close.
	 */
	void this_windowOpened(WindowEvent e)
	{
		this.getRootPane().setDefaultButton(btnClose);
	}
	  
	/**
	 * Returns the lower-cased text after the last dot, so "Server.CER" gives "cer" and "a.b.cer"
	 * gives "cer". It returns null for a null file, a name with no dot, a name whose only dot is
	 * first such as ".cer", or a name ending in a dot such as "a.".
	 */
	public String getExtension(File f)
	{
		if(f != null)
		{
			String filename = f.getName();
			int i = filename.lastIndexOf('.');
		  
			if(i>0 &&  i<filename.length()-1)
		    	return filename.substring(i+1).toLowerCase();
		}
		return null;
	}

	/**
	 * Export runs the bean's full doExport, not the doExportNoPK variant.
	 */
	void btnExport_actionPerformed(ActionEvent e)
	{
		certDetailsBean1.doExport();
	}
}
