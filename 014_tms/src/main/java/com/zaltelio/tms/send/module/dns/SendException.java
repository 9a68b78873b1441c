/*
 * Checked exception for send failures that pairs a message, a cause or both with an EnhancedStatus
 * fixed at construction. Each instance also records when it was created and can carry a log id
 * attached afterwards.
 */
package com.zaltelio.tms.send.module.dns;

import java.util.Date;

/**
 * TMS에서 발생되는 서버, 수신자 오류에 대한 몬델링을 위해 존재한다.
 */
public class SendException extends Exception {

    /**
     * Class serialVersionUID
     */
    private static final long   serialVersionUID = 379604390803596371L;

    private final EnhancedStatus errorStatus;

    /**
     * Timestamp taken when the exception object is constructed, not when it is thrown.
     */
    public final Date failureDate = new Date();

    private String logId;


    public SendException(String message, EnhancedStatus status) {
        super(message);
        this.errorStatus = status;
    }

    public SendException(Throwable e,EnhancedStatus status){
        super(e);
        this.errorStatus = status;
    }

    public SendException(String message,Throwable e,EnhancedStatus status){
        super(message,e);
        this.errorStatus = status;
    }

    public EnhancedStatus errorStatus() {
        return this.errorStatus;
    }

    /**
     * The log id stays null until this is called, and later calls overwrite it.
     */
    public void initLogId(String logId){
        this.logId = logId;
    }

    public String getLogId(){
        return this.logId;
    }


}
