/*
 * Convert annotation that also carries @Decrypt and @Masking; findConvertInfoAnnotation adds those
 * nested annotations when their types have typed handlers, and prop names map keys.
 */
package com.zaltelio.tms.convert.bind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Convert
@Decrypt
@Masking
@Inherited
public @interface DecryptAndMasking {
    String[] prop() default {};
}
