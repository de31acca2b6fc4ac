// Stand-in for IAIK's iaik.utils.InternalErrorException: an unchecked wrapper for unexpected failures.
package iaik.utils;

public class InternalErrorException extends RuntimeException {
  public InternalErrorException(Throwable t) {
    super(t == null ? null : t.toString(), t);
  }
}
