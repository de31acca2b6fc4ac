package templar.utils.smime;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.GeneralName;
import iaik.asn1.structures.GeneralNames;
import iaik.asn1.structures.Name;
import iaik.pkcs.pkcs7.IssuerAndSerialNumber;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.BasicConstraints;
import iaik.x509.extensions.SubjectAltName;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A TrustVerifier a helper class to verify certificates against
 * a trust database. This verifier verify the certificates
 * based on a list of trusted certificates, that can be supplied. It verifies only
 * the certificates against the next one in the certificate chain, by checking
 * if it is an trusted certificate. Part of the certificate chain verification
 * is, that the last certificate in the chain is a trusted root certificate.
 */
public class TrustVerifier {
  
  /**
   * A collection of trusted Certificates. 
   */
  protected Hashtable trustedCertificates = new Hashtable();
  
  public boolean verifyChain(X509Certificate[] chain) {
    if (chain == null) {
      throw new NullPointerException("Cannot verify null cert chain!");
    }
    try {
      
      int numberOfCertificates = chain.length;

      /* Verify each certificate against the issuer cert in the chain.
       * As soon as a trusted certificate is reached, the chain
       * is accepted.
       */ 
      for (int i = 0; i < numberOfCertificates - 1; i++) {
        if (verifyAgainstIssuer(chain[i], chain[i + 1])) {
          return true;
        }
      }
      
      X509Certificate currentCertificate = chain[numberOfCertificates - 1];

      /* The last certificate in the chain must be a trusted root certificate.
       * depending on whether the last certificate in the chain is self-signed
       * or not, we have to obtain the issuer certificate from the trusted
       * certificates, or can do the verification with the certificate itself
       */
      if (currentCertificate.getSubjectDN().equals(
          currentCertificate.getIssuerDN())) {
        if (verifyAgainstIssuer(currentCertificate, currentCertificate)) {
          return true;
        }
      } else {
        // get issuer cert 
        // trust issuer, if we reach it in the trustedCertificates database
        X509Certificate issuer = getTrustedIssuerCert(currentCertificate);
        if (verifyAgainstIssuer(currentCertificate, issuer)) {
          return true;
        }
        if ((issuer != null) && (isTrustedCertificate(issuer))) {
	  return true;
        }
      }

    } catch (Exception e) {
      return false;
    }
    
    /* A verifier without any trusted certificates accepts no chain,
     * otherwise we had no success ...
     */
    if (size() == 0) {
      return false;
    }
    return false;
  }
  
  private boolean verifyAgainstIssuer(
  	X509Certificate dnCert,
  	X509Certificate issuerCert)
  	throws Exception {
  
  	/* Is the current certificate trusted ?? if so,
  	 * we can stop the verification successfully
  	 */
  	if (isTrustedCertificate(dnCert)) {
  	  return true;
  	}

  	dnCert.checkValidity();
  	if (issuerCert != null) {
  	  if (!isRootCertificate(issuerCert)) {
  	    throw new Exception("Issuer certificate is not a CA certificate!");
  	  }
  	  dnCert.verify(issuerCert.getPublicKey());
  	}
  	return false;
  }
  
  
  
  public int size() {
    return trustedCertificates.size();
  }
  
  public boolean removeTrustedCertificate(X509Certificate trustedCertificate) {
    if (trustedCertificate == null) {
      return false;
    }
    try {
      Object o = null;
      o = trustedCertificates.remove(trustedCertificate.getSubjectDN());
      if (o != null) {
	return true;
      }
      if (trustedCertificates
	  .remove(new IssuerAndSerialNumber(trustedCertificate))
	  != null) {
	return true;
      }
      return false;
    } catch (Exception ex) {
      return false;
    }
  }
  
  public boolean isTrustedCertificate(X509Certificate trustedCertificate) {
    
    if (trustedCertificate == null) {
      throw new NullPointerException("Cannot check null certificate!");
    } 
    
    X509Certificate storedCert = null;
    storedCert = (X509Certificate)
      trustedCertificates.get(trustedCertificate.getSubjectDN());
    
    if (storedCert != null) {
      return storedCert.equals(trustedCertificate);
    }
  
    /* certificates that are not root certificates are stored
     * under their issuer name and serial number
     */
    storedCert = (X509Certificate)
      trustedCertificates.get(new IssuerAndSerialNumber(trustedCertificate));
    if (storedCert == null) {
      return false;
    }
    return storedCert.equals(trustedCertificate);
  
  }
  
  private boolean isRootCertificate(X509Certificate cert) {
    
    try {
      BasicConstraints basicConstraints
	= (BasicConstraints) cert.getExtension(BasicConstraints.oid);
      if (basicConstraints != null) {
	if (basicConstraints.ca()) {
	  return true;
	}
      }
    } catch (X509ExtensionInitException exc) {
      // do nothing here ...
    }
  
    if (cert.getSubjectDN().equals(cert.getIssuerDN()) == false) {
      return false;
    }
    try {
      cert.verify();
    } catch (Exception ex) {
      return false;
    }
    return true;
  }
  
  public X509Certificate getTrustedIssuerCert(X509Certificate cert) {
    X509Certificate ret = (X509Certificate)trustedCertificates.get(cert.getIssuerDN());
    return ret;
  }
  
  /**
   * Returns a collection of trusted certificates
   */
  public Enumeration getTrustedCertificates() {
    return trustedCertificates.elements();
  }
  
  /** 
   * this method checks if the supplied email address occurs in 
   * the supplied certificate.
   * It looks for the email address in the subject DN of the certificate, and
   * if this is not available, it looks for the SubjectAltName extension and
   * the rfc822Name in it. If no address is found at all, the certificate
   * is only accepted if it is a root certificate.
   */
  public boolean checkEMail(String emailAddress, X509Certificate storedCert) {
    Name subjectDN = (Name)storedCert.getSubjectDN();
    
    String mail = subjectDN.getRDN(ObjectID.emailAddress);
    if (mail != null) {
      return emailAddress.equals(mail);
    }
  
    SubjectAltName altName = null;
    try {
      altName
	= (SubjectAltName)storedCert.getExtension(SubjectAltName.oid);
    } catch(Exception ex) {
      altName = null;
    }
  
    /* If a SubjectAlt name is available, search for
     * the correct email address 
     */
    if (altName != null) {
      GeneralNames names = altName.getGeneralNames();
      if (names != null) {
	Enumeration nameEnumeration = names.getNames();
	while(nameEnumeration.hasMoreElements()) {
	  GeneralName name = (GeneralName) nameEnumeration.nextElement();
	  if (name.getType() != GeneralName.rfc822Name) {
	    continue;
	  }
	  mail = (String) name.getName();
	  if (emailAddress.equals(mail)) {
	    System.out.println("Email addresses correct!");
	    return true;
	  }
	}
      }
    }
    if (mail == null) {
      return isRootCertificate(storedCert);
    }
    return false;
  }
  
  /**
   * Adds a certificate as a trusted certificate.
   * @param trustedCertificate the certificate to add
   */
  public void addTrustedCertificate(X509Certificate trustedCertificate) {
    if (trustedCertificate == null) {
      throw new NullPointerException("Cannot add a null certificate!");
    }
    if (isRootCertificate(trustedCertificate)) {
      trustedCertificates.put(
       	trustedCertificate.getSubjectDN(),
      	trustedCertificate);
    } else {
      trustedCertificates.put(
      	new IssuerAndSerialNumber(trustedCertificate),
      	trustedCertificate);
    }
  }
  
  private static final boolean debug = false;
}
