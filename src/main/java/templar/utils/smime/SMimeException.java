/*
 * A PKCSException subtype for S/MIME errors, with or without a message.
 */
package templar.utils.smime;

import iaik.pkcs.PKCSException;

public class SMimeException extends PKCSException
{
	public SMimeException(String m)
	{ super(m); }
	
	public SMimeException()
	{ super(); }
}
