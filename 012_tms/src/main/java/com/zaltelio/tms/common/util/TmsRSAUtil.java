package com.zaltelio.tms.common.util;

import java.nio.charset.StandardCharsets;
import java.security.PrivateKey;

import javax.crypto.Cipher;

import org.springframework.stereotype.Component;

/**
 * RSA step of the sign-in form: the browser encrypts the user id and password with the session's
 * public key (hex text of the RSA/PKCS#1 block); the provider decrypts them with the private key kept
 * in the HTTP session.
 */
@Component
public class TmsRSAUtil {

    /**
     * The private key must belong to the pair whose public key the browser used. Cipher failures
     * propagate to the caller.
     */
    public String decryptRsa(PrivateKey privateKey, String securedValue) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        byte[] decrypted = cipher.doFinal(hexToByteArray(securedValue));
        // The decrypted bytes are read as UTF-8 text.
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    /**
     * Two hex digits per byte, e.g. "0aff" gives {0x0a, (byte) 0xff}. Null or odd-length text
     * gives an empty array, and a non-hex digit throws NumberFormatException.
     */
    private static byte[] hexToByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < hex.length(); i += 2) {
            bytes[i / 2] = (byte) Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return bytes;
    }
}
