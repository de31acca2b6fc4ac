// Stand-in for IAIK's iaik.pkcs.pkcs12.KeyBag: the private key of a PKCS#12 file with its friendlyName and
// localKeyID attributes (written by PKCS12 as a PBE-shrouded PKCS#8 key bag).
package iaik.pkcs.pkcs12;

import java.security.PrivateKey;

public class KeyBag {

  final PrivateKey key;
  final String friendlyName;
  final byte[] localKeyID;

  public KeyBag(PrivateKey key, String friendlyName, byte[] localKeyID) {
    this.key = key;
    this.friendlyName = friendlyName;
    this.localKeyID = localKeyID;
  }

  public PrivateKey getPrivateKey() { return key; }
}
