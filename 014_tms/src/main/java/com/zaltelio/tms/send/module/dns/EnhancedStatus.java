/*
 * Immutable value of one failed mail step, readable through MailSystemStatus and Serializable with
 * a fixed serialVersionUID. toString joins the three parts with single spaces, so (550, "5.1.1",
 * "User unknown") gives "550 5.1.1 User unknown".
 */
package com.zaltelio.tms.send.module.dns;

import java.io.Serializable;

/**
 * Mail system status of a failed step: SMTP reply code, enhanced status code (RFC 3463, e.g.
 * "5.1.2") and the message.
 */
public class EnhancedStatus implements MailSystemStatus, Serializable {

    private static final long serialVersionUID = 1L;

    private final int smtpReplyCode;
    private final String diagnosticCode;
    private final String message;

    public EnhancedStatus(int smtpReplyCode, String diagnosticCode, String message) {
        this.smtpReplyCode = smtpReplyCode;
        this.diagnosticCode = diagnosticCode;
        this.message = message;
    }

    @Override
    public int getSmtpReplyCode() {
        return smtpReplyCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getDiagnosticCode() {
        return diagnosticCode;
    }

    @Override
    public String toString() {
        // A null part prints as "null", so (421, null, "busy") gives "421 null busy".
        return smtpReplyCode + " " + diagnosticCode + " " + message;
    }
}
