/*
 * Checked exception that carries only a message string.
 */
package ixvevik.server.support;

public class DecryptException extends Exception {

  public DecryptException(String msg) {
    super(msg);
  }
}
