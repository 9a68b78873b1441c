/*
 * Checked exception for APNs server failures, with or without a message.
 */
package com.zaltelio.tms.sender.push.apns.actor;

public class ApnsServerException extends Exception{
    public ApnsServerException(){}
    public ApnsServerException(String message){
        super(message);
    }
}
