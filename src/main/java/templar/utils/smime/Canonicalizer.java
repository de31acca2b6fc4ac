package templar.utils.smime;

import iaik.utils.LineInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This interface describes the operations to perform canonicalization
 * on the input and output streams of a MIME entity.
 */
public interface Canonicalizer {
    //~ Methods .....................................................................
    /**<b>pre-condition:</b> the given input stream is made out of a
       buffered input stream
       <b>post-condition:</b> the object that is returned delivers
       the canonicalized data up to the boundary marker or EOF.
       @throws IOException data cannot be read
     * @param boundary */
    public InputStream canonicalizeInputStream(LineInputStream bin, String boundary) throws IOException;

    /**<b>pre-condition:</b> data Content-Transfer-Encoding header
       already written if used
       <b>post-condition:</b> the contents will be written in the
       way the class implementor did it.
       @throws IOException data cannot be written
     * @param contentType
     * @param boundary */
    public OutputStream canonicalizeOutputStream(OutputStream bout, String boundary, String contentType) throws IOException;
}
