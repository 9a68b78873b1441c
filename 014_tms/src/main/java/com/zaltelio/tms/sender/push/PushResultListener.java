/*
 * Callback pair through which push results are reported per message id.
 */
package com.zaltelio.tms.sender.push;

public interface PushResultListener {
  public void processSuccessful(String response, String messageId);
  public void processError(String response, String messageId);
}
