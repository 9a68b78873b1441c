/*
 * Stand-in (stubs/): the customer's crypto library, which has no published artifact. Only the
 * members that the push batch calls (020 HanaEncryptUtil, 010 HanaBatchUtil): AES-128 with named
 * keys read from the key file that the system property "encKeyFile" names (a properties file,
 * one "KEY_NAME=16-character key" a line). Strings are Base64 text.
 */
package com.hanatour.common.tools.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public class HNTAES128Encryptor {

    private static HNTAES128Encryptor instance;

    private final Properties keys = new Properties();

    private HNTAES128Encryptor() throws Exception {
        String keyFile = System.getProperty("encKeyFile");
        if (keyFile == null) {
            throw new IllegalStateException("system property encKeyFile is not set");
        }
        try (InputStream in = new FileInputStream(keyFile)) {
            keys.load(in);
        }
    }

    public static synchronized HNTAES128Encryptor getInstance() throws Exception {
        if (instance == null) {
            instance = new HNTAES128Encryptor();
        }
        return instance;
    }

    public String encrypt(String text, String keyName) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE, keyName).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public String decrypt(String text, String keyName) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE, keyName).doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    public void encryptFile(File src, File dest, String keyName) throws Exception {
        copy(src, dest, cipher(Cipher.ENCRYPT_MODE, keyName));
    }

    public void decryptFile(File src, File dest, String keyName) throws Exception {
        copy(src, dest, cipher(Cipher.DECRYPT_MODE, keyName));
    }

    private void copy(File src, File dest, Cipher cipher) throws Exception {
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new CipherOutputStream(new FileOutputStream(dest), cipher)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    Cipher cipher(int mode, String keyName) throws Exception {
        String key = keys.getProperty(keyName);
        if (key == null || key.length() != 16) {
            throw new IllegalArgumentException("no 16-character key named " + keyName + " in the key file");
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
