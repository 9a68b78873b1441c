/*
 * Runs one worker loop that drains a shared queue of MapperSendInfo records, has the subclass turn
 * each into a channel-specific target, checks for cancellation, sends the target and hands the
 * outcome to the subclass's resultUpload. Subclasses supply createTargetInfo, send, resultUpload,
 * doSessionClose and getPInfoVo. They can call createPInfo to load a PINFO hash from Redis into
 * one PInfoVo, which is reused while consecutive targets share its key. A failure at any step
 * becomes a TmsResponse coded from the error map, so a polled item reaches the upload unless
 * building even that response fails. setWaiting pauses the loop without ending it.
 */
package com.zaltelio.tms.send.module.sender;

import com.zaltelio.tms.send.init.EmDnsConfig;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;
import com.zaltelio.tms.send.repository.model.PInfoVo;
import com.zaltelio.tms.send.repository.model.RdPInfoKey;
import com.zaltelio.tms.send.repository.model.TargetInfoVo;
import com.zaltelio.tms.sender.common.TmsSenderConstants;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.util.date.DateUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

public abstract class ChannelSender<T extends TargetInfoVo> implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(ChannelSender.class);
    /**
     * Chosen in the constructor by sender type: AUTO senders write to AUTO_SEND_LOG and all others
     * to MASS_SEND_LOG. The static log is separate.
     */
    protected Logger logger;
    public static final String DEFAULT = "DEFAULT";
    public static final String MASS_SEND_LOG = "MASS_SEND_LOG";
    public static final String AUTO_SEND_LOG = "AUTO_SEND_LOG";

    private boolean run = true;
    /**
     * While true, run() sleeps one second per turn and polls nothing; it is toggled from outside
     * through setWaiting.
     */
    private boolean waiting = false;
    /**
     * run() takes from this queue with the non-blocking poll, so an empty queue yields null rather
     * than a wait.
     */
    private BlockingQueue<MapperSendInfo> queue;
    private TimeUnit time = TimeUnit.SECONDS;

    // config
    protected Channel channel;
    protected BlockingQueue<MapperSendInfo> retryQueue;

    // pInfo
    protected PInfoVo pInfoVo = null;
    /**
     * Public methods of the PInfoVo class, read on the first transPInfoMapToVo call and then
     * reused by existMethodName.
     */
    protected Method[] pInfoMethods;

    // common config
    protected TmsSenderCommonConfig commonConfig;

    //Error Code Bundle
    protected Map<String, String> errorCode;

    // set name
    private final String whoami;

    // senderType
    protected final TmsSenderConstants.SenderType senderType;

    // domain
    protected final EmDnsConfig.Domain domain;

    protected final boolean isDefaultDomain;

    // retrybean is exist
    protected final boolean isRetry;

    protected enum Resend {
        S, Q
    }

    public ChannelSender(TmsSenderConstants.SenderType type, EmDnsConfig.Domain domain
            , BlockingQueue<MapperSendInfo> queue, String whoami, TmsSenderCommonConfig commonConfig) {
        this.domain = domain;
        this.senderType = type;
        this.queue = queue;
        this.whoami = whoami;
        this.isDefaultDomain = whoami.contains(DEFAULT);
        this.isRetry = domain.isRetry();
        this.commonConfig = commonConfig;
        // Response details are looked up in this map by createTmsResponse.
        this.errorCode = commonConfig.getErrorConfig().getEm();

        if(senderType == TmsSenderConstants.SenderType.AUTO) {
            this.logger = LoggerFactory.getLogger(AUTO_SEND_LOG);
        }else {
            this.logger = LoggerFactory.getLogger(MASS_SEND_LOG);
        }
    }

    public void setTmsCommonConfig(TmsSenderCommonConfig commonConfig) {
        // The config and the error map are replaced together, so details come from the current
        // config.
        this.commonConfig = commonConfig;
        this.errorCode = commonConfig.getErrorConfig().getEm();
    }

    public BlockingQueue<MapperSendInfo> getQueue() {
        return queue;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    @Override
    public void run() {
        Thread.currentThread().setName(whoami);
        // Steers the finally block. It is true after an empty poll, so nothing is uploaded. It is
        // false once an item was taken, so that item's response is uploaded even when a later step
        // threw.
        boolean pollQueueIsEmpty = false;
        while (run) {
            if (checkWaiting()) {
                continue;
            }

            TmsResponse response = null;
            T targetInfo = null;
            MapperSendInfo sendInfo = null;
            try {
                sendInfo = queue.poll();
                if (ObjectUtils.isEmpty(sendInfo)) {
                    pollQueueIsEmpty = true;
                    // If doSessionClose reports true, the next poll happens at once; otherwise the
                    // thread idles 200 ms before polling again.
                    if (!doSessionClose()) {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            log.error("entry up", e);
                            Thread.currentThread().interrupt();
                            // Restoring the interrupt flag and breaking ends this worker; the loop
                            // does not restart itself.
                            break;
                        }
                    }
                    continue;
                }

                pollQueueIsEmpty = false;
                if (log.isDebugEnabled()) {
                    log.debug("email queue.take()={}", sendInfo);
                }

                targetInfo = makeTargetInfo(sendInfo);
                if (log.isDebugEnabled()) {
                    log.debug("email targetInfo={}", targetInfo);
                }

                // error make targetInfo
                if (isFailMakeTargetInfo(targetInfo, sendInfo.getErrorCode())) {
                    log.error("failed make targetInfo error code[{}] from mapperSendInfo[{}]", targetInfo.getErrorCode(), sendInfo);
                    response = createTmsResponse(targetInfo, targetInfo.getErrorCode());
                    // continue still passes through finally, which uploads this failure response.
                    continue;
                }

                // cancel reads pInfoVo, so createTargetInfo must have filled it. If it is null,
                // the NullPointerException lands in the catch below and the item is reported as
                // 0101.
                if (cancel()) {
                    response = cancelResponse(targetInfo);
                    continue;
                }

                response = send(targetInfo);
            } catch (Exception e) {
                log.error("em queue poll sys error. [{}] code[{}] sendInfo[{}]", whoami, "0101", sendInfo, e);
                try {
                    response = createTmsResponse(sendInfo, "0101", "em queue poll sys error");
                } catch (Exception e1) {
                    log.error("this message system error MapperSendInfo[{}]", sendInfo, e1);
                }
            } finally {
                if (!pollQueueIsEmpty) {
                    try {
                        // response stays null only when building the 0101 response itself failed;
                        // the item is then logged but not uploaded.
                        if (ObjectUtils.isEmpty(response)) {
                            log.error("em sender response is empty. sendInfo take queue. {}", sendInfo);
                        } else {
                            resultUpload(sendInfo, response, targetInfo);
                        }
                    } catch (Exception e) {
                        // targetInfo is null when createTargetInfo threw, so no ids can be logged.
                        if (targetInfo == null) {
                            log.error("{} send result upload error. targetInfo is null] ", e);
                        } else {
                            log.error("{} send result upload error. sendId/schdId/memberId[{}/{}/{}] "
                                , channel.name(), targetInfo.getSendId(), targetInfo.getSchdId(), targetInfo.getMemberId(), e);

                        }
                    }
                }
            }
        }
        log.error("THIS THREAD END...>>>");
    }

    private boolean checkWaiting() {
        // On interrupt the flag is restored and false is returned, so this turn goes on to poll; a
        // later sleep then throws at once.
        if (waiting) {
            try {
                time.sleep(1);
                return true;
            } catch (InterruptedException e) {
                log.error("{} | [{}] Sender wating Interrupted Exception ", "0100", whoami, e);
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    private boolean isFailMakeTargetInfo(T targetInfo, String firstErrorCode) {
        // Worked cases: send info 1005 with target 1005 gives false, and target 0000 gives false.
        // Send info 0000 with target 1005 gives true. A null target code throws, which run reports
        // as 0101.
        if (targetInfo.getErrorCode().equals(firstErrorCode)) {
            return false;
        }
        return !targetInfo.getErrorCode().equals("0000");
    }

    private TmsResponse cancelResponse(T targetInfo) {
        // 1010 is the cancellation code; its detail comes from the error map like any other
        // code's.
        return createTmsResponse(targetInfo, "1010");
    }


    /**
     * create TmsResonse (Common)
     *
     * @param targetInfo TargetInfoVo
     * @param code       error code
     * @return TmsResonse
     */
    private TmsResponse createTmsResponse(T targetInfo, String code) {
        // Both dates are stamped with the current time as yyyyMMddHHmmss, so they mark when the
        // response was built, not how long a send took. Retry is always off.
        TmsResponse response = new TmsResponse();
        response.setMemberId(targetInfo.getMemberId());
        response.setMemberIdSeq(targetInfo.getMemberIdSeq());
        response.setCode(code);
        response.setStartDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
        response.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));

        // The map is refilled lazily if it is null. A code missing from the map still yields a
        // response, with a fallback detail naming the code.
        if (errorCode == null) {
            errorCode = commonConfig.getErrorConfig().getEm();
        }
        if (errorCode.containsKey(code)) {
            response.setDetail(errorCode.get(code));
        } else {
            response.setDetail("don't find error message code[" + code + "]");
        }
        response.setRetry(false);

        return response;
    }

    /**
     * create TmsResponse from MapperSendInfo with the given detail message
     *
     * @param sendInfo MapperSendInfo
     * @param code     error code
     * @param message  detail message
     * @return TmsResponse
     */
    private TmsResponse createTmsResponse(MapperSendInfo sendInfo, String code, String message) {
        // Unlike the target variant, the detail is the given message rather than an error map
        // lookup, and the ids come from the raw send info.
        TmsResponse response = new TmsResponse();
        response.setMemberId(sendInfo.getMemberId());
        response.setMemberIdSeq(sendInfo.getMemberIdSeq());
        response.setCode(code);
        response.setStartDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
        response.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
        response.setDetail(message);
        response.setRetry(false);

        return response;
    }

    /**
     * when PINFO cancel flag is true or redis[PCNCL] hash key(send_id)
     * cancel true
     *
     * @return boolean cancel
     */
    private boolean cancel() {
        // Cancellation is sticky on the cached PInfoVo: once it is set, later targets with the
        // same PINFO key skip the Redis lookup.
        if (pInfoVo.isCancel()) {
            return true;
        }

        String sendId = pInfoVo.getSendId();
        String checkString = null;
        try {
            // A Redis error is logged as 1011 and treated as not cancelled, so the send goes
            // ahead.
            checkString = commonConfig.getWrapperRedisTemplate().hmget("PCNCL", sendId);
        } catch (Exception e) {
            log.error("1011 | Error inquiring cancellation with Redis. send_id[{}]", sendId, e);
        }
        // Both a null reply and the literal string null mean there is no PCNCL entry for this send
        // id.
        if (checkString != null && !checkString.equals("null")) {
            log.warn("canceled PCNCL TARGET SEND ID : {} ] {}", sendId, checkString);
            pInfoVo.setCancel(true);
        }
        return pInfoVo.isCancel();
    }


    /**
     * load PINFO hash from redis into pinfovo
     *
     * @param targetInfoVo TARGETINFO VO
     */
    protected void createPInfo(TargetInfoVo targetInfoVo) {
        // Consecutive targets with the same PINFO key reuse the cached PInfoVo without calling
        // Redis.
        if (IsSameAlreadyRegisteredPInfo(targetInfoVo)) {
            return;
        }

        Map<Object, Object> pInfo = null;
        // On a Redis failure the target gets 1005 and pInfoVo keeps whatever it held before.
        try {
            pInfo = commonConfig.getWrapperRedisTemplate().hgetAll(targetInfoVo.getRdPinfoKey());
        } catch (Exception e) {
            targetInfoVo.setErrorCode("1005");
            log.error("1005| redis query error for PINFO[key={}]", targetInfoVo.getRdPinfoKey(), e);
            return;
        }

        transPInfoMapToVo(pInfo, targetInfoVo);
    }

    /**
     * PINFO MAP TO PINFOVO (via setters found by reflection)
     *
     * @param pInfo PINFO hash from redis
     * @param targetInfoVo TARGETINFO VO
     */
    private void transPInfoMapToVo(Map<Object, Object> pInfo, TargetInfoVo targetInfoVo) {
        // Each RdPInfoKey entry present in the hash is copied in by calling the matching setter
        // with the value's toString. For example, a method name sendId becomes setSendId.
        pInfoVo = getPInfoVo(); // Channel sender Method
        // The method list is read once and kept, which relies on getPInfoVo returning the same
        // class each time.
        if (pInfoMethods == null) {
            pInfoMethods = pInfoVo.getClass().getMethods();
        }

        for (RdPInfoKey pInfoKey : RdPInfoKey.values()) {
            String methodName = "set" + prefixUpper(pInfoKey.getMethodName());
            // Keys absent from the hash and names with no public method are skipped silently. A
            // name match whose setter takes no String fails below with 1007.
            if (pInfo.containsKey(pInfoKey.name()) && existMethodName(methodName)) {
                Method method = null;
                try {
                    method = pInfoVo.getClass().getMethod(methodName, String.class);
                    method.invoke(pInfoVo, pInfo.get(pInfoKey.name()).toString());
                } catch (NoSuchMethodException e) {
                    targetInfoVo.setErrorCode("1007");
                    log.error("1007| pInfoVo not found method name[{}]", "set" + pInfoKey.getMethodName());
                    // Each error path sets a code on the target and returns at once, leaving
                    // pInfoVo partly filled and without its key fields.
                    return;
                } catch (SecurityException e) {
                    targetInfoVo.setErrorCode("1008");
                    log.error("1008| pInfoVo security method name[{}]", "set" + pInfoKey.getMethodName());
                    return;
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    targetInfoVo.setErrorCode("1006");
                    log.error("1006| pInfoVo method invoke error method=[{}], set value[{}]"
                            , method == null ? "null" : method.getName(), pInfo.get(pInfoKey.name()).toString(), e);
                    return;
                }
            }
        }

        // ObjectUtils.isEmpty is true here when getPInfoVo returned null.
        if (ObjectUtils.isEmpty(pInfoVo)) {
            log.error("1009|failed creating pinfoVo. pInfoVo is empty");
            targetInfoVo.setErrorCode("1009");
        } else {
            // Recording the PINFO key is what lets IsSameAlreadyRegisteredPInfo reuse this object
            // for the next target.
            pInfoVo.setRdPInfoKey(targetInfoVo.getRdPinfoKey());
            pInfoVo.setSendId(targetInfoVo.getSendId());
            pInfoVo.setSchdId(targetInfoVo.getSchdId());
            pInfoVo.setTargetSeq(targetInfoVo.getTargetSeq());
            log.info("created pinfo vo[{}]", pInfoVo);
        }
    }

    private boolean existMethodName(String methodName) {
        // Matching is by name only and ignores parameter types.
        for (Method method : pInfoMethods) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * string first letter to uppercase
     *
     * @param text source string
     * @return string with uppercase first letter
     */
    private String prefixUpper(String text) {
        // An empty string throws StringIndexOutOfBoundsException. Example: sendId gives SendId.
        StringBuilder builder = new StringBuilder(text);
        builder.setCharAt(0, Character.toUpperCase(text.charAt(0)));
        return builder.toString();
    }


    /**
     * Supplies the instance transPInfoMapToVo fills; returning null leads to code 1009.
     */
    abstract PInfoVo getPInfoVo();

    /**
     * If you are already registered PINFO with the same key, skip the registration
     *
     * @param targetInfoVo TARGETINFO VO
     * @return yes:true , no:false
     */
    private boolean IsSameAlreadyRegisteredPInfo(TargetInfoVo targetInfoVo) {
        // When a PInfoVo is cached, a target with a null PINFO key throws here.
        if (!ObjectUtils.isEmpty(pInfoVo) && targetInfoVo.getRdPinfoKey().equals(pInfoVo.getRdPInfoKey())) {
            return true;
        }
        return false;
    }

    /**
     * DBMapperSENDInfo to TargetInfoVO
     *
     * @param mapperSendInfo Mapper SendInfo
     * @return TargetInfoVo
     */
    private T makeTargetInfo(MapperSendInfo mapperSendInfo) {
        return createTargetInfo(mapperSendInfo);
    }

    /**
     * Must return a non-null target, because run reads its error code right away and compares it
     * with the send info's code.
     */
    abstract T createTargetInfo(MapperSendInfo mapperSendInfo);

    /**
     * UPLOAD TO DB FOR SEND RESULT
     *
     * @param sendInfo MapperSendInfo DBInfo
     * @param response TMS Repsonse
     * @param targetInfo TargetInfoVO
     */
    protected abstract void resultUpload(MapperSendInfo sendInfo, TmsResponse response, T targetInfo);

    /**
     * SEND TO CHANNEL SERVER
     *
     * @param targetInfo TARGETINFO VO
     * @return TMSRESPONSE
     */
    protected abstract TmsResponse send(T targetInfo);

    /**
     * Close the session if there is no message to process.
     *
     * @return boolean
     */
    protected abstract boolean doSessionClose();
}
