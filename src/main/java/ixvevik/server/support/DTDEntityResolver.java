package ixvevik.server.support;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DTDEntityResolver implements EntityResolver {

   /**
    * Any http system ID resolves to empty input; returning null lets the parser resolve other IDs.
    */
   public InputSource resolveEntity(String publicId, String systemId) {
      if(systemId.startsWith("http://")) {
         return new InputSource(new StringReader(""));
      }
      else {
         return null;
      }
   }
}
