package com.zaltelio.tms.common.security;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The one symmetric cipher behind ZaltelioEncryptor / ZaltelioDecryptor (and behind the engines'
 * com.zaltelio.tms.crypto classes, which hand on to them).
 *
 * AES-128-CBC with a synthetic IV: the IV is HMAC-SHA256(mac key, zip flag + plain bytes) cut to
 * 16 bytes, so the same text under the same key always gives the same ciphertext (the send lists
 * de-duplicate and search on encrypted values), and decryption checks it again, so a text that is
 * not a ciphertext of that key is refused. Both keys are derived from the caller's key text with
 * SHA-256. Output: Base64 of IV + cipher bytes.
 */
final class ZaltelioCipher {

	/** Key of the forms that take no key (and of a null key). */
	static final String DEFAULT_KEY = "com.zaltelio.tms";

	private static final int IV_LENGTH = 16;

	private ZaltelioCipher() {
	}

	static String encrypt(String plain, String key, boolean useZip, Charset charset) {
		if (plain == null) {
			return null;
		}
		try {
			byte[] data = plain.getBytes(charset);
			if (useZip) {
				data = deflate(data);
			}
			// The MAC covers the deflated bytes and the zip flag, so the same text gives different
			// IVs with and without zip; only 16 of the 32 MAC bytes are kept.
			byte[] iv = Arrays.copyOf(mac(key, useZip, data), IV_LENGTH);
			byte[] body = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("encrypt failed", e);
		}
	}

	/**
	 * The plain text, or null when the text is not a ciphertext of this key.
	 */
	static String decrypt(String cipherText, String key, boolean useZip, Charset charset) {
		if (cipherText == null) {
			return null;
		}
		try {
			byte[] in = Base64.getDecoder().decode(cipherText.trim());
			// The shortest valid input is the IV plus one padded block (32 bytes), and the rest
			// must be whole blocks: 48 bytes passes, 40 is refused.
			if (in.length < IV_LENGTH * 2 || (in.length - IV_LENGTH) % IV_LENGTH != 0) {
				return null;
			}
			byte[] iv = Arrays.copyOf(in, IV_LENGTH);
			// With a wrong key, padding usually fails here and lands in the catch as null.
			byte[] data = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			// The IV doubles as a check value, so a wrong key or altered bytes give null rather
			// than garbage.
			if (!MessageDigest.isEqual(iv, Arrays.copyOf(mac(key, useZip, data), IV_LENGTH))) {
				return null;
			}
			if (useZip) {
				data = inflate(data);
			}
			return new String(data, charset);
		} catch (IllegalArgumentException | GeneralSecurityException | DataFormatException e) {
			return null;
		}
	}

	static Charset utf8() {
		return StandardCharsets.UTF_8;
	}

	private static Cipher cipher(int mode, String key, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// AES-128 takes the first 16 of the 32 SHA-256 bytes.
		cipher.init(mode, new SecretKeySpec(Arrays.copyOf(derive("enc:", key), 16), "AES"), new IvParameterSpec(iv));
		return cipher;
	}

	private static byte[] mac(String key, boolean useZip, byte[] data) throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA256");
		// The "enc:" and "mac:" prefixes give two different keys from one key text.
		mac.init(new SecretKeySpec(derive("mac:", key), "HmacSHA256"));
		mac.update((byte) (useZip ? 1 : 0));
		return mac.doFinal(data);
	}

	private static byte[] derive(String purpose, String key) throws GeneralSecurityException {
		String k = key == null ? DEFAULT_KEY : key;
		return MessageDigest.getInstance("SHA-256").digest((purpose + k).getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			out.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		return out.toByteArray();
	}

	private static byte[] inflate(byte[] data) throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!inflater.finished()) {
			int n = inflater.inflate(buf);
			// A zero-byte step that still needs input means the stream ended early; without this
			// check the loop would never end.
			if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
				throw new DataFormatException("truncated data");
			}
			out.write(buf, 0, n);
		}
		inflater.end();
		return out.toByteArray();
	}
}
