package com.zaltelio.tms.sender.jms;

import com.zaltelio.tms.send.repository.model.ActiveMqInfo;

/**
 * Class Desc : message 수신용 Active Mq 접속을 위한 Reconnection 기능을 제공하기 위한 기능적 인터페이스<br/>
 */
public interface ConsumerConnector {
    /**
     * <pre>
     * 개요 : Connection을 생성하는 기능
     * </pre>
     *
     * @param  activeMqInfo Active Mq 접속에 필요한 접속 정보
     */
    void connecting(ActiveMqInfo activeMqInfo);

    /**
     * <pre>
     * 개요 : 접속을 종료하는 기능
     * </pre>
     *
     * @param  activeMqInfo  Active Mq 접속에 필요한 접속 정보
     */
    void closing(ActiveMqInfo activeMqInfo);
}
