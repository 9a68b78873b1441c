/*
 * Stand-in (stubs/): the customer's crypto library, which has no published artifact. Only the
 * member that the push batch calls (010 HanaSendListDbWriter): encrypts with the key named
 * "SYMMETRIC" of the key file that HNTAES128Encryptor reads, Base64 text.
 */
package com.hanatour;

import com.hanatour.common.tools.crypto.HNTAES128Encryptor;

public class SymmetricKeyUtils {

    public static final String KEY_NAME = "SYMMETRIC";

    public static String encryptBase64(String text) {
        try {
            return HNTAES128Encryptor.getInstance().encrypt(text, KEY_NAME);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
