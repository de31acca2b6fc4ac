/*
 * Declares one runnable action whose execution may throw any exception.
 */
package templar.ftp.util;


public interface Message {
    void execute() throws Exception;
}
