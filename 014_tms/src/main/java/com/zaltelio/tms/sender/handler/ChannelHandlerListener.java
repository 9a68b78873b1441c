/*
 * Receives queue messages, turns each into one or more TmsChannelInfo records, and runs every
 * record through checks and sending that subclasses define. onMessage parses the message into JSON
 * tagged with its JMS destination and builds a record. When the domain is "ALL", it builds one
 * copy for each key that getBulkInfo returns. Each record is then validated, filtered by checkDNs
 * and sent; if any step fails, the record and the exception text go to errorDataProcess.
 */
package com.zaltelio.tms.sender.handler;

import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.util.SenderUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import lombok.extern.slf4j.Slf4j;

import org.json.JSONObject;
import org.springframework.util.ObjectUtils;

@Slf4j
public abstract class ChannelHandlerListener implements Handler, MessageListener {

    private final String BULK_DOMAIN = "ALL";

    public ChannelHandlerListener() {
    }

    /**
     * MQ 메시지를 수신해 처리한다.
     *
     * @param message MQ target data
     */
    @Override
    public void onMessage(Message message) {
        log.info("onMessage : {}", message.toString());
        List<TmsChannelInfo> targetDomainList = new ArrayList<TmsChannelInfo>();
        JSONObject mqToJsonObj = null;

        try {
            mqToJsonObj = SenderUtil.MQmsgToJObj(message);
            mqToJsonObj.put("mq_destination", message.getJMSDestination().toString());
        } catch (Exception e) {
            mqToJsonObj = null;
            if (message != null) {
                try {
                    String messageText = ((TextMessage) message).getText();
                    if (messageText != null) {
                        log.error("MQ MESSAGE PARSING ERROR. MESSAGE:{}, ERROR:{}", messageText, e);
                    }
                } catch (JMSException e1) {
                    log.error("MQ MESSAGE PARSING ERROR. ERROR:{}", e);
                }
            } else {
                log.error("MQ MESSAGE PARSING ERROR. ERROR:{}", e);
            }
        }

        // A message that could not be parsed is dropped here, and errorDataProcess is never called
        // for it.
        if (mqToJsonObj == null) {
            return;
        }

        log.info("RECEIVE TO MQ TARGET DATA : {}", mqToJsonObj.toString());

        //mq target data ChannelVo Bean변환
        try {
            TmsChannelInfo.TmsChannelInfoBuilder channelVoBulider = SenderUtil
                    .createTmsChannelVo(mqToJsonObj);

            TmsChannelInfo channelVo = channelVoBulider.build();

            // The priority is set on the built record, not on the builder, so each later build
            // must copy it again.
            channelVo.setMqPriority(message.getJMSPriority());

            //domain이 ALL 인 경우
            if (checkBulk(channelVo)) {
                //LIST UP DOMAIN
                Map<String, String> domainList = getBulkInfo(channelVo);
                //TARGET DATA 를 도메인 별로 복사
                Iterator<Map.Entry<String, String>> iteratorDomain = domainList
                        .entrySet().iterator();
                while (iteratorDomain.hasNext()) {
                    Map.Entry<String, String> domainInfo = iteratorDomain.next();
                    String domain = null;
                    domain = domainInfo.getKey();
                    // An empty key leaves the builder's domain and member id unchanged, so that
                    // copy keeps the builder's previous values.
                    if (!ObjectUtils.isEmpty(domain)) {
                        channelVoBulider.domain(domain);
                        channelVoBulider.targetMemberId("SKIP_M_ID");
                    }
                    TmsChannelInfo targetDomainChannelInfo = channelVoBulider
                            .build();
                    targetDomainChannelInfo
                            .setMqPriority(channelVo.getMqPriority());
                    targetDomainList.add(targetDomainChannelInfo);
                }

            } else {
                // domain 이 ALL이 아닌 경우
                targetDomainList.add(channelVo);
            }
        } catch (Exception e) {
            // onMessage validation Error
            log.error("TARGET MQ DATA CONVERT ERROR : {}", e);
        }

        // Records added before a conversion failure are still processed, and each record is
        // handled on its own, so one failure does not stop the rest.
        for (TmsChannelInfo tmsChannelInfo : targetDomainList) {

            try {

                // validationcheck
                validationData(tmsChannelInfo);


                // 수신거부 대상 check
                if (checkDNs(tmsChannelInfo)) {

                    // mq target data send
                    sendMQtargetData(tmsChannelInfo);
                }
            } catch (Exception e) {
                try {
                    errorDataProcess(tmsChannelInfo, e.getMessage());
                } catch (Exception e1) {
                    log.error("SD0501|channel Handler Error : {}", e1);
                }
            }
        }
    }

    /**
     * 해당 데이터가 bulk 타겟인지 체크한다. domain "ALL"은 bulk 처리 mq target data를 수신하여 "ALL"일 경우 true
     *
     * @param tmsChannelVo mq target data
     * @return 체크결과
     * @throws Exception bulk check 중 예외 발생
     */
    @Override
    public boolean checkBulk(TmsChannelInfo tmsChannelVo) throws Exception {
        //if domain is All return true;
        boolean checkFlag = false;
        // A null domain throws NullPointerException here; onMessage's conversion catch logs it,
        // and no records are processed for that message.
        if (tmsChannelVo.getDomain().equals("ALL")) {
            checkFlag = true;
        }
        return checkFlag;
    }
}
