package com.zaltelio.tms.convert.handler;

import java.lang.annotation.Annotation;
import java.util.Collection;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.zaltelio.tms.common.util.MaskingUtil;
import com.zaltelio.tms.convert.bind.Masking;
import com.zaltelio.tms.convert.constant.MaskingType;

/**
 * Masks a value marked @Masking (also through @DecryptAndMasking, whose masking type is ALL: an
 * e-mail address or phone number is masked, other text stays).
 */
@Component
public class MaskingStringConvertHandler implements ConvertInfoHandler<String, Masking> {

    @Override
    public Object convert(Masking annotation, String target, Collection<Annotation> annotations, Map<String, Object> context) {
        // Any type not listed below, ALL included, falls to getMaskedStr.
        MaskingType type = annotation.type();
        switch (type) {
            case EMAIL:
                return MaskingUtil.getMaskedEmailStr(target);
            case PHONE:
                return MaskingUtil.getMaskedPhoneNumStr(target);
            case NAME:
                // Names shorter than two characters are returned unmasked.
                return target.length() < 2 ? target : MaskingUtil.getMaskedNameStr(target);
            case IP:
                return maskIp(target);
            default:
                return MaskingUtil.getMaskedStr(target);
        }
    }

    /** The last part of an address hidden, e.g. 10.1.2.3 -> 10.1.2.*. */
    private String maskIp(String ip) {
        // Only the part after the last dot is hidden. Text without a dot is returned unchanged,
        // and a trailing dot gives "x.*".
        int idx = ip.lastIndexOf('.');
        return idx < 0 ? ip : ip.substring(0, idx + 1) + "*";
    }
}
