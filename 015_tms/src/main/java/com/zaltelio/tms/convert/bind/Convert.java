package com.zaltelio.tms.convert.bind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * - 다음과 같이 Convert annotation이 붙은 annotation이 요청 dto의 대상이된다.
 *
 * @Target({ElementType.FIELD})
 * @Retention(RetentionPolicy.RUNTIME)
 * @Convert
 * public @interface MyAnnotation {
 * //...
 * }
 *
 * - 요청 dto의 필드에 @MyAnnotation 이 붙은 경우 값 변환 대상이 되도록 한다.
 *
 */
@Target({ElementType.METHOD, ElementType.PARAMETER, ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Convert {

}
