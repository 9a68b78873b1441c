/*
 * Checks channel send requests, routes each one to an ActiveMQ queue named from its job type,
 * channel, company and domain, and records failures, completion and DNS data in Redis.
 * validationData checks the fields that routing and key building read later. sendMQtargetData
 * builds the destination through checkDomain and createDestination. errorDataProcess and
 * endCheckProcess write result and SPROC entries. For email, checkDNs reads cached DNS info from
 * the DINFO:SD hash and decides whether it is missing or expired. If so, it rebuilds and stores it
 * through createDnsData and setDnsData. Redis is the only shared state, and the handler keeps no
 * mutable data of its own.
 */
package com.zaltelio.tms.sender.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.sender.common.TmsSenderConstants;
import com.zaltelio.tms.sender.common.domain.BizPropSetConfiger;
import com.zaltelio.tms.sender.common.domain.DnsPropSetConfiger;
import com.zaltelio.tms.sender.common.domain.MailPropSetConfiger;
import com.zaltelio.tms.sender.common.domain.PushPropSetConfiger;
import com.zaltelio.tms.sender.common.domain.SmsPropSetConfiger;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.dns.DnsCheck;
import com.zaltelio.tms.sender.dns.TmsDns;
import com.zaltelio.tms.sender.dns.model.DnsModel;
import com.zaltelio.tms.sender.handler.model.ChannelTypeInfo;
import com.zaltelio.tms.sender.result.ResultBuilder;
import com.zaltelio.tms.sender.result.TmsResult;
import com.zaltelio.tms.sender.result.TmsSendResult;
import com.zaltelio.tms.util.date.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class TmsChannelHandler extends ChannelHandlerListener {

    private final static Logger log = LoggerFactory.getLogger(TmsChannelHandler.class);

    /**
     * Daemon id, written as serverId in failure results and into the SENDER record appended to the
     * SPROC entry.
     */
    @Value("${tms.daemon-id}")
    private String serverID;

    /**
     * Local SMTP address. Every DnsModel is built from it, and setDnsData replaces it with
     * "default" to form the fallback DNS key.
     */
    @Value("${em.smtp.localhost}")
    String sendIp;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    /**
     * Per-channel domain lists used by checkDomain. The DNS config also supplies the mass rows and
     * the ip list used by createDnsData.
     */
    @Autowired
    MailPropSetConfiger domainMailListConfig;

    @Autowired
    SmsPropSetConfiger domainSmsListConfig;

    @Autowired
    PushPropSetConfiger domainPushListConfig;

    @Autowired
    BizPropSetConfiger domainBizListConfig;

    @Autowired
    DnsPropSetConfiger domainDnsListConfig;

    /**
     * Qualified sender bean through which every queue message in this class is sent.
     */
    @Autowired
    @Qualifier("activemq-sender")
    ActiveMQSender activeMQsender;

    /**
     * Checks target key, member id, domain and channel type in that order and stops at the first
     * empty one. Each failure is logged with code SD0502 and thrown as NullPointerException,
     * including an unknown channel type.
     */
    @Override
    public void validationData(TmsChannelInfo tmsChannelVo) throws NullPointerException {
        // 1.check targetKey
        if (StringUtils.isEmpty(tmsChannelVo.getTargetKey())) {
            log.error("SD0502|validation Error : targetKey is null");
            throw new NullPointerException("targetKey is null");
        }
        // 2.check targetMemberId
        if (StringUtils.isEmpty(tmsChannelVo.getTargetMemberId())) {
            log.error("SD0502|validation Error :targetMemberId is null");
            throw new NullPointerException("targetMemberId is null");
        }
        // 3.check targetDomain
        if (StringUtils.isEmpty(tmsChannelVo.getDomain())) {
            log.error("SD0502|validation Error :domain is null");
            throw new NullPointerException("domain is null");
        }
        // 4. check channelType
        if (StringUtils.isEmpty(tmsChannelVo.getChannelType())) {
            log.error("SD0502|validation Error : channelType is null");
            throw new NullPointerException("channelType is null");
        }

        String channelType = tmsChannelVo.getChannelType();
        // The channel type must equal the column of one of the four ChannelTypeInfo entries EMAIL,
        // SMS, PUSH or BIZ, and the comparison is case-sensitive.
        if (!(channelType.equals(ChannelTypeInfo.EMAIL.getColumn())
                || channelType.equals(ChannelTypeInfo.SMS.getColumn())
                || channelType.equals(ChannelTypeInfo.PUSH.getColumn())
                || channelType.equals(ChannelTypeInfo.BIZ.getColumn()))) {
            log.error("SD0502|validation Error : channelType is wrong => {}", channelType);
            throw new NullPointerException("channelType is WRONG : " + channelType);
        }
    }

    @Override
    public void sendMQtargetData(TmsChannelInfo tmsChannelVo) throws NullPointerException {

        String domain = null;
        String destination = null;
        String message = null;

        // Any exception is logged with whatever destination, domain and message were built so far,
        // then rethrown unchanged.
        try {

            // The job type comes from a substring search in the lower-cased target destination.
            // "auto" is checked first, so a destination containing both words routes as auto, and
            // one containing neither also defaults to auto.
            String type = null;
            // Job_Type AUTO(실시간)/MASS 구분
            if (tmsChannelVo.getTargetDestination().toLowerCase()
                    .indexOf(TmsSenderConstants.SenderType.AUTO.toString().toLowerCase()) > -1) {
                type = TmsSenderConstants.SenderType.AUTO.toString().toLowerCase();
            } else if (tmsChannelVo.getTargetDestination().toLowerCase()
                    .indexOf(TmsSenderConstants.SenderType.MASS.toString().toLowerCase()) > -1) {
                type = TmsSenderConstants.SenderType.MASS.toString().toLowerCase();
            } else {
                type = TmsSenderConstants.SenderType.AUTO.toString().toLowerCase();
            }

            // Domains not in the channel's configured list collapse to "default", so all such
            // domains share one queue per channel, company and type.
            domain = checkDomain(tmsChannelVo.getDomain(), tmsChannelVo.getChannelType());
            destination = createDestination(tmsChannelVo.getChannelType(), domain, tmsChannelVo.getTargetCompany(),
                    type.toLowerCase());
            // SKIP_M_ID marks a bulk request, which sends a compact JSON envelope built from the
            // request. Any other member id sends the target data string unchanged.
            if (tmsChannelVo.getTargetMemberId().equals("SKIP_M_ID")) {

                message = createMQMessage(tmsChannelVo);

            } else {
                // The send time is set on the request object only. The message sent is the
                // unchanged target data string.
                tmsChannelVo.setMq_send_time(DateUtil.getFullDate("yyyyMMddHHmmss"));
                message = tmsChannelVo.getTargetData();
            }

            // Uses the request's MQ priority, and a send failure goes to the catch block below.
            activeMQsender.send(destination, message, tmsChannelVo.getMqPriority());
            log.info("MQ::[produce] SEND ===== queue:{}, domain:{}, message:{}, priority:{}", destination, domain,
                    message, tmsChannelVo.getMqPriority());

        } catch (Exception e) {
            log.error(
                    "SD0505|MQ SEND ERROR]  destination : {} / domain : {} / message : {}], Detail EXception : {}"
                    , destination, domain, message, e);
            throw e;
        }
    }

    /**
     * Builds the bulk envelope from domain, channel type, member id, key, send type, company and
     * the current yyyyMMddHHmmss time. It carries the request's own domain, not the one mapped by
     * checkDomain.
     */
    public String createMQMessage(TmsChannelInfo tmsChannelVo) {

        JsonObject mqMessage = new JsonObject();
        mqMessage.addProperty("domain", tmsChannelVo.getDomain());
        mqMessage.addProperty("channelType", tmsChannelVo.getChannelType());
        mqMessage.addProperty("memberId", tmsChannelVo.getTargetMemberId());
        mqMessage.addProperty("key", tmsChannelVo.getKey());
        mqMessage.addProperty("sendType", tmsChannelVo.getSendType());
        mqMessage.addProperty("company", tmsChannelVo.getTargetCompany());
        mqMessage.addProperty("mq_send_time", DateUtil.getFullDate("yyyyMMddHHmmss"));
        return mqMessage.toString();
    }

    /**
     * Returns the domain itself when it appears exactly (case-sensitive) in the list configured
     * for channel code EM, SM, KA or PU, and "default" otherwise. For example, domain foo.com not
     * listed for EM gives default.
     */
    public String checkDomain(String domain, String channelType) {

        if (log.isDebugEnabled()) {
            log.debug("checkDomain : domain = {} / channelType = {}", domain, channelType);
        }
        List<String> targetDomainList = null;

        switch (channelType) {
        case "EM":
            targetDomainList = domainMailListConfig.getDomainList();
            break;
        case "SM":
            targetDomainList = domainSmsListConfig.getDomainList();
            break;
        case "KA":
            targetDomainList = domainBizListConfig.getDomainList();
            break;
        case "PU":
            targetDomainList = domainPushListConfig.getDomainList();
            break;
        default:
            break;
        }

        for (String str : targetDomainList) {
            if (str.equals(domain)) {
                return str;
            }
        }
        return "default";

    }

    // PINFO:64d3dcf76512-
    public String createPINFOKey(String schdId) {
        // Prefixes the schedule id with "PINFO:". The hash under this key supplies the WORKDAY
        // field read in errorDataProcess.
        return "PINFO".concat(":").concat(schdId);
    }

    /**
     * Writes a failure result for each affected member: result type S, error code TMS9, the
     * schedule's workday, and start and end both set to now. Nothing is sent to a queue.
     */
    @Override
    public void errorDataProcess(TmsChannelInfo tmsChannelVo, String errorMsg) throws Exception {

        String pinfoKey = createPINFOKey(tmsChannelVo.getTargetSchdId());

        String workday = wrapperRedisTemplate.hmget(pinfoKey, "WORKDAY");
        // One builder is shared. In the bulk loop each pass overwrites memberId and memberIdSeq
        // before build, so every other field is the same for all members.
        ResultBuilder targetDataResult = TmsResult.newResult("S").channelType(tmsChannelVo.getChannelType())
                .schdId(tmsChannelVo.getTargetSchdId()).workday(workday).sendId(tmsChannelVo.getTargetSendId())
                .targetSeq(tmsChannelVo.getTargetSeq()).resultType("S").errorDetail(errorMsg).errorCode("TMS9")
                .startDate(DateUtil.getFullDate("yyyyMMddHHmmss")).endDate(DateUtil.getFullDate("yyyyMMddHHmmss"))
                .serverId(serverID);
        String memberId = tmsChannelVo.getTargetMemberId();
        // For a bulk request, the member list is the DLIST hash field named by the domain, holding
        // comma-separated memberId:seq pairs.
        if (memberId.equals("SKIP_M_ID")) {
            // 대량발송 예외처리시 Exception 관련상세로그 추가부분
            // targetDlistKey 도메인 별 리스트를 조회한다.
            String targetDomainValues = wrapperRedisTemplate.hmget(tmsChannelVo.getTargetDlistKey(),
                    tmsChannelVo.getDomain());
            String[] targetDlistValues = targetDomainValues.split(",");
            List<String> targetDlistListValues = new ArrayList<String>(Arrays.asList(targetDlistValues));

            for (String targetValue : targetDlistListValues) {
                String[] memeber = null;
                TmsSendResult result = null;
                // Entries without a colon are skipped. For example, "u1:7,u2" writes one result
                // for member u1 with seq 7 and ignores u2. An entry such as a:b:c uses only a and
                // b.
                if (targetValue.indexOf(":") > -1) {
                    memeber = targetValue.split(":");
                    result = targetDataResult.memberId(memeber[0]).memberIdSeq(memeber[1]).build();
                    wrapperRedisTemplate.hmset(result.getRedisKey(), result.getRedisField(), result.getRedisValue());
                }
            }
            log.info("TARGET DATA Exception DLIST not sending domainQueue because:{}, domain:{}, memberList:{}", errorMsg,
                    tmsChannelVo.getDomain(), targetDlistValues);
        } else {
            TmsSendResult result = targetDataResult.memberId(tmsChannelVo.getTargetMemberId())
                    .memberIdSeq(tmsChannelVo.getTargetMemberIdSeq()).build();
            wrapperRedisTemplate.hmset(result.getRedisKey(), result.getRedisField(), result.getRedisValue());
            log.info("TARGET DATA Exception. not sending domainQueue because:{}, key:{}, field:{}, value:{}", errorMsg,
                    result.getRedisKey(), result.getRedisField(), result.getRedisValue());
        }

    }

    /**
     * Acts only when isEnd is exactly "Y". Any other value leaves Redis unchanged.
     */
    @Override
    public void endCheckProcess(TmsChannelInfo tmsChannelVo) throws Exception {
        // 발송 종료 여부 체크 -> 발송종료일때 작업
        if (tmsChannelVo.getIsEnd().equals("Y")) {
            String sprockey = createSprocKey(tmsChannelVo.getTargetKey());
            String sprocfeild = createSprocField(tmsChannelVo.getTargetKey());
            // The SPROC entry must already exist. A missing one is logged as SD0503 and rejected
            // with NullPointerException.
            String oriData = wrapperRedisTemplate.hmget(sprockey, sprocfeild);

            if (oriData == null) {
                log.error("SD0503|endCheckProcess Error : read to sproc data => is null");
                throw new NullPointerException("read to sproc data => is null");
            }
            // Appends a record of the form |SENDER:<serverID>:40:<yyyyMMddHHmmss> to the stored
            // value, so each end check adds another record.
            oriData = oriData.concat("|").concat("SENDER").concat(":").concat(serverID).concat(":").concat("40")
                    .concat(":").concat(createCurrentTime());

            if (log.isDebugEnabled()) {
                log.debug("sprockey : {}, sprocfeild : {}", sprockey, sprocfeild);
                log.debug("oriData : {}", oriData);
            }

            wrapperRedisTemplate.hmset(sprockey, sprocfeild, oriData);
        }
    }

    /**
     * The key must have at least two colon-separated parts: X:A:B gives SPROC:A. Fewer parts throw
     * ArrayIndexOutOfBoundsException.
     */
    public String createSprocKey(String key) {
        String[] data = key.split(":");
        return "SPROC:" + data[1];
    }

    /**
     * Needs three colon-separated parts: X:A:B gives TLIST:A:B.
     */
    public String createTlistKey(String key) {
        String[] data = key.split(":");
        return "TLIST".concat(":").concat(data[1]).concat(":").concat(data[2]);
    }

    /**
     * Needs three colon-separated parts: X:A:B gives field A:B, stored under the SPROC:A key built
     * from the same input.
     */
    public String createSprocField(String key) {
        String[] data = key.split(":");
        return data[1] + ":" + data[2];
    }

    /**
     * Builds type.channelValue.company.domain. For example, type auto, an EMAIL channel value V,
     * company C and domain default give auto.V.C.default. An unknown channel type is logged and
     * its segment is left out, giving type.company.domain.
     */
    public String createDestination(String channelType, String domain, String company, String type) {

        String destination = "";

        if (channelType.equals(ChannelTypeInfo.EMAIL.getColumn())) {
            destination = destination.concat(ChannelTypeInfo.EMAIL.getValue()).concat(".");
        } else if (channelType.equals(ChannelTypeInfo.PUSH.getColumn())) {
            destination = destination.concat(ChannelTypeInfo.PUSH.getValue()).concat(".");
        } else if (channelType.equals(ChannelTypeInfo.SMS.getColumn())) {
            destination = destination.concat(ChannelTypeInfo.SMS.getValue()).concat(".");
        } else if (channelType.equals(ChannelTypeInfo.BIZ.getColumn())) {
            destination = destination.concat(ChannelTypeInfo.BIZ.getValue()).concat(".");
        } else {
            log.error("SD0504|Create Destination Error : channel Type is wrong");
        }

        //전송타입이 auto && mass
        if (type != null) {
            destination = type.concat(".").concat(destination).concat(company).concat(".").concat(domain);
        } else {
            destination = destination.concat(company).concat(".").concat(domain);
        }
        return destination;
    }

    /**
     * The formatter is created per call, which keeps it out of shared state; SimpleDateFormat is
     * not thread-safe. It uses the JVM default time zone.
     */
    public String createCurrentTime() {

        long time = System.currentTimeMillis();
        SimpleDateFormat dayTime = new SimpleDateFormat("yyyyMMddHHmmss");
        return dayTime.format(new Date(time));
    }

    /**
     * Only email requests touch DNS data. Every path returns true, so failures inside
     * createDnsData show up only in logs.
     */
    @Override
    public boolean checkDNs(TmsChannelInfo tmsChannelVo) throws Exception {

        // DNS 조회 및 정보 저장
        if (tmsChannelVo.getChannelType().equals(Constants.ChannelType.EM.toString())) {

            DnsModel targetDnsData = getDnsData(sendIp, tmsChannelVo.getDomain().toLowerCase());

            // A missing cache entry is treated as useYn N, which forces creation.
            String returnType = (targetDnsData == null) ? "N" : targetDnsData.getUseYn();

            boolean isCreateDns = false;

            // Y and D leave the flag false, so the expiry check below decides. Any value other
            // than Y, D or N also falls through without setting it.
            switch (returnType) {

            case "Y":
                if (log.isDebugEnabled()) {
                    log.debug("ServerId : {}, domain : {}", serverID, tmsChannelVo.getDomain());
                }
                break;
            case "D":
                if (log.isDebugEnabled()) {
                    log.debug("This [domain :{}] is a domain filter target", tmsChannelVo.getDomain());
                }
                break;
            case "N":
                if (log.isDebugEnabled()) {
                    log.debug("This [domain :{}] is create DNS information", tmsChannelVo.getDomain());
                }
                isCreateDns = true;
                break;
            }
            // 생성 대상이 아니고 기존 DNS정보가 있으면 만료 여부로 재생성을 판단한다.
            isCreateDns = (!isCreateDns && targetDnsData != null) ? checkRecreateDnsData(targetDnsData) : isCreateDns;
            // DINFO 정보 생성 DNS정보 생성/갱신 플래그가 Y이거나 DNS정보가 없거나
            createDnsData(tmsChannelVo.getDomain(), targetDnsData, isCreateDns);
        }

        return true;
    }

    /**
     * Compares yyyyMMdd strings as integers. An empty expiration, or one before today, means
     * recreate, while an expiration of today still counts as valid. A non-numeric value throws
     * NumberFormatException.
     */
    private boolean checkRecreateDnsData(DnsModel targetDnsData) {
        // 만료일자가 없으면 무조건 재생성함
        if (StringUtils.isEmpty(targetDnsData.getExpirationDate())) {
            return true;
        }
        // 만료일자가 오늘날짜보다 이전이면(만료되었으면) 재생성
        return Integer.parseInt(targetDnsData.getExpirationDate()) < Integer.parseInt(DateUtil.getFullDate("yyyyMMdd"));
    }

    /**
     * With isRecreate false, only mx and ip are copied from the existing model and nothing is
     * written. With true, the model is rebuilt and stored through setDnsData. Every exception,
     * including one from setDnsData, is logged and not rethrown.
     */
    public void createDnsData(String domain, DnsModel targetDnsData, boolean isRecreate) throws Exception {

        domain = domain.toLowerCase();
        List<Map<String, String>> targetDomainValue = domainDnsListConfig.getMass();

        String ip = null;
        String useYn = null;
        String mx = null;
        StringBuffer errorMsg = new StringBuffer();
        DnsModel dnsData = TmsDns.dnsModel(domain, sendIp);
        try {
            errorMsg.setLength(0);

            DnsCheck createDns = new DnsCheck();
            if (isRecreate) {
                // Domains in the DNS config list take ip, useYn and mx from the mass rows instead
                // of a lookup. If no row matches, those values stay null.
                if (domainDnsListConfig.getDomainList().contains(domain)) {
                    // Every matching row overwrites ip and useYn, so the last match wins. Only a
                    // matching row with an "mx" key sets mx.
                    for (Map<String, String> targetDomain : targetDomainValue) {
                        if (targetDomain.get("domain").toLowerCase().equals(domain)) {
                            ip = targetDomain.get("ip");
                            useYn = targetDomain.get("useYn");
                            if (targetDomain.containsKey("mx"))
                                mx = targetDomain.get("mx");
                        }
                    }
                    dnsData = dnsData.useYn(useYn).setIp(ip).setMx(mx);
                } else {
                    // DNS 설정값에 ip 셋팅이 있으면 해당 ip들로 MX 레코드를 생성한다.
                    if (domainDnsListConfig.getIps().size() > 0) {
                        // Configured ips are passed to createMxRecord with the domain. The
                        // domain-only form below runs only when this left both mx and ip empty.
                        dnsData = createDns.createMxRecord(dnsData, domain, domainDnsListConfig.getIps(), errorMsg);
                    }
                    // mx, ip 모두 없으면 도메인으로 MX 레코드를 생성한다.
                    if (StringUtils.isEmpty(dnsData.getMx()) && StringUtils.isEmpty(dnsData.getIp())) {
                        dnsData = createDns.createMxRecord(dnsData, domain);
                    }

                    // Runs only for domains not in the configured list.
                    dnsData = createDns.checkEnableIpAdress(dnsData, domain, errorMsg);
                }
            } else {
                // 기존 DNS정보의 mx, ip를 그대로 사용
                dnsData.setMx(targetDnsData.getMx());
                dnsData.setIp(targetDnsData.getIp());
            }

            if (isRecreate) { // isRecreate가 아닐때는 기존 redis데이터를 그대로 입력하기 위해서
                if (StringUtils.isEmpty(dnsData.getMx()) && StringUtils.isEmpty(dnsData.getIp())) {
                    // With neither mx nor ip, the error count is set to 3 and the connection check
                    // is skipped. checkDnsData rejects only counts above 3.
                    dnsData.setErrorCnt(3);

                } else {

                    dnsData = createDns.checkEnableConnection(dnsData, errorMsg);
                }
                // build runs before getRedisValue is logged and before the model is stored.
                dnsData.build();
                log.info("SEARCH_DNS] create Dns data ] dns Data : {}", dnsData.getRedisValue());
                setDnsData(dnsData);
            }
        } catch (Exception e) {
            errorMsg.append(e.toString());
            log.error("dns search error", e);

        }
    }

    /**
     * Writes the model twice: under its own key, and under that key with sendIp replaced by
     * default. The default copy therefore holds the latest write. Any write failure becomes a
     * generic Exception, logged with code SD0505.
     */
    public void setDnsData(DnsModel dnsData) throws Exception {
        try {
            log.info("email dns upload  host name[{}] / ip[{}] DnsModel = {}", dnsData.getHostName(), dnsData.getIp(),
                    dnsData);
            wrapperRedisTemplate.hmset(dnsData.getRedisKey(), dnsData.getRedisField(), dnsData.getRedisValue());
            // default 조회용 설정
            wrapperRedisTemplate.hmset(dnsData.getRedisKey().replace(sendIp, "default"), dnsData.getRedisField(),
                    dnsData.getRedisValue());
        } catch (Exception e) {
            log.error("SD0505|Dns Search Error : Dns search Result Upload to Redis Error");
            throw new Exception("Dns search Result Upload Error");
        }
    }

    /**
     * Reads field hostName of the DINFO:SD hash and parses it with Gson. An empty or absent value
     * gives null, which checkDNs treats as needing creation. A read failure becomes a generic
     * Exception.
     */
    public DnsModel getDnsData(String sendIp, String hostName) throws Exception {
        String redisKey = null;
        redisKey = "DINFO".concat(":").concat("SD");
        String value = null;
        DnsModel dnsModel = null;
        try {
            value = wrapperRedisTemplate.hmget(redisKey, hostName);
        } catch (Exception e) {
            throw new Exception("Dns Data Read Error");
        }
        if (!StringUtils.isEmpty(value)) {
            Gson gson = new Gson();
            dnsModel = gson.fromJson(value, DnsModel.class);
        }

        return dnsModel;
    }

    /**
     * A model is usable only when errorCnt is at most 3 and useYn is neither N nor D. For example,
     * errorCnt 3 with useYn Y passes.
     */
    public boolean checkDnsData(DnsModel dnsModel) {

        if (dnsModel.getErrorCnt() > 3) {
            return false;
        }
        if (dnsModel.getUseYn().equals("N") || dnsModel.getUseYn().equals("D")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Scans the list for an exact, case-sensitive match.
     */
    public boolean checkDnsList(List<String> targetDns, String targetDomain) {
        for (String domain : targetDns) {
            if (domain.equals(targetDomain)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, String> getBulkInfo(TmsChannelInfo tmsChannelVo) throws Exception {
        // Returns every field of the DLIST hash; errorDataProcess reads its domain fields as
        // comma-separated member lists.
        return wrapperRedisTemplate.hgetAllString(tmsChannelVo.getTargetDlistKey());
    }
}
