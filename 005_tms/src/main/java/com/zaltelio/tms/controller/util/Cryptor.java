/*
 * Encrypts or decrypts the personal fields of a target row (TMS_M_EMAIL, TMS_M_PHONE and
 * TMS_M_TARGET) in place with a key the caller passes. Static helpers do the same for a single
 * value. A field is handled only when stringUtil.hasKey reports it, so absent fields are never
 * added.
 */
package com.zaltelio.tms.controller.util;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.crypto.ZaltelioEncryptor;

import java.util.HashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class Cryptor {
    @Autowired
    StringUtil<String> stringUtil;

    /**
     * Changes the given map and returns that same map; for a row holding only TMS_M_EMAIL, just
     * that value is replaced by its ciphertext. There is no "null" check or fallback here:
     * whatever the encryptor returns is stored as is.
     */
    public HashMap<String, String> encryptMap(HashMap<String, String> map, String key) {

        if (stringUtil.hasKey(map, Column.TMS_M_EMAIL)) {
            map.put(Column.TMS_M_EMAIL, ZaltelioEncryptor.encrypt(String.valueOf(map.get(Column.TMS_M_EMAIL)), key));
        }

        if (stringUtil.hasKey(map, Column.TMS_M_PHONE)) {
            map.put(Column.TMS_M_PHONE, ZaltelioEncryptor.encrypt(String.valueOf(map.get(Column.TMS_M_PHONE)), key));
        }

        if (stringUtil.hasKey(map, Column.TMS_M_TARGET)) {
            map.put(Column.TMS_M_TARGET, ZaltelioEncryptor.encrypt(String.valueOf(map.get(Column.TMS_M_TARGET)), key));
        }

        return map;
    }


    /**
     * Leaves the literal "null" text alone; a value that fails to decrypt (the decryptor answers
     * null for what is no ciphertext of the key) is kept as it was, so plain and encrypted input
     * are both accepted.
     */
    public HashMap<String, String> decryptMap(HashMap<String, String> map, String key) throws Exception {

        if (stringUtil.hasKey(map, Column.TMS_M_EMAIL)) {
            String data = String.valueOf(map.get(Column.TMS_M_EMAIL));

            // A null value that gets past hasKey reaches this point as "null" through
            // String.valueOf, so it is skipped here as well.
            if (!data.trim().equalsIgnoreCase("null")) {
                try {
                    data = ZaltelioDecryptor.decrypt(String.valueOf(map.get(Column.TMS_M_EMAIL)), key);
                    if (data == null) data = String.valueOf(map.get(Column.TMS_M_EMAIL));
                } catch (Exception e) {
                    data = String.valueOf(map.get(Column.TMS_M_EMAIL));
                }

                // Written back into the caller's map, so anyone holding that map sees the
                // decrypted value.
                map.put(Column.TMS_M_EMAIL, data);
            }
        }

        // Same decrypt-or-keep rule as the email block, applied to the phone field.
        if (stringUtil.hasKey(map, Column.TMS_M_PHONE)) {
            String data = String.valueOf(map.get(Column.TMS_M_PHONE));
            if (!data.trim().equalsIgnoreCase("null")) {
                try {
                    data = ZaltelioDecryptor.decrypt(String.valueOf(map.get(Column.TMS_M_PHONE)), key);
                    if (data == null) data = String.valueOf(map.get(Column.TMS_M_PHONE));
                } catch (Exception e) {
                    data = String.valueOf(map.get(Column.TMS_M_PHONE));
                }
                map.put(Column.TMS_M_PHONE, data);
            }
        }

        // Same decrypt-or-keep rule again, for the target field.
        if (stringUtil.hasKey(map, Column.TMS_M_TARGET)) {
            String data = String.valueOf(map.get(Column.TMS_M_TARGET));
            if (!data.trim().equalsIgnoreCase("null")) {
                try {
                    data = ZaltelioDecryptor.decrypt(String.valueOf(map.get(Column.TMS_M_TARGET)), key);
                    if (data == null) data = String.valueOf(map.get(Column.TMS_M_TARGET));
                } catch (Exception e) {
                    data = String.valueOf(map.get(Column.TMS_M_TARGET));
                }
                map.put(Column.TMS_M_TARGET, data);
            }
        }


        return map;
    }

    /**
     * These static helpers delegate directly and do not fall back to the original text as
     * decryptMap does: decryptMtarget hands back whatever the decryptor returns and lets its
     * exceptions propagate.
     */
    public static String encryptMtarget(String mTarget, String key) {
        return ZaltelioEncryptor.encrypt(mTarget, key);
    }

    public static String decryptMtarget(String mTarget, String key) throws Exception {
        return ZaltelioDecryptor.decrypt(mTarget, key);
    }
}
