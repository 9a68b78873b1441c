/*
 * Contract for a batch that supplies a list of token strings and a list of message strings.
 */
package com.zaltelio.tms.sender.push.apns.model;

import java.util.List;

public interface ApnsBatchMessage {
    
    List<String> tokenList();
    
    List<String> messageList();
    
}
