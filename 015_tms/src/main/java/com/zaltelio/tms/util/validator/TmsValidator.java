/*
 * Wraps Bean Validation for one bean type. init builds the default factory and validator, the
 * validating methods check every constraint on an object, and close releases the factory. Calls
 * must come after init, because the validator is null before init and again after close.
 */
package com.zaltelio.tms.util.validator;

import java.util.Set;
import java.util.function.Function;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

public class TmsValidator<T> {
    private Validator validator;
    private ValidatorFactory validatorFactory = null;
    /**
     * Formats one violation as path=value:message|. For example, SEND_ID with value 5 gives
     * "SEND_ID=5:" followed by its message and "|".
     */
    private Function<ConstraintViolation<T>, String> defaultFunction = cv -> cv.getPropertyPath() + "=" + cv.getInvalidValue() + ":" + cv.getMessage() + "|";

    public void init() {
        validatorFactory = Validation.buildDefaultValidatorFactory();
        validator = validatorFactory.getValidator();
    }

    public void close() {
        if (validatorFactory != null) {
            validatorFactory.close();
            validator = null;
        }
    }

    public String validating(T t) {
        return defaultValidating(t, this.defaultFunction);
    }

    public boolean isValidating(T t) {
        Set<ConstraintViolation<T>> violations = validator.validate(t);
        // Returns true when at least one constraint failed, so a valid object gives false.
        return violations.size() > 0;
    }

    public String defaultValidating(T t, Function<ConstraintViolation<T>, String> fun) {
        Set<ConstraintViolation<T>> violations = validator.validate(t);
        StringBuilder sb = new StringBuilder();
        // Violations come from a Set, so their order in the output is not fixed. An object with no
        // violations yields an empty string.
        for (ConstraintViolation<T> violation : violations) {
            sb.append(fun.apply(violation));
        }
        return sb.toString();
    }

    public static void main(String[] args) {
        Child p = new Child();
        p.setGRP_SEQ(100);
        p.setSEND_ID(12345);
        p.setTARGET_TEMP_ID(123456);
        p.setTMS_M_EMAIL("tester@mail.example");

        // A TmsValidator<Parent> still checks Child's @Email, because validation uses the object's
        // runtime class.
        TmsValidator<Parent> v = new TmsValidator<>();
        v.init();
        System.out.println(v.validating(p));
    }
}
