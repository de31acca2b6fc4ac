// Stand-in for SolvaDor's solvador.crypto.PBECipher: a password-based cipher names the digest that
// derives its key and IV.
package solvador.crypto;

import java.security.MessageDigest;

public interface PBECipher
{
	MessageDigest getDigest();
}
