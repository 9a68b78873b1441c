package com.zaltelio.tms.send.module.jms.listener;

import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * com.zaltelio.tms.send.module.jms.listener - MQ를 벌크로 등록 처리하는 이메일 리스너
 * </pre>
 *
 * @ClassName   : MassEmListener
 * @Description : MQ를 벌크로 등록 처리하는 이메일 리스너
 */
@Component
public class MassEmListener extends MassListener<MapperSendInfo> {

    /**
     * Uses its own logger so mass listener log lines are labelled with this class.
     */
    private static final Logger log = LoggerFactory.getLogger(MassEmListener.class);

    protected final DetectSendBuffer detectSendBuffer;

    @Override
    protected void transToSendBuffer(MapperSendInfo mapperSendInfo) {
        // Mass messages go to the MASS factory, which is the only one that can use the waiting
        // queue.
        detectSendBuffer.transToSendBuffer(EmDomainSenderFactory.MASS, mapperSendInfo);

    }

    public MassEmListener(DetectSendBuffer detectSendBuffer) {
        this.detectSendBuffer = detectSendBuffer;
    }
}
