/*
 * Constraint validator for UniqueEmail on String values. isValid returns false for every input.
 * main prints Character.getNumericValue('A'), which is 10.
 */
package com.zaltelio.tms.util.validator;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

public class UniqueEmailValidator implements ConstraintValidator<UniqueEmail, String> {

    @Override
    public boolean isValid(final String email,
                           final ConstraintValidatorContext context) {
        return false;
    }

    public static void main(String[] args) {
        System.out.println(Character.getNumericValue('A'));

    }
}
