/*
 * Shared static algorithm and content-type identifiers. Each AlgorithmID pairs an OID string with
 * a display name and a "name/CBC/PKCS5Padding" transformation. The ObjectIDs name compressed data,
 * zlib compression and data.
 */
package templar.utils.smime;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;

public class ixvevikAlgorithms extends AlgorithmID {

  public static AlgorithmID Rijndael_CBC
    = new AlgorithmID("2.16.840.1.101.3.4.1.2", "Rijndael", "Rijndael/CBC/PKCS5Padding");
  public static AlgorithmID Rijndael256_CBC
    = new AlgorithmID("2.16.840.1.101.3.4.1.42", "Rijndael-256", "Rijndael-256/CBC/PKCS5Padding");
  public static AlgorithmID Blowfish_CBC
    = new AlgorithmID("2.16.840.1.101.3.4.1.42.1", "Blowfish", "Blowfish/CBC/PKCS5Padding");
  public static AlgorithmID MARS_CBC
    = new AlgorithmID("2.16.840.1.101.3.4.1.42.2", "MARS", "MARS/CBC/PKCS5Padding");
  public static AlgorithmID GOST_CBC
    = new AlgorithmID("2.16.840.1.101.3.4.1.42.3", "GOST", "GOST/CBC/PKCS5Padding");
  public static AlgorithmID Serpent_CBC
    = new AlgorithmID("2.16.840.1.101.3.4.1.42.4", "Serpent", "Serpent/CBC/PKCS5Padding");
  public static AlgorithmID Twofish_CBC
    = new AlgorithmID("2.16.840.1.101.3.4.1.42.5", "Twofish", "Twofish/CBC/PKCS5Padding");
  /**
   * encrypted_content.getContent compares a body's content-type OID against this value and returns
   * a CompressedContent when they match.
   */
  public static ObjectID compressedData
    = new ObjectID("1.2.840.113549.1.9.16.1.9");
  public static ObjectID zlibCompress
    = new ObjectID("1.2.840.113549.1.9.16.3.8");
  public static ObjectID data
  	=new ObjectID("1.2.840.113549.1.7.1");
	
}
