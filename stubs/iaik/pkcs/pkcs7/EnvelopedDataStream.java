// Stand-in for IAIK's iaik.pkcs.pkcs7.EnvelopedDataStream: PKCS#7/CMS EnvelopedData with
// key-transport recipients, encoded and decoded through BouncyCastle's CMS ASN.1 classes. At
// encoding the content key is encrypted for every recipient that does not hold this key yet.
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.crypto.SecretKey;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.EnvelopedData;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;

public class EnvelopedDataStream {
  protected EncryptedContentInfoStream encrypted_content_info;
  protected Vector recipient_infos = new Vector();
  protected SecretKey symmetric_key;
  protected int block_size = 2048;

  protected EnvelopedDataStream() {
  }

  public void addRecipientInfo(RecipientInfo ri) {
    recipient_infos.addElement(ri);
  }

  public void setRecipientInfos(RecipientInfo[] ris) {
    recipient_infos = new Vector();
    for (int i = 0; i < ris.length; i++)
      recipient_infos.addElement(ris[i]);
  }

  public RecipientInfo[] getRecipientInfos() {
    RecipientInfo[] res = new RecipientInfo[recipient_infos.size()];
    recipient_infos.copyInto(res);
    return res;
  }

  /** The decrypted content, once the cipher of the content is set up. */
  public InputStream getInputStream() {
    return encrypted_content_info.getInputStream();
  }

  /** Reads an EnvelopedData (not its ContentInfo wrapper). */
  public void decode(InputStream in) throws PKCSParsingException, IOException {
    try {
      EnvelopedData ed = EnvelopedData.getInstance(new ASN1InputStream(in).readObject());
      recipient_infos = new Vector();
      ASN1Set ris = ed.getRecipientInfos();
      for (int i = 0; i < ris.size(); i++) {
        org.bouncycastle.asn1.cms.RecipientInfo ri = org.bouncycastle.asn1.cms.RecipientInfo.getInstance(ris.getObjectAt(i));
        if (ri.getInfo() instanceof KeyTransRecipientInfo)
          recipient_infos.addElement(new RecipientInfo((KeyTransRecipientInfo) ri.getInfo()));
      }
      encrypted_content_info = new EncryptedContentInfoStream(ed.getEncryptedContentInfo());
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new PKCSParsingException("Invalid EnvelopedData: " + e);
    }
  }

  /** Encrypts and encodes this EnvelopedData (without the ContentInfo wrapper). */
  public ASN1Object toASN1Object(int blockSize) throws PKCSException {
    block_size = blockSize;
    return ContentInfoStream.toIaik(toBc());
  }

  EnvelopedData toBc() throws PKCSException {
    ASN1EncodableVector v = new ASN1EncodableVector();
    for (int i = 0; i < recipient_infos.size(); i++) {
      RecipientInfo ri = (RecipientInfo) recipient_infos.elementAt(i);
      if (symmetric_key != null && ri.contentKey != symmetric_key)
        ri.encryptKey(symmetric_key);
      v.add(ri.toBc());
    }
    return new EnvelopedData(null, new DERSet(v), encrypted_content_info.toBc(), (ASN1Set) null);
  }
}
