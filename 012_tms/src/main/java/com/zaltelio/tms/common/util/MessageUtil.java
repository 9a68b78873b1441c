package com.zaltelio.tms.common.util;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

/**
 * Message and setting texts of the admin layer (messages*.properties through the MessageSource),
 * read statically (views) or through the bean (services). An unknown code reads as the code itself.
 */
@Component
public class MessageUtil {

    /**
     * Static so views can call getMessage without the bean. It is set when Spring constructs the
     * bean.
     */
    private static MessageSource messageSource;

    @Autowired
    public MessageUtil(MessageSource messageSource) {
        MessageUtil.messageSource = messageSource;
    }

    public static String getMessage(String code) {
        // Until then the code itself is returned.
        if (messageSource == null) {
            return code;
        }
        Locale locale = LocaleContextHolder.getLocale();
        // The code doubles as the default message, so a missing key returns the code and never
        // throws NoSuchMessageException.
        return messageSource.getMessage(code, null, code, locale);
    }
}
