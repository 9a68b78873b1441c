/*
 * Contract for a client session that exposes its delivery mode and a keyed attribute store.
 */
package com.zaltelio.tms.sender.smtp.transport;

public interface SMTPClientSession {

    SMTPDeliveryMode getDeliveryMode();

    Object setAttribute(String key, Object value);

}
