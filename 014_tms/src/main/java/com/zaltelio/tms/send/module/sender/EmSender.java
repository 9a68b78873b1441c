/*
 * Delivers email targets over SMTP on port 25 for one configured mail domain, using a Netty client
 * kept in the inner SmtpSender. createTargetInfo builds each target from a queue entry: it reads
 * the Redis TLIST or QLIST JSON, loads campaign PINFO and the mail content, and resolves DNS for
 * the recipient host, recording an error code on the target when a step fails. send then runs
 * connect, HELO, MAIL FROM, RCPT, DATA and body, ending with QUIT or RSET, and tries the other MX
 * addresses after a timeout. resultUpload writes the outcome to a Redis hash and queues retryable
 * failures. The cached dnsDomainVo and the open channel are fields reused from one target to the
 * next, so a target's DNS lookup must run before its send.
 */
package com.zaltelio.tms.send.module.sender;

import com.zaltelio.tms.send.init.DnsDomainFactory;
import com.zaltelio.tms.send.init.EmDnsConfig;
import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.init.EmDomainUtil;
import com.zaltelio.tms.send.repository.model.DnsDomainVo;
import com.zaltelio.tms.send.repository.model.EmPInfoVo;
import com.zaltelio.tms.send.repository.model.EmSmtpVo;
import com.zaltelio.tms.send.repository.model.EmTargetInfoVo;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;
import com.zaltelio.tms.send.repository.model.PInfoVo;
import com.zaltelio.tms.send.repository.model.TargetInfoVo;
import com.zaltelio.tms.sender.common.TmsSenderConstants;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.common.util.SenderUtil;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.result.ResultBuilder;
import com.zaltelio.tms.sender.result.TmsResult;
import com.zaltelio.tms.sender.result.TmsSendResult;
import com.zaltelio.tms.sender.smtp.NioClientChannelHandler;
import com.zaltelio.tms.sender.smtp.NioClientChannelInitializer;
import com.zaltelio.tms.sender.smtp.SmtpResponseFuture;
import com.zaltelio.tms.sender.smtp.TmsDefaultSmtpResponse;
import com.zaltelio.tms.util.FileUtil;
import com.zaltelio.tms.util.ObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.smtp.DefaultLastSmtpContent;
import io.netty.handler.codec.smtp.DefaultSmtpContent;
import io.netty.handler.codec.smtp.SmtpRequest;
import io.netty.handler.codec.smtp.SmtpRequests;
import io.netty.util.CharsetUtil;
import io.netty.util.concurrent.GenericFutureListener;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

/**
 * Error codes move through the target and its TmsResponse as four-character strings such as
 * "2001", which errCodeTwoOverLenCutTwoLen cuts to two characters. SMTP outcomes are stored as
 * "code|class", for example "250|01".
 */
public class EmSender extends ChannelSender<EmTargetInfoVo> {

	private static final Logger log = LoggerFactory.getLogger(EmSender.class);

	private final SmtpSender smtpSender;
	/**
	 * Chosen from the sender type in the constructor, and asked by SmtpSender for the Netty event
	 * loop group of this domain.
	 */
	private EmDomainSenderFactory domainSenderFactory;
	/**
	 * Minutes that must pass between two sends of the same target before retrySendTime allows
	 * another try.
	 */
	private int retryCycleMin;
	/**
	 * Cached DNS record for the host of the current target. setDnsDomain replaces it only when the
	 * host name changes, and send, sending and SmtpSender all read it.
	 */
	private DnsDomainVo dnsDomainVo;
	private final boolean isFixedDestinationIp; // whether a fixed destination ip is configured

	/**
	 * Retry rule for targets: retrySendTime passes once retryCycleMin whole minutes lie between
	 * the target's last send and the given time. For example, a last send at 10:00 checked at
	 * 10:04 with a cycle of 5 gives 4, so no retry yet.
	 */
	private RetryCondition retryConditon = new RetryCondition() {
		@Override
		public boolean retrySendTime(TargetInfoVo targetInfoVo, LocalDateTime lastSendTime) {
			return ChronoUnit.MINUTES.between(targetInfoVo.getLastSendTime(), lastSendTime) >= retryCycleMin;
		}

		@Override
		public void changeRetryInfo(TargetInfoVo targetInfoVo) {
			// Records one more attempt and stamps it with the current time, which the next
			// retrySendTime check measures from.
			targetInfoVo.setRetryCount(targetInfoVo.getRetryCount() + 1);
			targetInfoVo.setLastSendTime(LocalDateTime.now());
		}
	};

	/**
	 * The order of steps matters: SmtpSender's constructor reads domainSenderFactory and the
	 * domain settings, so the factory must be assigned before the SmtpSender is created.
	 */
	public EmSender(TmsSenderConstants.SenderType senderType, EmDnsConfig.Domain emDomain, BlockingQueue<MapperSendInfo> fromSendQueue, String whoami,
			TmsSenderCommonConfig commonConfig) {
		super(senderType, emDomain, fromSendQueue, whoami, commonConfig);
		this.channel = Channel.EM;
		this.domainSenderFactory = EmDomainUtil.detectDomainFactory(senderType);
		// The domain's timeout map must hold the INIT, HELO, FROM, RCPT, DATA_INIT, DATA_BODY and
		// QUIT keys. A missing key unboxes null and throws while the sender is being built.
		this.smtpSender = new SmtpSender(emDomain.getName(),this.domain.getTimeout());
		/////////////////////////////////////setting fixed ip instead of default senders /////
		isFixedDestinationIp = !ObjectUtils.isEmpty(this.domain.getIp());
	}

    /**
     * Lets outside code set the DNS record that send uses, bypassing the host lookup done in
     * createTargetInfo.
     */
    public void setDnsDomain(DnsDomainVo dnsDomainVo){
		this.dnsDomainVo = dnsDomainVo;
	}
	/**
	 * Returns true only when a live session was found and closed. With no channel yet, or a
	 * channel that is already inactive, nothing is done and the result is false.
	 */
	@Override
	protected boolean doSessionClose() {
		if (smtpSender.isChannelEmpty()) {
			return false;
		}

		if (smtpSender.isSessionActive()) {
			try {
				// QUIT is sent with isResult false, so the server's reply is awaited but the
				// stored response from the last delivery is not overwritten.
				smtpSender.sendMessage(SmtpRequests.quit(),"QUIT",smtpSender.QUIT_TIME,false);
			} catch (InterruptedException | TimeoutException | ExecutionException e) {
				log.error("empty polling queue. and error closing(quit) active session", e);
				// When interrupted, the interrupt flag is restored so the caller can still see it;
				// the session is closed anyway.
				if (e instanceof InterruptedException) {
					Thread.currentThread().interrupt();
				}
			}
			// Runs even when QUIT failed or timed out, so the socket never stays open after this
			// call.
			smtpSender.sessionClose();
			return true;
		}
		return false;
	}

	/**
	 * Builds the "S" result record for one target, writes it to Redis, and, when retries are
	 * enabled, decides between queueing a resend and removing the stored QLIST copy. Any failure
	 * here is only logged, so a result may be lost without the caller seeing an error.
	 */
	@Override
    protected void resultUpload(MapperSendInfo sendInfo, TmsResponse response, EmTargetInfoVo targetInfo) {
        ResultBuilder targetDataResult = TmsResult.newResult("S")
                .channelType(channel.name())
                .schdId(targetInfo.getSchdId())
                .sendId(targetInfo.getSendId())
                .targetSeq(targetInfo.getTargetSeq())
                .siteId(response.getSiteID())
                .serverId(commonConfig.getServerID());
        targetDataResult.domain(targetInfo.getHostName()).workday(pInfoVo.getWorkday());
        TmsSendResult result = null;
        try {
            targetDataResult.memberId(targetInfo.getMemberId());
            targetDataResult.memberIdSeq(targetInfo.getMemberIdSeq());

            // A missing start or end date from the response is replaced with the current time in
            // yyyyMMddHHmmss form.
            targetDataResult.startDate(ObjectUtils.isEmpty(response.getStartDate()) ? DateUtil.getFullDate("yyyyMMddHHmmss") : response.getStartDate());
            targetDataResult.endDate(ObjectUtils.isEmpty(response.getEndDate()) ? DateUtil.getFullDate("yyyyMMddHHmmss") : response.getEndDate());

            // True when this send is a Q resend; it also stamps the result type and, for resends,
            // the retry count.
            boolean isRetryMail = setIfResending(sendInfo, targetDataResult);
            boolean tryRetrySend = response.isRetry();
            // retry is written as 1 for a resend and 0 for the original mail, whatever the current
            // outcome is.
            result = targetDataResult.retry(isRetryMail ? 1 : 0).errorCode(response.getCode())
                    .errorDetail(response.getDetail()).campType(pInfoVo.getCampType()).build();
            // The result is written as a single field of a Redis hash, so a later result for the
            // same key and field replaces it.
            commonConfig.getWrapperRedisTemplate().hmset(result.getRedisKey(), result.getRedisField(), result.getRedisValue());

            logger.trace("email result redis key[{}] field[{}]",result.getRedisKey(), result.getRedisField());
            // Branches when retrying is enabled: a retryable response queues the send info again,
            // while a resend that succeeded or failed for good clears its QLIST entry.
            if (isRetry) {
                if (tryRetrySend) {
                    sendInfo.setErrorCode(makeErrorCode(response));
                    sendInfo.setSenderType(this.senderType);
                    // put blocks while a bounded retry queue is full, so this call can hold the
                    // sending thread.
                    retryQueue.put(sendInfo);
                    if (!isRetryMail) {  //원 메일에서만 QLIST를 Redis에 저장
                        // Only the original mail stores its TLIST value under the QLIST key.
                        // setTargetEmInfoField reads resends from a key starting with "QLIST",
                        // which is how a resend later finds its data.
                        commonConfig.getWrapperRedisTemplate().hmset(targetInfo.getRdQlistKey(),
                                targetInfo.getRdTlistField(), targetInfo.getRdTlistValue());
                        log.info("insert em retry to redis. key[{}]/field[{}]/value[{}]", targetInfo.getRdQlistKey(),
                                targetInfo.getRdTlistField(), targetInfo.getRdTlistValue());
                    }
                } else if (isRetryMail) {  //성공 또는 비재시도 에러가 발생했을 때만 Redis에 저장한 QLIST 삭제
                    commonConfig.getWrapperRedisTemplate().hmdel(targetInfo.getRdQlistKey(), targetInfo.getRdTlistField());
                    log.info("delete QLIST from Redis. key[{}], field[{}]", targetInfo.getRdQlistKey(), targetInfo.getRdTlistField());
                }
            }
            if (log.isDebugEnabled())
                log.debug("email result redis key[{}] field[{}]",result.getRedisKey(), result.getRedisField());
        } catch (Exception e) {
            // result stays null when building failed, which is why each value is checked before it
            // is logged.
            log.error("Error Process Error targetKey :{}, targetMemberId :{}, ErrorMsg :{} ", result == null ? "null" : result.getRedisKey(), result == null ? "null" : result.getRedisField(), result == null ? "null" : result.getRedisValue());
        }
    }

	/**
	 * SMTP 코드 err -> 환경에 따른 재시도 코드 변경이 존재 하여 param 데이터 처리 
	 * @param response
	 * @return String
	 */
	private String makeErrorCode(TmsResponse response) {
		// setResponseCode stores the SMTP reply as "3" plus the code, for example "3550", and that
		// value is preferred. Without it the short TMS code such as "20" is used.
		String smtpCode = response.getSmtpCode();
		return ObjectUtils.isEmpty(smtpCode) ? response.getCode() : smtpCode ;
	}

	
	/**
	 * Only a send type of "Q" counts as a resend. Any other value, including "S", is reported as
	 * an original send with no retry count.
	 */
	private boolean setIfResending(MapperSendInfo sendInfo, ResultBuilder targetDataResult) {
		if (sendInfo.getSendType().equals(Resend.Q.name())) {
			targetDataResult.resultType(Resend.Q.name());
			targetDataResult.retryCount(sendInfo.getRetryCount());
			return true;
		} else {
			targetDataResult.resultType(Resend.S.name());
			return false;
		}
	}

	
	/**
	 * EM 메일 전송 (EM 전송 구간)
	 ***/
	protected TmsResponse send(EmTargetInfoVo targetInfo, boolean recursionRetry) {
		// Sends one prepared target and always fills its TmsResponse. A timeout on the first
		// address leads to trying the domain's MX IPs one by one, unless the destination is fixed
		// or the domain has only one MX name. JSON and other failures become codes 0997 and 0989.
		String errorMsg = null;
		String errorCode = null;
		//SEND 데이터 준비
		TmsResponse tmsResponse = targetInfo.getTmsResponse();
		// Domain-wide counters read before they are initialised. The null checks below create them
		// on the domain record, but these local copies stay as they were read.
		AtomicInteger retryCountOfDomain = this.dnsDomainVo.getRetryCount();
		AtomicLong sentCountOfDomain = this.dnsDomainVo.getSentCount();


		if (retryCountOfDomain == null) {
			this.dnsDomainVo.setRetryCount(new AtomicInteger(0));
		}
		if (sentCountOfDomain == null) {
			this.dnsDomainVo.setSentCount(new AtomicLong(0));
		}
		String rcptMail = targetInfo.getEmSmtpVo().getEmail();
		int retryCountOfTarget = targetInfo.getRetryCount();
		
		
		// The first attempt goes to the fixed IP when one is configured, otherwise to the domain's
		// primary MX IP.
		try {
			///SENDING
			sending(targetInfo);
		} catch (JSONException e) {
			log.error("{} | Json type conversion error during sending, conform key=TMS_M_EMAIL. taragetInfo[{}]",
					"0997", targetInfo, e);
			errorMsg = "Json type conversion error during sending, conform key=TMS_M_EMAIL";
			errorCode = "0997";
			return makeErrorSendResult(tmsResponse, errorCode, errorMsg);
		} catch (TimeoutException e ) { //TIMEOUT DATA RETRY
			// Counts every timed-out first attempt against the domain, whether or not another MX
			// is tried afterwards.
			if(retryCountOfDomain != null) {
				retryCountOfDomain.getAndIncrement();
			} else {
				log.error("retryCountOfDomain is null");
			}
			// MX_IPS are walked in list order. The list may include the address that just timed
			// out.
			List<String> ips = dnsDomainVo.getMX_IPS();  //MX_IP들
			int ipsSize = ips.size();
			// With a fixed destination ip or a single MX name there is no other server to try, so
			// the timeout ends the send with "2001".
			if (isFixedDestinationIp || dnsDomainVo.getNames().length <= 1) {   ///MX 복수건이 아닌 경우 여기로
				log.error("Time out domain mx-record name only one. so error email[{}] mx-ip[{}]", rcptMail,
						dnsDomainVo.getMX_IP());
				errorCode = "2001";
				return makeErrorSendResult(tmsResponse, errorCode, this.errorCode.get(errorCode));
			} else {
				for (String ip : ips) {
					// The retry count read from the target caps the fallback at the number of IPs.
					// With 3 IPs and a count of 0, all three are tried (1, 2, 3). With a count of
					// 2, the first IP is tried at 3 and the second gives 4 > 3, ending with code
					// 2010.
					if (++retryCountOfTarget > ipsSize) {
						log.error("Time out over retry(3) so fail sending email[{}] mx-ip[{}]", rcptMail, dnsDomainVo.getMX_IP());
						errorCode = "2010";
						return makeErrorSendResult(tmsResponse, errorCode);
					}
					try {////////////RETRY
						// A success leaves tmsResponse as the SMTP sender filled it and clears any
						// error saved by an earlier address in the loop.
						sending(targetInfo, ip);
						//SUCCESS TRY-CATCH
						errorCode = null;
						errorMsg = null;
						break;
					} catch (TimeoutException t) {
						log.error("2001 | Time out retry({}) sending email[{}] of mx-ip[{}]",
								new Object[] { retryCountOfTarget, rcptMail, ip });
					} catch (JSONException j) {
						log.error("{} | json exception email[{}] / target info[{}]", "0997", rcptMail, targetInfo);
						errorCode = "0997";
						errorMsg = j.toString();
					} catch (Exception exception) {
						log.error("fail email error. email[{}] / target info[{}]", new Object[] { rcptMail, targetInfo });
						errorCode = "0990";
						errorMsg = exception.toString();
					}
				}
			}
		} catch (Exception e) {
			log.error("{} | failed sending email. taraget info[send_id={},schd_id={},member_id={}]", "0989",
					targetInfo.getSendId(), targetInfo.getSchdId(), targetInfo.getMemberId(), e);
			errorMsg = e.toString();
			errorCode = "0989";
		}
		// ERROR PROCESS
		if(errorMsg != null && errorCode != null) {
			tmsResponse = makeErrorSendResult(tmsResponse, errorCode, errorMsg);
		}

		// A response that is already filled is returned as it is. Only an empty one falls through
		// to code 4001.
		try {
			if (!ObjectUtils.isEmpty(tmsResponse)) {
				return tmsResponse;
			} else {
				return makeErrorSendResult(tmsResponse, "4001");
			}
		} catch (Exception e) {
			log.error("System error --; targetInfo[{}]", targetInfo, e);
			logger.trace("em sent system error targetInfo[{}], error msg[{}]", targetInfo, e.getMessage());
		}
		return tmsResponse;
	}

	/**
	 * Entry point called by the base sender. It delegates to the two-argument send and traces the
	 * outcome, marking resends with an "R/" prefix on the address.
	 */
	@Override
	protected TmsResponse send(EmTargetInfoVo targetEmInfo) {
		TmsResponse result = send(targetEmInfo, true);
		if (ObjectUtils.isEmpty(result)) {
			logger.trace("em sent[{}{}] id[{}] result code & message is empty. return code[4001]",
					targetEmInfo.isRetry() ? "R/" : "", targetEmInfo.getEmSmtpVo().getEmail(), targetEmInfo.getMemberId());
		} else {
			logger.trace("em sent[{}{}] id[{}] result code[{}] message[{}] ",
					targetEmInfo.isRetry() ? "R/" : "", targetEmInfo.getEmSmtpVo().getEmail(), targetEmInfo.getMemberId(),
					result.getCode(), result.getDetail());
		}
		return result;
	}
	/**
	 * The domain's sent counter rises before the attempt, so attempts that time out or fail are
	 * counted too.
	 */
	private void sending(EmTargetInfoVo targetInfo) throws Exception {
		dnsDomainVo.getSentCount().getAndIncrement();
		smtpSender.targetSendToServer(targetInfo);
	}

	/**
	 * Same counting as the other overload, but connects to the given MX IP instead of the fixed or
	 * primary address.
	 */
	private void sending(EmTargetInfoVo targetInfo, String MX_IP) throws Exception{
		dnsDomainVo.getSentCount().getAndIncrement();
		smtpSender.targetSendToServer(targetInfo, MX_IP);
	}

	/**
	 * Host names are compared ignoring case and surrounding spaces on the target side, so
	 * "Mail.Example.com " matches a cached "mail.example.com". With nothing cached the answer is
	 * always "different".
	 */
	private boolean differentAsisDnsDomainVo(String hostName) {
		if (!ObjectUtils.isEmpty(dnsDomainVo)) {
			return !dnsDomainVo.getHOST_NAME().equalsIgnoreCase(hostName.trim());
		} else {
			return true;
		}
	}

	/**
	 * Parses the raw Redis value once and keeps the JSONObject on the target, so createContent and
	 * buildEmSmtpVo can read fields without parsing again.
	 */
	private JSONObject createTargetData(EmTargetInfoVo targetInfo) throws JSONException{
		JSONObject targetData = new JSONObject(targetInfo.getRdTlistValue());
		targetInfo.setRdTlistJsonValue(targetData);
		return targetData;
	}

	/**
	 * Takes the message text for the code from the shared errorCode map. A code missing from the
	 * map leaves the detail null.
	 */
	private TmsResponse makeErrorSendResult(TmsResponse sendResult, String errorCode) {
		return makeErrorSendResult(sendResult, errorCode, this.errorCode.get(errorCode));
	}

	/**
	 * Changes the given response in place and returns the same object: it sets the code, detail,
	 * end time and failure flag.
	 */
	private TmsResponse makeErrorSendResult(TmsResponse sendResult, String errorCode, String errorMsg) {
		log.error("failed email sending info[sendId:schdId:memberId={}] result code[{}]",
				sendResult.getSendId() + ":" + sendResult.getSchdId() + ":" + sendResult.getMemberId(), errorCode);
		errCodeTwoOverLenCutTwoLen(sendResult, errorCode); //사이즈를 변경한다.
		sendResult.setDetail(errorMsg);
		sendResult.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
		sendResult.setSuccess(false);
		return sendResult;
	}

	/**
	 * Same change as makeErrorSendResult, used while a target is being built, and it also logs the
	 * message.
	 */
	private void setErrorSendResult(TmsResponse sendResult, String errorCode, String errorMsg) {
		log.error("failed email sending info[sendId:schdId:memberId={}] result code[{}] message[{}]",
				sendResult.getSendId() + ":" + sendResult.getSchdId() + ":" + sendResult.getMemberId(), errorCode, errorMsg);
		errCodeTwoOverLenCutTwoLen(sendResult, errorCode);
		sendResult.setDetail(errorMsg);
		sendResult.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
		sendResult.setSuccess(false);
	}

	/**
	 * Codes shorter than four characters leave the response untouched. "2001" or "2010" set retry
	 * and store "20", while "0997" stores "09" without retry. Longer codes can set retry but never
	 * change the stored code.
	 */
	private void errCodeTwoOverLenCutTwoLen(TmsResponse sendResult, String errorCode) {
		if (errorCode.length() < 4) {
			return;
		}
		if (errorCode.startsWith("2")) { ///대역이 2로 시작하면 RETRY
			sendResult.setRetry(true);
		}
		if (errorCode.length() == 4) {
			sendResult.setCode(errorCode.substring(0, 2));
		}
	}

	/**
	 * Builds the target step by step, stopping at the first failure. The error code set on the
	 * target tells the caller which step failed.
	 */
	@Override
	protected EmTargetInfoVo createTargetInfo(MapperSendInfo mapperSendInfo) {
		EmTargetInfoVo targetEmInfo = EmTargetInfoVo.builder().build();
		try {
			ObjectUtil.objectMerge(targetEmInfo, mapperSendInfo);
			// When the Redis lookup fails, content and DNS are skipped, but PINFO is still loaded
			// so a failure result can be built.
			if(!setTargetEmInfoField(targetEmInfo, mapperSendInfo)) {
				createPInfo(targetEmInfo); // the failure result needs this campaign's PINFO
				return targetEmInfo;
			}
			// PINFO comes before the EM entity because buildEmSmtpVo reads pInfoVo for the content
			// language and the return path.
			createPInfo(targetEmInfo);
			// DNS is resolved after content, so a target with broken content does not change the
			// cached DNS record.
			createEmTargetInfoVo(targetEmInfo);  //EM ENTITIY가 준비된다
			setDnsDomain(targetEmInfo);  //Dns Vo 할당
		} catch (IllegalAccessException | InvocationTargetException e) {
			log.error("mapperSendInfo copy targetEmInfo error code[1001]. mapperSendInfo[{}]", mapperSendInfo);
			targetEmInfo.setErrorCode("1001");
		} catch (Exception e) {
			// An error code set by an earlier step, anything other than "0000", is kept. Only an
			// otherwise unexplained failure becomes 1004.
			if (!"0000".equals(targetEmInfo.getErrorCode())) {
				return targetEmInfo;
			}
			log.error("mapperSendInfo copy targetEmInfo error code[1004]. mapperSendInfo[{}]" , mapperSendInfo, e);
			targetEmInfo.setErrorCode("1004");
		}
		return targetEmInfo;
	}

	/**
	 * 전송구간 TARGET 값들...
	 */
	private void setDnsDomain(EmTargetInfoVo targetEmInfo) {
		// A lookup happens only when the host differs from the cached one. A domain marked
		// unusable gives 1012 with the DNS enhanced status message when there is one, and any
		// lookup failure gives 0999. Both results are also written into the target's response.
		try {
			if (differentAsisDnsDomainVo(targetEmInfo.getHostName())) {   //dnsDomainVo 설정 되었는지 체크
				this.dnsDomainVo = DnsDomainFactory.INS.getDnsDomain(targetEmInfo.getHostName());
			}

			if (!dnsDomainVo.isUse()) { //사용가능한 DOMAIN 인지 체크
				setErrorSendResult(targetEmInfo.getTmsResponse(), "1012",
						dnsDomainVo.getEnhancedStatus() != null ? dnsDomainVo.getEnhancedStatus().getMessage()
								: "not used domain of searching DNS host[" + targetEmInfo.getHostName() + "]" + "Vo="
										+ dnsDomainVo);
				targetEmInfo.setErrorCode("1012");
			}

		} catch (Exception e) {
			log.error("dns search error. host name[{}]", targetEmInfo.getHostName(), e);
			String errorMsg = "dns search error. host name[{" + targetEmInfo.getHostName() + "}]" + e.toString();
			setErrorSendResult(targetEmInfo.getTmsResponse(), "0999", errorMsg);
			targetEmInfo.setErrorCode("0999");
		}

	}

	/**
	 * The JSON must be parsed before buildEmSmtpVo, because createContent reads the parsed object.
	 * Failures map to 0998 for JSON, 0996 for empty content and 0990 for anything else.
	 */
	private void createEmTargetInfoVo(EmTargetInfoVo targetEmInfo) {
		try {
			createTargetData(targetEmInfo);
			// 다양한 변수 만들기
			buildEmSmtpVo(targetEmInfo);
		} catch (JSONException je) {
			targetEmInfo.setErrorCode("0998");
			log.error("{}| create json data error JSONObject. data[{}]", "0998", targetEmInfo.getRdTlistValue(),je);
		} catch (SMTPLoadContentException ce) {
			targetEmInfo.setErrorCode("0996");
			log.error("{}| smtp content load error. data[{}]", "0996", targetEmInfo.getRdTlistValue(), ce);
		} catch (Exception e) {
			targetEmInfo.setErrorCode("0990");
			log.error("{}| fail builder EmSmtpVo. targetEmInfo[{}]" , "0990", targetEmInfo, e);
		}

	}

	/*
	 * Em:EmTargetInfoVo.emSmtpVo에 적재 데이터: email String data 
	 * 
	 */
	public void buildEmSmtpVo(EmTargetInfoVo targetEmInfo) throws Exception {
		// Empty content is turned into SMTPLoadContentException, which createEmTargetInfoVo maps
		// to 0996.
		String content = createContent(targetEmInfo,pInfoVo.getNlsLang());  ////컨텐츠 로드
		if(ObjectUtils.isEmpty(content)) {
			throw new SMTPLoadContentException("failed load content, targetEmInfo["+targetEmInfo+"]");
		}
		// The same TMS_M_EMAIL value is used as the recipient address and as the RCPT argument. A
		// missing key throws JSONException.
		String email = targetEmInfo.getRdTlistJsonValue().getString("TMS_M_EMAIL");
		targetEmInfo.setEmSmtpVo(EmSmtpVo.builder().email(email).from(pInfoVo.getReturnPath()).rcpt(email).data(content).build());
		// A new TmsResponse replaces the previous one, carrying the target identifiers and the
		// content size as measured by getBytes() with no charset.
		targetEmInfo.setTmsResponse(new TmsResponse(targetEmInfo.getMemberId(),targetEmInfo.getMemberIdSeq(), targetEmInfo.getSendId(), targetEmInfo.getSchdId(),targetEmInfo.getTargetSeq(),content.getBytes().length)); 
	}

	/**
	 *	가변 필드 치환 및 컨텐츠 로드
	 * @throws IOException
	 * @throws JSONException
	 * */
	public String createContent(EmTargetInfoVo targetEmInfo, String lang) throws Exception {
		// An IOException while loading gets exactly one more try. A second IOException, or any
		// other error, propagates to the caller.
		String content = null;
		JSONObject jsonTarget = targetEmInfo.getRdTlistJsonValue();

		try {
			content = loadContent(lang, jsonTarget);
		}catch (IOException ioe){ ////////재시도
		  content = loadContent(lang, jsonTarget);
		}catch (Exception e){  ////기타 발생 예외
			log.error("read content Url or File error {}",e.toString());
			throw e;
		}

		// A null result means loadContent logged empty content. The exception message is the
		// TMS_M_TARGET value.
		if (content == null) {
			throw new Exception(jsonTarget.getString("TMS_M_TARGET"));
		}

		// Every "@TMS_M_TARGET@" placeholder in the body is replaced with the target's
		// TMS_M_TARGET value.
		content = content.replace("@TMS_M_TARGET@", jsonTarget.getString("TMS_M_TARGET"));
		return content;
	}

	/**
	 * A FULL_CONTENT_URL key wins over FULL_CONTENT_PATH. Empty content is logged with 1014 for a
	 * URL or 1015 for a file and returned as null.
	 */
	private String loadContent(String lang, JSONObject jsonTarget) throws IOException, JSONException {
		String content;
		boolean url=true;
		if (jsonTarget.has("FULL_CONTENT_URL")) { //URL 처리 경우
			  content = SenderUtil.getUrlContent(jsonTarget.getString("FULL_CONTENT_URL"),lang);
		}else {  ////파일로 처리 경우
			 content = FileUtil.readLocal(jsonTarget.getString("FULL_CONTENT_PATH"), lang);
			 url = false;
		}

		if (ObjectUtils.isEmpty(content)) {
			log.error("{} empty loaded content of EM. target[{}] from[{}] return null", url ? "1014" : "1015",
					jsonTarget.getString("TMS_M_TARGET"), url ? jsonTarget.getString("FULL_CONTENT_URL") : jsonTarget.getString(
							"FULL_CONTENT_PATH"));
			return null;
		}
		return content;
	}

	/**
	 * Tells the base sender to use the EM-specific PINFO model.
	 */
	@Override
	protected PInfoVo getPInfoVo() {
		return new EmPInfoVo();
	}

	/**
	 * Fills the identifiers and Redis keys from the queue entry, then fetches the TLIST JSON. It
	 * returns false and sets 1002 when the value is missing, or 1003 when Redis throws.
	 */
	private boolean setTargetEmInfoField(EmTargetInfoVo targetEmInfo, MapperSendInfo mapperSendInfo) {
		// The key must be "sendId:schdId:targetSeq". For example, "S1:D7:3" gives PINFO key
		// "PINFO:D7" and list key "TLIST:D7:3", or "QLIST:D7:3" for a resend. A key with fewer
		// than three parts throws here, outside the try, and createTargetInfo turns that into
		// 1004.
		String[] key = mapperSendInfo.getKey().split(":");
		targetEmInfo.setSendId(key[0]);
		targetEmInfo.setSchdId(key[1]);
		targetEmInfo.setTargetSeq(key[2]);
		targetEmInfo.setHostName(mapperSendInfo.getDomain());
		setRetry(targetEmInfo, mapperSendInfo);
		targetEmInfo.setRdPinfoKey(new StringBuilder().append("PINFO")
				.append(":").append(key[1].trim()).toString());
		targetEmInfo.setRdTlistKey((targetEmInfo.isRetry() ? "QLIST" : "TLIST") + ":" + key[1].trim() + ":"
				+ key[2].trim());
		// field: memberId:memberIdSeq
		targetEmInfo.setRdTlistField(mapperSendInfo.getMemberId()+":"+mapperSendInfo.getMemberIdSeq());
		try {
			// The field is "memberId:memberIdSeq", so each member of a target sequence has its own
			// entry in the same hash.
			String rdTlistValue = commonConfig.getWrapperRedisTemplate().hmget(targetEmInfo.getRdTlistKey(), targetEmInfo.getRdTlistField());
			if (StringUtils.isEmpty(rdTlistValue)) {
				log.error("em tlist search. not exist from redis. key[{}] / field[{}] so error[1002]",
						targetEmInfo.getRdTlistKey(), targetEmInfo.getRdTlistField());
				targetEmInfo.setErrorCode("1002");
				return false;
			} else {
				targetEmInfo.setRdTlistValue(rdTlistValue);
			}
			return true;
		} catch (Exception e) {
			targetEmInfo.setErrorCode("1003");
			log.error("1003| Redis TLIST query error. key[{}], value[{}] ",targetEmInfo.getRdTlistKey(), targetEmInfo.getRdTlistField(), e);
			return false;
		}
	}

	/**
	 * Only sets the flag, never clears it, so a non-Q send keeps whatever value the builder gave.
	 */
	private void setRetry(EmTargetInfoVo targetEmInfo, MapperSendInfo mapperSendInfo) {
		if (Resend.Q.name().equals(mapperSendInfo.getSendType())) {
			targetEmInfo.setRetry(true);
		}
	}
	/**
	 * Receives the queue that resultUpload uses for retryable failures.
	 */
	public void setRetryQueue(BlockingQueue<MapperSendInfo> retryQueue) {
		this.retryQueue = retryQueue;
	}

	/**
	 * 내부 클래스 SMTPSender
	 *
	 * */
	private class SmtpSender {
		/**
		 * Holds one SMTP connection per EmSender and reuses it across targets of the same host and
		 * MX IP. Every exchange writes a request, waits on an SmtpResponseFuture and stores the
		 * reply in response, tagged with the stage name.
		 */
		public static final int PORT = 25;
		public static final String CRLF = "\r\n";
		private final String DOMAIN_NAME;
		private final int CLOSE_COUNT;
		private final int DELAY_TIME_MS;
		private NioEventLoopGroup eventLoopGroup;

		/**
		 * Per-stage waits in milliseconds, each passed to SmtpResponseFuture.get with
		 * TimeUnit.MILLISECONDS.
		 */
		public final int INIT_TIME,
			    HELO_TIME,
			    FROM_TIME,
				RCPT_TIME,
				DATA_INIT_TIME,
				DATA_BODY_TIME,
				QUIT_TIME;
		/**
		 * LOCAL_HOST is the name sent in HELO. NIC_IP is the local address the socket binds to and
		 * falls back to LOCAL_HOST when not configured.
		 */
		private String LOCAL_HOST;
		private String NIC_IP;
		private Map<String, String> smtpCode;
		private TmsDefaultSmtpResponse response;
		private Bootstrap bootstrap;
		private io.netty.channel.Channel channel;
		/**
		 * MX address of the open channel. It is set on every connect and compared by
		 * isDifferentHost before a session is reused.
		 */
		private String mx_ip;

		/**
		 * Messages delivered on the current connection. It is reset to 0 on connect and in
		 * sessionClose, and compared with CLOSE_COUNT to decide between QUIT and RSET.
		 */
		private AtomicInteger sentCountForClose;

		SmtpSender(String domainName, Map<String, Integer> timeout){

			this.DOMAIN_NAME = domainName;
			// Reads the outer domainSenderFactory, which must already be set when this constructor
			// runs.
			this.eventLoopGroup = domainSenderFactory.getNioEventGroupDefault(this.DOMAIN_NAME);
			this.LOCAL_HOST = commonConfig.getTmsMailConfig().getLocalhost();
			this.NIC_IP = ObjectUtils.isEmpty(commonConfig.getTmsMailConfig().getNicIp()) ? this.LOCAL_HOST : commonConfig.getTmsMailConfig().getNicIp();
			this.INIT_TIME=timeout.get("INIT");
			this.HELO_TIME=timeout.get("HELO");
			this.FROM_TIME=timeout.get("FROM");
			this.RCPT_TIME=timeout.get("RCPT");
			this.DATA_INIT_TIME=timeout.get("DATA_INIT");
			this.DATA_BODY_TIME=timeout.get("DATA_BODY");
			this.QUIT_TIME=timeout.get("QUIT");

			this.smtpCode = commonConfig.getErrorConfig().getSmtp();
		    this.sentCountForClose = new AtomicInteger();
		    this.sentCountForClose.set(0);
			// Taken from the domain config. A value of -1 makes isOverCloseCount true for any
			// count, so every message ends with QUIT.
			this.CLOSE_COUNT = domain.getCount();  ///EM Domain -> 커넥션 관련
			this.DELAY_TIME_MS = domain.getDelayTime();  ///EM Domain-> delay Job 관련

		}

		/**
		 * Compares the sender's configured domain name, not the previous target's host, with the
		 * target host, and compares the MX IP of the open channel with the one requested.
		 */
		private boolean isDifferentHost(String hostName, String mx_ip) {
			return !this.DOMAIN_NAME.equalsIgnoreCase(hostName.trim()) || !this.mx_ip.equals(mx_ip);
		}

		/**
		 * A fixed IP, when configured, replaces the DNS MX address for every first attempt.
		 */
		public void targetSendToServer(EmTargetInfoVo targetEmInfoVo) throws Exception {
			// A configured fixed IP replaces the MX address from DNS for every attempt.
			String MX_IP = isFixedDestinationIp ? domain.getIp() : dnsDomainVo.getMX_IP();
			targetSendToServer(targetEmInfoVo, MX_IP);
		}

		/**
		 * Runs the whole SMTP dialogue for one target and writes the code, detail and end time
		 * into its response in every case. Only a TimeoutException reaches the caller; any other
		 * failure is recorded as 0990.
		 */
		public void targetSendToServer(EmTargetInfoVo targetEmInfoVo, String MX_IP) throws Exception {
			String action = "first";
			// Done on every attempt, including MX fallbacks, so a target with a retry count above
			// 0 gains one for each address tried.
			isRetryThenSetCount(targetEmInfoVo);

			// TARGET SEND INFO
			EmSmtpVo emSmtpVo = targetEmInfoVo.getEmSmtpVo();
			TmsResponse resultResponse = targetEmInfoVo.getTmsResponse();
		
			String resultCode ="";
			try {  ///CONNECT
				// Reconnects when there is no channel or the channel is dead, or when the live one
				// points to another host or MX IP. Otherwise the session is reused, and the stored
				// RSET reply from the last delivery lets the MAIL FROM step start without a new
				// HELO.
				if (this.isChannelEmpty()) {  ////클라이언트 체널이 없다면 신규 접속처리로...
					action = connectSmtpServer(MX_IP);
				}else {
					if (this.isSessionActive()) {
						if (isDifferentHost(targetEmInfoVo.getHostName(), MX_IP)) {  ////방금전꺼랑 다른 EMAIL DOMAIN 솔루션 일때 처리
							sessionClose();
							action = connectSmtpServer(MX_IP); ////바로 connect 됨
						}
					}else {
					   action = connectSmtpServer(MX_IP);
					}
				}

				// Each step runs only when the previous reply was 250, carried that stage's tag
				// and the channel is still active. A failed step skips the rest and leaves its
				// reply in response.
				if (this.success("HELO", "RSET")) {
					action = "MAILFROM";
					this.sendMessage(SmtpRequests.mail(emSmtpVo.getFrom()), "MAILFROM", this.FROM_TIME);
				}

				if (this.success("MAILFROM")) {
					action = "RCPT";
					this.sendMessage(SmtpRequests.rcpt(emSmtpVo.getRcpt()), "RCPT", this.RCPT_TIME);
				}

				if (this.success("RCPT")) {
					action = "DATA";
					this.sendMessage(SmtpRequests.data(), "DATA", this.DATA_INIT_TIME);
				}

				// DATA is accepted with 354, not 250, so this check uses the overload that takes
				// an explicit code.
				if (this.success(354, "DATA")) {
					action = "DATABODY";
					// The body chunk is sent without waiting, since type is null and the server
					// replies only after the whole message.
					this.sendMessage(new DefaultSmtpContent(Unpooled.copiedBuffer(emSmtpVo.getData(), CharsetUtil.UTF_8)), null, this.DATA_BODY_TIME);  ///서버 리스폰스 없어요
					// Netty's SMTP encoder ends the data with the terminating dot line after the
					// last content, so this CRLF makes the body end on its own line first. The
					// reply to the whole message is tagged DATABODY.
					this.sendMessage(new DefaultLastSmtpContent(Unpooled.copiedBuffer(CRLF, CharsetUtil.UTF_8)), "DATABODY", this.DATA_BODY_TIME);
				}

				if (this.success("DATABODY")) {
					// The count is checked before it is increased. With CLOSE_COUNT 3, messages
					// one to four end with RSET (counts 0 to 3) and the fifth, at count 4, ends
					// with QUIT.
					if(isDefaultDomain || isOverCloseCount()) {
						action = "QUIT";
						this.sendMessage(SmtpRequests.quit(), "QUIT", this.QUIT_TIME, false);
					}else { //Reuse-Domain만..
						action = "RSET";
						TmsDefaultSmtpResponse dataResponse = this.response;
						try {
							this.sendMessage(SmtpRequests.rset(), "RSET", this.INIT_TIME, true);
						} catch (TimeoutException e) {
							log.error("em sender RSET time out. email={}", emSmtpVo.getRcpt(), e);
						}
						// The message was already accepted; a failed RSET ends the session but
						// keeps the DATA result.
						if (!this.success("RSET")) {
							this.sessionClose();
							this.response = dataResponse;
						}

						if(existDelayTime(targetEmInfoVo.getHostName())) { // DELAY FEATURE (sleep)
							if (CLOSE_COUNT != -1) {
								Thread.sleep(DELAY_TIME_MS);
							}
						}
					}
					// Counted after QUIT as well as after RSET. sessionClose resets it right after
					// a QUIT.
					this.sentCountForClose.getAndIncrement();
				}

				// After a successful reset the session stays open, so only non-reset endings close
				// the session here.
				if(isSessionActive() && !"RSET".equals(action)) {  //RSET이 아닌일때만 정상 종료처리
					this.setResponseCode(resultResponse);
					this.sessionClose();
				} else {
					if (ObjectUtils.isEmpty(response)) {
						if (!this.isSessionActive()) {
							throw new Exception(createConnectionErrorMsg(NIC_IP, targetEmInfoVo.getHostName(),"connection fail"));
						} else { ////SESSION? 다른 문제
							throw new Exception(createConnectionErrorMsg(NIC_IP, targetEmInfoVo.getHostName(),"no response"));
						}
					}
					this.setResponseCode(resultResponse);
				}
				// The plain SMTP reply code, such as "250" or "550", which the finally block turns
				// into "code|class".
				resultCode = String.valueOf(this.response.code());

			} catch (TimeoutException e) {
				log.error("em sender error code={}, status:{}, email={}", new Object[] {"TMS4", action, emSmtpVo.getRcpt(), e});
				resultCode = "2001";
				throw e;
			} catch(Exception e) {
				log.error("em sender error code={}, status:{}, email={}", new Object[] {"0990", action, emSmtpVo.getRcpt(), e});
				// Swallowed here, including the "connection fail" and "no response" errors thrown
				// above, so the caller sees a normal return with code 0990.
				resultCode = "0990";
			}finally { // force session close
				// Only a non-default domain with a 250 result keeps the connection open for the
				// next target.
				if(isDefaultDomain || !"250".equals(resultCode)) {
					this.sessionClose();
				}

				// For example, "250" becomes "250|01", and "2001" becomes "2001|90" or "2001|40"
				// depending on SendErrorController.isResendCode.
				resultResponse.setCode(makeCode(resultCode));
				// No reply yet (e.g. the first connection timed out): the caller sets the detail.
				if (this.response != null) {
					resultResponse.setDetail(this.response.details().toString());
				}
				resultResponse.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
			}
		}
		
		
		/**
		 * The delay depends only on DELAY_TIME_MS being above zero; the host name plays no part.
		 */
		private boolean existDelayTime(String hostName) {  ////이메일 channel delay를 준다
			return (this.DELAY_TIME_MS > 0);
		}
		
		/**
		 * Strictly greater than, so a connection carries CLOSE_COUNT + 2 messages before QUIT is
		 * chosen.
		 */
		private boolean isOverCloseCount() {
			return this.sentCountForClose.get() > this.CLOSE_COUNT;
		}
		/**
		 * The tag check stops a 250 left from an earlier stage from counting as success for this
		 * one.
		 */
		private boolean success(String CODE) { ///////////성공인지 로직
			return response.code() == 250 && response.getReturnCode().equals(CODE) && this.isSessionActive();
		}
		
	    private boolean success(int rcode, String CODE) { ////250이 아닌 응답 코드도 검사 가능
			return response.code() == rcode && response.getReturnCode().equals(CODE)  && this.isSessionActive();
		}
	    private boolean success(String CODE1, String CODE2) {
		   return response.code() == 250 && this.isSessionActive() && (response.getReturnCode().equals(CODE1) || response.getReturnCode().equals(CODE2));
	    }

		/**
		 * The HELO greeting is sent only after a 220 reply. Otherwise "INIT" is returned, the
		 * chain's first check fails, and the session is closed. mx_ip and the counter are set even
		 * when the greeting fails.
		 */
		private String connectSmtpServer(String host) throws InterruptedException, ExecutionException, TimeoutException {
			this.connectTargetDomain(this.eventLoopGroup, this.NIC_IP, this.PORT);
			this.sendInit(host,this.INIT_TIME);  ///SESSION 연결 후 INIT 응답 대기
			String action = "INIT";
			if (response.code() == 220 && this.isSessionActive()){
					action = "HELO";
					this.sendMessage(SmtpRequests.helo(LOCAL_HOST), "HELO", this.HELO_TIME);
			}
				this.mx_ip = host;
				this.sentCountForClose.set(0);
			return action;
		}
		
		/**
		 * Flags the response for retry from the configured class of the last reply, and stores the
		 * SMTP code as "3" plus the code, for example "3550".
		 */
		private void setResponseCode(TmsResponse mailResponse) {  ////프로세스 확인(추출)용 프로퍼티 셋팅
			// Builds a lookup prefix from the stage tag and code, for example "RCPT" and 550 give
			// "rcpt.550.".
			String preResultCode = (response.getReturnCode() + "." + response.code() + ".").toLowerCase();
			mailResponse.setRetry(isRetry(preResultCode, EmSender.this.dnsDomainVo.getHOST_NAME()));  ////진짜 RETRY 결정....
			mailResponse.setSmtpCode("3" + response.code());
		}
		
		/**
		 * A first send (count 0) stays at 0. A resend at 1 becomes 2.
		 */
		private void isRetryThenSetCount(EmTargetInfoVo targetEmInfoVo) {
			int retryCount = targetEmInfoVo.getRetryCount(); //Retry 아니면 0이겠네...
			if (retryCount > 0) {
				retryCount++;
				targetEmInfoVo.setRetryCount(retryCount);
			}
		}

		/**
		 * Sets up a new Bootstrap for each connection and binds the local side to the NIC address
		 * on an ephemeral port. The port argument is not used here, and the remote connect happens
		 * in sendInit. The 10-second socket connect limit is separate from INIT_TIME.
		 */
		@SuppressWarnings("unchecked")
		public void connectTargetDomain(EventLoopGroup event, String localhost, int port) {
			this.bootstrap = new Bootstrap();
			this.bootstrap.group(event);
			this.bootstrap.channel(NioSocketChannel.class);
			this.bootstrap.handler(new NioClientChannelInitializer());
			this.bootstrap.option(ChannelOption.TCP_NODELAY, true);
			this.bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);  ////소켓 근본(10초)

			// Binds the local side of the connection to the NIC address with an ephemeral port;
			// connecting to the MX happens in sendInit.
			this.bootstrap.localAddress(localhost, 0);
		}
		/**
		 * Connects to the MX on port 25 and waits up to timeOut ms for the greeting, which is
		 * tagged INIT. The response future is handed to the pipeline handler only when the connect
		 * succeeds.
		 */
		@SuppressWarnings("unchecked")
		public void sendInit(String host, int timeOut) throws InterruptedException, ExecutionException, TimeoutException {
			final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();
			this.channel = this.bootstrap.connect(new InetSocketAddress(host,PORT)).addListener(new GenericFutureListener<ChannelFuture>() {  ///여기서 연결처리...
				public void operationComplete(ChannelFuture future) throws Exception {
					 if (future.isSuccess()) {
	                    future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
	                 }else {
	                    future.channel().disconnect();
	                 }
				}
			}).channel();

			TmsDefaultSmtpResponse tmsSmtpresponce = (TmsDefaultSmtpResponse) smtpResponseFuture.get(timeOut,TimeUnit.MILLISECONDS);
			tmsSmtpresponce.setReturnCode("INIT");
			this.response = tmsSmtpresponce;
		}

		/**
		 * Expects a channel to exist; callers check isChannelEmpty first or only reach this after
		 * a connect.
		 */
		public boolean isSessionActive() {
			return this.channel.isActive();
		}

		public boolean isChannelEmpty() {
			return ObjectUtils.isEmpty(this.channel);
		}

		public void sendMessage(SmtpRequest smtpRequest,String type, int timeOut) throws InterruptedException, ExecutionException, TimeoutException {
			sendMessage(smtpRequest, type, timeOut,true);
		}

		/**
		 * Writes one SMTP command and waits for its reply. The future is registered with the
		 * handler only once the write has succeeded; a failed write disconnects the channel
		 * instead.
		 */
		@SuppressWarnings("unchecked")
		public void sendMessage(SmtpRequest smtpRequest,String type, int timeOut, boolean isResult) throws InterruptedException, ExecutionException, TimeoutException {
			final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();
			this.channel.writeAndFlush(smtpRequest).addListener(new GenericFutureListener<ChannelFuture>() {
				public void operationComplete(ChannelFuture future) throws Exception {
					 if (future.isSuccess()) {
	                    future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
	                 }else {
	                    future.channel().disconnect();  //이 경우는 그냥 끊어버림....
	                 }
				}
			});
			
			TmsDefaultSmtpResponse tmsSmtpresponce = (TmsDefaultSmtpResponse) smtpResponseFuture.get(timeOut, TimeUnit.MILLISECONDS);
			tmsSmtpresponce.setReturnCode(type);
			// When isResult is false the reply is awaited but the stored response is kept, as done
			// for QUIT.
			if(isResult)
			    this.response = tmsSmtpresponce;
		}

		/**
		 * Content overload: with a null or empty type it returns right after queuing the write,
		 * without waiting for a reply.
		 */
		public void sendMessage(DefaultSmtpContent content, String type, int timeOut) throws InterruptedException, ExecutionException, TimeoutException {
			final SmtpResponseFuture smtpResponseFuture = new SmtpResponseFuture();
			this.channel.writeAndFlush(content).addListener(new GenericFutureListener<ChannelFuture>() {
				public void operationComplete(ChannelFuture future) throws Exception {
					if (future.isSuccess()) {
						future.channel().pipeline().get(NioClientChannelHandler.class).setResponseFuture(smtpResponseFuture);
					}else {
						future.channel().disconnect();
					}
				}
			});
			
			if (!ObjectUtils.isEmpty(type)) {
				TmsDefaultSmtpResponse tmsSmtpresponce = (TmsDefaultSmtpResponse) smtpResponseFuture.get(timeOut, TimeUnit.MILLISECONDS);
				tmsSmtpresponce.setReturnCode(type);
			    this.response = tmsSmtpresponce;
			}
		}
		
	    /**
	     * 재시도 판단 로직(PROPERTY 조건 RE 규칙 실패 거부, 휴면 FREE 계정, 스팸, 시스템 서버 오류)
	     * @param code
	     * @param host
	     * @return boolean
	     */
		private boolean isRetry(String code, String host) {
			// A class of 60 or more means retry. Taking "90" as an example, it retries, while
			// "40", "31", "30" and "01" do not. No value is treated as -1, which means no retry.
			String result = smtpValue(code, host);
			if(ObjectUtils.isEmpty(result)){
			   result = "-1";
			}
			return Integer.parseInt(result) >= 60;  ///RETRY CHECK
		}
		
		private String smtpValue(String code, String host) { ///// 프로세스 에러 추출
			// Four-character TMS codes are classified without the config: "0000" gives "01", and
			// other codes give "90" if they are resend codes, otherwise "40".
			if (code.length() == 4) {
				if (!"0000".equals(code) && !"250".equals(code)) {////0000 아니면
				      if (SendErrorController.isResendCode(code)){  ///RETRY CODE 체크...
					    	return "90";
				      }else {
				    	  return "40";
				      }
				}
				return "01";
			}
			if ("250".equals(code)) {
				return "01";
			} else if (isDefaultDomain) {
				// The config key is the code plus "default". For example, "rcpt.550." is looked up
				// as "rcpt.550.default", and a miss gives "30".
				String key = code + "DEFAULT".toLowerCase();
				if (smtpCode.containsKey(key)) {
					return smtpCode.get(code + "DEFAULT".toLowerCase()).trim();
				} else {
					return "30";
				}
			} else {
				// A host-specific entry such as "rcpt.550.mail.example.com" is tried first, then
				// the "default" entry, and a miss gives "31".
				String key = code + host.toLowerCase();
				if (smtpCode.containsKey(key)) {
					return smtpCode.get(key).trim();
				} else if (smtpCode.containsKey(code + "DEFAULT".toLowerCase())) {
					return smtpCode.get(code + "DEFAULT".toLowerCase()).trim();
				} else {
					return "31";
				}
			}
		}

		/**
		 * Produces text such as "[ERROR][<nic> => <host>] channel con error : no response".
		 */
		public String createConnectionErrorMsg(String nic, String host, String cause) {
			StringBuffer strb = new StringBuffer();
			strb.append("[ERROR][");
			strb.append(nic);
			strb.append(" => ");
			strb.append(host);
			strb.append("] channel con error : ");
			strb.append(cause);
			return strb.toString();
		}
		
		/**
		 * Classifies the code against the cached DNS record's host name and joins the two parts
		 * with '|'.
		 */
		private String makeCode(String resultCode) {
			return resultCode + '|' + smtpValue(resultCode, EmSender.this.dnsDomainVo.getHOST_NAME());
		}

		/**
		 * Closing and waiting happen only for a live channel. An interrupt is restored on the
		 * thread, while other errors are rethrown after the counter reset.
		 */
		public void sessionClose() {
			try {
				// NIO client 특성상 channel이 자동 종료될 수 있으므로 null 및 활성 상태 확인
				if (this.channel != null && this.channel.isActive()) {
					this.channel.close().sync();
				}
			} catch (InterruptedException e) {
				log.error("session close InterruptedException", e);
				Thread.currentThread().interrupt();
			}catch (Exception e) {
				log.error("session close exception", e);
				throw e; // re-throw
			} finally {
				// Runs on every path, so the next connection always starts counting from zero.
				this.sentCountForClose.set(0);	
			}
		}
	}
}
