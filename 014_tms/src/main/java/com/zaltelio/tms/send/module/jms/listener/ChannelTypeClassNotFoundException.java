/*
 * ClassNotFoundException whose message is the given prefix, with no cause.
 */
package com.zaltelio.tms.send.module.jms.listener;

public class ChannelTypeClassNotFoundException extends ClassNotFoundException {

    public ChannelTypeClassNotFoundException(String prefix) {
        super(prefix, null);
    }
}
