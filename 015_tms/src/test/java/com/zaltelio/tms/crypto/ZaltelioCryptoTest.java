package com.zaltelio.tms.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * The engines' crypto: a round trip, and what is no ciphertext of the key never decrypts
 * (LicenseJudge rests on that).
 */
public class ZaltelioCryptoTest {

	@Test
	public void roundTripWithTheKey() {
		String cipher = ZaltelioEncryptor.encrypt("user@test.example", "key-1");
		assertNotEquals("user@test.example", cipher);
		assertEquals("user@test.example", ZaltelioDecryptor.decrypt(cipher, "key-1"));
	}

	@Test
	public void otherKeyOrPlainTextIsRefused() {
		String cipher = ZaltelioEncryptor.encrypt("user@test.example", "key-1");
		for (String[] input : new String[][] { { cipher, "key-2" }, { "ZALTELIO|127.0.0.1|9999", null } }) {
			try {
				String plain = input[1] == null ? ZaltelioDecryptor.decrypt(input[0])
						: ZaltelioDecryptor.decrypt(input[0], input[1]);
				fail("decrypted to " + plain);
			} catch (IllegalArgumentException expected) {
				// refused
			}
		}
	}
}
