package com.zaltelio.tms.send.module.jms.listener;

import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;

import org.springframework.stereotype.Component;

/**
 * <pre>
 * com.zaltelio.tms.send.module.jms.listener - 자동 발송 수신 받아서 처리하는 이메일 Listener
 * </pre>
 *
 * @ClassName   : AutoEmListener
 * @Description : 자동 발송 수신 받아서 처리하는 이메일 Listener
 */
@Component
public class AutoEmListener extends AutoListener<MapperSendInfo> {

    /**
     * Shared buffer that routes each message into a domain queue of the AUTO factory.
     */
    protected final DetectSendBuffer detectSendBuffer;

    @Override
    protected void transToSendBuffer(MapperSendInfo mapperSendInfo) {
        // Auto messages always go to the AUTO factory's domain queues.
        detectSendBuffer.transToSendBuffer(EmDomainSenderFactory.AUTO, mapperSendInfo);

    }

    public AutoEmListener(DetectSendBuffer detectSendBuffer) {
        this.detectSendBuffer = detectSendBuffer;
    }
}
