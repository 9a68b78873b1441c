/*
 * Base JMS listener: onMessage reads a text message, parses its JSON into MapperSendInfo, records
 * the JMS priority, splits a combined member id into id and sequence, then hands the result to the
 * subclass's transToSendBuffer. Subclasses choose which sender factory receives it. Failures are
 * logged with a 1001 or 1002 code and the message is dropped rather than rethrown, so the listener
 * keeps consuming.
 */
package com.zaltelio.tms.send.module.jms.listener;

import com.zaltelio.tms.send.repository.model.MapperSendInfo;
import com.zaltelio.tms.sender.common.TmsSenderConstants;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * <pre>
 * com.zaltelio.tms.send.module.jms.listener - 전송에 필요한 정보를 mapper에서 MQ로 수신 받기
 * </pre>
 *
 * @ClassName   : SenderListener
 * @Description : 전송에 필요한 정볼르 mapper에서 MQ로 수신 받기
 */
@Component
public abstract class SenderListener implements MessageListener {

    private static final Logger log = LoggerFactory.getLogger(SenderListener.class);

    @Override
    public void onMessage(Message message) {
        try {
            // Non-text messages throw JMSException here, which lands in the 1001 catch; JSON parse
            // failures land in the generic 1002 catch.
            MapperSendInfo mapperSendInfo = getSendInfoFromMessage(message);
            setMapperSendInfoField(mapperSendInfo, message);
            validateMapperInfo(mapperSendInfo);

            if (ObjectUtils.isEmpty(mapperSendInfo)) {
                log.error(
                        "failed convert to SendInfoFromMapperVo as received message from Mapper(MQ). so skip..message[{}]",
                        ((TextMessage) message));
                return;
            }
            if (log.isDebugEnabled()) {
                log.debug("send info from Mapper. mapperVo=[{}] ", mapperSendInfo);
            }
            transToSendBuffer(mapperSendInfo);

        } catch (JMSException e) {
            log.error("1001: mapper message to text convert fail so skip (on message) = [{}]",
                    message);
        } catch (Exception e) {
            log.error("1002: jsonString To bean[SendInfoFromMapperVo] convert fail. message={}",
                    ((TextMessage) message));
        }
    }

    private void validateMapperInfo(MapperSendInfo mapperSendInfo) {
    }

    /**
     * mq 에서 받은 전송 정보 외에 필요한 정보를 셋팅한다.
     *
     * - mq에서 수신 받은 우선 순위를 셋팅한다.
     * - member_id 필드 : <m_id>:<m_id_seq> 값을 반도 대로 각각 m_id, m_id_seq 필드로 SPLIT 하여 SET 한다.
     * @param mapperSendInfo
     * @param message
     * @throws JMSException
     */
    private void setMapperSendInfoField(MapperSendInfo mapperSendInfo, Message message) throws JMSException {

        // Priority comes from the JMS header, so it overwrites whatever the JSON body set.
        mapperSendInfo.setMqPriority(message.getJMSPriority());
        setMemberId(mapperSendInfo);
    }

    /**
     * 이 시점에 이미 memberId데이터는 : +m_id_seq.
     * m_id_seq로 구분한다.
     *
     * @param mapperSendInfo
     */

    private void setMemberId(MapperSendInfo mapperSendInfo) {
        String memberId = mapperSendInfo.getMemberId();
        // Empty ids and the SKIP_M_ID marker are left unsplit, and memberIdAndSeq is not set for
        // them here.
        if (ObjectUtils.isEmpty(memberId)) {
            return;
        }
        if ("SKIP_M_ID".equals(memberId)) { // Skip 조건
            return;
        }

        // Keeps the combined form before splitting; for example "user01:3" gives memberId "user01"
        // and memberIdSeq "3". An id without a colon makes index 1 throw, which onMessage logs as
        // 1002.
        mapperSendInfo.setMemberIdAndSeq(memberId);
        String[] memberIdAndSeq = memberId.split(":");
        mapperSendInfo.setMemberId(memberIdAndSeq[0]);
        mapperSendInfo.setMemberIdSeq(memberIdAndSeq[1]);
    }

    /**
     * MQ 큐 이름의 prefix로 SenderType을 찾는다.
     */
    private TmsSenderConstants.SenderType getSenderType(String queueNameOfMQ) {
        // Only the text before the first dot is compared with each lowercased enum name, so
        // "mass.send.queue" maps to MASS; no match is logged and returns null.
        String prefix = queueNameOfMQ.split("\\.")[0];
        for (TmsSenderConstants.SenderType type : TmsSenderConstants.SenderType.values()) {
            if (type.name().toLowerCase().equals(prefix)) {
                return type;
            }
        }
        log.error("not found SenderType prifix[{}] of name of MQ[{}]", prefix, queueNameOfMQ);
        return null;
    }

    /**
     * Only TextMessage is accepted; any other type throws JMSException with message 1000 after
     * logging.
     */
    protected String convertStringMessage(Message message) throws JMSException {
        if (message instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) message;
            return textMessage.getText();
        }
        // MapperVo 텍스트 메시지만 받기로 했음
        log.error("1000:receive messge from mepper(MQ) is not text. message={}", message);
        throw new JMSException("1000");
    }

    protected MapperSendInfo getSendInfoFromMessage(Message message) throws Exception {
        return JsonConvertUtil.jsonStringToObject(convertStringMessage(message), MapperSendInfo.class);
    }

    /**
     * Called once per parsed message; each implementation decides which sender factory and queue
     * it goes to.
     */
    protected abstract void transToSendBuffer(MapperSendInfo sendInfoFromMapper);
}
