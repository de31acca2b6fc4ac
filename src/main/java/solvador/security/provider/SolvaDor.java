/*
 * Registers the SolvaDor provider by mapping each JCA service key of the form Type.Algorithm to
 * the name of the class that implements it. Keys of the form Alg.Alias.Type.Name point another
 * name at a registered algorithm, so asking KeyAgreement for DiffieHellman loads the DH class. The
 * classes are loaded by name only when a service is requested, so each value must be a class name
 * the provider can load at that time. Registration runs inside doPrivileged because Provider.put
 * checks a security permission when a security manager is installed.
 */
package solvador.security.provider;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

public final class SolvaDor extends Provider
{
	private static final String NAME = "SolvaDor";
	private static final String INFO = "SolvaDor JCE 1.2 Cryptography Provider";
	private static final double VERSION = 2.0;

	public SolvaDor()
	{
		// The name is what Security.getProvider and the getInstance overloads that take a provider
		// name match against.
		super(SolvaDor.NAME, SolvaDor.VERSION, SolvaDor.INFO);

		AccessController.doPrivileged(
			new PrivilegedAction()
			{
				// Returns null because the action runs only to fill the provider's property map.
				public Object run()
				{
					/**
					* AlgorithmParameters
					*/
					put("AlgorithmParameters.Blowfish"                   , "solvador.crypto.BlowfishParameters");
					put("AlgorithmParameters.DH"                         , "solvador.crypto.DHParameters");
						// Both spellings resolve to the DH parameters class.
						put("Alg.Alias.AlgorithmParameters.DiffieHellman",	"DH");
						put("Alg.Alias.AlgorithmParameters.Diffie-Hellman",	"DH");
					put("AlgorithmParameters.DHAES"                      , "solvador.crypto.DHAESParameters");
					put("AlgorithmParameters.DL"                         , "solvador.crypto.DLParameters");
					put("AlgorithmParameters.ElGamal"                    , "solvador.crypto.ElGamalParameters");
					put("AlgorithmParameters.PBE"                        , "solvador.crypto.PBEParameters");
					// Prime parameters are loaded from solvador.security rather than
					// solvador.crypto.
					put("AlgorithmParameters.Prime"                      , "solvador.security.PrimeParameters");

					/**
					* AlgorithmParameterGenerators
					*/
					put("AlgorithmParameterGenerator.DH"                 , "solvador.crypto.DHParameterGenerator");
						put("Alg.Alias.AlgorithmParameterGenerator.DiffieHellman",	"DH");
						put("Alg.Alias.AlgorithmParameterGenerator.Diffie-Hellman",	"DH");
					put("AlgorithmParameterGenerator.DL"                 , "solvador.crypto.DLParameterGenerator");
					put("AlgorithmParameterGenerator.ElGamal"            , "solvador.crypto.ElGamalParameterGenerator");
					put("AlgorithmParameterGenerator.Prime"              , "solvador.security.PrimeParameterGenerator");

					/**
					* CertificateFactorys
					*/
					put("CertificateFactory.Bee"                         , "solvador.security.cert.BeeCertificateFactory");

					/**
					* Ciphers
					*/
					put("Cipher.Blowfish"                                , "solvador.crypto.Blowfish");
					// DHAES also has a parameters entry above, so AlgorithmParameters for DHAES
					// come from this same provider.
					put("Cipher.DHAES"                                   , "solvador.crypto.DHAES");
					// The three password-based Blowfish ciphers differ only in the digest named,
					// and each is a separate class.
					put("Cipher.PBEWithMD5AndBlowfish"                   , "solvador.crypto.PBEWithMD5AndBlowfish");
					put("Cipher.PBEWithSHAAndBlowfish"                   , "solvador.crypto.PBEWithSHAAndBlowfish");
					put("Cipher.PBEWithSHA256AndBlowfish"                , "solvador.crypto.PBEWithSHA256AndBlowfish");

					/**
					* KeyAgreements
					*/
					put("KeyAgreement.DH"                                , "solvador.crypto.DHKeyAgreement");
						// Both spellings resolve to the DH key agreement.
						put("Alg.Alias.KeyAgreement.DiffieHellman",	"DH");
						put("Alg.Alias.KeyAgreement.Diffie-Hellman",	"DH");

					/**
					* KeyFactories
					*/
					put("KeyFactory.ElGamal"                             , "solvador.crypto.ElGamalKeyFactory");

					/**
					* KeyGenerators
					*/
					put("KeyGenerator.Blowfish"                          , "solvador.crypto.BlowfishKeyGenerator");

					/**
					* KeyPairGenerators
					*/
					put("KeyPairGenerator.DH"                            , "solvador.crypto.DHKeyPairGenerator");
						// Both spellings resolve to the DH key-pair generator.
						put("Alg.Alias.KeyPairGenerator.DiffieHellman",	"DH");
						put("Alg.Alias.KeyPairGenerator.Diffie-Hellman",	"DH");
					put("KeyPairGenerator.DH"                            , "solvador.crypto.DHKeyPairGenerator");
					put("KeyPairGenerator.DL"                            , "solvador.crypto.DLKeyPairGenerator");
					put("KeyPairGenerator.ElGamal"                       , "solvador.crypto.ElGamalKeyPairGenerator");
					// RSA appears only as a key-pair generator in this provider.
					put("KeyPairGenerator.RSA"                           , "solvador.crypto.RSAKeyPairGenerator");

					/**
					* KeyStores
					*/
					put("KeyStore.Bee"                                   , "solvador.security.BeeKeyStore");

					/**
					* Macs
					*/
					put("Mac.HMAC-MD5"		                             , "solvador.crypto.HMacWithMD5");
						// These aliases let callers put the digest first, so that SHA-1/HMAC
						// resolves to HMAC-SHA.
						put("Alg.Alias.Mac.MD5/HMAC",						"HMAC-MD5");
					put("Mac.HMAC-SHA"		                             , "solvador.crypto.HMacWithSHA");
						put("Alg.Alias.Mac.HMAC-SHA1",						"HMAC-SHA");
						put("Alg.Alias.Mac.HMAC-SHA-1",						"HMAC-SHA");
						put("Alg.Alias.Mac.SHA/HMAC",						"HMAC-SHA");
						put("Alg.Alias.Mac.SHA-1/HMAC",						"HMAC-SHA");
					put("Mac.HMAC-SHA-256"                               , "solvador.crypto.HMacWithSHA256");
						put("Alg.Alias.Mac.SHA-256/HMAC",					"HMAC-SHA-256");

					/**
					* MessageDigests
					*/
					put("MessageDigest.SHA-256"                          , "solvador.security.SHA256");

					/**
					* SecretKeyFactories
					*/
					put("SecretKeyFactory.Blowfish"                      , "solvador.crypto.BlowfishKeyFactory");
					// Each HMAC Mac has a secret-key factory registered under the same name, with
					// its own alias entries.
					put("SecretKeyFactory.HMAC-MD5"                      , "solvador.crypto.HMacWithMD5KeyFactory");
						put("Alg.Alias.SecretKeyFactory.MD5/HMAC",			"HMAC-MD5");
					put("SecretKeyFactory.HMAC-SHA"                      , "solvador.crypto.HMacWithSHAKeyFactory");
						put("Alg.Alias.SecretKeyFactory.HMAC-SHA1",			"HMAC-SHA");
						put("Alg.Alias.SecretKeyFactory.HMAC-SHA-1",		"HMAC-SHA");
						put("Alg.Alias.SecretKeyFactory.SHA/HMAC",			"HMAC-SHA");
						put("Alg.Alias.SecretKeyFactory.SHA-1/HMAC",		"HMAC-SHA");
					put("SecretKeyFactory.HMAC-SHA-256"                  , "solvador.crypto.HMacWithSHA256KeyFactory");
						put("Alg.Alias.SecretKeyFactory.SHA256/HMAC",		"HMAC-SHA-256");

					/**
					* Signatures
					*/
					put("Signature.SHA/ElGamal/v1"                       , "solvador.security.ElGamalV1WithSHA");
					// Two ElGamal signature versions are registered. Every unversioned alias
					// (ElGamal, SHA/ElGamal, SHA-1/ElGamal) resolves to v1, so v3 is reached only
					// through a name ending in v3, as with the ElGamal/v3 that BeeCertificate
					// uses.
					put("Signature.SHA/ElGamal/v3"                       , "solvador.security.ElGamalV3WithSHA");
						put("Alg.Alias.Signature.SHA/ElGamal",				"SHA/ElGamal/v1");
						put("Alg.Alias.Signature.SHA-1/ElGamal",			"SHA/ElGamal/v1");
						put("Alg.Alias.Signature.SHA-1/ElGamal/v1",			"SHA/ElGamal/v1");
						put("Alg.Alias.Signature.SHA-1/ElGamal/v3",			"SHA/ElGamal/v3");
						put("Alg.Alias.Signature.ElGamal",					"SHA/ElGamal/v1");
						put("Alg.Alias.Signature.ElGamal/v1",				"SHA/ElGamal/v1");
						put("Alg.Alias.Signature.ElGamal/v3",				"SHA/ElGamal/v3");

					return null;
				}
			}
		);
	}
}
