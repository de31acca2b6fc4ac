/*
 * Checked exception that carries only a message string.
 */
package ixvevik.server.support;

public class DecompressException extends Exception {

  public DecompressException(String msg) {
    super(msg);
  }
}
