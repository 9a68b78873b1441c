/*
 * Handles APNs targets for the message pipeline. It accepts only target JSON whose DOMAIN is APNS
 * and which has no STATUS, resolves the app group's push certificate and encrypted password from
 * app info, and sends through a cached sender. Senders are created on first use and kept per
 * worker thread, app group, certificate and password, so a thread reuses its own sender while the
 * credentials stay the same. Failures in reading app info, building a sender or sending become
 * TMS9 responses, and results are written to a Redis hash through the common config.
 */
package com.zaltelio.tms.sender.push.apns.actor;

import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.sender.common.TmsMessageListener;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.result.TmsResult;
import com.zaltelio.tms.sender.result.TmsSendResult;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TmsApnsMessageListener extends TmsMessageListener {
	private static final Logger log = LoggerFactory.getLogger(TmsApnsMessageListener.class);

	/**
	 * One sender per worker thread name, app group id, certificate and password. Entries are added
	 * here but never removed.
	 */
	Map<String, TmsNewApnsSender> apnsSenderConcurrentMap = new ConcurrentHashMap<>();

	public TmsApnsMessageListener(TmsSenderCommonConfig commonConfig) {
        super(commonConfig);
    }


	/**
	 * Accepts every target; filtering is done in checkTargetData.
	 */
	@Override
    public boolean validationCheck(JSONObject targetData, TMSCommonPInfo pinfo) {
        return true;
    }

    @Override
    public TmsResponse sendProcess(JSONObject targetData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
    	TmsResponse targetResult = new TmsResponse(); 
    	try {
    		// A missing I_PUSH_CERT or I_PUSH_PWD entry makes toString throw. That exception is
    		// caught below and returned as TMS9 with the group id in the detail.
    		Map<Object, Object> appinfos = commonConfig.getTmsPushConfig().readAppInfos(pinfo.getAppGrpId());

    		pinfo.setApnsPath(appinfos.get("I_PUSH_CERT").toString());
        	pinfo.setApnsPwd(appinfos.get("I_PUSH_PWD").toString());
        	
			targetResult.setDetail("SUCCESS");
			targetResult.setCode("0000");
		} catch (Exception e) {
			targetResult.setDetail("Redis AppInfo is invalid. appGrpId:"+pinfo.getAppGrpId()+"error:"+e.toString());
			targetResult.setStartDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
			targetResult.setCode("TMS9");
			return targetResult;
		}
    	
    	// The current thread's name is part of the cache key, so threads with different names
    	// never share a sender.
    	Thread t = Thread.currentThread();
    	String threadName = t.getName();
    	// For example, thread "pool-1-thread-3" and group "G1" give "pool-1-thread-3@G1@<cert>@<password>".
    	String apnsSenderName = threadName.concat("@").concat(pinfo.getAppGrpId()).concat("@" + pinfo.getApnsPath() + "@" + pinfo.getApnsPwd());
    	TmsResponse result = null;
    	
        TmsNewApnsSender apnsSender = null;
        String errorDetail = "";

        // An existing sender is reused only for the same certificate and password; a changed
        // certificate or password gets a new sender.
        apnsSender = apnsSenderConcurrentMap.get(apnsSenderName);
        if (apnsSender == null) {
        	String strCertBase64 = pinfo.getApnsPath();
        	
        	if(strCertBase64 == null){
        		Map<Object, Object> appinfos = commonConfig.getTmsPushConfig().readAppInfos(pinfo.getAppGrpId());
        		strCertBase64 = (String)appinfos.get("I_PUSH_CERT");	
        	}
        	
        	// The certificate is stored Base64-encoded and is decoded to raw bytes for the
        	// configuration.
        	byte[] valueDecoded = Base64.decodeBase64(strCertBase64);

            try {
                // The stored password is encrypted and is decrypted with the configured key before
                // the configuration is built. If decryption or the build fails, the method returns
                // TMS9 and leaves the cache unchanged, so the next call tries again.
                String password = ZaltelioDecryptor.decrypt(pinfo.getApnsPwd(), commonConfig.getZaltelioEncKey());
                
        		ApnsConfiguration configuration = new ApnsConfiguration(valueDecoded, pinfo.getAppGrpId(), password);
                // Each new sender is configured with 3 concurrent connections.
                configuration.setConcurrentConnections(3);

                apnsSender = new TmsNewApnsSender(commonConfig, configuration);
                // The sender is cached only after a successful build.
                apnsSenderConcurrentMap.put(apnsSenderName, apnsSender);
            } catch (Exception e) {
                log.error("Apns error [InvalidSSLConfig] {}", e);
                errorDetail = e.toString();
                targetResult.setCode("TMS9");
        		targetResult.setDetail(errorDetail);
        		targetResult.setStartDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
        		return targetResult;
            }
        } 

        try{
        	result = apnsSender.targetDataSendToServer(targetData, pinfo, chinfo);
        	
			if(!StringUtils.isEmpty(errorDetail)){
				result.setDetail(errorDetail);
			}
			log.info("APNS result [memberId:{}, code:{}, detail:{}]", result.getMemberId(), result.getCode(), result.getDetail());
			return result;
			
        } catch (Exception e) {
        	// An exception from the send becomes a new TMS9 response that carries only the start
        	// date and the exception text, with no member id.
        	TmsResponse tmsResponse = new TmsResponse();
            tmsResponse.setStartDate(DateUtil.getFullDate("yyyyMMddHHmmss"));
            tmsResponse.setCode("TMS9");
            tmsResponse.setDetail(e.toString());
            return tmsResponse;
        } 
    }

    /**
     * Joins the group and thread id with an underscore: G1 and 7 give G1_7.
     */
    public String createApnsServiceKey(String appGrpId, String threadId) {
    	String serviceKey = "";
    	serviceKey = appGrpId.concat("_").concat(threadId);
    	return serviceKey;
    }
    
    public TmsResponse checkResultValue(TmsResponse result, TmsResponse targetResult) {
    	if (!result.getCode().equals(targetResult.getCode())) {
			result.setCode(result.getCode());
		}
    	if (!result.getDetail().equals(targetResult.getDetail())) {
			result.setDetail(result.getDetail());
		}
    	return result;
    	
    }

	@Override
	public List<TmsResponse> sendBulkProcess(
			List<JSONObject> targetListData,
			TMSCommonPInfo pinfo,
			TmsChannelInfo chinfo) {
		List<TmsResponse> targetResultlist = new ArrayList<>();
		DateUtil.getFullDate("yyyyMMddHHmmss");
		
        // Responses keep the order of the input list. A target that throws gets an error entry
        // built from the channel's member id and sequence, and the loop continues.
        for(JSONObject targetData : targetListData){
        	try {
        		targetResultlist.add(sendProcess(targetData, pinfo, chinfo));
			}catch(Exception e){
				TmsResponse errorData = new TmsResponse();
				targetResultlist.add(errorData.createErrorData(chinfo.getTargetMemberId(), chinfo.getTargetMemberIdSeq(), e.toString()));
			}
        }
        return targetResultlist;
	}
	
	/**
	 * json 구조 검증
	 * DOMAIN이 APNS이고 STATUS가 없는 것만 true로 return 처리함.
	 */
	@Override
	public boolean checkTargetData(JSONObject targetJson){
		String domain = "";
		String status = "";
				
		try{
			// Missing keys keep the empty defaults. A JSONException is logged, and the values read
			// up to that point are used.
			if(targetJson.has("DOMAIN")){
    			domain = targetJson.getString("DOMAIN");
    		}

        	if(targetJson.has("STATUS")){
        		status = targetJson.getString("STATUS");
    		}
		} catch(JSONException e){
			log.error("print stack trace", e);
		}

		// DOMAIN is compared case-insensitively, so apns also passes. A STATUS that is present but
		// holds an empty string counts as absent.
		if(!domain.equals("") && status.equals("") && domain.toUpperCase().equals("APNS")){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Builds a send result from the response and stores it as one field of a Redis hash whose key,
	 * field and value come from the result. Failures are logged and not rethrown.
	 */
	public void resultDataProcess(TmsResponse tmsResponse) {
		
		try{
    		TmsSendResult result = TmsResult
    				.newResult("S")
    				.channelType("PU")
    				.serverId(commonConfig.getServerID())
    				.resultType(tmsResponse.getType())
    				.domain("APNS")
    				.memberId(tmsResponse.getMemberId())
    				.memberIdSeq(tmsResponse.getMemberIdSeq())
    				.errorCode(tmsResponse.getCode())
    				.errorDetail(tmsResponse.getDetail())
    				.schdId(tmsResponse.getSchdId())
    				.sendId(tmsResponse.getSendId())
    				.targetSeq(tmsResponse.getTargetSeq())
    				.workday(tmsResponse.getWorkday())
    				.siteId(tmsResponse.getSiteID())
    				.startDate(tmsResponse.getStartDate())
    				.endDate(tmsResponse.getStartDate())
					.build();
    		
    		commonConfig.getWrapperRedisTemplate().hmset(result.getRedisKey(), result.getRedisField(), result.getRedisValue());
    	} catch(Exception e){
    		log.error("Error Process Error targetMemberId :{}, ErrorMsg :{} ", tmsResponse.getMemberId(), tmsResponse.getDetail(), e);
    	}
		
	}

}
