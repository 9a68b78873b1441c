package com.zaltelio.tms.send.module.jms.listener;

/**
 * <pre>
 * com.zaltelio.tms.send.module.jms.listener - (중복)신규 버퍼 처리중에 버퍼가 감지되지 않았을때 대한 예외처리
 * </pre>
 *
 * @ClassName   : NotDetectSendBufferException
 * @Description : (중복)신규 버퍼 처리중에 버퍼가 감지되지 않았을때 대한 예외처리
 */
public class NotDetectSendBufferException extends RuntimeException {

    /**
     * Class serialVersionUID
     */
    private static final long serialVersionUID = -3227510035938717873L;

    /**
     * Unchecked, so it can be thrown through onMessage without being declared.
     */
    public NotDetectSendBufferException(String msg) {
        super(msg);
    }
}
