/*
 * Checked exception carrying only a message; its package-private constructor means only this
 * package can create it.
 */
package com.zaltelio.tms.send.module.sender;

public class SMTPLoadContentException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * parameterize the superClass
     */

    SMTPLoadContentException(String txt) {
        super(txt);
    }
}
