/*
 * Shows a borderless window centred on the screen, holding an image inside a one-pixel border with
 * edition, version and licence text drawn over it, and ends the program when the licence check
 * fails. Each constructor loads or takes the image and reads its size, runs checkLicense, then
 * calls showSplashScreen to size and show the window. paint reads the strings and flags that
 * checkLicense filled. A listener on the owner frame disposes the window the first time that frame
 * is activated, and in about-box mode a mouse press anywhere on the window disposes it too.
 */
package com.gallaria.ixvevik.tclient;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.JOptionPane;

import ixvevik.licensing.ixvevikEdition;

public class Splash extends Window  {
  private Image splashImage;
  private int imgWidth;
  private int imgHeight;
  private String imgName;
  /**
   * Border width in pixels on each side; the window is this much larger than the image on every
   * edge, and the image is drawn offset by it.
   */
  private final static int BORDERSIZE = 1;
  private final static Color BORDERCOLOR = Color.black;
  Toolkit tk;
  /**
   * Filled by checkLicense and drawn by paint; isLicensed starts true and is cleared by any failed
   * check step.
   */
  String editionString = "";
  String Licensee = "";
  String Serial = "";
  boolean isLicensed = true;
  /**
   * Set only by the three-argument constructor; it makes paint draw the Close text and lets a
   * mouse press dispose the window.
   */
  boolean isAboutBox = false;

//***********************************************************
// Constructors
//***********************************************************
  public Splash(Frame f, String imgName) {
    // Loads the image from the file name, then checks the licence before showing the window so
    // paint already has the edition and licensee text; an unlicensed result shows an error dialog
    // over the splash and ends the JVM with status 99.
    super(f);
    this.imgName = imgName;
    tk = Toolkit.getDefaultToolkit();
    splashImage = loadSplashImage();
    checkLicense();
    showSplashScreen();
    f.addWindowListener(new WindowListener(this));
    if (isLicensed == false) {
      javax.swing.JOptionPane.showMessageDialog(this,"This version of Templar is unlicensed. Cannot continue","Licensing Error",JOptionPane.ERROR_MESSAGE);
      System.exit(99);
    }
  }

  public Splash(Frame f, Image img, boolean PisAbout) {
    // Delegates all loading, checking and showing, then records about-box mode.
    this(f, img);
    isAboutBox = PisAbout;
  }

  public Splash(Frame f, Image img) {
    super(f);
    tk = Toolkit.getDefaultToolkit();
    splashImage = img;
    // wait for the image to finish loading
    MediaTracker tracker = new MediaTracker(this);
    tracker.addImage(img, 0);
    try {
      tracker.waitForAll();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    checkLicense();
    // Sizes are read only after the tracker wait, since getWidth and getHeight return -1 while an
    // image is still loading.
    imgWidth = img.getWidth(this);
    imgHeight = img.getHeight(this);
    showSplashScreen();
    if (isLicensed == false) {
      javax.swing.JOptionPane.showMessageDialog(this,"This version of Templar is unlicensed. Cannot continue","Licensing Error",JOptionPane.ERROR_MESSAGE);
      System.exit(99);
    }
    f.addWindowListener(new WindowListener(this));
  }

//***********************************************************
// loadSplashImage - loads the image to display at startup
//***********************************************************
  public Image loadSplashImage() {
    MediaTracker tracker = new MediaTracker(this);
    // Toolkit.getImage treats the name as a file path and loads lazily; the tracker blocks until
    // loading finishes so the size read below is known, and an interrupted wait only prints a
    // stack trace.
    Image result = tk.getImage(imgName);
    tracker.addImage(result, 0);
    try {
      tracker.waitForAll();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    // get the dimensions of the loaded image
    imgWidth = result.getWidth(this);
    imgHeight = result.getHeight(this);

    return result;
  }

//***********************************************************
// showSplashScreen - shows the splash screen
//***********************************************************
  public void showSplashScreen() {
    // jbInit registers the window, focus and mouse listeners before the window becomes visible.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    // get the screen size in pixels
    Dimension screenSize = tk.getScreenSize();

    // set the background color to the border color
    setBackground(BORDERCOLOR);

    // Example: a 400 by 300 image on a 1024 by 768 screen gives w 402 and h 302, so x is
    // (1024-402)/2 = 311 and y is (768-302)/2 = 233.
    int w = imgWidth + 2*BORDERSIZE;
    int h = imgHeight + 2*BORDERSIZE;

    // find the center coordinates where the splash screen will appear
    int x = (screenSize.width - w)/2;
    int y = (screenSize.height - h)/2;

    // set the location and size of the splash screen
    setBounds(x,y,w,h);

    // make the window visible
    setVisible(true);

  }

  /**
   * Draws the image inside the border, then text at fixed pixel positions over it: edition and
   * version near the top, licensee and serial near the bottom only when licensed, and Close when
   * in about-box mode; the positions do not scale with the image size.
   */
  public void paint(Graphics g) {
    // draw the image to fill completely the inside of the border
    g.drawImage(splashImage, BORDERSIZE, BORDERSIZE, imgWidth, imgHeight, this);
    g.setFont(new Font("Dialog", Font.BOLD, 12));
    g.setColor(new Color(0,0,128));
    g.drawString(editionString,230,30);
    g.drawString("Version 5.5.57.25",230,48);
    g.setFont(new Font("Dialog", Font.BOLD, 12));
    g.setColor(new Color(0,0,128));
    if (isLicensed) {
      g.drawString("Licensed To: " + Licensee,10,364);
      g.drawString("Serial Number: " + Serial,10,380);
    }
    if (isAboutBox) {
      g.setFont(new Font("Dialog", Font.BOLD, 12));
      g.drawString("Close",400,20);
    }
  }

  // class WindowListener - makes the splash screen disappear
  // when the main window is activated
  static class WindowListener extends WindowAdapter {
    final Splash splash;

    WindowListener(Splash splash) {
      this.splash = splash;
    }

    /**
     * The first activation of the owner frame removes this listener so it acts only once, then
     * hides and disposes the splash.
     */
    public void windowActivated(WindowEvent we) {
      we.getWindow().removeWindowListener(this);
      splash.setVisible(false);
      splash.dispose();
    }
  }
  void checkLicense() {
    // Reads license.dat from the working directory as a properties file; the Company, Serial and
    // Subscription values, empty when absent, are passed to the edition class before its edition
    // code and expiry are queried.
    File f = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + "license.dat");
    Properties props = new Properties();
    try {
      if (f.exists()) {
        InputStream is = new FileInputStream(f);
        props.load(is);
        is.close();
        ixvevikEdition.Initialize(props.getProperty("Company",""),props.getProperty("Serial",""),props.getProperty("Subscription",""));
        Licensee = props.getProperty("Company","");
        Serial = props.getProperty("Serial","");
        String Edition = ixvevikEdition.getLicensedEdition();
        // The edition code is matched against two fixed values per edition; any other code sets
        // the UNLICENSED PRODUCT label and clears isLicensed.
        if (Edition.equals("DDFEE020480932489023834230323432") || Edition.equals("DADFEE02048093221602777423212432")) {
          // ixvevik Desktop
          editionString = "Desktop Edition";
        } else if (Edition.equals("ABFEE027322372448033248902483423") || Edition.equals("AED3E027322678448033218902483423")) {
          // Enterprise Edition
          editionString = "Enterprise Edition";
        } else {
          // Unlicensed
          editionString = "UNLICENSED PRODUCT";
          isLicensed = false;
        }
        // Expiry is checked after the edition match, so an expired licence keeps its edition label
        // but still fails.
        if (ixvevikEdition.isExpired()) {
          isLicensed = false;
        }
      } else {
        // No licence file means unlicensed, with the edition label left empty.
        isLicensed = false;
      }
    } catch (Exception e) {
    }
  }

  private void jbInit() throws Exception {
    this.addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent e) {
        this_windowOpened(e);
      }

      public void windowDeactivated(WindowEvent e) {
        this_windowDeactivated(e);
      }

      public void windowActivated(WindowEvent e) {
        this_windowActivated(e);
      }
    });
    this.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        this_focusLost(e);
      }
    });
    this.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        this_mousePressed(e);
      }
    });
  }

  /**
   * Only the about box closes on a click; a startup splash ignores clicks and waits for the owner
   * frame to activate.
   */
  void this_mousePressed(MouseEvent e) {
    if (isAboutBox) {
      dispose();
    }
  }

  void this_focusLost(FocusEvent e) {

  }


  void this_windowOpened(WindowEvent e) {
    // Takes keyboard focus when the window is first shown.
    requestFocus();
  }

  void this_windowDeactivated(WindowEvent e) {
  }

  void this_windowActivated(WindowEvent e) {
  }
}
