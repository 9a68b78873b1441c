/*
 * Builds a JSON preview of a send's recipients. selectCommonInfo merges the send's target row,
 * channel, content and target-source details into one map. getList or getUser then picks the
 * DB-based or file-based extractor by TARGET_TYPE to fetch random or specific recipients.
 * replayResult strips connection details and queries from the map and turns it into a JSONObject
 * with the recipients under TARGETS. The map is changed in place at each step, so later lookups
 * overwrite earlier keys of the same name.
 */
package com.zaltelio.tms.trans.module.rest;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.repository.dao.CommonSendInfoDao;
import com.zaltelio.tms.trans.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;

@Component
@DependsOn("defaultDatabaseConfig")
public class ExtractRandomSampling {
    private static final Logger log = LoggerFactory.getLogger(ExtractRandomSampling.class);

    @Autowired
    CommonSendInfoDao commonSendInfoDao;

    @Autowired
    ExtractUserByDB extractUserByDB;

    @Autowired
    ExtractUserByFile extractUserByFile;

    /**
     * Defaults to "5" and is overwritten by each getList call; getList itself passes its own count
     * parameter to the extractors.
     */
    String count = "5";

    public JSONObject getList(String sendId, String contentSendId, String count) throws Exception {

        this.count = count;
        // 스케줄 정보 조회
        HashMap<String, Object> mapDispatch = selectCommonInfo(sendId, contentSendId);
        JSONArray arrRandomTarget = null;

        // DB, REL and COND targets share the DB extractor, and FILE uses the file extractor; any
        // other type leaves arrRandomTarget null.
        if (Constants.TargetType.DB.name().equalsIgnoreCase(String.valueOf(mapDispatch.get("TARGET_TYPE")))
                || Constants.TargetType.REL.name().equalsIgnoreCase(String.valueOf(mapDispatch.get("TARGET_TYPE")))
                || Constants.TargetType.COND.name().equalsIgnoreCase(String.valueOf(mapDispatch.get("TARGET_TYPE")))) {
            arrRandomTarget = extractUserByDB.getRandomTarget(mapDispatch, count);
        } else if (Constants.TargetType.FILE.name().equalsIgnoreCase(String.valueOf(mapDispatch.get("TARGET_TYPE")))) {
            arrRandomTarget = extractUserByFile.getRandomTarget(mapDispatch, count);
        }

        return replayResult(mapDispatch, arrRandomTarget, false);
    }

    public JSONObject getUser(String sendId, String memberId, String contentSendId, String seq) throws Exception {

        // 스케줄 정보 조회
        HashMap<String, Object> mapDispatch = selectCommonInfo(sendId, contentSendId);
        JSONArray arrRandomTarget = null;

        // Unlike getList, every non-FILE type here, including unknown ones, goes to the DB
        // extractor.
        if (Constants.TargetType.FILE.name().equalsIgnoreCase(String.valueOf(mapDispatch.get("TARGET_TYPE")))) {
            arrRandomTarget = extractUserByFile.getSampleTarget(mapDispatch, memberId, seq);
        } else {
            arrRandomTarget = extractUserByDB.getSampleTarget(mapDispatch, memberId, seq);
        }

        return replayResult(mapDispatch, arrRandomTarget, true);
    }

    public HashMap<String, Object> selectCommonInfo(String sendId, String contentSendId) throws Exception {
        // 스케줄 정보 조회
        HashMap<String, Object> mapDispatch = commonSendInfoDao.selectTargetInfoBySendId(sendId);
        // 채널 정보 조회
        HashMap<String, Object> mapInfo = null;

        // A missing CHANNEL_ID is passed as the string "null", because String.valueOf turns null
        // into "null".
        mapInfo = commonSendInfoDao.selectChannelInfo(String.valueOf(mapDispatch.get("CHANNEL_ID")));

        if ((mapInfo != null) && mapInfo.size() > 0) {
            // putAll lets channel columns overwrite send columns of the same name; the content and
            // target steps below overwrite in turn.
            mapDispatch.putAll(mapInfo);
        }


        // 컨텐츠 정보 조회
        if (StringUtil.isValidate(contentSendId)) {
            mapInfo = commonSendInfoDao.selectContentInfoBySendId(contentSendId);

            if (mapInfo != null && mapInfo.size() > 0) {
                mapDispatch.putAll(mapInfo);
            }
        } else {

            Object o = mapDispatch.get("CONTENT_ID");
            // -1 is passed to selectContentInfo when the send row has no CONTENT_ID.
            int contentId = -1;

            if (o != null) {
                // A BigDecimal is truncated by intValue, so 12 stays 12 and 12.7 becomes 12. Any
                // other type is unboxed as an Integer, so a Long here throws ClassCastException.
                if (o instanceof BigDecimal) {
                    BigDecimal number = (BigDecimal) o;
                    contentId = number.intValue();
                } else {
                    contentId = (int) o;
                }
            }

            mapInfo = commonSendInfoDao.selectContentInfo(contentId);

            if (mapInfo != null && mapInfo.size() > 0) {
                mapDispatch.putAll(mapInfo);
            }
        }

        // 타겟 정보 조회
        mapInfo = getTargetInfo(mapDispatch);

        if (mapInfo != null && mapInfo.size() > 0) {
            mapDispatch.putAll(mapInfo);
        }

        return mapDispatch;

    }

    public JSONObject replayResult(HashMap<String, Object> mapDispatch, JSONArray arrRandomTarget, boolean isSingle) throws Exception {


        // 정보노출 되면안되는 항목 제거
        mapDispatch.remove("DB_PWD");
        // These keys hold the connection details and queries that getTargetInfo copies into the
        // map; removing them before serialising keeps them out of the JSON.
        mapDispatch.remove("DB_CHARSET_BASE");
        mapDispatch.remove("DB_USR");
        mapDispatch.remove("DB_DRV");
        if (mapDispatch.containsKey("DB_URL")) {
            mapDispatch.remove("DB_URL");
        }
        mapDispatch.remove("TARGET_QUERY_S");
        mapDispatch.remove("TARGET_QUERY_U");
        mapDispatch.remove("TARGET_WEB_COUNT");

        // JSONObject copies the map's entries, so TARGETS is added to the JSON and not to
        // mapDispatch.
        JSONObject object = new JSONObject(mapDispatch);

        // org.json removes a key whose value is null, so a null target array leaves TARGETS out of
        // the result.
        object.put("TARGETS", arrRandomTarget);

        return object;

    }

    public HashMap<String, Object> getTargetInfo(HashMap<String, Object> schedule) throws Exception {

        if (Constants.TargetType.DB.name().equalsIgnoreCase(String.valueOf(schedule.get("TARGET_TYPE")))
                || Constants.TargetType.REL.name().equalsIgnoreCase(String.valueOf(schedule.get("TARGET_TYPE")))
                || Constants.TargetType.COND.name().equalsIgnoreCase(String.valueOf(schedule.get("TARGET_TYPE")))) {

            // Reset to "" so that a target without a type-40 query does not keep a TARGET_QUERY_U
            // value already in the map.
            schedule.put("TARGET_QUERY_U", "");

            List<HashMap<String, Object>> mapTargetInfo = commonSendInfoDao.selectTargetQueryInfo(String.valueOf(schedule.get("TARGET_ID")));

            for (HashMap<String, Object> target : mapTargetInfo) {
                // QUERY_TYPE "10" rows supply TARGET_QUERY_S and the connection fields, and "40"
                // rows supply TARGET_QUERY_U. Other types are ignored, and a later row of the same
                // type overwrites an earlier one.
                if ("10".equals(String.valueOf(target.get("QUERY_TYPE")))) {
                    schedule.put("TARGET_QUERY_S", String.valueOf(target.get("QUERY")));
                    schedule.put("TARGET_DB_ID", String.valueOf(target.get("DB_ID")));
                    schedule.put("DB_URL", String.valueOf(target.get("DB_URL")));
                    schedule.put("DB_DRV", String.valueOf(target.get("DB_DRV")));
                    schedule.put("DB_USR", String.valueOf(target.get("DB_USR")));
                    schedule.put("DB_PWD", String.valueOf(target.get("DB_PWD")));
                    schedule.put("DB_CHARSET_BASE", String.valueOf(target.get("DB_CHARSET_BASE")));
                    schedule.put("ENCRYPT_YN", String.valueOf(target.get("ENCRYPT_YN")));
                } else if ("40".equals(String.valueOf(target.get("QUERY_TYPE")))) {
                    schedule.put("TARGET_QUERY_U", String.valueOf(target.get("QUERY")));
                }
            }

        } else if (Constants.TargetType.FILE.name().equalsIgnoreCase(String.valueOf(schedule.get("TARGET_TYPE")))) {

            List<HashMap<String, Object>> mapTargetInfo = commonSendInfoDao.selectTargetFileInfo(String.valueOf(schedule.get("TARGET_ID")));

            // Only the first file row is read, and an empty list makes get(0) throw
            // IndexOutOfBoundsException. Any missing column is stored as the string "null".
            schedule.put("TARGET_ID", String.valueOf(mapTargetInfo.get(0).get("TARGET_ID")));
            schedule.put("MAPPING_HEADER", String.valueOf(mapTargetInfo.get(0).get("MAPPING_HEADER")));
            schedule.put("FILE_ID", String.valueOf(mapTargetInfo.get(0).get("FILE_ID")));
            schedule.put("TARGET_FILE_ENCODING", String.valueOf(mapTargetInfo.get(0).get("TARGET_FILE_ENCODING")));
            schedule.put("TARGET_FILE_HEAD_FLAG", String.valueOf(mapTargetInfo.get(0).get("TARGET_FILE_HEAD_FLAG")));
            schedule.put("TARGET_FILE_DELIM", String.valueOf(mapTargetInfo.get(0).get("TARGET_FILE_DELIM")));
            schedule.put("TARGET_FILE_IDX", String.valueOf(mapTargetInfo.get(0).get("TARGET_FILE_IDX")));
            schedule.put("TARGET_FILE_NAME", String.valueOf(mapTargetInfo.get(0).get("TARGET_FILE_NAME")));
            schedule.put("ENCRYPT_YN", String.valueOf(mapTargetInfo.get(0).get("ENCRYPT_YN")));
        }
        // Returns the same map it was given, now holding the added keys.
        return schedule;
    }

}
