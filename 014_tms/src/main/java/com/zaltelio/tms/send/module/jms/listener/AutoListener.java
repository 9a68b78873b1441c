package com.zaltelio.tms.send.module.jms.listener;

import com.zaltelio.tms.sender.common.TmsSenderConstants;

/**
 * <pre>
 * com.zaltelio.tms.send.module.jms.listener - 자동전송 처리하는 jms
 * </pre>
 *
 * @ClassName   : AutoListener
 * @Description : 자동전송 처리하는 jms
 */
public abstract class AutoListener<T> extends SenderListener {

    /**
     * This field shadows nothing in SenderListener, so only code that reads it through this class
     * sees AUTO.
     */
    protected TmsSenderConstants.SenderType senderType = TmsSenderConstants.SenderType.AUTO;
}
