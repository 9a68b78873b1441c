package com.zaltelio.tms.mapper.body;

/**
 * DKIM canonicalization algorithms (RFC 6376 section 3.4) of the header and of the body.
 */
public enum Canonicalization {
    SIMPLE, RELAXED;

    /**
     * Gives "simple" or "relaxed", the spelling the c= tag of the DKIM-Signature header uses.
     */
    public String getName() {
        return name().toLowerCase();
    }
}
