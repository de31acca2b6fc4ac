/*
 * A security exception that carries an integer error code and an optional nested cause. The cause
 * is kept in its own field, not in Throwable's built-in cause. Each constructor sets some mix of
 * code, message and cause, and the code defaults to UNKNOWN_EXCEPTION. When a cause is present,
 * getMessage, toString and the printStackTrace overloads defer to it. For example, printStackTrace
 * prints this exception's header line and then the cause's full trace.
 */
package ixvevik.server.support;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.GeneralSecurityException;

public class CRYPTOException extends GeneralSecurityException
{

    public CRYPTOException()
    {
        errorCode = UNKNOWN_EXCEPTION;
    }

    public CRYPTOException(int errcd)
    {
        errorCode = errcd;
    }

    public CRYPTOException(int errcd, String msg)
    {
        super(msg);
        errorCode = errcd;
    }

    public CRYPTOException(int errcd, String msg, Throwable e)
    {
        super(msg);
        cause = e;
        errorCode = errcd;
    }

    public CRYPTOException(int errcd, Throwable e)
    {
        cause = e;
        errorCode = errcd;
    }

    public CRYPTOException(String msg)
    {
        super(msg);
        errorCode = UNKNOWN_EXCEPTION;
    }

    public CRYPTOException(String msg, Throwable e)
    {
        super(msg);
        errorCode = UNKNOWN_EXCEPTION;
        cause = e;
    }

    public CRYPTOException(Throwable e)
    {
        errorCode = UNKNOWN_EXCEPTION;
        cause = e;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getMessage()
    {
        // With a cause present, the cause's message is returned, and any message passed together
        // with it is not shown here.
        return cause == null ? super.getMessage() : cause.getMessage();
    }

    public Throwable getThrowable()
    {
        return cause;
    }

    public void printStackTrace()
    {
        if(cause == null)
            super.printStackTrace();
        else
        {
            // The header line is printed before the nested trace so that the two traces read as
            // one chain.
            System.err.println((new StringBuffer()).append("").append(super.toString()).append("; nested exception is:").toString());
            cause.printStackTrace();
        }
    }

    public void printStackTrace(PrintStream printstream)
    {
        if(cause == null)
            super.printStackTrace(printstream);
        else
        {
            printstream.println((new StringBuffer()).append("").append(super.toString()).append("; nested exception is:").toString());
            cause.printStackTrace(printstream);
        }
    }

    public void printStackTrace(PrintWriter printwriter)
    {
        if(cause == null)
        {
            super.printStackTrace(printwriter);
        } else
        {
            printwriter.println((new StringBuffer()).append("").append(super.toString()).append("; nested exception is:").toString());
            cause.printStackTrace(printwriter);
        }
    }

    public String toString()
    {
        String s = getClass().getName();
        // Without a cause, the class name and a colon come before the Throwable form; with a
        // cause, the cause's string follows after a semicolon.
        if(cause == null)
            return (new StringBuffer()).append(s).append(":").append(super.toString()).toString();
        else
            return (new StringBuffer()).append(super.toString()).append("; ").append(cause.toString()).toString();
    }

    /**
     * These are the start values of numbered error-code groups, for example cipher codes from 5501
     * and signature codes from 6001.
     */
    public static final int UNKNOWN_EXCEPTION = 0;
    public static final int CRYPTO_BASE = 1;
    public static final int CRYPTO_ASN_BASE = 101;
    public static final int CRYPTO_CODER_BASE = 601;
    public static final int CRYPTO_MPA_BASE = 1001;
    public static final int CRYPTO_PKCS_BASE = 1501;
    public static final int CRYPTO_PRNG_BASE = 2001;
    public static final int CRYPTO_UTIL_BASE = 2501;
    public static final int CRYPTO_CRYPTO_BASE = 5001;
    public static final int CRYPTO_CRYPTO_CIPHER_BASE = 5501;
    public static final int CRYPTO_CRYPTO_SIGNATURE_BASE = 6001;
    public static final int CRYPTO_CRYPTO_HASH_BASE = 6501;
    public static final int CRYPTO_CRYPTO_MAC_BASE = 7001;
    public static final int CRYPTO_MAX_ERRORCODE = 10000;
    public static final int CRYPTO_MIN_ERRORCODE = 0;
    /**
     * Because this field is separate from Throwable's cause, getCause() does not return it unless
     * initCause is also called.
     */
    protected Throwable cause;
    protected int errorCode;
}
