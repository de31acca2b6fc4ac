/*
 * Derives usage flags and a combined bit mask from an X.509 certificate's key-usage extension. The
 * constructor reads the extension once and sets Short Yes/No flags. It also ORs bits into a local
 * int, which ends up in pkUsage. A global ignore-standards setting widens signature, identity and
 * encryption use, and a subject-equals-issuer test marks root CAs.
 */
package ixvevik.server.support;

import com.gallaria.ixvevik.data.homes.PkidetailsHome;

import iaik.x509.X509Certificate;

public class KeyUsage {
	public static final Short Yes = Short.valueOf((short) 1);
	public static final Short No = Short.valueOf((short) 0);
	
	public Short pkiUsageEncryption = No;
	public Short pkiUsageProveIdent = No;
	public Short pkiUsageSignature = No;

	public Short pkiUsageValidation = No;
	public Short pkiUsageRootCA = No;
	public Integer pkUsage = Integer.valueOf(0);
	
	public KeyUsage(X509Certificate cert) {

		boolean ignoreStandards = PkidetailsHome.IgnoreStandards();

		boolean[] usage = cert.getKeyUsage();
		int pkUse = 0;

		// With no extension, a self-signed cert becomes a root CA validator with bit 0x20, or 0x26
		// if standards are ignored. Any other cert gets signature, identity and encryption with
		// pkUse 4|2 = 6.
		if (usage == null) {
			//no key usage bits in the cert
			if (isCertSelfSigned(cert)) {
				pkiUsageRootCA = Yes;
				pkiUsageValidation = Yes;

				if (ignoreStandards) {
					pkiUsageEncryption = Yes;
					pkiUsageSignature = Yes;
					pkiUsageProveIdent = Yes;
					pkUse = pkUse | 4;
					pkUse = pkUse | 2;
				}

				pkUse = pkUse | 0x20;

			} else {

				// assume they can do signature in this instance, so long as
				// it's
				// the bog standard certificate
				pkiUsageEncryption = Yes;
				pkiUsageSignature = Yes;
				pkiUsageProveIdent = Yes;
				pkUse = pkUse | 4;
				pkUse = pkUse | 2;
			}

		} else {
			// Each pkUse bit is 1 shifted by the array index, so index 3 gives 8 and index 8 gives
			// 0x100. ignoreStandards forces only indices 0 to 3 on, and index 4 is never read.
			if (ignoreStandards || usage[0]) {
				pkiUsageSignature = Yes;
				pkUse = pkUse | 1;
			}

			if (ignoreStandards || usage[1]) {
				pkiUsageSignature = Yes;
				pkiUsageProveIdent = Yes;
				pkUse = pkUse | 2;
			}

			if (ignoreStandards || usage[2]) {
				pkiUsageEncryption = Yes;
				pkUse = pkUse | 4;

			}

			if (ignoreStandards || usage[3]) {
				pkiUsageEncryption = Yes;
				pkUse = pkUse | 8;

			}

			if (usage[5]) {
				pkiUsageValidation = Yes;

				pkUse = pkUse | 0x20;
			}

			if (usage[6]) {
				pkiUsageValidation = Yes;

				pkUse = pkUse | 0x40;
			}
			
			if (usage[7]) {
				pkiUsageEncryption = Yes;

				pkUse = pkUse | 0x80;
			}
			if (usage[8]) {
				pkiUsageEncryption = Yes;

				pkUse = pkUse | 0x100;
			}

			// CHECK IF IN FACT THIS IS A SELF-SIGNED ROOT CERT.
			if (pkiUsageValidation == Yes && isCertSelfSigned(cert)) {
				pkiUsageRootCA = Yes;
			}
		}
		pkUsage = Integer.valueOf(pkUse);
	}

	/**
	 * Only the issuer and subject names are compared; no signature is checked.
	 */
	boolean isCertSelfSigned(X509Certificate X509) {
		return X509.getIssuerDN().equals(X509.getSubjectDN());
	}


}
