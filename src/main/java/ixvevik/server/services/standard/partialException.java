/*
 * Checked exception that carries only a reason message.
 */
package ixvevik.server.services.standard;

class partialException extends Exception
{
  partialException(String reason)
  {
    super(reason);
  }
}
