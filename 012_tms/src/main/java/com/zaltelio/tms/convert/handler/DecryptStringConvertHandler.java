package com.zaltelio.tms.convert.handler;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.zaltelio.tms.config.TmsConfig;
import com.zaltelio.tms.convert.bind.Decrypt;
import com.zaltelio.tms.service.MemberFieldSecurityService;

/**
 * Decrypts a member field marked @Decrypt (also through @DecryptAndMasking) when member fields are
 * kept encrypted; a value that is no ciphertext of the key stays as it is.
 */
@Component
public class DecryptStringConvertHandler implements ConvertInfoHandler<String, Decrypt> {

    @Autowired
    private TmsConfig tmsConfig;

    @Autowired
    private MemberFieldSecurityService memberFieldSecurityService;

    @Override
    public Object convert(Decrypt annotation, String target, Collection<Annotation> annotations, Map<String, Object> context) {
        // When member fields are not encrypted, or the text is empty, the value passes through
        // untouched.
        if (!tmsConfig.isMemberFieldEncrypted() || target.isEmpty()) {
            return target;
        }
        String plain = memberFieldSecurityService.decrypt(target);
        // A null from decrypt, meaning the value is not ciphertext of the key, keeps the stored
        // text, so plain values still display.
        return plain == null ? target : plain;
    }
}
