package com.zaltelio.tms.sender.smtp.transport;

/**
 * How the client secures the connection, from plaintext to mandatory TLS upgrade.
 */
public enum SMTPDeliveryMode {
    PLAIN, // Plaintext
    SMTPS, // Plaintext over TLS
    STARTTLS_TRY,  // Upgrade if possible
    STARTTLS_DEPEND // Upgrade or die
}
