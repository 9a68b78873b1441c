/*
 * Unchecked exception signalling that a member field value could not be decrypted; each
 * constructor hands its message and cause to RuntimeException.
 */
package com.zaltelio.tms.exception;

public class MemberFieldDecryptException extends RuntimeException {

    private static final long serialVersionUID = 2461044806468484289L;

    public MemberFieldDecryptException(Throwable e) {
        super(e);
    }

    public MemberFieldDecryptException(String msg) {
        super(msg);
    }

    public MemberFieldDecryptException(String msg, Throwable e) {
        super(msg, e);
    }
}
