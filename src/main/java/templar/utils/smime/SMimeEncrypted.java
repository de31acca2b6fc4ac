package templar.utils.smime;

import iaik.asn1.ASN1Object;
import iaik.asn1.CodingException;
import iaik.asn1.DerCoder;
import iaik.asn1.DerInputStream;
import iaik.asn1.INTEGER;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.ObjectID;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;
import iaik.pkcs.PKCSException;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs7.ContentInfoStream;
import iaik.pkcs.pkcs7.EncryptedContentInfoStream;
import iaik.pkcs.pkcs7.EnvelopedDataStream;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.pkcs.pkcs7.RecipientInfo;
import iaik.security.random.SecRandom;
import iaik.utils.InternalErrorException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Enumeration;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

/** Class for handling of encryption according to S/MIME (PKCS#7 enveloped data).
    Content encryption algorithms handled:
    RC2_CBC, DES, Triple-DES, IDEA_CBC and RC4; CAST5_CBC and other
    algorithms with an IV parameter can be decrypted.
    
    The block size used when encoding is taken from the per-thread
    <code>bufSize</code> (default 2048), unless one is given to writeTo.
*/
public class SMimeEncrypted extends EnvelopedDataStream
{
    public static ThreadLocal bufSize=new ThreadLocal();
    
    public void writeTo(OutputStream out, int block_size) throws IOException
    {
        this.block_size=block_size;
        Object oldBufSize=bufSize.get();
        bufSize.set(new Integer(block_size));
        try{
            ASN1Object i=new ContentInfoStream(this).toASN1Object();
            DerCoder.encodeTo(i,out);
        }catch(PKCSException e)
        { throw new IOException(e.toString()); }
        finally
        { bufSize.set(oldBufSize); }
    }
    
    public void writeTo(OutputStream out) throws IOException
    {
        Integer i=(Integer)bufSize.get();
        writeTo(out,(i==null)?2048:i.intValue());
    }
    
    public byte[] toByteArray() throws SMimeException
    {
        try{
            return DerCoder.encode(new ContentInfoStream(this).toASN1Object());
        }catch(PKCSException e)
        { throw new SMimeException(e.toString()); }
    }
    
    public ASN1Object toASN1Object() throws PKCSException
    {
        Integer i=(Integer)bufSize.get();
        if (i==null)
        {
        	bufSize.set(new Integer(2048));
        	i=new Integer(2048);
        }
        
        block_size=i.intValue();
        if (block_size<0)
        {
        	block_size=-1;
        }
            
        return this.toASN1Object(block_size);
    }
    
    /** Generates a new symmetric key and sets up the content encryption cipher.
        This is being called when this object is constructed; recipients
        are added afterwards with addRecipient().
    */
    private void initCipher(AlgorithmID ceAlg,int keyLength) throws NoSuchAlgorithmException
    {
        AlgorithmParameterSpec algParms=null;
        SecureRandom random=SecRandom.getDefault();
        String ceImpl="";
        
        if (ceAlg==AlgorithmID.rc4)
        { AlgorithmID rc4Alg=new AlgorithmID("1.2.840.113549.3.4",
                                "RC4",
                                "RC4/ECB/NoPadding");
          ceImpl=rc4Alg.getImplementationName();
        }
        else
        	ceImpl=ceAlg.getImplementationName();
        
        int sl = ceImpl.indexOf('/');
        KeyGenerator keyGenerator=KeyGenerator.getInstance(ceImpl.substring(0,sl));
        INTEGER rc2Parameter=null;
        int actualKeyLength=keyLength;
        
        if (ceAlg.equals(AlgorithmID.rc2_CBC))
        {   switch(keyLength)
            {
            case 40:rc2Parameter=new INTEGER(160);break;
            case 64:rc2Parameter=new INTEGER(120);break;
            default:rc2Parameter=new INTEGER(58);actualKeyLength=128;
            }
        }
        
        keyLength=actualKeyLength;
        keyGenerator.init(keyLength);
        symmetric_key=keyGenerator.generateKey();
        
        byte[] iv=new byte[8];
        random.nextBytes(iv);
        
        /*======= create content encryption algorithm ==========*/
        
        if (ceAlg.equals(AlgorithmID.rc2_CBC))
        {   // set init vector and key length for rc2
            SEQUENCE rc2Info=new SEQUENCE();
            rc2Info.addComponent(rc2Parameter);
            rc2Info.addComponent(new OCTET_STRING(iv));
            ceAlg.setParameter(rc2Info);
            algParms=new RC2ParameterSpec(keyLength,iv);
        }
        else if (ceAlg.equals(AlgorithmID.des_EDE3_CBC) ||
                 ceAlg.equals(AlgorithmID.des_CBC)      ||
                 (ceAlg.equals(ixvevikAlgorithms.idea_CBC)))
        {   // set init vector for
            // des-ede3-cbc
            // des-cbc
            // idea-cbc
            OCTET_STRING oct=new OCTET_STRING(iv);
            oct.setIndefiniteLength(false);
            ceAlg.setParameter(oct);
            algParms=new IvParameterSpec(iv);
        }
        else if (ceAlg.equals(AlgorithmID.rc4))
        {
            ceAlg=new AlgorithmID("1.2.840.113549.3.4",
                                  "RC4",
                                  "RC4/ECB/NoPadding");
        }
        try{
            encrypted_content_info.setupCipher(ceAlg,
                                               symmetric_key,algParms);
        }catch(InvalidKeyException e2) {
            throw new InternalErrorException(e2);
        }catch(InvalidAlgorithmParameterException e3)
        {
            throw new InternalErrorException(e3);
        }
    }
    
    public int getRecipientInfoIndex(X509Certificate recipientCert)
    {
        int counter=-1;
        for(Enumeration e=recipient_infos.elements();e.hasMoreElements();)
        {   counter++;
            RecipientInfo ri=(RecipientInfo)e.nextElement();
            IssuerAndSerialNumber iasn=ri.getIssuerAndSerialNumber();
            if ((iasn!=null)&&(iasn.isIssuerOf(recipientCert)))
            return counter;
        }
        return -1;
    }
    
    public AlgorithmID getEncryptionAlgorithm()
    {
        return encrypted_content_info.getContentEncryptionAlgorithm();
    }
    
    /**
     * after having constructed an object by using the <code>
     * SMimeEncrypted(InputStream)</code> constructor the symmetric key of
     * RecipientInfo number index (counting from 0) can get decrypted using
     * this method, and the content cipher is set up with it.
     *
     * @param prk the private key for decryption of encrypted
     * symmetric key.
     * @param index index of RecipientInfo that should be used.
     * @return the key length in bits as determined from the key or the
     * algorithm parameters, or 0 if unknown.
     * @exception InvalidKeyException if the given key cannot be
     * used to decrypt symmetric key.
     */
    public int decryptSymmetricKey(PrivateKey prk,int index)
    throws InvalidKeyException,
    SMimeException
    {
        try{
            RecipientInfo currentRecipientInfo;
            SecretKey symKey;
            AlgorithmID contentEncryptionAlgorithm;
            Object rc2InitVector;
            int keyBits=0;
            // get the secret key (the rc2 cbc counts its keys not in bytes but in keybits.)
            
            currentRecipientInfo=(RecipientInfo)recipient_infos.elementAt(index);
            symKey = currentRecipientInfo.decryptKey(prk);
            
            contentEncryptionAlgorithm=encrypted_content_info.getContentEncryptionAlgorithm();
            int rc2ParameterVal;
            rc2InitVector=null;
            AlgorithmParameterSpec ps=null;
            
            if (contentEncryptionAlgorithm.equals(AlgorithmID.rc2_CBC))
            {   keyBits=symKey.getEncoded().length*8;
            
                iaik.asn1.ASN1Object params=contentEncryptionAlgorithm.getParameter();
                try{
                rc2ParameterVal =
                ((BigInteger)params.getComponentAt(0).getValue()).intValue();
                int effectiveBits;
                switch (rc2ParameterVal) {
                    case 58: effectiveBits = 128;break;
                    case 120: effectiveBits = 64;break;
                    case 160: effectiveBits = 40;break;
                    default:  throw new SMimeException("Invalid rc2ParameterVersion "+
                    rc2ParameterVal+
                    " for S/Mime!");
                }
                
                rc2InitVector= (byte[])params.getComponentAt(1).getValue();
                ps=new RC2ParameterSpec(effectiveBits,(byte[])rc2InitVector);
                }catch(CodingException e)
                {
                	throw new SMimeException("Unable to parse algorithm parameters!");
                }
            }
            else if (contentEncryptionAlgorithm
            .equals(AlgorithmID.des_EDE3_CBC)) {
                iaik.asn1.ASN1Object params=contentEncryptionAlgorithm.getParameter();
                rc2InitVector=(byte[])params.getValue();
                
                ps=new IvParameterSpec((byte[])rc2InitVector);
                keyBits = 168;
            }
            else if (contentEncryptionAlgorithm
            .equals(AlgorithmID.des_CBC)) {
                iaik.asn1.ASN1Object params=contentEncryptionAlgorithm.getParameter();
                rc2InitVector=(byte[])params.getValue();
                ps=new IvParameterSpec((byte[])rc2InitVector);
                keyBits = 56;
            } else if (contentEncryptionAlgorithm.equals(AlgorithmID.cast5_CBC))
            {   try{
                    iaik.asn1.ASN1Object params=contentEncryptionAlgorithm.getParameter();
                    if ((params!=null)&&(params.countComponents()>1))
                    {   // get the keylength and iv.
                        for(int i=0;i<params.countComponents();i++)
                        {   iaik.asn1.ASN1Object subObj=params.getComponentAt(i);
                            if (subObj instanceof INTEGER)
                            {
                                keyBits=((BigInteger)subObj.getValue()).intValue();
                            } else if (subObj instanceof OCTET_STRING)
                                ps=new IvParameterSpec((byte[])subObj.getValue());
                        }    
                    }
                }catch(Exception e)
                {   
                }
            }
            else
            {   try{
                    iaik.asn1.ASN1Object params=contentEncryptionAlgorithm.getParameter();
                    if ((params!=null)&&(params.getValue()!=null))
                    {   rc2InitVector=(byte[])params.getValue();
                        ps=new IvParameterSpec((byte[])rc2InitVector);
                    }
                }catch(Exception e) {}
            }
            
            if (ps==null)
            {   encrypted_content_info.setupCipher(symKey,null);
            }
            else
            {   encrypted_content_info.setupCipher(symKey,ps);
            }
            
            return keyBits;
        }catch(InvalidKeyException e)
        {   throw e;
        }catch(Exception e2)
        {
            throw new SMimeException("Unable to decrypt symmetric key.");
        }
    }
    
    public void decode(InputStream in) throws IOException
    {
        if (!(in instanceof DerInputStream))
        in=new DerInputStream(in);
    
        DerInputStream contentInfoDIS= ((DerInputStream)in).readSequence();
        ObjectID contentType= contentInfoDIS.readObjectID();
        if (!contentType.equals(ObjectID.pkcs7_envelopedData)) {
            throw new IOException("Content type not EnvelopedData!");
        }
        DerInputStream envelopedDataDIS= contentInfoDIS.readContextSpecific();
        try{
            super.decode(envelopedDataDIS);
        }catch(PKCSParsingException e)
        {
            throw new IOException("Error parsing enveloped data!");
        }
    }
    
    /** Adds a recipient to this Envelope!
     * This method will setup a RecipientInfo object that 
     * associates it with the given X509Certificate.
     * @param cert X509Certificate of intended recipient of this
     * enveloped data.  It is used to encrypt the 
     * "symmetric_key".  This "symmetric_key" is the "real" key that is
     * used to encrypt the content and then it is encrypted using the 
     * certificate so that only the recipient can decrypt the "symmetric" key,
     * and then using this key content can be decrypted
     * @param keyType AlgorithmID -- refers to the way the actual key is 
     * encrypted by the certificate.
     * 
     */
	public void addRecipient(X509Certificate cert,AlgorithmID keyType) throws NoSuchAlgorithmException,SMimeException
	{
		  /*====== construct RecipientInfo ======================*/
        RecipientInfo ri=new RecipientInfo(cert, keyType);
        
        /*====== encrypt symmetric key using recipients public key =======*/
        try{
        	ri.encryptKey(symmetric_key);
        }catch (PKCSException e) {
        	throw new SMimeException("Error encrypting symmetric key!");
        }
        addRecipientInfo(ri);	
	} 
    
    /** 
     * constructs a new object for the given content, generating a symmetric
     * key of the given length for the given content encryption algorithm.
     * Recipients are added afterwards with addRecipient().
     */
    public SMimeEncrypted(byte[] in,AlgorithmID cea,int keyLength) throws NoSuchAlgorithmException
    {
        this(new ByteArrayInputStream(in),cea,keyLength);
    }
    
    public SMimeEncrypted(InputStream in,AlgorithmID cea,int keyLength) throws NoSuchAlgorithmException
    {
        super();
        encrypted_content_info=new EncryptedContentInfoStream(ObjectID.pkcs7_data,in);
        encrypted_content_info.setBlockSize(-1);
        initCipher(cea,keyLength);
    }
    
    public SMimeEncrypted(InputStream in) throws IOException
    {   decode(in);
    }
}
