// Stand-in for SolvaDor's solvador.crypto.ElGamalPrivateKey: the type of an ElGamal private key.
package solvador.crypto;

import java.security.PrivateKey;

public interface ElGamalPrivateKey extends PrivateKey
{
}
