/*
 * Encrypts and decrypts member field strings through ZaltelioEncryptor and ZaltelioDecryptor,
 * passing the one encKey field each time. That key comes from injection, the constructor or
 * changeEncKey. The one-argument overloads delegate with a null field name, and decryption
 * failures surface as MemberFieldDecryptException.
 */
package com.zaltelio.tms.service.impl;

import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.security.ZaltelioEncryptor;
import com.zaltelio.tms.exception.MemberFieldDecryptException;
import com.zaltelio.tms.service.MemberFieldSecurityService;

import org.springframework.beans.factory.annotation.Value;

public class MemberFieldSecurityServiceImpl implements MemberFieldSecurityService {

    /**
     * When injected, this is filled from the db.enc.key property, and the #{null} default leaves
     * it null if that property is absent.
     */
    @Value("${db.enc.key:#{null}}")
    String encKey;

    public MemberFieldSecurityServiceImpl() {
    }

    public MemberFieldSecurityServiceImpl(String encKey) {
        this.encKey = encKey;
    }

    @Override
    public String encrypt(String fieldName, String data) {
        return ZaltelioEncryptor.encrypt(data, encKey, false);
    }

    @Override
    public String encrypt(String data) {
        return encrypt(null, data);
    }

    @Override
    public String decrypt(String fieldName, String data) {
        String reData = null;
       try {
           reData = ZaltelioDecryptor.decrypt(data, encKey, false);
       }   catch (Exception e) {
            // Any exception from the decryptor, checked or not, is rethrown unchecked with the
            // original kept as the cause.
            throw new MemberFieldDecryptException(e);
       }
        return reData;
    }

    @Override
    public String decrypt(String data) {
        return decrypt(null, data);
    }

    @Override
    public void changeEncKey(String encKey) {
        this.encKey = encKey;
    }

    @Override
    public String getEncKey() {
        return this.encKey;
    }
}
