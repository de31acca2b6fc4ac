// Stand-in for IAIK's iaik.pkcs.pkcs7.SignedDataStream: PKCS#7/CMS SignedData, implicit (mode 1,
// content inside) or explicit (mode 2, detached). The content is digested as it is read through
// getInputStream(); encoding and decoding go through BouncyCastle's CMS ASN.1 classes.
package iaik.pkcs.pkcs7;

import iaik.asn1.ASN1Object;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.x509.X509CRL;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class SignedDataStream {
  protected int block_size = 2048;
  protected int mode;

  private InputStream content;
  private byte[] encapsulated;
  private Vector digestAlgorithms = new Vector();
  /** content digests by digest algorithm OID */
  private Hashtable digests = new Hashtable();
  private Vector signerInfos = new Vector();
  private X509Certificate[] certificates;
  private X509CRL[] crls;

  protected SignedDataStream() {
  }

  public SignedDataStream(InputStream in, AlgorithmID[] digestAlgs) {
    mode = 2;
    content = in;
    for (int i = 0; i < digestAlgs.length; i++)
      digestAlgorithms.addElement(digestAlgs[i]);
  }

  public SignedDataStream(InputStream in, int mode) {
    this.mode = mode;
    content = in;
  }

  public void addSignerInfo(SignerInfo si) throws NoSuchAlgorithmException {
    ContentInfoStream.digest(si.getDigestAlgorithm());
    addDigestAlgorithm(si.getDigestAlgorithm());
    signerInfos.addElement(si);
  }

  public SignerInfo[] getSignerInfos() {
    SignerInfo[] res = new SignerInfo[signerInfos.size()];
    signerInfos.copyInto(res);
    return res;
  }

  public void setCertificates(X509Certificate[] c) {
    certificates = c;
  }

  public X509Certificate[] getCertificates() {
    return certificates;
  }

  public void setCRLs(X509CRL[] c) {
    crls = c;
  }

  public X509CRL[] getCRLs() {
    return crls;
  }

  public void setInputStream(InputStream in) {
    content = in;
    encapsulated = null;
    digests.clear();
  }

  /** The content; the digests of the digest algorithms are taken as it is read to its end. */
  public InputStream getInputStream() {
    InputStream in = encapsulated != null ? new ByteArrayInputStream(encapsulated) : content;
    if (in == null)
      return null;
    final MessageDigest[] mds = new MessageDigest[digestAlgorithms.size()];
    final String[] oids = new String[mds.length];
    for (int i = 0; i < mds.length; i++) {
      AlgorithmID alg = (AlgorithmID) digestAlgorithms.elementAt(i);
      oids[i] = alg.getAlgorithm().getID();
      try {
        mds[i] = ContentInfoStream.digest(alg);
      } catch (NoSuchAlgorithmException e) {
      }
    }
    return new FilterInputStream(in) {
      boolean done;

      public int read() throws IOException {
        byte[] b = new byte[1];
        int n = read(b, 0, 1);
        return n == -1 ? -1 : b[0] & 0xff;
      }

      public int read(byte[] b, int off, int len) throws IOException {
        int n = in.read(b, off, len);
        if (n > 0) {
          for (int i = 0; i < mds.length; i++)
            if (mds[i] != null)
              mds[i].update(b, off, n);
        } else if (n == -1 && !done) {
          done = true;
          for (int i = 0; i < mds.length; i++)
            if (mds[i] != null)
              digests.put(oids[i], mds[i].digest());
        }
        return n;
      }

      public long skip(long n) throws IOException {
        return read(new byte[(int) Math.min(n, 8192)]);
      }

      public boolean markSupported() {
        return false;
      }
    };
  }

  /** Sets the digest of content that is signed without passing through this object. */
  public void setMessageDigest(AlgorithmID alg, byte[] digest) throws NoSuchAlgorithmException {
    addDigestAlgorithm(alg);
    digests.put(alg.getAlgorithm().getID(), digest);
  }

  /** The content digest that the signer at signerIndex signed (its messageDigest attribute). */
  public byte[] getSignedDigest(int signerIndex) throws PKCSException {
    byte[] d = signer(signerIndex).getMessageDigest();
    if (d == null)
      throw new PKCSException("SignerInfo does not contain any authenticated attributes!");
    return d;
  }

  /** Reads a SignedData (not its ContentInfo wrapper). */
  public void decode(InputStream in) throws PKCSParsingException, IOException {
    org.bouncycastle.asn1.cms.SignedData sd;
    try {
      ASN1Primitive p = new ASN1InputStream(in).readObject();
      sd = org.bouncycastle.asn1.cms.SignedData.getInstance(p);
      ASN1Set algs = sd.getDigestAlgorithms();
      for (int i = 0; i < algs.size(); i++)
        addDigestAlgorithm(new AlgorithmID(ContentInfoStream.toIaik(algs.getObjectAt(i))));
      if (sd.getEncapContentInfo().getContent() != null) {
        mode = 1;
        encapsulated = ASN1OctetString.getInstance(sd.getEncapContentInfo().getContent()).getOctets();
      } else
        mode = 2;
      Vector v = new Vector();
      if (sd.getCertificates() != null)
        for (int i = 0; i < sd.getCertificates().size(); i++)
          if (sd.getCertificates().getObjectAt(i).toASN1Primitive() instanceof ASN1Sequence)
            v.addElement(new X509Certificate(sd.getCertificates().getObjectAt(i).toASN1Primitive().getEncoded(ASN1Encoding.DER)));
      certificates = null;
      if (v.size() > 0) {
        certificates = new X509Certificate[v.size()];
        v.copyInto(certificates);
      }
      v = new Vector();
      if (sd.getCRLs() != null)
        for (int i = 0; i < sd.getCRLs().size(); i++)
          if (sd.getCRLs().getObjectAt(i).toASN1Primitive() instanceof ASN1Sequence)
            v.addElement(new X509CRL(sd.getCRLs().getObjectAt(i).toASN1Primitive().getEncoded(ASN1Encoding.DER)));
      crls = null;
      if (v.size() > 0) {
        crls = new X509CRL[v.size()];
        v.copyInto(crls);
      }
      signerInfos = new Vector();
      for (int i = 0; i < sd.getSignerInfos().size(); i++)
        signerInfos.addElement(new SignerInfo(org.bouncycastle.asn1.cms.SignerInfo.getInstance(sd.getSignerInfos().getObjectAt(i))));
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new PKCSParsingException("Invalid SignedData: " + e);
    }
  }

  /** Signs and encodes this SignedData (without the ContentInfo wrapper). */
  public ASN1Object toASN1Object(int blockSize) throws PKCSException {
    block_size = blockSize;
    return ContentInfoStream.toIaik(toBc());
  }

  org.bouncycastle.asn1.cms.SignedData toBc() throws PKCSException {
    try {
      if (encapsulated == null && content != null && (mode == 1 || !digests.keySet().containsAll(oids()))) {
        // read the content through the digests; implicit mode keeps it for the encoding
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        InputStream in = getInputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1)
          if (mode == 1)
            bout.write(buf, 0, n);
        if (mode == 1)
          encapsulated = bout.toByteArray();
      }
      ASN1EncodableVector algs = new ASN1EncodableVector();
      ASN1EncodableVector signers = new ASN1EncodableVector();
      for (int i = 0; i < digestAlgorithms.size(); i++)
        algs.add(AlgorithmIdentifier.getInstance(ContentInfoStream.toBc(((AlgorithmID) digestAlgorithms.elementAt(i)).toASN1Object())));
      for (int i = 0; i < signerInfos.size(); i++) {
        SignerInfo si = (SignerInfo) signerInfos.elementAt(i);
        byte[] d = (byte[]) digests.get(si.getDigestAlgorithm().getAlgorithm().getID());
        if (d == null)
          throw new PKCSException("No content digest for the signer!");
        signers.add(si.sign(d));
      }
      ASN1EncodableVector v = new ASN1EncodableVector();
      if (certificates != null)
        for (int i = 0; i < certificates.length; i++)
          v.add(ASN1Primitive.fromByteArray(certificates[i].getEncoded()));
      ASN1Set certs = v.size() > 0 ? new DERSet(v) : null;
      v = new ASN1EncodableVector();
      if (crls != null)
        for (int i = 0; i < crls.length; i++)
          v.add(ASN1Primitive.fromByteArray(crls[i].getEncoded()));
      ASN1Set crlSet = v.size() > 0 ? new DERSet(v) : null;
      org.bouncycastle.asn1.cms.ContentInfo ci = new org.bouncycastle.asn1.cms.ContentInfo(CMSObjectIdentifiers.data,
        mode == 1 && encapsulated != null ? new DEROctetString(encapsulated) : null);
      return new org.bouncycastle.asn1.cms.SignedData(new DERSet(algs), ci, certs, crlSet, new DERSet(signers));
    } catch (PKCSException e) {
      throw e;
    } catch (Exception e) {
      throw new PKCSException("Cannot create SignedData: " + e);
    }
  }

  /** Verifies the signer at signerIndex with the included certificate that names it. */
  public X509Certificate verify(int signerIndex) throws SignatureException {
    SignerInfo si = signer(signerIndex);
    for (int i = 0; certificates != null && i < certificates.length; i++) {
      try {
        if (!si.isSignerOf(certificates[i]))
          continue;
      } catch (Exception e) {
        continue;
      }
      si.verify(certificates[i].getPublicKey(), contentDigest(si));
      return certificates[i];
    }
    throw new SignatureException("Certificate of the signer not included!");
  }

  public SignerInfo verify(PublicKey key, int signerIndex) throws SignatureException {
    SignerInfo si = signer(signerIndex);
    si.verify(key, contentDigest(si));
    return si;
  }

  private byte[] contentDigest(SignerInfo si) throws SignatureException {
    String oid = si.getDigestAlgorithm().getAlgorithm().getID();
    if (digests.get(oid) == null && encapsulated != null) {
      try {
        digests.put(oid, ContentInfoStream.digest(si.getDigestAlgorithm()).digest(encapsulated));
      } catch (NoSuchAlgorithmException e) {
        throw new SignatureException(e.toString());
      }
    }
    byte[] d = (byte[]) digests.get(oid);
    if (d == null)
      throw new SignatureException("The content has not been read, or not with the signer's digest algorithm!");
    return d;
  }

  private SignerInfo signer(int index) {
    return (SignerInfo) signerInfos.elementAt(index);
  }

  private Vector oids() {
    Vector v = new Vector();
    for (int i = 0; i < digestAlgorithms.size(); i++)
      v.addElement(((AlgorithmID) digestAlgorithms.elementAt(i)).getAlgorithm().getID());
    return v;
  }

  private void addDigestAlgorithm(AlgorithmID alg) {
    for (int i = 0; i < digestAlgorithms.size(); i++)
      if (((AlgorithmID) digestAlgorithms.elementAt(i)).getAlgorithm().equals(alg.getAlgorithm()))
        return;
    digestAlgorithms.addElement(alg);
  }
}
