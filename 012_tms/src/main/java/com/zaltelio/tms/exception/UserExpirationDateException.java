package com.zaltelio.tms.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * Sign-in refused: today lies outside the user's account period (start/end date).
 */
public class UserExpirationDateException extends AuthenticationException {

    private static final long serialVersionUID = 1L;

    /**
     * As an AuthenticationException, Spring Security handles this as a failed sign-in, not as a
     * server error.
     */
    public UserExpirationDateException(String message) {
        super(message);
    }
}
