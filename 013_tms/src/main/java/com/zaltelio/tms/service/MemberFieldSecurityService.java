/*
 * Contract for encrypting and decrypting member field strings with a key that callers can read and
 * replace.
 */
package com.zaltelio.tms.service;

public interface MemberFieldSecurityService {

    String encrypt(String fieldName, String data);

    String encrypt(String data);

    String decrypt(String fieldName, String data);

    String decrypt(String data);

    void changeEncKey(String encKey);

    String getEncKey();
}
