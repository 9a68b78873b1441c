package com.zaltelio.tms.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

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
		// Decrypting with another key gives null, not wrong text.
		assertNull(ZaltelioDecryptor.decrypt(cipher, "key-2"));
		// Text that was never encrypted also gives null, here through the one-argument decrypt.
		assertNull(ZaltelioDecryptor.decrypt("ZALTELIO|127.0.0.1|9999"));
	}
}
