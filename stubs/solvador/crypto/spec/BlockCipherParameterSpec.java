// Stand-in for SolvaDor's solvador.crypto.spec.BlockCipherParameterSpec: a block cipher's
// transformation ("Blowfish/CBC/PKCS5Padding") with its IV.
package solvador.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class BlockCipherParameterSpec implements AlgorithmParameterSpec
{
	private final String transformation;
	private final byte[] iv;

	public BlockCipherParameterSpec(String transformation, byte[] iv)
	{
		this.transformation = transformation;
		this.iv = iv;
	}
}
