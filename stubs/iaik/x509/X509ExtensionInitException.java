// Stand-in for IAIK's iaik.x509.X509ExtensionInitException: an extension found in a certificate or CRL could not be read.
package iaik.x509;

public class X509ExtensionInitException extends X509ExtensionException {
  public X509ExtensionInitException(String msg) { super(msg); }
}
