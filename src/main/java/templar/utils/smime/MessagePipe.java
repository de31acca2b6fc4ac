package templar.utils.smime;

import java.io.OutputStream;

import javax.mail.Part;

/**
 * Thread that writes an object implementing javax.mail.Part to an
 * output stream and closes the stream afterwards
 */
class MessagePipe extends Thread
{

	private final static boolean debug = false;
	Part part;
	OutputStream output;
	Exception exception;

	public void run() {
		try {
			part.writeTo(output);
		}
		catch (Exception e) {
			exception = e;
		}
		finally {
			try {
				output.flush();
				output.close();
			} catch(Exception ignored) {}
		}
	}

	public Exception getException() { return exception; }

	/**
	 * Constructor, given a message part and output stream
	 */
	public MessagePipe(Part messagePart, OutputStream outputstream)
	{
		super("MessagePipe");
		part = messagePart;
		output = outputstream;
	}
}
