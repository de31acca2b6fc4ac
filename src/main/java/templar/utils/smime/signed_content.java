/*
 * A DataContentHandler for "multipart/signed" bodies. Reading wraps the DataSource in a
 * SignedContent. Writing accepts a JMailSMimeSigned, a SignedContent or a raw SignedData, and each
 * branch returns at once after writing. Unlike the sibling handlers, this one builds its flavor in
 * the constructor instead of a field initializer.
 */
package templar.utils.smime;

import iaik.asn1.DerCoder;
import iaik.pkcs.pkcs7.ContentInfo;
import iaik.pkcs.pkcs7.SignedData;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;

public class signed_content implements DataContentHandler {
	/**
	 * Holds null until the constructor assigns it, so only a fully constructed instance has a
	 * usable flavor.
	 */
	private ActivationDataFlavor flavor;
  // String class, resolved on first use
  static Class stringClass;
  
  public signed_content() {
	  super();
    flavor=new ActivationDataFlavor(stringClass==null?(stringClass=classForName("java.lang.String")):stringClass,"multipart/signed","Multipart");
  }
  
  /**
   * @see javax.activation.DataContentHandler#writeTo(java.lang.Object, java.lang.String, java.io.OutputStream)
   */
  public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
    // Any exception from JMailSMimeSigned.writeTo, checked or not, is rethrown as an IOException.
    if(obj instanceof JMailSMimeSigned){
      try{
        ((JMailSMimeSigned)obj).writeTo(os);
      }
      catch (Exception ex){
        throw new IOException(ex.toString());
      }
      return;
    }
    // Only MessagingException is converted; runtime exceptions escape as they are.
    if(obj instanceof SignedContent){
      try{
        ((SignedContent)obj).writeTo(os);
      }
      catch (MessagingException ex){
        throw new IOException(ex.toString());
      }
      return;
    }
    
    if(obj instanceof SignedData){
      try{
        SignedData signedData=(SignedData)obj;
        // The SignedData is wrapped in a ContentInfo, so the DER output carries the outer PKCS#7
        // content type.
        ContentInfo smimeContentInfo=new ContentInfo(signedData);
      	DerCoder.encodeTo(smimeContentInfo.toASN1Object(),os);
      }
      catch (Exception ex){
        throw new IOException(ex.toString());
      }
      return;
    }
    // Reached for null and for every other type, because each accepted branch returns early.
    throw new IOException("Cannot write this object. It has to be an instance of templar.utils.smime.JMailSMimeSigned or templar.utils.smime.SignedContent!");
  }
  
  static Class classForName(String className){
    try{
      return Class.forName(className);
    }
    catch (ClassNotFoundException ex){
    	throw new NoClassDefFoundError(ex.getMessage());
    }
  }

/**
 * @see javax.activation.DataContentHandler#getTransferDataFlavors()
 */
public DataFlavor[] getTransferDataFlavors() {
	// A new array is built on each call, so a caller that changes it cannot alter the handler's
	// flavor.
	return new DataFlavor[] {flavor};
}

/**
 * @see javax.activation.DataContentHandler#getTransferData(java.awt.datatransfer.DataFlavor, javax.activation.DataSource)
 */
public Object getTransferData(DataFlavor df, DataSource ds)
	throws IOException {
	if(flavor.equals(df)){
		return  getContent(ds);
	}
	return null;
}

/**
 * @see javax.activation.DataContentHandler#getContent(javax.activation.DataSource)
 */
public Object getContent(DataSource dataSource) throws IOException {
	// No null check and no parsing happen here; SignedContent receives the DataSource unread.
	return new SignedContent(dataSource);
}

}
