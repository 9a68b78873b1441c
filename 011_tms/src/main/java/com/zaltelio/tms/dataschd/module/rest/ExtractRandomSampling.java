/*
 * Builds a send's dispatch map from several CommonSendInfoDao lookups, then uses it to draw test
 * targets or to check one sample user through the DB or file extractor. The result is the map plus
 * a TARGETS array, returned as JSON. selectCommonInfo merges, in order, the send's target info,
 * its channel info, its content info and the query or file settings from getTargetInfo; each later
 * putAll overwrites any key an earlier one set. getList and getUser both call selectCommonInfo
 * first, pick an extractor by TARGET_TYPE and finish in replayResult, which strips connection
 * settings and queries before serializing.
 */
package com.zaltelio.tms.dataschd.module.rest;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.repository.dao.CommonSendInfoDao;
import com.zaltelio.tms.dataschd.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ExtractRandomSampling {

    private final static Logger log = LoggerFactory.getLogger(ExtractRandomSampling.class);

    @Autowired
    StringUtil stringUtil;

    @Autowired
    CommonSendInfoDao commonSendInfoDao;

    @Autowired
    ExtractUserByDB extractUserByDB;

    @Autowired
    ExtractUserByFile extractUserByFile;

    String count;

    public ExtractRandomSampling(){
        this.count = "5";
    }

    /**
     * 테스트 데이터 추출
     * count 건을 추출하여 TMS_TARGET_TEMP 저장
     * @param sendId
     * @return
     * @throws Exception
     */
    public JSONObject getList(String sendId, String contentSendId, String count) throws Exception {
        this.count = count;
        // The map must be built first because TARGET_TYPE and the DB connection or file settings
        // the extractors read all come from it.
        HashMap<String, Object> mapDispatch = selectCommonInfo(sendId, contentSendId);
        JSONArray arrRandomTarget = null;

        // TARGET_TYPE is compared case-insensitively with the enum names, and a missing value
        // becomes the string "null", which matches none of them. In that case arrRandomTarget
        // stays null, and org.json's put with a null value leaves TARGETS out of the response.
        if(Constants.TargetType.DB.name().equalsIgnoreCase(String.valueOf(mapDispatch.get(Column.TARGET_TYPE))) ||
                Constants.TargetType.REL.name().equalsIgnoreCase(String.valueOf(mapDispatch.get(Column.TARGET_TYPE))) ||
                Constants.TargetType.COND.name().equalsIgnoreCase(String.valueOf(mapDispatch.get(Column.TARGET_TYPE)))){

            arrRandomTarget = extractUserByDB.getRandomTarget(mapDispatch, count);

        }else if(Constants.TargetType.FILE.name().equalsIgnoreCase(String.valueOf(mapDispatch.get(Column.TARGET_TYPE)))){

            arrRandomTarget = extractUserByFile.getRandomTarget(mapDispatch, count);

        }

        return replayResult(mapDispatch, arrRandomTarget, false);
    }

    /**
     * 테스트 샘플 사용자 확인
     * @param sendId
     * @param memberId
     * @return
     * @throws Exception
     */
    public JSONObject getUser(String sendId, String memberId, String contentSendId, String seq) throws Exception {
        HashMap<String, Object> mapDispatch = selectCommonInfo(sendId, contentSendId);
        JSONArray arrRandomTarget = null;

        // Only FILE goes to the file extractor; DB, REL, COND and any unknown or missing type use
        // the DB extractor.
        if(Constants.TargetType.FILE.name().equalsIgnoreCase(String.valueOf(mapDispatch.get(Column.TARGET_TYPE)))){

            arrRandomTarget = extractUserByFile.getSampleTarget(mapDispatch, memberId, seq);

        }else{
            arrRandomTarget = extractUserByDB.getSampleTarget(mapDispatch, memberId, seq);
        }

        return replayResult(mapDispatch, arrRandomTarget, true);
    }

    /**
     * 공통 정보 추출
     * @param sendId
     * @param contentSendId
     * @return
     * @throws Exception
     */
    public HashMap<String, Object> selectCommonInfo(String sendId, String contentSendId) throws Exception {
        // The target info row is the base of the map; a null result makes the CHANNEL_ID lookup
        // below throw NullPointerException.
        HashMap<String, Object> mapDispatch = commonSendInfoDao.selectTargetInfoBySendId(sendId);

        HashMap<String, Object> mapInfo = null;

        // String.valueOf passes the literal "null" to the DAO when CHANNEL_ID is absent.
        mapInfo = commonSendInfoDao.selectChannelInfo(String.valueOf(mapDispatch.get(Column.CHANNEL_ID)));

        if(mapInfo != null && mapInfo.size() > 0){
            mapDispatch.putAll(mapInfo);
        }

        // When contentSendId passes StringUtil.isValidate, content info comes from that other
        // send; otherwise it comes from this send's own CONTENT_ID.
        if(StringUtil.isValidate(contentSendId)) {
            mapInfo = commonSendInfoDao.selectContentInfoBySendId(contentSendId);

            if(mapInfo != null && mapInfo.size() > 0){
                mapDispatch.putAll(mapInfo);
            }
        } else {
            Object contentIdValue = mapDispatch.get(Column.CONTENT_ID);
            // -1 is kept when CONTENT_ID is missing and is still passed to selectContentInfo.
            int contentId = -1;
            if(contentIdValue != null){

                // Numeric columns can arrive as BigDecimal from JDBC. intValue drops any fraction
                // and keeps only the low 32 bits, so 1234 stays 1234 and 12.9 becomes 12.
                if(contentIdValue instanceof BigDecimal){
                    BigDecimal number = (BigDecimal)contentIdValue;
                    contentId = Integer.valueOf(number.intValue());

                }else{
                    // This cast works only for an Integer; a Long or String value throws
                    // ClassCastException.
                    contentId = (int)contentIdValue;
                }
            }
            mapInfo = commonSendInfoDao.selectContentInfo(contentId);
            if(mapInfo != null && mapInfo.size() > 0){
                mapDispatch.putAll(mapInfo);
            }
        }

        // getTargetInfo writes into mapDispatch directly and returns that same map, so the putAll
        // below copies the map onto itself.
        mapInfo = getTargetInfo(mapDispatch);

        if(mapInfo != null && mapInfo.size() > 0){
            mapDispatch.putAll(mapInfo);
        }

        return mapDispatch;
    }

    /**
     * 응답 메시지 생성
     * @param mapDispatch
     * @param arrRandomTarget
     * @param isSingle
     * @return
     * @throws Exception
     */
    public JSONObject replayResult(HashMap<String, Object> mapDispatch, JSONArray arrRandomTarget, boolean isSingle) throws Exception {

        // Connection settings and target queries are removed from the map before it is turned into
        // JSON, so the response does not carry them. Removing an absent key does nothing, so the
        // containsKey check on DB_URL has the same effect as a plain remove.
        mapDispatch.remove(Column.DB_PWD);
        mapDispatch.remove(Column.DB_CHARSET_BASE);
        mapDispatch.remove(Column.DB_USR);
        mapDispatch.remove(Column.DB_DRV);
        if(mapDispatch.containsKey(Column.DB_URL)){
            mapDispatch.remove(Column.DB_URL);
        }
        mapDispatch.remove(Column.TARGET_QUERY_S);
        mapDispatch.remove(Column.TARGET_QUERY_U);
        mapDispatch.remove(Column.TARGET_WEB_COUNT);

        // org.json copies the map entries into the object and skips entries whose value is null.
        JSONObject object = new JSONObject(mapDispatch);

        object.put("TARGETS", arrRandomTarget);

        return object;
    }

    /**
     * 대상자 Query 정보 추출
     * @param schedule
     * @return
     * @throws Exception
     */
    public HashMap<String, Object> getTargetInfo(HashMap<String, Object> schedule) throws Exception{

        // Only the DB, REL, COND and FILE types get extra settings; any other type returns the map
        // unchanged.
        if(Constants.TargetType.DB.name().equalsIgnoreCase(String.valueOf(schedule.get(Column.TARGET_TYPE))) ||
                Constants.TargetType.REL.name().equalsIgnoreCase(String.valueOf(schedule.get(Column.TARGET_TYPE))) ||
                Constants.TargetType.COND.name().equalsIgnoreCase(String.valueOf(schedule.get(Column.TARGET_TYPE)))) {

            // TARGET_QUERY_U is preset to an empty string so the key exists even when no row has
            // QUERY_TYPE "40".
            schedule.put(Column.TARGET_QUERY_U, "");
            List<HashMap<String, Object>> mapTargetInfo = commonSendInfoDao.selectTargetQueryInfo(String.valueOf(schedule.get(Column.TARGET_ID)));

            // Rows are applied in list order, so if two rows share a QUERY_TYPE the last one wins.
            for (HashMap<String, Object> target : mapTargetInfo) {
                if ("10".equals(String.valueOf(target.get(Column.QUERY_TYPE)))) {
                    schedule.put(Column.TARGET_QUERY_S, String.valueOf(target.get(Column.QUERY)));

                    // 직접원천일 때 DB 정보 설정
                    schedule.put(Column.TARGET_DB_ID, String.valueOf(target.get(Column.DB_ID)));
                    // String.valueOf stores a missing column as the text "null", which
                    // ExtractUserByDB.selectRandomTarget treats as a non-empty DB_URL and so takes
                    // the external-connection path.
                    schedule.put(Column.DB_URL, String.valueOf(target.get(Column.DB_URL)));
                    schedule.put(Column.DB_DRV, String.valueOf(target.get(Column.DB_DRV)));
                    schedule.put(Column.DB_USR, String.valueOf(target.get(Column.DB_USR)));
                    schedule.put(Column.DB_PWD, String.valueOf(target.get(Column.DB_PWD)));
                    schedule.put(Column.DB_CHARSET_BASE, String.valueOf(target.get(Column.DB_CHARSET_BASE)));
                    schedule.put(Column.ENCRYPT_YN, String.valueOf(target.get(Column.ENCRYPT_YN)));
                } else if ("40".equals(String.valueOf(target.get(Column.QUERY_TYPE)))) {
                    schedule.put(Column.TARGET_QUERY_U, String.valueOf(target.get(Column.QUERY)));
                }
            }
        }else if(Constants.TargetType.FILE.name().equalsIgnoreCase(String.valueOf(schedule.get(Column.TARGET_TYPE)))) {

            // Only the first row is used, and an empty list throws IndexOutOfBoundsException.
            // TARGET_ID is replaced with that row's value as text.
            List<HashMap<String, Object>> mapTargetInfo = commonSendInfoDao.selectTargetFileInfo(String.valueOf(schedule.get(Column.TARGET_ID)));
            schedule.put(Column.TARGET_ID, String.valueOf(mapTargetInfo.get(0).get(Column.TARGET_ID)));
            schedule.put(Column.MAPPING_HEADER, String.valueOf(mapTargetInfo.get(0).get(Column.MAPPING_HEADER)));
            schedule.put(Column.FILE_ID, String.valueOf(mapTargetInfo.get(0).get(Column.FILE_ID)));
            schedule.put(Column.TARGET_FILE_ENCODING, String.valueOf(mapTargetInfo.get(0).get(Column.TARGET_FILE_ENCODING)));
            schedule.put(Column.TARGET_FILE_HEAD_FLAG, String.valueOf(mapTargetInfo.get(0).get(Column.TARGET_FILE_HEAD_FLAG)));
            schedule.put(Column.TARGET_FILE_DELIM, String.valueOf(mapTargetInfo.get(0).get(Column.TARGET_FILE_DELIM)));
            schedule.put(Column.TARGET_FILE_IDX, String.valueOf(mapTargetInfo.get(0).get(Column.TARGET_FILE_IDX)));
            schedule.put(Column.TARGET_FILE_NAME, String.valueOf(mapTargetInfo.get(0).get(Column.TARGET_FILE_NAME)));
            schedule.put(Column.ENCRYPT_YN, String.valueOf(mapTargetInfo.get(0).get(Column.ENCRYPT_YN)));

        }

        return schedule;
    }

}
