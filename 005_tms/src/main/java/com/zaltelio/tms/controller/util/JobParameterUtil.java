/*
 * Converts between the PINFO-style maps the controller works with and Spring Batch JobParameters,
 * in one of two formats chosen by the using-json property. In plain mode each map entry becomes
 * its own typed parameter. In JSON mode only SCHD_ID, SEND_ID and the keys listed by
 * JobPINFOConfigReader are kept; they are serialized to one JSON string and stored as numbered
 * chunks JSON_PARAM0, JSON_PARAM1 and so on. The read methods undo the JSON format by joining the
 * chunks back together, so writing and reading have to use the same isUsingJson setting. Every
 * method builds new maps or parameters and leaves its input unchanged.
 */
package com.zaltelio.tms.controller.util;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.controller.config.JobPINFOConfigReader;
import com.zaltelio.tms.controller.module.RedisKeyMaker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * JobParameters를 Map형식으로 변경해주는 Util
 */
@Component
public class JobParameterUtil {
    private static final Logger log = LoggerFactory.getLogger(JobParameterUtil.class);
    @Autowired
    RedisKeyMaker redisKeyMaker;
    @Autowired
    JobPINFOConfigReader pinfoReader;

    /**
     * Maximum size of one JSON chunk, as measured by StringUtil.isSplitListByte; default 1024.
     */
    @Value("${tms.controller.batch.string-val-size:1024}")
    public int stringValSize;

    @Value("${tms.controller.batch.using-json:false}")
    public boolean isUsingJson;




    /**
     * In JSON mode every value comes back as a String, numbers included; in plain mode values keep
     * their parameter types.
     */
    public HashMap<String, Object> getMapFromJobParam(JobParameters jobParams) {
        if(isUsingJson) {
            return getMapFromJsonJobParameters(jobParams);
        }else{
            return getMapFromJobParameters(jobParams);
        }
    }

    public HashMap<String, String> getStringMapFromJobParam(JobParameters jobParams) {
        if(isUsingJson) {
            return getStringMapFromJsonJobParameters(jobParams);
        }else{
            return getStringMapFromJobParameters(jobParams);
        }
    }


    public JobParameters getJobParamFromMap(Map<String, Object> jobDataMap) throws Exception{
        if(isUsingJson){
            return getJsonJobParametersFromMap(jobDataMap);
        }else{
            return getJobParametersFromMap(jobDataMap);
        }
    }


    /**
     * TARGET_QUERY_S is skipped in any letter case. Float widens to a double parameter and Integer
     * to a long one, so an Integer 1000 reads back as Long 1000. Any other type, such as the
     * Boolean LOCAL_MQ set by Targeter, is dropped with a debug log.
     */
    public JobParameters getJobParametersFromMap(Map<String, Object> jobDataMap) throws Exception {
        JobParametersBuilder builder = new JobParametersBuilder();

        for (Map.Entry<String, Object> entry : jobDataMap.entrySet()) {
            String key = entry.getKey();
            if(key.equalsIgnoreCase(Column.TARGET_QUERY_S)){
                continue;
            }
            Object value = entry.getValue();
            if (value instanceof String) {
                builder.addString(key, (String) value);
            } else if (value instanceof Float || value instanceof Double) {
                builder.addDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Integer || value instanceof Long) {
                builder.addLong(key, ((Number) value).longValue());
            } else if (value instanceof Date) {
                builder.addDate(key, (Date) value);
            } else {
                log.debug("JobDataMap contains values which are not job parameters (ignoring). [key:{}, value:{}]", key, value);
            }
        }
        return builder.toJobParameters();
    }


    /**
     * Every kept value is turned into text: a Long 1000 becomes "1000", a Double 1.5 becomes
     * "1.5", and a Date takes Date.toString's format.
     */
    public HashMap<String, String> getStringMapFromJobParameters(JobParameters jobParams) {
        HashMap<String, String> jobDataMap = new HashMap<>();

        for (Map.Entry<String, JobParameter> entry : jobParams.getParameters().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue().getValue();
            if (value instanceof String) {
                jobDataMap.put(key, String.valueOf((String) value));
            } else if (value instanceof Float || value instanceof Double) {
                jobDataMap.put(key, String.valueOf((Number) value));
            } else if (value instanceof Integer || value instanceof Long) {
                jobDataMap.put(key, String.valueOf((Number) value));
            } else if (value instanceof Date) {
                jobDataMap.put(key, String.valueOf((Date) value));
            } else {
                log.debug("JobDataMap contains values which are not object (ignoring). [key:{}, value:{}]", key, value);
            }
        }
        return jobDataMap;

    }

    /**
     * Values keep their own Java type, so numbers stay Long or Double here, unlike the JSON-mode
     * read.
     */
    public HashMap<String, Object> getMapFromJobParameters(JobParameters jobParams) {
        HashMap<String, Object> jobDataMap = new HashMap<>();

        for (Map.Entry<String, JobParameter> entry : jobParams.getParameters().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue().getValue();
            if (value instanceof String) {
                jobDataMap.put(key, (String) value);
            } else if (value instanceof Float || value instanceof Double) {
                jobDataMap.put(key, (Number) value);
            } else if (value instanceof Integer || value instanceof Long) {
                jobDataMap.put(key, (Number) value);
            } else if (value instanceof Date) {
                jobDataMap.put(key, (Date) value);
            } else {
                log.debug("JobDataMap contains values which are not object (ignoring). [key:{}, value:{}]", key, value);
            }
        }
        return jobDataMap;

    }


    /**
     * SCHD_ID and SEND_ID always go in as separate string parameters. When one is missing from the
     * map, it is stored as the text "null".
     */
    public JobParameters getJsonJobParametersFromMap(Map<String, Object> jobDataMap) throws Exception {
        JobParametersBuilder builder = new JobParametersBuilder();
        builder.addString(Column.SCHD_ID, String.valueOf(jobDataMap.get(Column.SCHD_ID)));
        builder.addString(Column.SEND_ID, String.valueOf(jobDataMap.get(Column.SEND_ID)));
        JSONObject jsonTarget = new JSONObject();

        List<String> arrJobPramKey = pinfoReader.getJobParamList();
        //List에 있는 key만을 추출한다.
        for (int i = 0; i < arrJobPramKey.size(); i++) {
            // Only listed keys that the map actually holds are copied, each as its String.valueOf
            // text, so a Long 7 becomes the JSON string "7".
            if (jobDataMap.containsKey(arrJobPramKey.get(i))) {
                jsonTarget.put(arrJobPramKey.get(i), String.valueOf(jobDataMap.get(arrJobPramKey.get(i))));
            }
        }

        //Json String을 Batch에서 처리가능한 String 길이 단위(stringValSize)로 잘라준다.
        ArrayList<String> arrAllParamJson = StringUtil.isSplitListByte(jsonTarget.toString(), stringValSize);

        // If the helper returns three pieces, they are stored as JSON_PARAM0, JSON_PARAM1 and
        // JSON_PARAM2, and the readers rebuild the JSON by appending those indexes in that order.
        for (int i = 0; i < arrAllParamJson.size(); i++) {
            builder.addString("JSON_PARAM" + i, arrAllParamJson.get(i));
        }

        return builder.toJobParameters();
    }


    /**
     * Parameters that are not chunks are converted to String. The parsed JSON is then merged on
     * top, so a key present both as a plain parameter and inside the JSON, such as SCHD_ID when
     * the param list names it, ends up with the JSON value.
     */
    public HashMap<String, Object> getMapFromJsonJobParameters(JobParameters jobParams) {
        HashMap<String, Object> jobDataMap = new HashMap<>();
        HashMap<String, Object> jsonParamMap = new HashMap<>();
        for (Map.Entry<String, JobParameter> entry : jobParams.getParameters().entrySet()) {
            String key = entry.getKey();
            // Any key with the JSON_PARAM prefix is treated as a chunk, so a plain parameter named
            // that way would be collected here too.
            if (key.startsWith("JSON_PARAM")) {
                jsonParamMap.put(key, String.valueOf(entry.getValue().getValue()));
                continue;
            }
            Object value = entry.getValue().getValue();
            if (value instanceof String) {
                jobDataMap.put(key, String.valueOf((String) value));
            } else if (value instanceof Float || value instanceof Double) {
                jobDataMap.put(key, String.valueOf((Number) value));
            } else if (value instanceof Integer || value instanceof Long) {
                jobDataMap.put(key, String.valueOf((Number) value));
            } else if (value instanceof Date) {
                jobDataMap.put(key, String.valueOf((Date) value));
            } else {
                log.debug("JobDataMap contains values which are not object (ignoring). [key:{}, value:{}]", key, value);
            }
        }
        //jsonParamMap은 순서대로 JSON_PARAM0, JSON_PARAM1, JSON_PARAM2로 들어가 있으므로 이 파라미터는 순서대로 더해주면 JsonString이 된다.
        StringBuilder sbuilder = new StringBuilder();
        // Chunks are read by index rather than in HashMap iteration order, which has no order.
        // This expects indexes running from 0 to size-1 without gaps, which is how
        // getJsonJobParametersFromMap writes them.
        for (int i = 0; i < jsonParamMap.size(); i++) {
            sbuilder.append(jsonParamMap.get("JSON_PARAM" + i));
        }
        //String을 Map형태로 변환
        HashMap<String, String> jsonMap = StringUtil.mapFromJsonString(sbuilder.toString(), false);
        jobDataMap.putAll(jsonMap);
        return jobDataMap;
    }


    /**
     * Same reassembly as getMapFromJsonJobParameters, and every value is likewise a String.
     */
    public HashMap<String, String> getStringMapFromJsonJobParameters(JobParameters jobParams) {
        HashMap<String, String> jobDataMap = new HashMap<>();
        HashMap<String, String> jsonParamMap = new HashMap<>();
        for (Map.Entry<String, JobParameter> entry : jobParams.getParameters().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("JSON_PARAM")) {
                jsonParamMap.put(key, String.valueOf(entry.getValue().getValue()));
                continue;
            }
            Object value = entry.getValue().getValue();
            if (value instanceof String) {
                jobDataMap.put(key, String.valueOf((String) value));
            } else if (value instanceof Float || value instanceof Double) {
                jobDataMap.put(key, String.valueOf((Number) value));
            } else if (value instanceof Integer || value instanceof Long) {
                jobDataMap.put(key, String.valueOf((Number) value));
            } else if (value instanceof Date) {
                jobDataMap.put(key, String.valueOf((Date) value));
            } else {
                log.debug("JobDataMap contains values which are not object (ignoring). [key:{}, value:{}]", key, value);
            }
        }
        //jsonParamMap은 순서대로 JSON_PARAM0, JSON_PARAM1, JSON_PARAM2로 들어가 있으므로 이 파라미터는 순서대로 더해주면 JsonString이 된다.
        StringBuilder sbuilder = new StringBuilder();
        for (int i = 0; i < jsonParamMap.size(); i++) {
            sbuilder.append(jsonParamMap.get("JSON_PARAM" + i));
        }
        //String을 Map형태로 변환
        HashMap<String, String> jsonMap = StringUtil.mapFromJsonString(sbuilder.toString(), false);

        // The merge is skipped when parsing yields null or an empty map, which leaves only the
        // plain parameters.
        if (jsonMap != null && jsonMap.size() > 0) {
            jobDataMap.putAll(jsonMap);
        }
        return jobDataMap;
    }

}
