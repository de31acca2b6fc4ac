package com.gallaria.ixvevik.tclient;

import java.util.StringTokenizer;

import javax.activation.MailcapCommandMap;

/**
 * Shared constants and start-up helpers for the client.
 */
public class globalDefs {
    // Static fields
    public static final String SCHEDTYPE_ARCHIVE = "adminjob -p a";
    public static final String SCHEDTYPE_CLEANUP = "adminjob -p c";
    public static final String SCHEDTYPE_DELETE = "adminjob -p d";
    public static final String SCHEDTYPE_USERDEF = "User Command";
    public static final String SCHEDTYPE_AUDIT_CLEAN = "adminjob auditLogClean";
    public static final String ixvevikVersion = "5.5.57.25";

    public globalDefs() {
    }

    /**
     * setupMailCap()
     *
     * Setup the Mailcap entries required to parse plain, encrypted and signed messages.
     */
    public static void setupMailCap() {
        // setDefaultCommandMap below replaces the JVM-wide default, so these entries affect every
        // later content-handler lookup in the process.
        MailcapCommandMap mcmap = new MailcapCommandMap();

        mcmap.addMailcap("text/plain;;\t\tx-java-content-handler=templar.utils.smime.plain_content");
        mcmap.addMailcap("message/partial;;\t\tx-java-content-handler=com.sun.mail.handlers.text_plain");
        mcmap.addMailcap("multipart/*;;\t\tx-java-content-handler=com.sun.mail.handlers.multipart_mixed");
        mcmap.addMailcap("message/*;;\t\t\tx-java-content-handler=com.sun.mail.handlers.message_rfc822");
        mcmap.addMailcap("multipart/signed;;\t\t\t\tx-java-content-handler=templar.utils.smime.signed_content");
        mcmap.addMailcap("application/x-pkcs7-signature;;\tx-java-content-handler=templar.utils.smime.signed_content");
        mcmap.addMailcap("application/x-pkcs7-mime;;\t\tx-java-content-handler=templar.utils.smime.encrypted_content");
        mcmap.addMailcap("application/x-pkcs10;;\t\t\tx-java-content-handler=templar.utils.smime.pkcs10_content");
        mcmap.addMailcap("application/pkcs7-signature;;\tx-java-content-handler=templar.utils.smime.signed_content");
        mcmap.addMailcap("application/pkcs7-mime;;\t\tx-java-content-handler=templar.utils.smime.encrypted_content");
        mcmap.addMailcap("application/pkcs10;;\t\t\tx-java-content-handler=templar.utils.smime.pkcs10_content");

        // Install before any message content is parsed, or the earlier default map is used.
        MailcapCommandMap.setDefaultCommandMap(mcmap);
    }

    /**
     * getVersionAsLong()
     *
     * Convert the ixvevik version number into a long, on the assumption that there
     * are four tokens in the string, each separated by a '.' character.  The major
     * token is shifted left by 14 bits, the minor by 11, the sub-minor by 5 and the
     * interim is left unshifted; the results are OR'd together.
     */
    public static long getVersionAsLong() throws Exception {
        long lVersion = 0L;

        StringTokenizer tokens = new StringTokenizer(ixvevikVersion, ".");

        String token = null;

        lVersion = tokens.countTokens();
        // Fewer than four dot-separated tokens throws. Any tokens after the fourth are ignored.
        if (tokens.countTokens() < 4) {
            throw new Exception("Invalid version string format");
        }

        // A non-numeric token ends parsing silently, and the method returns only the fields
        // combined so far.
        try {
            // Major portion
            token = tokens.nextToken();
            lVersion = Integer.parseInt(token);

            // Shift by 14 bits to create space to accomodate the minor number
            lVersion <<= 14;

            // Minor portion
            token = tokens.nextToken();
            lVersion |= (Integer.parseInt(token) << 11);

            // Sub-minor portion
            token = tokens.nextToken();
            lVersion |= (Integer.parseInt(token) << 5);

            // Interim portion
            token = tokens.nextToken();
            lVersion |= Integer.parseInt(token);
        } catch (Exception E) {
            // ignore this
        }
        return (lVersion);
    }
}
