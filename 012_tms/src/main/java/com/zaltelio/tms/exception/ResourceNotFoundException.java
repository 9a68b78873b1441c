package com.zaltelio.tms.exception;

/**
 * A looked-up resource (e.g. the send list table of an automation schedule) does not exist.
 */
public class ResourceNotFoundException extends RuntimeException {

    /**
     * Fixed so the serialized form stays stable when this class is rebuilt.
     */
    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
