/*
 * Provides in-place encryption and decryption of byte ranges with a cipher obtained under the name
 * "RC4", and records once, at class load, whether that cipher can be created. The factory method
 * returns a newly keyed instance, or null when the load-time check failed. Encrypt and decrypt
 * check bounds, run the same in-place call and can hex-dump the plaintext when the "plaintext"
 * debug option is on.
 */
package com.sun.net.ssl.internal.ssl;

import COM.rsa.jsafe.a5;
import COM.rsa.jsafe.bt;
import COM.rsa.jsafe.x;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

/**
 * RC4 by RSA.
 */
class CipherRC4 extends c {

    /* RC4 cipher instance */
    private a5 b;

    /* Are we available? */
    static boolean a;

    static {
	boolean v;
	// Any exception from the probe marks the cipher as unavailable; e() and the factory read the
	// resulting flag.
	try {
		a5.a("RC4", "Java");
	    v = true;
	} catch (Exception e) {
	    v = false;
	}
	a = v;
    }

    /* Decrypts in place */
    int a(byte[] lenbuf, int i, int n) {
	// Rejects a range that runs past the array end: length 10, i 4 and n 8 leave only 6 bytes.
	if( (lenbuf.length - i) < n) {
	    throw new IllegalArgumentException();
	}
	try {
	    // Output goes to the same array and offset, so the input bytes are overwritten; any
	    // failure becomes an IllegalArgumentException.
	    b.b(lenbuf, i, n, lenbuf, i);
	} catch (Exception ex) {
	    throw new IllegalArgumentException(ex.getMessage());
	}

        if (c.a != null && Debug.isOn("plaintext")) {
            try {
                HexDumpEncoder hd = new HexDumpEncoder();

                System.out.println("Plaintext after DECRYPTION:  len = "
                    + n);
                hd.encodeBuffer(
                        new ByteArrayInputStream(lenbuf, i, n), System.out);
            } catch (IOException e) { }
        }

	// Returns n, because the output is written over the same n bytes.
	return n;
    }

    /* Encrypts in place */
    int b(byte[] lenbuf, int i, int n) {

	if( (lenbuf.length - i) < n)
	    throw new IllegalArgumentException();

        // The dump runs before encryption so it shows the plaintext, whereas decryption dumps
        // afterwards.
        if (c.a != null && Debug.isOn("plaintext")) {
            try {
                HexDumpEncoder hd = new HexDumpEncoder();

                System.out.println("Plaintext before ENCRYPTION:  len = "
                    + n);
                hd.encodeBuffer(
                        new ByteArrayInputStream(lenbuf, i, n), System.out);
            } catch (IOException e) { }
        }

	try {
	    b.b(lenbuf, i, n, lenbuf, i);
	} catch (Exception ex) {
	    throw new IllegalArgumentException(ex.getMessage());
	}
	return n;
    }

    /* Whether RC4 is available */
    static boolean e() {
	return a;
    }

    /* Sets up the cipher with the given key */
    void a(byte[] K) throws NoSuchAlgorithmException {
	try {
	    bt keyObj = bt.a("RC4", "Java");
	    keyObj.a(K, 0, K.length);
            b = a5.a("RC4", "Java");
	    b.b(keyObj);
	} catch (x ex) {
	    throw new NoSuchAlgorithmException(ex.getMessage());
	} catch (Exception ex) {
	    throw new IllegalArgumentException(ex.getMessage());
	}
    }

    /* Key size */
    int a() { return 16; }

    /* Block size */
    int b() { return 16; }

    /* Creates a new RC4 cipher for the key; RC4 takes no IV */
    c a(byte[] encryptionKey, byte[] IV)
	throws NoSuchAlgorithmException {

	// Returns null instead of throwing when the load-time probe failed.
	if(! a)
	    return null;
	// A null or empty IV is accepted.
	if(IV != null && IV.length != 0)
	    throw new IllegalArgumentException();
	if(encryptionKey == null)
	    throw new IllegalArgumentException();

	// The key goes to a new instance, so this instance's own cipher is left unchanged.
	CipherRC4 ret = new CipherRC4();
	ret.a(encryptionKey);
	return ret;
    }

    public String toString() { return "RC4_128"; }
}
