package com.zaltelio.tms.common.security;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * Tells an APNs production certificate from a development one by the common name of the
 * certificate in a PKCS#12 file.
 */
public class SSLChecker {

	/**
	 * @param p12 the PKCS#12 certificate file
	 * @param password its password
	 * @param productionCN text that a production certificate's subject CN holds
	 * @param developmentCN text that a development certificate's subject CN holds
	 * @param defaultValue the answer when the CN holds neither
	 * @return true for a production certificate
	 */
	public static boolean isProduction(InputStream p12, String password, String productionCN, String developmentCN,
			boolean defaultValue) throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try {
			// A null password loads the store with none.
			keyStore.load(p12, password == null ? null : password.toCharArray());
		} finally {
			// The stream is closed here even when loading fails, so callers must not reuse it.
			p12.close();
		}
		Enumeration<String> aliases = keyStore.aliases();
		while (aliases.hasMoreElements()) {
			Object cert = keyStore.getCertificate(aliases.nextElement());
			if (cert instanceof X509Certificate) {
				String subject = ((X509Certificate) cert).getSubjectX500Principal().getName();
				// Matched anywhere in the subject name. Production is tested first, so a subject
				// holding both counts as production. An empty or null marker never matches.
				if (productionCN != null && !productionCN.isEmpty() && subject.contains(productionCN)) {
					return true;
				}
				if (developmentCN != null && !developmentCN.isEmpty() && subject.contains(developmentCN)) {
					return false;
				}
			}
		}
		return defaultValue;
	}
}
