/*
 * Reads and writes the Redis hashes behind one mapper job. getRedisData loads campaign properties
 * from PINFO:{schdId}, has Filter validate them, then parses each JSON field of
 * TLIST:{schdId}:{targetSeq} into a user map tagged with its member id. updateSproc appends status
 * entries to the job's SPROC field. updateTotalCrsltUser writes one result JSON per user into a
 * per-minute CRSLT hash. checkStop reports whether a hash field holds a value. Redis failures are
 * logged with code CM0201 and rethrown, except in checkStop, which returns false.
 */
package com.zaltelio.tms.mapper.redis;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.mapper.filter.Filter;
import com.zaltelio.tms.mapper.info.MapperInfo;
import com.zaltelio.tms.mapper.util.StringUtil;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DefaultRedisExecutor implements RedisExecutor {
	private static final Logger log = LoggerFactory.getLogger(DefaultRedisExecutor.class);

    @Autowired
    private WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    private Filter filter;

    /**
     * daemonType and daemonId identify this process in SPROC entries and, joined together, in the
     * CRSLT SERVER_ID.
     */
    @Value("${tms.daemon-type}")
    private String daemonType;

    @Value("${tms.daemon-id}")
    private String daemonId;

	/**
	 * SPROC field 에 {daemon-type}:{daemon-id}:{STATUS}:{현재시각}:{cnt} 형태로 STATUS 추가
	 *
	 */
    @Override
	public void updateSproc(String state, String schdId, String targetSeq, String sendId, int cnt) throws Exception {
		// There is one SPROC hash per schedule and one field per target sequence; schdId S1 with
		// targetSeq 3 gives key SPROC:S1 and field S1:3.
		String redisKey = "SPROC:"+schdId;
        String field = schdId+":"+targetSeq;

		try {
            String value = wrapperRedisTemplate.hmget(redisKey, field);
            // A missing field starts a fresh record string instead of appending to null.
            if(value == null)
                value = "";

            // For state 42 with record "" and cnt 5, this appends
            // "{type}:{id}:10:<now>:5|{type}:{id}:42:<now>:0". If the record already contains
            // "MP", only "|" is prepended to the 42 entry, and that entry always carries count 0.
            if("42".equals(state)) {
                String mp_start = "";
                if(value.indexOf("MP") == -1) {
                    mp_start = daemonType+":"+daemonId+":"+"10"+":"+DateUtil.getFullDateDefaultFormat()+":"+cnt+"|";
                } else {
                    mp_start += "|";
                }

                value = value + mp_start + daemonType+":"+daemonId+":"+state+":"+DateUtil.getFullDateDefaultFormat() + ":"+0;
            } else {
                // Other states append after a "|", except state 10, which is appended with no
                // separator. A negative cnt is written as 0, so state 20 with cnt -1 appends
                // "|{type}:{id}:20:<now>:0".
                value = value + ("10".equals(state) ? "" : "|") + daemonType+":"+daemonId+":"+state+":"+DateUtil.getFullDateDefaultFormat() + (cnt > -1 ? ":"+cnt : ":0");
            }

			// Writes the whole rebuilt string back over the field.
			wrapperRedisTemplate.hmset(redisKey, field, value);

			log.info("[END] SPROC UPDATE 완료 ===> sendId:[{}] state:[{}]  key:[{}]  field:[{}] cnt:[{}]"
                ,sendId, state, redisKey, field, cnt);
		} catch (Exception e) {
			log.error("CM0201|Redis Hmset Fail:{}", e);
			throw e;
		}
	}

	/*
	 * 1. Properties : Redis PINFO:{schdId}
	 * 2. targetList{key:value...} : Redis TLIST:{schdId}:{targetSeq}
	 */
	@Override
	public List<MapperInfo> getRedisData(String sendId, String schdId, String targetSeq) throws Exception {
		List<MapperInfo> totalList = new ArrayList<MapperInfo>();
		List<Map<String, Object>> targetList = new ArrayList<Map<String, Object>>();

		MapperInfo totalInfo = new MapperInfo();
		Map<Object, Object> resInfoMap = new HashMap<Object, Object>();
		Properties campProp = new Properties();

        String pinfoKey = "PINFO:"+schdId;
		try {
            resInfoMap = wrapperRedisTemplate.hgetAll(pinfoKey);
            // Every PINFO hash field is copied into the campaign properties that Filter checks
            // next.
            campProp.putAll(resInfoMap);
        } catch (Exception e) {
            log.error("CM0201|Redis hgetAll Fail :{}", e.getMessage());
            throw new Exception("[ERROR] Redis hgetAll :" + e);
        }

        // A non-blank code from Filter ends the read before the TLIST hash is touched.
        String resultCode = filter.inValidCheck(campProp, sendId, schdId);
        if(resultCode != null && !resultCode.trim().isEmpty()) {
            throw new Exception("[ERROR] PINFO inValid Error. " + resultCode);
        }

		/*
         * Redis FiledName : TLIST:{schdId}:{targetSeq}
         */
        String tlistKey = "TLIST:"+schdId+":"+targetSeq;
        try {
            Map<Object, Object> mapData = wrapperRedisTemplate.hgetAll(tlistKey);
            Iterator it = mapData.entrySet().iterator();

            while (it.hasNext()) {
                Map<String, Object> resTargetMap = new HashMap<String, Object>();
                Map.Entry entry = (Map.Entry) it.next();
                // Values that StringUtil.isNull flags are skipped with a warning instead of
                // failing the whole target list.
                if(StringUtil.isNull((String)entry.getValue())) {
                    log.warn("[WARN] TLIST : VALUE IS NULL Continue => sendId [{}] schdId [{}], targetSeq:[{}] key[{}]", sendId, schdId, targetSeq, entry.getKey());
                    continue;
                }

                Map<String, String> targetMap = JsonUtil.getMapFromJson((String) entry.getValue());
                // The hash field name is the member id. It is stored after JSON parsing, so it
                // overrides any FIELD_MEMBER_ID in the JSON, and updateTotalCrsltUser builds its
                // CRSLT field key from it.
                targetMap.put("FIELD_MEMBER_ID", (String)entry.getKey());

                resTargetMap.putAll(targetMap);
                targetList.add(resTargetMap);
            }
        } catch (Exception e) {
            log.error("CM0201|Redis hgetAll Fail tlistKey[{}] :{}", tlistKey, e.getMessage());
            throw new Exception("[ERROR] Redis hgetAll :" + e);
        }

		totalInfo.setCampProp(campProp);
		totalInfo.setTargetList(targetList);
		// On success the list holds exactly one MapperInfo, which updateTotalCrsltUser reads at
		// index 0.
		totalList.add(totalInfo);

		return totalList;

	}
	
    @Override
	public void updateHashMap(String key, Map<String, String> map) throws Exception {
        // An empty map makes no Redis call.
        if(map.size() > 0) {
            try {
                wrapperRedisTemplate.hmsetAll(key, map);
            } catch (Exception e) {
                log.error("CM0201| Redis hmsetAll Error key[{}]:{}", key, e);
                throw new Exception("[ERROR] updateHashMap Fail : {}", e);
            }
        }
	}

    @Override
	public boolean checkStop(String key, String field) throws Exception {
        boolean res = false;
        try {
            String time = wrapperRedisTemplate.hmget(key, field);
            // Any value StringUtil.isNull does not flag counts as set; Redis errors are logged and
            // give false instead of being thrown.
            if(!StringUtil.isNull(time)) {
                res = true;
            }
        } catch (Exception e) {
            log.error("CM0201| Redis hmget Error {}", e);
        }
        return res;
	}

    @Override
	public int updateTotalCrsltUser(List<MapperInfo> totalList, String sendId, String schdId, String targetSeq, String errorCode, String message) throws Exception {
        // Only the first MapperInfo is read; an empty list throws IndexOutOfBoundsException.
        Properties campProp = totalList.get(0).getCampProp();
        List<Map<String, Object>> targetList = totalList.get(0).getTargetList();

        String channelType = (String) campProp.get("CHANNEL_TYPE");
        // Results are bucketed by channel and current minute; CHANNEL_TYPE EM at 14:05 gives
        // CRSLT:EM:<yyyyMMdd>1405.
        String redisKey = "CRSLT:"+channelType+":"+DateUtil.getFullDate("yyyyMMddHHmm");

        // Both maps are reused across users. crsltMap is overwritten on each pass, while
        // afterCrsltMap keeps growing, so each updateHashMap call rewrites every field added so
        // far.
        Map<String, String> afterCrsltMap = new HashMap<String, String>();
        Map<String, String> crsltMap = new HashMap<String, String>();

        String userCRSltJsonString;
        String memberId;
        String fieldKey;

        int cnt = 0;
        for(Map<String, Object> userMap : targetList) {
            cnt ++;
            memberId = String.valueOf(userMap.get("FIELD_MEMBER_ID"));
            // Create json for CRSLT
            userCRSltJsonString = "";

        	// The field key is sendId:schdId:targetSeq:memberId; a user without FIELD_MEMBER_ID
        	// gets "null" through String.valueOf.
        	fieldKey = sendId + ":" + schdId + ":" + targetSeq + ":" + memberId;

        	// status check
        	if(!StringUtil.isNull((String) userMap.get("STATUS"))) {
                log.warn("[ERROR] updateTotalCrsltUser() user STATUS not null STATUS [{}]  member [{}]", userMap.get("STATUS"), memberId);
                crsltMap.put("ERROR_CODE", (String) userMap.get("STATUS"));
                crsltMap.put("ERROR_DETAIL", (String) userMap.get("LOG_DETAIL"));
            } else {
                crsltMap.put("ERROR_CODE", errorCode);
                crsltMap.put("ERROR_DETAIL", message);
            }

            userCRSltJsonString = putCrsltJsonString(userMap, campProp, targetSeq, crsltMap);
            afterCrsltMap.put(fieldKey, userCRSltJsonString);
            updateHashMap(redisKey, afterCrsltMap);
        }

        // Equals the target list size, since every user is counted.
        return cnt;
	}
	

    /*
     * Create CRSLT Json String - After Mapper Phase
     */
    public String putCrsltJsonString(Map<String, Object> userMap, Properties campProp, String targetSeq, Map<String, String> crsltMap) {
        // Builds one result record with RESULT_TYPE S. MEMBER_ID comes from TMS_M_ID, not
        // FIELD_MEMBER_ID. SERVER_ID joins daemon type and id with no separator, so T and 01 give
        // T01, and START_TIME and END_TIME are each read from the clock separately.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("ERROR_CODE", crsltMap.get("ERROR_CODE"));
        jsonObj.put("ERROR_DETAIL", crsltMap.get("ERROR_DETAIL"));
        jsonObj.put("RESULT_TYPE", "S");
        jsonObj.put("WORKDAY", campProp.get("WORKDAY"));
        jsonObj.put("SCHD_ID", campProp.get("SCHD_ID"));
        jsonObj.put("SERVER_ID", daemonType+daemonId);
        jsonObj.put("SITE_ID", campProp.get("SITE_ID"));
        jsonObj.put("TARGET_SEQ", targetSeq);
        jsonObj.put("MEMBER_ID", userMap.get("TMS_M_ID"));
        jsonObj.put("UNIQUE_SEQ", userMap.get("UNIQUE_SEQ"));
        jsonObj.put("DOMAIN", userMap.get("DOMAIN"));
        jsonObj.put("START_TIME", DateUtil.getFullDateDefaultFormat());
        jsonObj.put("END_TIME", DateUtil.getFullDateDefaultFormat());
        return jsonObj.toString();
    }
}
