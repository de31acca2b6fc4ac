/*
 * Builds the server window: a welcome label, a read-only wrapping text area, and Minimize and Shut
 * Down buttons. Construction redirects System.out into the text area through logOutputStream, so
 * console output appears in the window. The close box and the Shut Down button share one
 * confirmation path. On Yes, that path restores System.out, disposes the window, stops the server
 * application and exits the JVM.
 */
package ixvevik.server;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

import ixvevik.server.support.logOutputStream;

public class frmSplash extends JFrame {
  /**
   * Captured during field initialization, before jbInit replaces System.out, so it holds the
   * stream in use when the frame was built.
   */
  PrintStream oldStream = System.out;
  ImageIcon AppIcon = null;
  Image frameIcon = null;

  Border border1;
  Border border2;
  BorderLayout borderLOfrmSplash = new BorderLayout();
  JPanel pnlSplash = new JPanel();
  BorderLayout borderLOSplash = new BorderLayout();
  JLabel lblWelcome = new JLabel();
  JScrollPane scrollPaneLogWindow = new JScrollPane();
  JTextArea txtLogWindow = new JTextArea();
  JPanel pnlSplashButtons = new JPanel();
  FlowLayout flowLOSplashButtons = new FlowLayout();
  JButton btnMinimize = new JButton();
  JButton btnClose = new JButton();
  /**
   * An exception while building the UI is printed, and the frame is still returned, possibly half
   * built.
   */
  public frmSplash() {
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    border1 = BorderFactory.createEmptyBorder(5,10,0,10);
    border2 = BorderFactory.createEmptyBorder(0,0,0,-5);
    lblWelcome.setPreferredSize(new Dimension(210, 25));
    lblWelcome.setToolTipText("");
    lblWelcome.setText(" Welcome to T5 Version 5.5.57.25. System messages will be shown below:");
    lblWelcome.setVerticalAlignment(SwingConstants.TOP);
    txtLogWindow.setWrapStyleWord(true);
    txtLogWindow.setLineWrap(true);
    txtLogWindow.setEditable(false);
    scrollPaneLogWindow.setPreferredSize(new Dimension(500, 400));
    scrollPaneLogWindow.getViewport().add(txtLogWindow, null);
    btnMinimize.setText("Minimize");
    btnMinimize.setMnemonic('M');
    btnMinimize.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnMinimize_actionPerformed(e);
      }
    });
    btnClose.setText("Shut Down");
    btnClose.setMnemonic('S');
    btnClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    flowLOSplashButtons.setAlignment(FlowLayout.RIGHT);
    pnlSplashButtons.setLayout(flowLOSplashButtons);
    pnlSplashButtons.setBorder(border2);
    pnlSplashButtons.add(btnMinimize, null);
    pnlSplashButtons.add(btnClose, null);
    pnlSplash.setLayout(borderLOSplash);
    pnlSplash.setBorder(border1);
    pnlSplash.setPreferredSize(new Dimension(600, 400));
    pnlSplash.add(lblWelcome, BorderLayout.NORTH);
    pnlSplash.add(scrollPaneLogWindow, BorderLayout.CENTER);
    pnlSplash.add(pnlSplashButtons, BorderLayout.SOUTH);
    this.getContentPane().setLayout(borderLOfrmSplash);
    // Closing goes through this_windowClosing so the user can cancel. Otherwise a JFrame's default
    // would hide it without asking.
    this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    this.setTitle("T5 5.00 Server");
    this.getContentPane().add(pnlSplash, BorderLayout.CENTER);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        this_windowClosing(e);
      }
    });
    // The path resolves relative to this class's package. A missing image gives a null URL, which
    // makes ImageIcon throw; the constructor catches that.
    AppIcon = new ImageIcon(frmSplash.class.getResource("images/appicon.gif"));
    frameIcon = AppIcon.getImage();
    // The frame icon is set only on Windows, and any failure there is ignored.
    if(System.getProperty("os.name").indexOf("Windows") != -1)
    {
	    try
	    {
	      this.setIconImage(frameIcon);
	    }
	    catch(Exception E)
	    {}
    }
    // From here on, every System.out write is appended to txtLogWindow.
    System.setOut(new PrintStream(new logOutputStream(txtLogWindow)));
  }

  void this_windowClosing(WindowEvent e) {
    // Any answer other than Yes, including dismissing the dialog, cancels the shutdown.
    if(JOptionPane.showConfirmDialog(this,"Are you sure you want to shut down T5?", "T5",
                                  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)return;
    // Restores the console stream before the text area is disposed, so later output still has
    // somewhere to go.
    System.setOut(oldStream);
    this.dispose();
    // The application is stopped before System.exit ends the JVM.
    serverMain.theServer.stopApplication();
    System.exit(0);
  }

  void btnClose_actionPerformed(ActionEvent e) {
    // Passes null as the event; this_windowClosing never reads it.
    this_windowClosing(null);
  }

  void btnMinimize_actionPerformed(ActionEvent e) {
    this.setState(JFrame.ICONIFIED);
  }
}
