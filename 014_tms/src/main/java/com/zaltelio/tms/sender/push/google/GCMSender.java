/*
 * Contract with one operation that sends a single GcmMessage.
 */
package com.zaltelio.tms.sender.push.google;

import com.zaltelio.tms.sender.push.google.model.GcmMessage;

public interface GCMSender {

    void sendMessage(GcmMessage gcmMessages);

}
