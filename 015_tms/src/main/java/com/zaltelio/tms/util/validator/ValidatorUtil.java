package com.zaltelio.tms.util.validator;

import java.util.Set;
import java.util.function.Function;

import javax.annotation.PostConstruct;
import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

public class ValidatorUtil<T> {
    private Validator validator;

    /**
     * Each violation is formatted as path=value:message| and they are concatenated with no
     * separator between them.
     */
    private Function<ConstraintViolation<T>, String> defaultFunction =
            (cv) -> {return cv.getPropertyPath() + "=" + cv.getInvalidValue() + ":" + cv.getMessage() + "|";};


    @PostConstruct
    public void init() {
        // validator stays null until init runs, so calling the validating methods before that
        // throws.
        validator = Validation.buildDefaultValidatorFactory().getValidator();
    }

    /**
     * Bean Validation 어노테이션 기반, 실패 메시지 기본 출력 양식.
     */
    public String validating(T t) {
        // Returns an empty string when there are no violations.
        return defaultValidating(t, defaultFunction);
    }

    /**
     * Bean Validation 어노테이션 기반, 실패 메시지 커스텀 가능
     */
    public String defaultValidating(T t,
           Function<ConstraintViolation<T>, String> fun ) {
        Set<ConstraintViolation<T>> violations = validator.validate(t);

        StringBuilder sb = new StringBuilder();

        // Violations are held in a Set, so their order in the output is not fixed.
        for (ConstraintViolation<T> violation : violations) {
            sb.append(fun.apply(violation));
        }


        return sb.toString();
    }


    /**
     * Bean Validation 어노테이션 기반, 관련 요소 실패 발생 시 true를 리턴한다.
     */
    public boolean isValidating(T t, Function<ConstraintViolation<T>, String> fun) {
        Set<ConstraintViolation<T>> violations = validator.validate(t);

        return violations.size() > 0;
    }
}
