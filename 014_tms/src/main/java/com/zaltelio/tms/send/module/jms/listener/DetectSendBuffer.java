package com.zaltelio.tms.send.module.jms.listener;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;
import com.zaltelio.tms.sender.common.TmsSenderConstants;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * <pre>
 * com.zaltelio.tms.send.module.jms.listener - 전송 MQ에서 수신 받은 정보를 이용하여 전송 Queue에 등록
 * </pre>
 *
 * @ClassName   : DetectSendBuffer
 * @Description : 전송 MQ에서 수신 받은 정보를 이용하여 전송 Queue에 등록
 */
@Component
public class DetectSendBuffer {

    private static final Logger log = LoggerFactory.getLogger(DetectSendBuffer.class);

    /**
     * 전체 수신자를 의미한다
     */
    private static final String BULK = "ALL";

    /**
     * Never assigned here, so senderType() returns null unless a subclass sets it.
     */
    protected TmsSenderConstants.SenderType senderType;

    public TmsSenderConstants.SenderType senderType() {
        return senderType;
    }

    final WrapperRedisTemplate wrapperRedisTemplate;

    /**
     * 전송 DomainQueue 으로 전송 정보인 MapperSendInfo를 넣는다.
     * @param senderFactory
     * @param mapperSendInfo
     */
    public void transToSendBuffer(EmDomainSenderFactory senderFactory, MapperSendInfo mapperSendInfo) {
        try {
            // A domain of "ALL" means one message stands for every recipient listed in the redis
            // DLIST hash.
            if (isBulk(mapperSendInfo)) { // 벌크로 등록해야 하는지 확인
                oneByOneToBuffer(senderFactory, mapperSendInfo);
            } else {
                // Member fields are split from memberIdAndSeq only when either one is still empty.
                if (ObjectUtils.isEmpty(mapperSendInfo.getMemberId())
                        || ObjectUtils.isEmpty(mapperSendInfo.getMemberIdSeq())) {
                    setMemberInfo(mapperSendInfo.getMemberIdAndSeq(), mapperSendInfo); // m_id : seq 구분한다
                }
                inputQueue(senderFactory, mapperSendInfo);
            }
        } catch (Exception e) {
            log.error("SD1011| failed to queue MapperSendInfo[{}]", mapperSendInfo, e);
            mapperSendInfo.setErrorCode("1011");
        }
    }

    /**
     * 주어진 MapperSendInfo정보를 1건씩 각 Domain에 대해 등록한다.
     * @param senderFactory
     * @param mapperSendInfo
     * @throws Exception
     * @throws CloneNotSupportedException
     */
    private void oneByOneToBuffer(EmDomainSenderFactory senderFactory, MapperSendInfo mapperSendInfo)
            throws Exception, CloneNotSupportedException {
        /*
         * dlistKey = DLIST : <P_KEY> : <CHANNEL_TYPE>
         */
        String dListKey = makeDlistKey(mapperSendInfo); // DLIST 키 생성
        // Hash fields are domain names and each value is a comma list of "m_id:seq" entries; an
        // empty hash queues nothing.
        Map<String, String> domains = searchDomain(dListKey); // redis 서버에서 DLIST 조회

        // 주어진 domain 만큼 MapperSendInfo를 복사하여 전송 QUEUE에 넣는다.
        for (String domainName : domains.keySet()) {
            if (StringUtils.isEmpty(domainName)) {
                log.error("SD1002|domain name is empty(so skip). searched from redis DLIST[{}], mapperSendInfo[{}]",
                        dListKey, mapperSendInfo);
                continue;
            }
            if (log.isDebugEnabled()) {
                log.debug("redis dlist key[{}] : domain name :{}, value : {}", dListKey, domainName,
                        domains.get(domainName));
            }

            // 도메인 1건씩 메시지 큐에 넣는다.
            try {
                // A failed clone skips only this domain; the other domains are still queued.
                inputQueueCopyMapperSendInfo(senderFactory, mapperSendInfo, domainName, domains.get(domainName));
            } catch (CloneNotSupportedException e) {
                log.error("SD1003| not clone mapperSendInfo[{}]", mapperSendInfo);
            }
        }
    }

    /**
     * 주어진 memberIdAndSeqStr건수만큼 MapperSendInfo를 복사하여 전송 DomainQueue에 넣는다.
     *
     * @param senderFactory
     * @param mapperSendInfo
     * @param domainName
     * @param memberIdAndSeqStr
     * @throws CloneNotSupportedException
     * @throws InterruptedException
     */
    private void inputQueueCopyMapperSendInfo(EmDomainSenderFactory senderFactory, MapperSendInfo mapperSendInfo,
                                              String domainName, String memberIdAndSeqStr) throws CloneNotSupportedException, InterruptedException {

        // For example "a:1,b:2" gives two copies, with member a seq 1 and member b seq 2.
        String[] memberIdSeqs = memberIdAndSeqStr.split(","); // 건수만큼 split

        for (String memberIdSeq : memberIdSeqs) {
            // Each recipient gets its own copy, so the shared original is never queued or changed.
            MapperSendInfo cpMapperSendInfo = (MapperSendInfo) mapperSendInfo.clone();
            cpMapperSendInfo.setDomain(domainName);
            setMemberInfo(memberIdSeq, cpMapperSendInfo);
            if (log.isDebugEnabled()) {
                log.debug("domain ALL, memberIdSeq={} copyed MapperSendInfo={}", memberIdSeq,
                        cpMapperSendInfo);
            }
            inputQueue(senderFactory, cpMapperSendInfo);
        }

    }

    /**
     * 동작 정의:
     * 1. 각 도메인별 Queue로 put
     * 2. put시 Blocking 된다. 도메인 Queue가 없으면 1초 간격으로 다시 조회한다.
     * @param senderFactory
     * @param mapperSendInfo
     * @throws InterruptedException
     */
    private void inputQueue(EmDomainSenderFactory senderFactory, MapperSendInfo mapperSendInfo)
            throws InterruptedException {
        // getSendType must not be null here or this line throws.
        if(mapperSendInfo.getSendType().equals("Q")){
            log.info("retry mapper send info[{}]", mapperSendInfo);
        }
        BlockingQueue<MapperSendInfo> queue = senderFactory.getDomainQueue(mapperSendInfo.getDomain());

        // Waits for at most about 11 seconds, one second per attempt, for the domain queue to
        // appear.
        int retryCount = 0;
        while (queue == null) {
            Thread.sleep(1000);
            queue = senderFactory.getDomainQueue(mapperSendInfo.getDomain());
            if (++retryCount > 10) {
                break;
            }
        }
        // If the queue is still null after the retries this throws NullPointerException, which the
        // caller logs as 1011.
        queue.put(mapperSendInfo);
    }

    /**
     * 동작 정의:
     *      1. 큐가 가득 찬 대량 발송(S)인 경우 메인 queue에 넣지 않고 대기 queue에 넣는다.
     *
     * @param senderFactory
     * @param mapperSendInfo
     * @param queue
     * @throws InterruptedException
     */
    private void isQueueFullToTemporaryQueue(EmDomainSenderFactory senderFactory, MapperSendInfo mapperSendInfo,
            BlockingQueue<MapperSendInfo> queue) throws InterruptedException {
        // Only full MASS queues with send type "S" divert to the waiting queue; everything else
        // blocks in put.
        if (queue.remainingCapacity() == 0 && senderFactory == EmDomainSenderFactory.MASS // 큐가 가득찬 경우 임시 큐에 넣는다
                && mapperSendInfo.getSendType().equals("S")) {
            mapperSendInfo.getCountEnteredIntoTempQueue().getAndIncrement();
            senderFactory.setWaitingQueue(mapperSendInfo);
        } else {
            queue.put(mapperSendInfo);
        }
    }

    /**
     * 수신 API 정보를 이용하여 DLIST:<P_KEY>:<CHANNEL_TYPE> 의 키값을 생성한다.
     *
     * @param mapperSendInfo
     * @return
     */
    private String makeDlistKey(MapperSendInfo mapperSendInfo) {
        // The key needs at least three colon parts, for example "x:P1:EM" gives "DLIST:P1:EM";
        // fewer parts throw.
        String[] keys = mapperSendInfo.getKey().split(":");
        StringBuilder builder = new StringBuilder();
        return builder.append("DLIST").append(":").append(keys[1].trim()).append(":").append(keys[2].trim())
                .toString();
    }

    /**
     * 주어진 도메인과 회원 정보로 MapperSendInfo를 복사해서 반환한다.
     *
     * @param mapperSendInfo
     * @param domain
     * @param memberIdAndSeq
     * @return
     * @throws CloneNotSupportedException
     */
    private MapperSendInfo copyMapperSendInfo(MapperSendInfo mapperSendInfo, String domain, String memberIdAndSeq)
            throws CloneNotSupportedException {
        try {
            MapperSendInfo cpMapperSendInfo = (MapperSendInfo) mapperSendInfo.clone();
            cpMapperSendInfo.setDomain(domain);
            setMemberInfo(memberIdAndSeq, cpMapperSendInfo);
            return cpMapperSendInfo;
        } catch (CloneNotSupportedException e) {
            throw e;
        }
    }

    /**
     * 전송 메시지 MapperSendInfo에 member_id 의 값[<m_id>:<m_id_seq>]을 m_id, m_id_seq로 구분해서 값을 셋트한다.
     *
     * @param memberIdAndSeq
     * @param mapperSendInfo
     */
    private void setMemberInfo(String memberIdAndSeq, MapperSendInfo mapperSendInfo) {
        // The value must contain a colon or index 1 throws; for example "kim:3" gives id "kim" and
        // seq "3".
        mapperSendInfo.setMemberId(memberIdAndSeq.split(":")[0]);
        mapperSendInfo.setMemberIdSeq(memberIdAndSeq.split(":")[1]);
    }

    /**
     * 주어진 MapperSendInfo가 벌크 정보인지 확인한다.
     * 
     * @param mapperSendInfo
     * @return
     */
    private boolean isBulk(MapperSendInfo mapperSendInfo) {
        // Compared case-sensitively, so "all" is not treated as bulk.
        return BULK.equals(mapperSendInfo.getDomain());
    }

    /**
     * redis 서버에서 DLIST 조회하여 도메인 정보를 가져온다.
     * @param dListKey
     * @return
     * @throws Exception
     */
    public Map<String, String> searchDomain(String dListKey) throws Exception {
        if (log.isDebugEnabled()) {
            log.debug("search dlist key={}", dListKey);
        }
        // Reads the whole hash in one call, so a very large DLIST is loaded into memory at once.
        return wrapperRedisTemplate.hgetAllString(dListKey);
    }

    public DetectSendBuffer(WrapperRedisTemplate wrapperRedisTemplate) {
        this.wrapperRedisTemplate = wrapperRedisTemplate;
    }
}
