/*
 * Collects one send result as a map of column-named values, plus the ids needed to address it in
 * Redis. Most fluent setters put their value into the map under an upper-case key, and the id
 * setters also keep it in a field. build() turns those fields into a time-bucketed key and a
 * composite field, and buildNew() into a per-target queue key with no field. Both serialize the
 * map to JSON. The map and the key live on the instance, so a builder used for a second build
 * keeps every earlier entry.
 */
package com.zaltelio.tms.sender.result;

import com.zaltelio.tms.sender.common.util.SenderUtil;
import com.zaltelio.tms.util.JsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResultBuilder {

	private static final Logger log = LoggerFactory.getLogger(ResultBuilder.class);
        
    /**
     * These are the prefixes of the two key layouts. The queue prefix holds a colon of its own, so
     * its keys have one more segment.
     */
    private static final String CHANNEL_RESULT      = "CRSLT";
    private static final String CHANNEL_RESULT_QUEUE      = "CRSLT:QUEUE";
    
	private String redisKey = "";
	private String redisField = "";
	/**
	 * This map is serialized as the Redis value. put replaces a value on a duplicate key, so a
	 * later setter or etc() call with the same name wins.
	 */
	private Map<String, Object> resultJsonObj = new HashMap<>();
	private String resultType;
	
	/**
	 * The argument only goes into a field. The RESULT_TYPE entry comes from resultType(String).
	 */
	public ResultBuilder(String resultType) {
		this.resultType = resultType;
	}
	
	/**
	 * Used only for the time part of the build() key, and it never enters the map.
	 */
	private int intervalMin = 0;
	
	private String schdId;
	private String sendId;
	private String targetSeq;
	private String memberId;
	private String memberIdSeq;
	private String channelType;
	private String campType;

	public ResultBuilder memberId(String memberId) {
	    this.memberId =memberId;
		resultJsonObj.put("MEMBER_ID", memberId);
	    return this;
    }

	public ResultBuilder memberIdSeq(String memberIdSeq) {
	    this.memberIdSeq = memberIdSeq;
		resultJsonObj.put("UNIQUE_SEQ", memberIdSeq);
	    return this;
    }
	
	public ResultBuilder campType(String campType) {
	    this.campType = campType;
		resultJsonObj.put("CAMP_TYPE", campType);
	    return this;
    }
	
	public ResultBuilder targetSeq(String targetSeq) {
	    this.targetSeq = targetSeq;
		resultJsonObj.put("TARGET_SEQ", targetSeq);
	    return this;
    }
	
	public ResultBuilder sendId(String sendId) {
	    this.sendId = sendId;
		resultJsonObj.put("SEND_ID", sendId);
	    return this;
    }
	
	public ResultBuilder intervalMin(int intervalMin) {
	    this.intervalMin = intervalMin;
	    return this;
    }
	
	public ResultBuilder schdId(String schdId) {
	    this.schdId = schdId;
		resultJsonObj.put("SCHD_ID", schdId);
	    return this;
    }
	
	public ResultBuilder workday(String workday) {
		resultJsonObj.put("WORKDAY", workday);
	    return this;
    }

	public ResultBuilder siteId(String siteId) {
		resultJsonObj.put("SITE_ID", siteId);
	    return this;
    }
	
	public ResultBuilder domain(String domain) {
		resultJsonObj.put("DOMAIN", domain);
	    return this;
    }
	
	public ResultBuilder retryCount(int retryCount) {
		resultJsonObj.put("RETRY_COUNT", retryCount);
	    return this;
    }
	
	public ResultBuilder retry(int retry) {
		resultJsonObj.put("RETRY", retry);
	    return this;
    }
	
	/**
	 * Any key can be added here. A name such as SEND_ID overwrites the map value set by sendId(),
	 * but not the field used to make the key and the Redis field.
	 */
	public ResultBuilder etc(String etcName, String etcValue) {
		resultJsonObj.put(etcName, etcValue);
	    return this;
    }
	
	/**
	 * For channelType SMS the key is CRSLT:SMS: followed by what SenderUtil.createCrlstTime
	 * returns for intervalMin. A null channelType makes concat throw NullPointerException.
	 */
	public ResultBuilder createRedisKey() {
		redisKey = CHANNEL_RESULT
				          .concat(":")
				          .concat(channelType)
				          .concat(":")
				          .concat(SenderUtil.createCrlstTime(intervalMin));
		return this;
	}
	
	/**
	 * With channelType SMS, sendId 10, schdId 3 and targetSeq 7, the key is
	 * CRSLT:QUEUE:SMS:10:3:7. All four must be non-null, because String.concat throws on null.
	 */
	public ResultBuilder createRedisKeyNew() {
		redisKey = CHANNEL_RESULT_QUEUE
				          .concat(":")
				          .concat(channelType)
				          .concat(":")
				          .concat(sendId)
				          .concat(":")
				          .concat(schdId)
				          .concat(":")
				          .concat(targetSeq);
		return this;
	}
	
	/**
	 * The field reads sendId:schdId:targetSeq:memberId:memberIdSeq, for example 10:3:7:m1:1. A
	 * null sendId fails as the receiver, and the other ids fail inside concat.
	 */
	public ResultBuilder createRedisField() {
		redisField = sendId
				.concat(":").concat(schdId)
				.concat(":").concat(targetSeq)
				.concat(":").concat(memberId)
				.concat(":").concat(memberIdSeq);
		return this;
	}
	
	public ResultBuilder channelType(String channelType) {
		this.channelType = channelType;
		resultJsonObj.put("CHANNEL_TYPE", channelType);
		return this;
	}
	
	public ResultBuilder errorCode(String errorCode) {
		resultJsonObj.put("ERROR_CODE", errorCode);
		return this;
	}
	
	
	public ResultBuilder resultType(String resultType) {
		resultJsonObj.put("RESULT_TYPE", resultType);
		return this;
	}
	
	public ResultBuilder errorDetail(String errorDetail) {
		resultJsonObj.put("ERROR_DETAIL", errorDetail);
		return this;
	}

	public ResultBuilder serverId(String serverId) {
		resultJsonObj.put("SERVER_ID", serverId);
		return this;
	}
	
	public ResultBuilder startDate(String startDate) {
		resultJsonObj.put("START_TIME", startDate);
		return this;
	}
	
	public ResultBuilder endDate(String endDate) {
		resultJsonObj.put("END_TIME", endDate);
		return this;
	}
	

	
	/**
	 * The key and field are recomputed from the current fields on every call, so the id setters
	 * must run before this.
	 */
	public TmsSendResult build() {
		createRedisKey();
		createRedisField();
		
		TmsSendResult tmsresult = new TmsSendResult();
		tmsresult.setRedisKey(redisKey);
		tmsresult.setRedisField(redisField);
		
		// If conversion fails, the error is logged and redisValue keeps its empty-string default,
		// while the key and field stay set.
		try {
			tmsresult.setRedisValue(JsonUtil.convertMapToJsonString(resultJsonObj));
		} catch (IOException e) {
			log.error("print stack trace", e);
		} catch (Exception e) {
			log.error("print stack trace", e);
		}
		
		return tmsresult;
	}

	/**
	 * No field is built here, so redisField keeps the empty default of TmsSendResult.
	 */
	public TmsSendResult buildNew() {
		createRedisKeyNew();
		
		TmsSendResult tmsresult = new TmsSendResult();
		tmsresult.setRedisKey(redisKey);		
		
		try {
			tmsresult.setRedisValue(JsonUtil.convertMapToJsonString(resultJsonObj));
		} catch (IOException e) {
			log.error("print stack trace", e);
		} catch (Exception e) {
			log.error("print stack trace", e);
		}
		
		return tmsresult;
	}
}
