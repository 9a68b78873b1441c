package com.zaltelio.tms.send.module.jms.listener;

import com.zaltelio.tms.sender.common.TmsSenderConstants;

/**
 * <pre>
 * com.zaltelio.tms.send.module.jms.listener - 대량 수신받는 jms
 * </pre>
 *
 * @ClassName   : MassListener
 * @Description : 대량 수신받는 jms
 */
public abstract class MassListener<T> extends SenderListener {

    /**
     * Like AutoListener, this value is visible only through this class's field.
     */
    protected TmsSenderConstants.SenderType senderType = TmsSenderConstants.SenderType.MASS;
}
