/*
 * Checks the SolvaDor provider's Blowfish CBC cipher against SunJCE in both directions: ciphertext
 * from either side must decrypt on the other. The first test also checks three things: repeated
 * doFinal calls after one init give equal output, getIV returns the IV given to init, and
 * encrypting without an IV throws ProviderException. The second test checks that decrypting
 * through update and then doFinal returns exactly the message, with the padding removed.
 */
package solvador.crypto;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.security.ProviderException;
import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import solvador.security.provider.SolvaDor;

/**
 * L1 SolvaDor: the provider's Blowfish cipher, installed first as a caller installs it.
 */
public class BlowfishTest {
	@Test
	public void cbcEncryptsTwiceWithOneInitAndGivesItsIv() throws Exception {
		// insertProviderAt returns -1 and changes nothing when the provider is already installed,
		// so repeating this in each test is harmless whichever test runs first.
		Security.insertProviderAt(new SolvaDor(), 1);
		SecretKeySpec key = new SecretKeySpec("0123456789abcdef".getBytes("US-ASCII"), "Blowfish");
		byte[] iv = "8bytesIV".getBytes("US-ASCII");
		byte[] message = "ISA*00*          *00*interchange".getBytes("US-ASCII");

		Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
		assertEquals("SolvaDor", cipher.getProvider().getName());
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		// The 32-byte message is a whole number of 8-byte Blowfish blocks, so PKCS5 padding adds a
		// full block and first is 40 bytes.
		byte[] first = cipher.doFinal(message);
		// The Cipher contract resets the cipher to its just-initialised state after doFinal, so
		// the second call starts again from the same IV and must give identical bytes.
		assertArrayEquals(first, cipher.doFinal(message));
		assertArrayEquals(iv, cipher.getIV());

		Cipher sun = Cipher.getInstance("Blowfish/CBC/PKCS5Padding", "SunJCE");
		// getParameters carries the IV, so SunJCE starts its chaining from the same block.
		sun.init(Cipher.DECRYPT_MODE, key, cipher.getParameters());
		assertArrayEquals(message, sun.doFinal(first));

		Cipher noIv = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
		noIv.init(Cipher.ENCRYPT_MODE, key);
		try {
			noIv.doFinal(message);
			fail("CBC without an IV");
		} catch (ProviderException e) {
			// the provider's own refusal
		}
	}

	@Test
	public void cbcDecryptsThroughUpdateAndDoFinalWithoutThePadding() throws Exception {
		Security.insertProviderAt(new SolvaDor(), 1);
		SecretKeySpec key = new SecretKeySpec("0123456789abcdef".getBytes("US-ASCII"), "Blowfish");
		IvParameterSpec iv = new IvParameterSpec("8bytesIV".getBytes("US-ASCII"));
		byte[] message = "ISA*00*          *00*interchange".getBytes("US-ASCII");
		Cipher sun = Cipher.getInstance("Blowfish/CBC/PKCS5Padding", "SunJCE");
		sun.init(Cipher.ENCRYPT_MODE, key, iv);
		byte[] sealed = sun.doFinal(message);

		Cipher cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		plain.write(cipher.update(sealed));
		// A padded decrypt may hold back the last block in update, since it may be padding; only
		// both outputs together equal the message.
		plain.write(cipher.doFinal());
		assertArrayEquals(message, plain.toByteArray());
	}
}
