// Stand-in for SolvaDor's solvador.crypto.spec.BlockCipherParameterSpec: the parameters of a block
// cipher transformation ("Blowfish/CBC/PKCS5Padding"), an IvParameterSpec of its IV (empty in ECB,
// which has none), as the JDK's Blowfish AlgorithmParameters take it.
package solvador.crypto.spec;

import javax.crypto.spec.IvParameterSpec;

public class BlockCipherParameterSpec extends IvParameterSpec
{
	public BlockCipherParameterSpec(String transformation, byte[] iv)
	{
		super(iv == null ? new byte[0] : iv);
	}
}
