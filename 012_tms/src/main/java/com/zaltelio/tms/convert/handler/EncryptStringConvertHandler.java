package com.zaltelio.tms.convert.handler;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import com.zaltelio.tms.config.TmsConfig;
import com.zaltelio.tms.convert.bind.Encrypt;
import com.zaltelio.tms.service.MemberFieldSecurityService;

/**
 * Encrypts a member field marked @Encrypt before it is stored or searched, when member fields are
 * kept encrypted (user.field.encrypt.yn = Y).
 */
@Component
public class EncryptStringConvertHandler implements ConvertInfoHandler<String, Encrypt> {

    @Autowired
    private TmsConfig tmsConfig;

    @Autowired
    private MemberFieldSecurityService memberFieldSecurityService;

    @Override
    public Object convert(Encrypt annotation, String target, Collection<Annotation> annotations, Map<String, Object> context) {
        // When the setting is off, values are stored and searched as plain text. Empty text is
        // never encrypted.
        if (!tmsConfig.isMemberFieldEncrypted() || target.isEmpty()) {
            return target;
        }
        return memberFieldSecurityService.encrypt(target);
    }
}
