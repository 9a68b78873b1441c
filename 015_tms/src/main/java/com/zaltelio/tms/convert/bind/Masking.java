/*
 * Runtime convert annotation kept through @Convert, whose type() selects a MaskingType; it has no
 * prop attribute, so MapConvertHandler passes over it when it looks for map keys.
 */
package com.zaltelio.tms.convert.bind;

import com.zaltelio.tms.convert.constant.MaskingType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Convert
@Inherited
public @interface Masking {
    MaskingType type() default MaskingType.ALL;
}
