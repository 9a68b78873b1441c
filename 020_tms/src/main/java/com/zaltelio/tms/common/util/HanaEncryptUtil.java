/*
 * Wraps a shared AES-128 encryptor, HNTAES128Encryptor, to encrypt and decrypt files and strings
 * under a named key. Call getInstance first: it sets the system property "encKeyFile" to the key
 * file path before creating the single instance, and later calls reuse that instance. File methods
 * return false on failure, encryptString throws, and decryptString returns its input unchanged.
 */
package com.zaltelio.tms.common.util;

import com.hanatour.common.tools.crypto.HNTAES128Encryptor;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HanaEncryptUtil {

    private static final Logger log = LoggerFactory.getLogger(HanaEncryptUtil.class);

    private static HanaEncryptUtil instance;

    /**
     * Only the first call sets the property, so a second call with another path returns the
     * existing instance and leaves "encKeyFile" as it was.
     */
    public static HanaEncryptUtil getInstance(String keyFilePath) {
        if(instance == null) {
            System.setProperty("encKeyFile", keyFilePath);
            instance = new HanaEncryptUtil();
        }

        return instance;
    }

    public boolean encryptFile(String filePath, String detfilePath, String keyName) {

        File file = new File(filePath);
        File destFile = new File(detfilePath);
        // Stays true unless the encryptor throws, in which case the exception is logged and false
        // is returned.
        boolean ret = true;

        try{
            HNTAES128Encryptor.getInstance().encryptFile(file, destFile, keyName);
        }catch(Exception e){
            log.error("error:{}", e);
            ret = false;
        }

        return ret;
    }

    public boolean decryptFile(String filePath, String detfilePath, String keyName) {

        File file = new File(filePath);
        File destFile = new File(detfilePath);
        boolean ret = true;

        try{
            HNTAES128Encryptor.getInstance().decryptFile(file, destFile, keyName);
        }catch(Exception e){
            log.error("error:{}", e);
            ret = false;
        }
        return ret;
    }

    public String encryptString(String orgString, String keyName) {
        String encString = orgString;

        try {
            encString = HNTAES128Encryptor.getInstance().encrypt(encString, keyName);
        } catch (Exception e) {
            log.error("err:{}", e.getMessage());
            // Failure surfaces as IllegalStateException with the cause attached, unlike the file
            // methods.
            throw new IllegalStateException("String encryption failed", e);
        }

        return encString;
    }

    public String decryptString(String orgString, String keyName) {
        // Starts as the input, so a failed decryption logs the message and returns the original
        // string.
        String decString = orgString;

        try {
            decString = HNTAES128Encryptor.getInstance().decrypt(decString, keyName);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("err:{}", e.getMessage());
        }

        return decString;
    }


    /**
     * Decrypts a fixed value with key name "CH_SDK" and prints it.
     */
    public static void main(String[] args) throws Exception {

        String data = "YpT39jIe/kOBGM++VRZH3Q==";
        System.out.println(getInstance("E:/02.svn/ExampleClient/keyFile.txt").decryptString(data, "CH_SDK"));

    }
}
