package templar.utils.smime;

/**
 * Parameters which can be changed for S/MIME messages.
 */
public class SMimeParameters {
  static Canonicalizer canonicalizer = new DefaultCanonicalizer(); 
  /**
   * These initial values stay in effect until useNewContentTypes is first called, which replaces
   * them all together.
   */
  static String signatureContentType = "application/pkcs7-signature";
  static String pkcs10ContentType = "pkcs10";
  static String encryptedContentType = "pkcs7-mime";
  static String pkcs7MimeSubType = "pkcs7-mime";
  static String signatureProtocol = "application/pkcs7-signature";
  static boolean newContentTypes = true;

  /**
   * Specifies whether the new S/MIME content types should be used
   * or the old "x-" prefixed ones (for backward compatibility).
   * @param useNew if set to true uses new IANA content types,
   * if false old non-IANA compliant ones.
   */
  public static void useNewContentTypes(boolean useNew) {
    // These fields are static, so the choice affects every S/MIME message in the JVM.
    newContentTypes = useNew;
    if (newContentTypes) {
      encryptedContentType = "pkcs7-mime";
      signatureContentType = "application/pkcs7-signature";
      pkcs10ContentType = "pkcs10";
      pkcs7MimeSubType = "pkcs7-mime";
      signatureProtocol = "application/pkcs7-signature";
    }
    else {
      encryptedContentType = "x-pkcs7-mime";
      signatureContentType = "application/x-pkcs7-signature";
      pkcs10ContentType = "x-pkcs10";
      pkcs7MimeSubType = "x-pkcs7-mime";
      signatureProtocol = "application/x-pkcs7-signature";
    }
  }

  /**
   * Sets the canonicalizer used to canonicalize MimeBodyParts.
   * @param canonicalizer the new canonicalizer
   */
  public static void setCanonicalizer(Canonicalizer canonicalizer) {
    SMimeParameters.canonicalizer = canonicalizer;
  }

  /**
   * Gets the flag whether new smime content types should be used.
   * (@see templar.utils.smime.SMimeParameters#useNewContentTypes)
   * @return true for new IANA standardized smime content types, false for old ones ...
   */
  public static boolean getNewContentTypes() {
    return newContentTypes;
  }

  /**
   * Package-private constructor, since all members are static.
   */
  SMimeParameters() {}
}
