// Stand-in for IAIK's iaik.security.md.Md5: an MD5 MessageDigest over BouncyCastle's MD5Digest
// (independent of the installed JCA providers).
package iaik.security.md;

import org.bouncycastle.crypto.digests.MD5Digest;

public class Md5 extends java.security.MessageDigest {
  private final MD5Digest md = new MD5Digest();

  public Md5() {
    super("MD5");
  }

  protected byte[] engineDigest() {
    byte[] out = new byte[md.getDigestSize()];
    md.doFinal(out, 0);
    return out;
  }

  protected void engineReset() {
    md.reset();
  }

  protected void engineUpdate(byte b) {
    md.update(b);
  }

  protected void engineUpdate(byte[] b, int o, int l) {
    md.update(b, o, l);
  }
}
