/*
 * Runtime convert annotation that findConvertInfoAnnotation keeps through @Convert; prop names the
 * map keys MapConvertHandler converts when this is the first annotation with a prop array.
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
@Inherited
public @interface Decrypt {
    String[] prop() default {};
}
