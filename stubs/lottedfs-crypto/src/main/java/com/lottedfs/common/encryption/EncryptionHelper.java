/*
 * Stand-in (stubs/): the customer's crypto library, which has no published artifact. Only the
 * members that the push batch calls (001 LotteCryptoUtil): AES-128 with the key read from the
 * system property "lottedfs.encryption.key" (16 characters), Base64 text.
 */
package com.lottedfs.common.encryption;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {

    public static final String KEY_PROPERTY = "lottedfs.encryption.key";

    public static String encoding(String data) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decoding(String data) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        String key = System.getProperty(KEY_PROPERTY);
        if (key == null || key.length() != 16) {
            throw new IllegalStateException("system property " + KEY_PROPERTY + " must hold a 16-character key");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
