/*
 * Copies each written block of text to a log file, to an optional earlier stream and to an
 * optional text area, and stamps longer blocks with the time. The log file is opened lazily on the
 * first write, in logs.directory or else a logs folder under user.dir, after any previous log has
 * been rotated to numbered backups. Only write(byte[],int,int) is redirected; that method leaves
 * the inherited byte buffer unused.
 */
package ixvevik.server.support;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTextArea;

import ixvevik.server.serverMain;

public class logOutputStream extends ByteArrayOutputStream {
	JTextArea log=null;
	FileOutputStream os = null;
	OutputStream oldOS=null;
	String logsDir="";
	
    public logOutputStream() { 
    	super();
    }
    public logOutputStream(OutputStream old) {
    	super();
    	oldOS = old;
    	logsDir = serverMain.getProperty("logs.directory","");
		if (logsDir.equals("")) {
			if (System.getProperty("user.dir","").equals("")) {
				logsDir = new File("logs").getAbsolutePath();
			} else {
				logsDir = new File(System.getProperty("user.dir"),"logs").getAbsolutePath();
			}
		}
		(new File(logsDir)).mkdirs();
	}
    public logOutputStream(int size) {   	
    	super(size);
    }
    public logOutputStream(JTextArea logWindow) {
    	super();
    	log = logWindow;
    }
    /**
     * Shifts the existing backups up first, so the newest is always .0001. With ixvevik.log and
     * .0001 present, .0001 becomes .0002 and then ixvevik.log becomes .0001.
     */
    void renameWithBackup(File oldFile,int number){
	    DecimalFormat fmt = new DecimalFormat("0000");
	    File renameTo = new File(logsDir,"ixvevik.log."+fmt.format(number));
	    if (renameTo.exists()) {
		    number++;
		    renameWithBackup(renameTo,number);
	    }
	    oldFile.renameTo(renameTo);
    }	
    public FileOutputStream getOS() {
    	if (os==null) { 
    		if (logsDir.equals("")) {
        		logsDir = serverMain.getProperty("logs.directory","");
        		if (logsDir.equals("")) {
        			if (System.getProperty("user.dir","").equals("")) {
        				logsDir = new File("logs").getAbsolutePath();
        			} else {
        				logsDir = new File(System.getProperty("user.dir"),"logs").getAbsolutePath();
        			}
        		}
        		(new File(logsDir)).mkdirs();
    		}
            // see if there is a file here, if so, rename it 
            File F = new File(logsDir,"ixvevik.log");

            renameWithBackup(F,1);
    		try {
    			os = new FileOutputStream(F);
    		} catch (Exception E) {
    			return null;
    		}
    	}
    	return os;
    }
    public void write(byte[] buf,int off,int len) {
    	String data = new String(buf,off,len);
    	String s = "";
    	// Chunks longer than 10 characters get a timestamp, while short ones such as a lone line
    	// break are written as they are. The kk pattern shows hours from 1 to 24.
    	if (data != null && data.length()>10) {
	    	// this needs a date stamp
	        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss - ");
	        s = df.format(new Date());
	        s = s + data;
        } else {
        	s = data;
        }
    	try {
    	    FileOutputStream fos = getOS();
    	    if (fos!=null) {
    	        fos.write(s.getBytes());
    	    }
    	    if (oldOS!=null) {
    	        oldOS.write(s.getBytes());
    	    }
    	} catch (Exception e) {
    	}
    	if (log!=null) {
    		log.append(s);
    	    // Setting both ends of the selection to the text length places the caret after the
    	    // newest text.
    	    log.setSelectionStart(log.getText().length());
    	    log.setSelectionEnd(log.getText().length());
    	}
    }
}
