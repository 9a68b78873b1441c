/*
 * Sends mail for queued targets, singly or in a batch, choosing the destination host from a
 * configured relay or from per-domain DNS data cached in Redis. getDnsData reads that data as
 * JSON, and dnsDetectHost picks an MX or IP from it. Both send paths pick a Netty event loop group
 * keyed by the destination queue name, falling back to "etc.default". They then put the chosen
 * host into each target as "host" and hand it to TmsMailSenderActor. Failures become responses
 * with code TMS9, or TMS7 when the domain's use flag is "D" with no error message.
 */
package com.zaltelio.tms.sender.mail.actor;

import com.google.gson.Gson;
import com.zaltelio.tms.sender.common.TmsMessageListener;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsMailConfig;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.dns.model.DnsModel;
import com.zaltelio.tms.util.date.DateUtil;

import io.netty.channel.EventLoopGroup;
import io.netty.util.internal.StringUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TmsMailMessageListener extends TmsMessageListener {
	
	private final static Logger log = LoggerFactory.getLogger(TmsMailMessageListener.class);

	/**
	 * Used only to pick one entry at random from a domain's MX list.
	 */
	SecureRandom random = new SecureRandom();
	
	TmsSenderCommonConfig commonConfig;

	/**
	 * Fixed at construction: true when the relay-enable setting, trimmed, equals "true" ignoring
	 * case, so " TRUE " also enables relay.
	 */
	private final boolean isRelay;
	private TmsMailConfig mailConfig;

	public TmsMailMessageListener(TmsSenderCommonConfig commonConfig)  {
		super(commonConfig);
		this.commonConfig = commonConfig;

		mailConfig = commonConfig.getTmsMailConfig();
		this.isRelay = this.mailConfig.getRelayEnable().trim().equalsIgnoreCase("true");
	}

    @Override
    public boolean validationCheck(JSONObject targetData, TMSCommonPInfo pinfo) throws Exception {
        // The target must exist and be non-blank; the exception text carries MEMBER_ID and the
        // schedule id so the row can be traced.
        if (targetData.get("TMS_M_TARGET") == null || !targetData.has("TMS_M_TARGET")
            || String.valueOf(targetData.get("TMS_M_TARGET")).trim().equals("")) {
            throw new NullPointerException("TMS_M_TARGET is null or Not exist. TMS_M_ID="
                + String.valueOf(targetData.get("MEMBER_ID")) + ", SCHD_ID="
                + pinfo.getSchdId());
        }

        // A row that already carries both STATUS and ERROR_DETAIL is rejected, with the stored
        // detail as the exception message.
        if (targetData.has("STATUS") && targetData.has("ERROR_DETAIL")) {
            throw new Exception(targetData.getString("ERROR_DETAIL"));
        }

        return true;
    }

	private boolean dnsOn() {
		return !this.mailConfig.isDnsOff();
	}
	
	@Override
	public List<TmsResponse> sendBulkProcess(List<JSONObject> targetListData, TMSCommonPInfo pinfo,
			TmsChannelInfo chinfo) {

		List<TmsResponse> resultList =  new ArrayList<TmsResponse>();
		DnsModel dnsModel = null;
		boolean isSendOk = false;

		String host = null;
		if (this.isRelay) {
			host = mailConfig.getRelayDomain();
		} else {
			// A failed lookup leaves dnsModel null, so dnsDetectHost returns null and the DNS
			// check below fails unless DNS is off.
			try { dnsModel = getDnsData(chinfo.getDomain()); } catch (Exception e) {}
			host = dnsDetectHost(dnsModel, chinfo);
		}

		// With DNS off, sending goes ahead even if host is null; otherwise it needs relay, or a
		// resolved host whose model's use flag is not "D".
		if (this.mailConfig.isDnsOff()) {
			isSendOk = true;
		} else if (this.isRelay || (host != null && dnsModel != null && !"D".equals(dnsModel.getUseYn()))) {
			isSendOk = true;
		}

        TmsMailSenderActor mailSender = null;
		if (isSendOk) {

		    EventLoopGroup eventLoopGrp = null;
            String targetEventLoopGrpKey = null;
            targetEventLoopGrpKey = chinfo.getTargetDestination().replace(":queue://","");
            targetEventLoopGrpKey = targetEventLoopGrpKey.replace("queue://","");

            if(this.commonConfig.getTmsMailConfig().getMailEventGrp().get(targetEventLoopGrpKey)!= null){
                eventLoopGrp = this.commonConfig.getTmsMailConfig().getMailEventGrp().get(targetEventLoopGrpKey);
                log.debug("[SD] get EventLoopGrp | key :{} | eventLoopGrp : {}", targetEventLoopGrpKey, eventLoopGrp);
            }else{
                eventLoopGrp = this.commonConfig.getTmsMailConfig().getMailEventGrp().get("etc.default");
                log.debug("[SD] get EventLoopGrp | default : etc.default | eventLoopGrp : {}", eventLoopGrp);
            }

			mailSender = new TmsMailSenderActor(commonConfig, eventLoopGrp);

		} else {
			// Without an event loop group this actor is only used below to build error responses.
			mailSender = new TmsMailSenderActor(commonConfig, null);
		}

		if(!isSendOk) {
			String errorCode = "TMS9";
			String error = "TMS9";
			// Example: flag "D" with an empty error message gives code TMS7 and a domain-filter
			// message; with a message, TMS9 and that message.
			if(this.dnsOn() && dnsModel != null && dnsModel.getUseYn().equals("D")){
				if(!StringUtils.isEmpty(dnsModel.getErrorMsg())) {
					error = dnsModel.getErrorMsg();
				} else {
					error = "This data is domain filter target" ;
					errorCode="TMS7";
				}
			}

			// Every target in the batch gets the same error code and message.
			resultList = mailSender.makeAllErrorList(targetListData, chinfo, errorCode, error);
		}else{

			commonConfig.getTmsMailConfig().getMailPropSetConfiger().getMass();

			boolean isBulkSend = false;
			for(JSONObject targetData : targetListData) {
				TmsResponse sendResult = null;

				try{
					// Every target in the batch goes to the same host. A null result is dropped
					// and an exception only logged, so the result list can be shorter than the
					// input.
					targetData.put("host", host);
					sendResult = mailSender.targetSendToServer(targetData, pinfo, chinfo);
					if(sendResult != null) {
						log.info("MAIL SEND RESULT][BULK] host:{}, usingBulk:false, contentSize:{}, {}", host, sendResult.getContentSize(), sendResult.toString());
					}else{
						log.error("MAIL SEND RESULT][BULK] host:{}, usingBulk:false, sendResult is null" , host);
					}

					if(sendResult != null){
						resultList.add(sendResult);
					}
				} catch(Exception e) {
					log.error("Mail send Exception {}", e );
				}
			}

		}

		return resultList;
	}
	
	/**
	 * In relay mode with DNS off, the relay is used. Otherwise the host comes from the caller's
	 * lookup: a random entry of the MX list, then the single MX, then the IP. The result is null if
	 * the lookup failed.
	 */
	private String dnsDetectHost(DnsModel dnsModel, TmsChannelInfo chinfo) {
		// Relay with DNS off needs no lookup; with DNS on the caller has already fetched the
		// model.
		if(this.isRelay && this.mailConfig.isDnsOff()){
			return mailConfig.getRelayDomain();
		}

		String host = null;
		try {
			// pick a random MX record first, then fall back to the single MX or the IP
			try {
				if (dnsModel.getMxList() != null && dnsModel.getMxList().size() > 0) {
					host = dnsModel.getMxList().get(random.nextInt(dnsModel.getMxList().size())).getAsString();
				}
			} catch (Exception e) {}
			
			// A null dnsModel throws here and lands in the outer catch, so the method logs and
			// returns null.
			if (host == null && dnsModel.getMx() != null)
				host = dnsModel.getMx();
			if (host == null && dnsModel.getIp() != null)
				host = dnsModel.getIp();
		} catch (Exception e) { 
			log.error("Dns search error channel info is {}", chinfo, e);				
		}
		return host;
	}
	
	@Override
	public TmsResponse sendProcess(JSONObject targetData, TMSCommonPInfo pinfo,
			TmsChannelInfo chinfo) {

		// Preset with the channel's ids so that even an error or timeout path returns a response
		// tied to the target.
		TmsResponse sendResult =  new TmsResponse(chinfo.getTargetMemberId()
    			, chinfo.getTargetMemberIdSeq()
				, chinfo.getTargetSendId()
				, chinfo.getTargetSchdId()
				, chinfo.getTargetSeq()
		);

		String errorMsg = null;
		String errorCode = null;
		chinfo.getDomain();

        EventLoopGroup eventLoopGrp = null;
        String targetEventLoopGrpKey = null;
        targetEventLoopGrpKey = chinfo.getTargetDestination().replace(":queue://","");
        targetEventLoopGrpKey = targetEventLoopGrpKey.replace("queue://","");

        if(this.commonConfig.getTmsMailConfig().getMailEventGrp().get(targetEventLoopGrpKey)!= null){
            eventLoopGrp = this.commonConfig.getTmsMailConfig().getMailEventGrp().get(targetEventLoopGrpKey);
            log.info("[SD] get EventLoopGrp | key :{} | eventLoopGrp : {}", targetEventLoopGrpKey, eventLoopGrp);
        }else{
            eventLoopGrp = this.commonConfig.getTmsMailConfig().getMailEventGrp().get("etc.default");
            log.info("[SD] get EventLoopGrp | default : etc.default | eventLoopGrp : {}", eventLoopGrp);
        }

		String host = null;
		DnsModel dnsModel = null;
		// Without relay the host comes from the domain's DNS data; a failed lookup is the error.
		if (!this.isRelay) {
			try {
				dnsModel = getDnsData(chinfo.getDomain());
				host = dnsDetectHost(dnsModel, chinfo);
			} catch (Exception e) {
				errorMsg = e.toString();
				errorCode = "TMS9";
			}
		}

		// retry only on timeout, at most 2 attempts
		if (errorMsg == null && errorCode == null) {
			// A TimeoutException continues to the next attempt; any other outcome reaches the
			// break. After two timeouts the preset response is returned unchanged. The finally
			// block runs on every attempt, blanking a null detail before logging.
			for (int retryCnt = 0; retryCnt < 2; retryCnt++) {
				try {
					if (this.isRelay || notRelay(host, dnsModel)) {
						TmsMailSenderActor mailSender = new TmsMailSenderActor(commonConfig, eventLoopGrp);

						if (this.isRelay) {
							host = mailConfig.getRelayDomain();
						}

						targetData.put("host", host);
						sendResult = mailSender.targetSendToServer(targetData, pinfo, chinfo);
					} else {
						// Reached when the host is null or the use flag is "D".
						errorCode = "TMS9";
						log.info("Sending Mail Error {}", errorCode);
						if(dnsModel.getUseYn().equals("D")){
							if(!StringUtils.isEmpty(dnsModel.getErrorMsg())) {
								errorMsg = dnsModel.getErrorMsg();
								errorCode = "TMS9";
							} else {
								errorMsg = "This data is domain filter target" ;
								errorCode="TMS7";
							}
						}
					}
				} catch (TimeoutException e) {
					log.error("[SendProcess] Mail send retryCnt:{}, detail:{}, {} ", retryCnt, "java.util.concurrent.TimeoutException", sendResult.toString());
					continue;
				} catch (Exception e) { 
					log.error("Mail send Exception {}", e );
					errorMsg = e.toString();
					errorCode = "TMS9";
				} finally {
					if(sendResult.getDetail() == null) sendResult.setDetail("");

					log.info("[SendProcess] Mail send retryCnt:{}, detail:{}, {} ", retryCnt, sendResult.getDetail(), sendResult.toString());
				}
				break;
			}
			
		}

		// Overwrites whatever the actor returned with the error code and message and stamps the
		// end time.
		if (errorMsg != null && errorCode != null) {
			sendResult = this.makeErrorSendResult(sendResult, errorCode, errorMsg);
		}

		log.info("MAIL SEND RESULT host:{}, contentSize:{}, {}", host, sendResult.getContentSize(), sendResult.toString());
		return sendResult;
	}

	/**
	 * True only for a resolved host whose model's use flag is not "D"; a non-null host needs a
	 * non-null model here.
	 */
	private boolean notRelay(String host, DnsModel dnsModel) {
		return (host != null && !dnsModel.getUseYn().equals("D"));
	}

	public TmsResponse makeErrorSendResult(TmsResponse sendResult, String errorCode, String errorMsg){
		sendResult.setCode(errorCode);
		sendResult.setDetail(errorMsg);
		// The end time is a 14-digit timestamp in yyyyMMddHHmmss form.
		sendResult.setEndDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
		return sendResult;
	}

	/**
	 * Looks the lower-cased domain up in the Redis hash "DINFO:SD", then in "DINFO:default" if
	 * that gives nothing. A Redis failure becomes "Dns Data Read Error", and an empty value in
	 * both throws, so the method never returns null.
	 */
	public DnsModel getDnsData(String hostName) throws Exception {
		
		hostName = hostName.toLowerCase();
		String redisKey = "DINFO".concat(":").concat("SD");
		String value = null;

		try {
			value = this.commonConfig.getWrapperRedisTemplate().hmget(redisKey, hostName);
			if (StringUtil.isNullOrEmpty(value)) {
				String defaultRedisKey = "DINFO".concat(":").concat("default");
				value = this.commonConfig.getWrapperRedisTemplate().hmget(defaultRedisKey, hostName);
			}
		} catch (Exception e) {
			throw new Exception("Dns Data Read Error");
		}
		DnsModel dnsModel = null;
		if(!StringUtil.isNullOrEmpty(value)) {
			Gson gson = new Gson();
			dnsModel = gson.fromJson(value, DnsModel.class);
		}else{
			throw new Exception("This target Data haven't Mx Record or Ip Address : " + redisKey + " domain : [" + hostName + "]");
		}
		
		return dnsModel ;

	}

	@Override
	public boolean checkTargetData(JSONObject targetJson) throws JSONException, Exception {
		String domain = "";
		String status = "";
		try {
			if (targetJson.has("DOMAIN")) domain = targetJson.getString("DOMAIN");
			if (targetJson.has("STATUS")) status = targetJson.getString("STATUS");
		} catch (JSONException e) {
			log.error(e.getMessage(), e);
		}
		return (!domain.trim().equals("") && status.trim().equals(""));
	}

}
