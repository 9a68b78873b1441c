/*
 * Holds helpers for batch jobs: copying resend and routing fields from queued push entries onto
 * push results, tracking per-schedule running flags, turning a job data map into Spring Batch
 * JobParameters, and reflecting an object's fields into a map. makePushResult is static, while
 * isRunning and setRunning share runningScheduleMap on the instance.
 */
package com.zaltelio.tms.batch.custom.util;

import com.zaltelio.tms.batch.domain.PushQueue;
import com.zaltelio.tms.batch.domain.PushResult;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.stereotype.Component;

@Component
public class CustomUtils {

    private static final Logger log = LoggerFactory.getLogger(CustomUtils.class);

	//스케쥴별 실행 상태
	ConcurrentHashMap<String,Boolean> runningScheduleMap = new ConcurrentHashMap<String, Boolean>();


    /**
     * Flattens every queue list into one lookup by push id, where a later entry with the same id
     * replaces an earlier one, then copies that entry's resend, marketing, site and server fields
     * onto each result. The results are changed in place and the same list is returned.
     */
    public static List<PushResult> makePushResult(List<PushResult> resList
            , Map<String, List<PushQueue>> msgUidMap) {

        Map<Long, PushQueue> pushQueSearchList = new HashMap<Long, PushQueue>();

        //모든 PushQueue 데이터 모음.
        for (String key : msgUidMap.keySet()) {
            List<PushQueue> pushQueList = msgUidMap.get(key);
            for (PushQueue pushQueue : pushQueList) {
                pushQueSearchList.put(pushQueue.getPushId(), pushQueue);
            }
        }

        //리스트에 resend_type, content를 추가
        for (PushResult pushResult : resList) {

            pushResult.setResendType(pushQueSearchList.get(pushResult.getPushId()).getResendType());
            pushResult.setResendContent(pushQueSearchList.get(pushResult.getPushId()).getResendContent());

            pushResult.setResendToNumber(pushQueSearchList.get(pushResult.getPushId()).getResendToNumber());
            pushResult.setResendFromNumber(pushQueSearchList.get(pushResult.getPushId()).getResendFromNumber());
            pushResult.setResendSubject(pushQueSearchList.get(pushResult.getPushId()).getResendSubject());
            pushResult.setResendSenderKey(pushQueSearchList.get(pushResult.getPushId()).getResendSenderKey());
            pushResult.setResendTemplateCode(pushQueSearchList.get(pushResult.getPushId()).getResendTemplateCode());

            pushResult.setMktUseYn(pushQueSearchList.get(pushResult.getPushId()).getMktUseYn());
            pushResult.setSiteId(pushQueSearchList.get(pushResult.getPushId()).getSiteId());
            pushResult.setServerId(pushQueSearchList.get(pushResult.getPushId()).getServerId());
        }

        return resList;
    }

	public boolean isRunning(String key){

		Boolean isRun = runningScheduleMap.get(key);

		if(isRun == null)
			return false;

		return isRun.booleanValue();
	}

	public void setRunning(String id , boolean isRun){
		runningScheduleMap.put(id, isRun);

	}

	/**
	 * Maps each entry by the value's runtime type: a String, except under the key equal to
	 * job_name, becomes a string parameter; Float or Double a double; Integer or Long a long; Date
	 * a date. Anything else, such as a Short, a null value or the String under job_name, is only
	 * logged at debug. For example {job: "x", n: 5, d: 1.5f} with job_name "job" yields n=5L and
	 * d=1.5.
	 */
	public JobParameters getJobParametersFromJobMap(Map<String, Object> jobDataMap,String job_name) {
		JobParametersBuilder builder = new JobParametersBuilder();
		for (Map.Entry<String, Object> entry : jobDataMap.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();

			if (value instanceof String  && !key.equals(job_name)) {
				builder.addString(key, (String) value);
			} else if (value instanceof Float || value instanceof Double) {
				builder.addDouble(key, ((Number) value).doubleValue());
			} else if (value instanceof Integer || value instanceof Long) {
				builder.addLong(key, ((Number) value).longValue());
			} else if (value instanceof Date) {
				builder.addDate(key, (Date) value);
			} else {
				log.debug("JobDataMap contains values which are not job parameters (ignoring). [key:{}, value:{}]",key,value);
			}
		}
		return builder.toJobParameters();
	}


	  /**
	   * Uses only fields declared on the runtime class, static ones included and inherited ones
	   * not, keyed by field name; a field whose read throws is printed and left out of the map.
	   */
	  public Map convertObjectToMap(Object obj) {

	        Map map = new HashMap<>();

	        Field[] fields = obj.getClass().getDeclaredFields();
	        for (int i = 0; i <= fields.length - 1; i++) {
	            fields[i].setAccessible(true);
	            try {
	                map.put(fields[i].getName(), fields[i].get(obj));
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	        return map;
	    }

}
