/*
 * JMS listener for resend messages: each parsed MapperSendInfo goes to DetectSendBuffer with the
 * MASS sender factory, so resends share the mass domain queues regardless of domain. Send types
 * other than Q are still forwarded, only with a warning.
 */
package com.zaltelio.tms.send.module.jms.listener;

import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * send에서
 * retry모듈로부터 받은 큐. 즉 resend queue의 경우 (스팸,접속,DNS등) 대량으로 처리한다.
 * Domain무관하게 대량으로 처리한다.
 */
@Component
public class ResendEmListener extends SenderListener {

    private static final Logger log = LoggerFactory.getLogger(ResendEmListener.class);

    protected final DetectSendBuffer detectSendBuffer;

    @Override
    protected void transToSendBuffer(MapperSendInfo mapperSendInfo) {
        // Q marks data from the resend queue; comparing the literal first means a null send type
        // only triggers the warning.
        if(!"Q".equals(mapperSendInfo.getSendType())){
            log.warn("this message is not resend data received from QUEUE[resend.send.queue]. but try sending mass queue. queue message[{}]", mapperSendInfo);
        }
        detectSendBuffer.transToSendBuffer(EmDomainSenderFactory.MASS, mapperSendInfo);

    }

    public ResendEmListener(DetectSendBuffer detectSendBuffer) {
        this.detectSendBuffer = detectSendBuffer;
    }
}
