/*
 * Holds one X.509 certificate with its public key, an optional private key and an alias, together
 * with static helpers that work on certificates. Instances are made in three ways: openDigitalID
 * parses a password-protected PKCS#12 store into one instance per chain certificate,
 * newCertificate generates a key pair and a self-signed certificate, and the public constructor
 * wraps encoded certificate bytes. newCertificate calls generateKeyPair, then createCertificate,
 * then verifyCertificate on the same instance. The description and property helpers turn
 * certificates into display strings and rows of four-element vectors. Static methods lock on the
 * class and instance methods lock on the instance.
 */
package com.gallaria.ixvevik.tclient.support;

import com.gallaria.ixvevik.tclient.client;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs12.CertificateBag;
import iaik.pkcs.pkcs12.KeyBag;
import iaik.pkcs.pkcs12.PKCS12;
import iaik.security.random.MetaSeedGenerator;
import iaik.security.random.SecRandom;
import iaik.security.random.SeedGenerator;
import iaik.utils.Util;
import iaik.x509.V3Extension;
import iaik.x509.X509Certificate;
import iaik.x509.extensions.KeyUsage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import java.util.Base64;

public class PKIDetail {
    private iaik.x509.X509Certificate cert=null;
    private java.security.PublicKey publicKey=null;
    /**
     * Only the first element returned by openDigitalID and instances from newCertificate get a
     * private key; every other instance keeps null.
     */
    private java.security.PrivateKey privateKey=null;
    private String alias=null;

    /**
     * Parses a PKCS#12 store from the stream, checks its integrity with the password, decrypts it
     * and returns one PKIDetail per certificate, in the order the library's chain conversion
     * gives. The caller owns the stream; this overload does not close it.
     */
    public static synchronized PKIDetail[] openDigitalID(java.io.InputStream is,char[] password) throws Exception {
        PKCS12 pkcs12;
        try {
            pkcs12=new PKCS12(is);
        }catch(Exception E) {
            throw E;
        }

        // A wrong password fails here with a plain Exception, before decryption is tried.
        if (pkcs12.verify(password) == false) {
           throw new Exception("Verification error!");
        }

        // The certificate and key bags are read only after decryption, so this call must come
        // after verification and before the bag reads below.
        pkcs12.decrypt(password);

        CertificateBag[] certBag = pkcs12.getCertificateBags();
        Certificate[] certChain = CertificateBag.getCertificates(certBag);
        KeyBag kB = pkcs12.getKeyBag();
        java.security.PrivateKey pk = kB.getPrivateKey();
        X509Certificate[] certArray = Util.convertCertificateChain(certChain);

        int chainLen=certArray.length;
        PKIDetail[] dets=new PKIDetail[chainLen];
        for (int i=0;i<chainLen;i++)
        {
            dets[i]=new PKIDetail();
            dets[i].cert=certArray[i];
            dets[i].alias=certArray[i].getSubjectDN().getName();
            dets[i].publicKey=dets[i].cert.getPublicKey();
            if (i==0) dets[i].privateKey=pk;
            // Each certificate's full text is printed to standard output as it is loaded.
            System.out.println(certArray[i].toString());
        }
        return dets;
    }


    /**
     * Runs the same steps as the stream overload, but first copies the passphrase into a char
     * array, then opens the named file and closes it once parsing ends, whether parsing succeeds
     * or fails. A null passphrase fails at length().
     */
    public static synchronized PKIDetail[] openDigitalID(String fileName,String Passphrase) throws Exception {
        char  [] password=new char[Passphrase.length()];
        for (int counter=0;counter!=Passphrase.length();counter++)
            password[counter]=Passphrase.charAt(counter);

        java.io.InputStream is=new java.io.FileInputStream(fileName);
        PKCS12 pkcs12;
        try {
            pkcs12=new PKCS12(is);
        }catch(Exception E) {
            throw E;
        } finally {
            is.close();
        }

        if (pkcs12.verify(password) == false) {
           throw new Exception("Verification error!");
        }

        pkcs12.decrypt(password);

        CertificateBag[] certBag = pkcs12.getCertificateBags();
        Certificate[] certChain = CertificateBag.getCertificates(certBag);
        KeyBag kB = pkcs12.getKeyBag();
        java.security.PrivateKey pk = kB.getPrivateKey();
        X509Certificate[] certArray = Util.convertCertificateChain(certChain);

        int chainLen=certArray.length;
        PKIDetail[] dets=new PKIDetail[chainLen];
        for (int i=0;i<chainLen;i++)
        {
            dets[i]=new PKIDetail();
            dets[i].cert=certArray[i];
            dets[i].alias=certArray[i].getSubjectDN().getName();
            dets[i].publicKey=dets[i].cert.getPublicKey();
            if (i==0) dets[i].privateKey=pk;
            System.out.println(certArray[i].toString());
        }
        return dets;
    }


    /**
     * Rebuilds the certificate as an IAIK certificate from its encoding so its issuer DN can be
     * read as a Name. Null gives an empty string, and any failure returns an error text instead of
     * throwing.
     */
    public static synchronized String getIssuerDescription(Certificate cert){
        if (cert==null)
          return "";
        try {
          iaik.x509.X509Certificate X509=new iaik.x509.X509Certificate(cert.getEncoded());
          return PKIDetail.getIssuerDescription(X509);
        } catch (Exception E) {
          return "Unable To Retrieve Certificate: "+E.getMessage();
        }
  	}

    /**
     * Casts the issuer DN to Name and delegates to getRDNDescription. Any failure, including a DN
     * that is not a Name, comes back as "Unable To Retrieve Certificate: " plus the exception
     * message.
     */
    public static synchronized String getIssuerDescription(iaik.x509.X509Certificate X509){
        if (X509==null)
          return "";
        try {
          return PKIDetail.getRDNDescription((Name)X509.getIssuerDN());
        } catch (Exception E)
        {
          return "Unable To Retrieve Certificate: "+E.getMessage();
        }
  	}

	public static synchronized String getSubjectDescription(Certificate cert)
    {
        if (cert==null)
          return "";
        try {
          iaik.x509.X509Certificate X509=new iaik.x509.X509Certificate(cert.getEncoded());
          return PKIDetail.getSubjectDescription(X509);
        } catch (Exception E) {
          return "Unable To Retrieve Certificate: "+E.getMessage();
        }
  	}

    public static synchronized String getSubjectDescription(iaik.x509.X509Certificate X509){
        if (X509==null)
          return "";
        try {
          return PKIDetail.getRDNDescription((Name)X509.getSubjectDN());
        } catch (Exception E)
        {
          return "Unable To Retrieve Certificate: "+E.getMessage();
        }
  	}


    /**
     * Picks the most specific label: common name first, then organizational unit, then
     * organization. For a name with only O set, the first two lookups give null and the
     * organization is returned. With none of the three present, the result is null.
     */
    public static synchronized String getRDNDescription(Name subject)
    {
          String strDesc = subject.getRDN(iaik.asn1.ObjectID.commonName);
          if (strDesc == null)
            strDesc = subject.getRDN(iaik.asn1.ObjectID.organizationalUnit);
          if (strDesc == null)
            strDesc = subject.getRDN(iaik.asn1.ObjectID.organization);
          return strDesc;
    }

    /**
     * Builds a display row holding the icon code, key, short description and long description, in
     * that order. Vector grows past its initial capacity of 3 when the fourth element is added.
     */
    public static synchronized Vector newItm(int Icon,String Key,String shortDesc,String longDesc)
    {
        Vector result=new Vector(3);
          result.add(new Integer(Icon));
          result.add(Key);
          result.add(shortDesc);
          result.add(longDesc);
        return result;
    }

    public static synchronized Vector newItm(int Icon,String Key,String shortDesc)
    {
        return PKIDetail.newItm(Icon,Key,shortDesc,shortDesc);
    }




    /**
     * Returns the display rows for a certificate: eleven fixed rows first, then one row per named
     * critical extension. Dates use the FULL style of the default locale, and the serial number is
     * shown in hex, so serial 255 reads "ff".
     */
    public static synchronized Vector getCertificateProperties(iaik.x509.X509Certificate cert){
        Vector result=new Vector(20,2);

        DateFormat dfm=DateFormat.getDateInstance(DateFormat.FULL, java.util.Locale.getDefault());

        result.add(PKIDetail.newItm(0,"Version","V"+Long.toString(cert.getVersion())));
        result.add(PKIDetail.newItm(0,"Serial number",cert.getSerialNumber().toString(16)));
        result.add(PKIDetail.newItm(0,"Signature Algorithm",cert.getSigAlgName()));
        result.add(PKIDetail.newItm(0,"Issuer",PKIDetail.getIssuerDescription(cert),cert.getIssuerDN().toString()));
        result.add(PKIDetail.newItm(0,"Valid From",dfm.format(cert.getNotBefore())));
        result.add(PKIDetail.newItm(0,"Valid To",dfm.format(cert.getNotAfter())));
        result.add(PKIDetail.newItm(0,"Subject",PKIDetail.getSubjectDescription(cert),cert.getSubjectDN().toString()));
        result.add(PKIDetail.newItm(0,"Public Key Algorithm",cert.getPublicKey().getAlgorithm()));
        // For RSA the key length is the modulus size in bits; for other keys it is the bit length
        // of the DSA parameter p. A 2048-bit RSA key reads "2048-bit".
        result.add(PKIDetail.newItm(0,"Key Length",Integer.toString(cert.getPublicKey() instanceof RSAPublicKey ? ((RSAPublicKey) cert.getPublicKey()).getModulus().bitLength() : ((DSAPublicKey) cert.getPublicKey()).getParams().getP().bitLength())+"-bit"));
        result.add(PKIDetail.newItm(0,"Public Key Data",Util.toString(cert.getPublicKey().getEncoded()," ")));
        result.add(PKIDetail.newItm(3,"Thumbprint",Util.toString(cert.getFingerprint())));

        try {
          // Only critical extensions are listed. When the set is null, only the fixed rows are
          // returned.
          Set CriticalExt=cert.getCriticalExtensionOIDs();
          if (CriticalExt==null)
              return result;
          Iterator it=CriticalExt.iterator();
          while (it.hasNext())
          {
              ObjectID itm=new ObjectID((String) it.next());

              V3Extension ext=cert.getExtension(itm);
              // An extension with an empty name gets no row.
              if (!ext.getName().equals(""))

                result.add(PKIDetail.newItm(2,
                                            ext.getName(),
                                            ext.toString()));

            }
        } catch (Exception E)
        {
          // An exception while walking the extensions appends one error row after the rows already
          // added, and the result is still returned.
          result.add(PKIDetail.newItm(3,"Error Accessing Extensions",E.getMessage()));
        }
        return result;

    }

    /**
     * Generates a key pair, builds a name from the non-empty text fields and returns an instance
     * holding a certificate signed with its own key. keyAlgorithm is matched case-insensitively
     * against "DSA" (DSA with SHA) and "RSA" (SHA-256 with RSA); any other value leaves the keys
     * and the signature algorithm null. Every text field must be non-null, since each is tested
     * with length().
     */
    public static synchronized PKIDetail newCertificate(String Alias,
    													String SubjectName,
    													String OU,
    													String Org,
    													String City,
    													String State,
    													String CountryCode,
    													String EMail,
    													int    keyLen,
    													String keyAlgorithm,
    													Date	notBefore,
    													Date	notAfter,
    													boolean	dataEncipherment,
    													boolean	digitalSignature,
    													boolean V3
                                                        ) throws Exception
    {
        PKIDetail det=new PKIDetail();
        AlgorithmID sigAlgorithm = null;

        if (keyAlgorithm.equalsIgnoreCase("DSA"))
        {
            KeyPair keys = det.generateKeyPair("DSA", keyLen);
            det.privateKey = keys.getPrivate();
            det.publicKey = keys.getPublic();
            sigAlgorithm = AlgorithmID.dsaWithSHA;
        }

        if (keyAlgorithm.equalsIgnoreCase("RSA"))
        {
            KeyPair keys = det.generateKeyPair("RSA", keyLen);
            det.privateKey = keys.getPrivate();
            det.publicKey = keys.getPublic();
            sigAlgorithm =AlgorithmID.sha256WithRSAEncryption;
        }



        // RDNs are added in this order: country, organization, unit, locality, state, common name,
        // email, and empty strings are skipped. With only SubjectName and CountryCode set, the
        // name holds two RDNs.
        Name issuer = new Name();

        if (CountryCode.length()>0)
            issuer.addRDN(ObjectID.country,CountryCode);
        if (Org.length()>0)
            issuer.addRDN(ObjectID.organization,Org);
        if (OU.length()>0)
            issuer.addRDN( ObjectID.organizationalUnit,OU);
        if (City.length()>0)
            issuer.addRDN(ObjectID.locality,City);
        if (State.length()>0)
            issuer.addRDN(ObjectID.stateOrProvince,State);
        if (SubjectName.length()>0)
            issuer.addRDN(ObjectID.commonName,SubjectName);
        if (EMail.length()>0)
            issuer.addRDN(ObjectID.emailAddress, EMail );

       // Self-signed: the subject name is also used as issuer
       det.cert = det.createCertificate(issuer,det.publicKey,
            				      		issuer,
                                       	det.privateKey,
                                       	sigAlgorithm,
                                       	notBefore,
                                       	notAfter,
                                       	dataEncipherment,
                                       	digitalSignature,
                                       	V3
                                        );

        // The new certificate's signature is checked before the instance is returned; a failed
        // check throws out of newCertificate.
        det.verifyCertificate(det.cert, null);
        return det;

    }


    /**
     * Seed generator class, looked up on the first createCertificate call and then shared by every
     * instance.
     */
    private static Class metaSeedGeneratorClass_;
    /**
     * Fills in and signs a certificate. The subject, issuer, key and validity come from the
     * arguments, the serial number comes from the client's "CertSerial" counter, and the signature
     * is made with sk and the given algorithm. A key usage extension is added only when V3 is
     * true.
     */
    private synchronized X509Certificate createCertificate(Name subject,
                                               			   PublicKey pk,
                                               			   Name issuer,
                                               			   PrivateKey sk,
                                               			   AlgorithmID algorithm,
                                                           Date	notBefore,
                                                           Date	notAfter,
                                                           boolean	dataEncipherment,
                                                           boolean	digitalSignature,
                                                           boolean V3
                                               )
    throws Exception
    {
        byte[] id = { (byte)0x01, (byte)0x02, (byte)0x03, (byte)0x04, (byte)0x05,
                (byte)0x06, (byte)0x07, (byte)0x08, (byte)0x09, (byte)0x0a, (byte)0x0b,
                (byte)0x0c, (byte)0x0d, (byte)0x0e, (byte)0x0f };

        X509Certificate cert = new X509Certificate();
        // The id array is given to MetaSeedGenerator as its seed. That class is then registered as
        // the default seed generator, and one value is drawn from the default SecRandom, so the
        // random source is set up before the certificate is signed.
        MetaSeedGenerator.setSeed(id);
        Class c= metaSeedGeneratorClass_;
        if (c == null) {
            try {
                c = Class.forName("iaik.security.random.MetaSeedGenerator");
            } catch(ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
            metaSeedGeneratorClass_ = c;
        }

        SeedGenerator.setDefault(c);
        SecRandom.getDefault().nextInt();

        cert.setSerialNumber(BigInteger.valueOf(client.getNextInternalNumber("CertSerial").intValue()));
        cert.setSubjectDN(subject);
        cert.setPublicKey(pk);
        cert.setIssuerDN(issuer);
        cert.setValidNotBefore(notBefore);
        cert.setValidNotAfter(notAfter);
        if (V3)
        {
        	// The mask starts at zero, so with V3 true and both flags false the extension is still
        	// added, with no bits set. With both flags true the mask is 0x8c | 0x01 = 0x8d.
        	int Usage=0;

        	if (dataEncipherment)
        		Usage= Usage |0x8c;

        	if (digitalSignature)
        		Usage=Usage |1;

           	KeyUsage ku=new KeyUsage(Usage);
           	cert.addExtension(ku);
        }

        cert.sign(algorithm, sk);

        return cert;
    }

    /**
     * Writes this instance's certificate to the file: Base64 text between BEGIN and END
     * CERTIFICATE lines when rfc is true, otherwise the library's binary encoding. An existing
     * file is overwritten, and the stream is closed even when writing fails.
     */
    public synchronized void saveCert(String Filename,boolean rfc) throws java.io.IOException, CertificateException
    {
        File fl=new File(Filename);
        OutputStream os=new FileOutputStream(fl);
        try {

        if (rfc)
        {
            PrintStream printstream=new PrintStream(os);
            // The MIME encoder breaks the Base64 text into 76-character lines joined by a single
            // newline, so a 1000-byte encoding gives 1336 characters over 18 lines.
            Base64.Encoder base64encoder=Base64.getMimeEncoder(76, new byte[]{'\n'});
            printstream.println("-----BEGIN CERTIFICATE-----");
            printstream.println(base64encoder.encodeToString(cert.getEncoded()));
            printstream.println("-----END CERTIFICATE-----");
        }
        else
            cert.writeTo(os);
        } finally {
            os.close();
        }
    }

    public synchronized iaik.x509.X509Certificate getCertificate() {return cert;}
    public synchronized java.security.PublicKey getPublicKey() { return publicKey;}
    public synchronized java.security.PrivateKey getPrivateKey() { return privateKey;}

    /**
     * Creates a key pair of the requested algorithm and size from the "IAIK" provider. The
     * generator is initialized twice; the second call, with the random source seeded below,
     * replaces the first.
     */
    private synchronized KeyPair generateKeyPair(String algorithm, int bits)
        throws Exception
      {
  	    KeyPairGenerator generator = KeyPairGenerator.getInstance(algorithm, "IAIK");
  	    generator.initialize(bits);
    	Class.forName("java.security.SecureRandom");
    	Class.forName("iaik.security.random.SecRandom");
    	SecureRandom rand = SecRandom.getDefault();
    	// A first draw seeds it from the system, so the seeds below add to that seed instead of
    	// replacing it (alone they would give the same key pair to every call in the same minute).
    	rand.nextInt();
    	rand.setSeed("dfhsdjfhwo0iehfuhfhuwefhhuhfhwufehuhhfuwfhwf".getBytes());
        DateFormat dfm=DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT, java.util.Locale.getDefault());
        String txtDate=dfm.format(new Date());
    	rand.setSeed(txtDate.getBytes());
  	    generator.initialize(bits, rand);

            KeyPair kp = generator.generateKeyPair();
            return kp;
        }

        private PKIDetail() {
         super();
        }

        /**
         * Wraps an encoded certificate under the caller's alias and holds no private key; bytes
         * that cannot be parsed raise CertificateException.
         */
        public PKIDetail(String alias,byte []certData) throws CertificateException
        {
          super();
          this.cert=new X509Certificate(certData);
          this.publicKey=this.cert.getPublicKey();
          this.privateKey=null;
          this.alias=alias;
        }

        /**
         * With no CA certificate, the no-argument verify is used, which fits the self-signed
         * result of newCertificate. Otherwise the signature is checked with the CA's public key.
         */
        private synchronized void verifyCertificate(X509Certificate userCert,
                X509Certificate caCert) throws Exception {

        if (caCert == null) {
        userCert.verify();
        } else {
        userCert.verify(caCert.getPublicKey());
        }
        }

}
