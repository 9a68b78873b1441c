/*
 * Turns per-recipient send results held in Redis hashes into SendListModel rows, writes them to
 * the database in batches and blanks the processed Redis entries. makeResultObj walks a CRSLT hash
 * snapshot and joins each entry with its TLIST or QLIST recipient data. Single entries are read by
 * field, while bulk entries read the whole target hash. A status is assigned through one of the
 * two judgeResultCode overloads. recordLog takes maps of that shape, adds cached PINFO schedule
 * data, builds models with settingResultModel, optionally trace-logs them and runs MyBatis batches
 * through BatchSqlExecutor. regIdMatchYn, backed by a database lookup and the REGID Redis hash,
 * picks the judgeResultCode variant and decides whether an EM row is routed by its retry flag;
 * deleteFile removes a target hash and can ask a watcher service over REST to delete content
 * files.
 */
package com.zaltelio.tms.manager.result;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.crypto.ZaltelioEncryptor;
import com.zaltelio.tms.manager.repository.dao.MonitorSendDao;
import com.zaltelio.tms.manager.repository.dao.ResultDao;
import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.util.ManagerUtil;
import com.zaltelio.tms.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

@TmsComponent
@Scope("prototype")
@Transactional(isolation = Isolation.READ_COMMITTED)
public class ResultBasicRedis implements ResultRedis {
    private static final Logger log = LoggerFactory.getLogger(ResultBasicRedis.class);
    /**
     * Single access point for the CRSLT, TLIST, QLIST, PINFO and REGID hashes read and written in
     * this class.
     */
    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;
    /**
     * Used in this class only for getTestMNInfo inside regIdMatchYn.
     */
    @Autowired
    ResultDao resultDao;
    /**
     * Receives the checkAlreadyRecord calls made by monitorSendSchd.
     */
    @Autowired
    MonitorSendDao monitorSendDao;
    /**
     * Runs the MyBatis statements insertSendList, updateSendList and insertHardbounceErr,
     * addressed by their full statement id, over lists of models.
     */
    @Autowired
    BatchSqlExecutor<SendListModel> sqlExecutor;
    @Autowired @Qualifier("resultLogBlockQueue")
    BlockingQueue resultLogBlockQueue;

    /**
     * Only the exact value "Y" turns on the per-row trace log in recordLog, and then only for rows
     * whose STATUS is "01"; any other value, including "y", leaves it off.
     */
    @Value("${tms.manager.proc-result.logging-file-use}")
    private String loggingFileUse;

    @Value("${tms.manager.proc-result.logging-fail-sep}")
    private String loggingFailSep;

    /**
     * Only "Y" lets recordLog fill the insert and update lists; with any other value no send-list
     * batch is written at all.
     */
    @Value("${tms.manager.proc-result.logging-rdb-use}")
    private String loggingRdbUse;

    /**
     * Only "Y" lets recordLog collect EM hard-bounce rows for insertHardbounceErr.
     */
    @Value("${tms.manager.proc-result.logging-hardbounce-use}")
    private String loggingHardbounceUse;

    /**
     * Byte limit applied to ERROR_DETAIL in addBulkMapList through getMaxByteString, measured in
     * the platform default charset.
     */
    @Value("${tms.manager.proc-result.max-detail-byte}")
    private int maxDetailByte;

    /**
     * Appears only in the [REDIS_BLANK] log lines; it does not change which Redis calls are made.
     */
    @Value("${tms.manager.proc-result.del-redis-type}")
    private String delRedisType;

    @Value("${tms.manager.resend-queue.use}")
    private String queueUesYn;

    @Value("${tms.manager.resend-queue.queue-name}")
    private String queueName;

    @Value("${tms.manager.resend-queue.limit-size}")
    private String queueSize;

    @Value("${tms.manager.resend-queue.resend-codes}")
    private String resendCodes;

    /**
     * Base path that deleteFile places before workday/schdId/targetSeq before the watcher URL is
     * put in front.
     */
    @Value("${tms.manager.content.path}")
    private String contentPath;

    /**
     * Prefix of the endpoint deleteFile sends an HTTP DELETE to; it is concatenated directly with
     * contentPath, so any separator between them must already be part of one of the two values.
     */
    @Value("${tms.manager.watcher.file.url}")
    private String watcherFileUrl;

    /**
     * Passed to deleteFile as isDel; when false only the Redis key is removed and no watcher call
     * is made. The field initializer is overwritten by the injected property.
     */
    @Value("${tms.manager.fullcontent-del-flag}")
    private boolean deleteFullContentFlag = false;

    /**
     * Client used only for the watcher DELETE in deleteFile.
     */
    @Autowired
    @Qualifier("tmsRestTemplate")
    private RestTemplate restTemplate;
    
    /**
     * Supplies the key ZaltelioEncryptor uses for email, phone and target values when a schedule's
     * PINFO has ENCRYPT_YN "Y".
     */
    @Autowired
    TmsCommonConfig tmsCommonConfig;

    @Autowired
    @Qualifier("activemq-sender")
    ActiveMQSender activeMQsender;

    /**
     * Named logger that receives the full result map of successful rows, separate from the class
     * logger.
     */
    protected Logger resultTraceLogger	 = LoggerFactory.getLogger("resultTraceLog");

    /**
     * Written in place of a null daemon id by makeMonitorStr, so the colon-separated record keeps
     * its field count.
     */
    String MISSING_SERVER = "NN";

    @Autowired
    StatDao statDao;

    /**
     * Builds one map per recipient result from a CRSLT hash snapshot. resultKey needs at least two
     * colon-separated parts, and the second becomes the channel type; for example, "CRSLT:EM:x"
     * gives "EM". Each targetMap field is expected as sendId:schdId:targetSeq:memberId:uniqueSeq
     * with a JSON value. Empty values are skipped, and a failure on one field is logged while the
     * loop moves on to the next field.
     */
    @Override
    public List<Map<String, String>> makeResultObj(String resultKey, Map<String, String> targetMap, Map<String, String> tmsCodeMap, Map<String, String> chnCodeMap) {
        String resultKeys[] = resultKey.split("\\:");
        String chnType = resultKeys[1];
        List<Map<String, String>> totalMapList = new ArrayList<>();
        boolean isBulk = false;

        Iterator<String> crsltIter = targetMap.keySet().iterator();
        String crsltField;
        String crsltValue;
        while (crsltIter.hasNext()) {
            crsltField = crsltIter.next();
            crsltValue = targetMap.get(crsltField);
            if (crsltValue == null || "".equals(crsltValue)) {
                log.debug("crsltField {} is empty", crsltField);
                continue;
            }
            try {
                String crsltFieldStrs[] = crsltField.split(":");
                // A fourth part equal to Column.TMS_BULK marks an entry that is expanded over
                // every field of the target hash, not matched to a single member.
                if (com.zaltelio.tms.config.Column.TMS_BULK.equals(crsltFieldStrs[3])) {
                    isBulk = true;
                } else {
                    isBulk = false;
                }

                JsonParser targetParser = new JsonParser();
                JsonObject targetJson = targetParser.parse(crsltValue).getAsJsonObject();
                String tlistKey = null;
                // RESULT_TYPE "Q" switches the recipient source to the QLIST hash, and every other
                // type reads TLIST. Both keys are built from schdId and targetSeq; for example,
                // field "5:100:7:M1:3" gives "TLIST:100:7". A missing RESULT_TYPE throws here, and
                // only this field is dropped.
                if (targetJson.get("RESULT_TYPE").getAsString().equals("Q")) {
                    tlistKey = "QLIST:" + crsltFieldStrs[1] + ":" + crsltFieldStrs[2];
                }else {
                    tlistKey = "TLIST:" + crsltFieldStrs[1] + ":" + crsltFieldStrs[2];
                }
                if (isBulk) {
                    totalMapList.addAll(addBulkMapList(chnType, tmsCodeMap, chnCodeMap, crsltField, crsltValue, tlistKey));
                } else {
                    totalMapList.add(addSingleMap(chnType, tmsCodeMap, chnCodeMap, crsltField, crsltValue, tlistKey));
                }

            } catch (Exception e) {
                log.error("{}", e);
                log.error("[RESULT_PROCESS_ERROR] crsltField {} crsltValue {}", crsltField, crsltValue);
            }

        }

        return totalMapList;
    }

    /**
     * Merges three sources in a fixed order: the CRSLT JSON, then bookkeeping taken from
     * crsltField, then the TLIST or QLIST JSON. Because recipient data is applied last, any of its
     * keys that match earlier ones override them. The status is set afterwards by one of the
     * judgeResultCode overloads. On an exception the error is logged and the map built so far is
     * returned.
     */
    private Map<String, String> addSingleMap(String chnType, Map<String, String> tmsCodeMap, Map<String, String> chnCodeMap,
                                             String crsltField, String crsltValue, String tlistKey) {
        String crsltFieldStrs[] = crsltField.split(":");
        Map<String, String> totalMap = null;
        try {
            totalMap = JsonUtil.getMapFromJson(crsltValue);

            String tlistField = crsltFieldStrs[3] + ":" + crsltFieldStrs[4];
            // Looks up only this recipient's entry in the target hash, keyed memberId:uniqueSeq;
            // for example, field "5:100:7:M1:3" reads "M1:3".
            String tlistValue = wrapperRedisTemplate.hmget(tlistKey, tlistField);

            totalMap.putAll(JsonUtil.getMapFromJson(crsltValue));
            // recordLog later reads these TLIST_ and CRSLT_ bookkeeping entries to blank exactly
            // these Redis fields once the row is processed.
            totalMap.put("TLIST_" + com.zaltelio.tms.config.Column.KEY, tlistKey);
            totalMap.put("TLIST_" + com.zaltelio.tms.config.Column.FIELD, tlistField);
            totalMap.put("CRSLT_" + com.zaltelio.tms.config.Column.FIELD, crsltField);
            totalMap.put(com.zaltelio.tms.config.Column.CHANNEL_TYPE, chnType);
            totalMap.put(com.zaltelio.tms.config.Column.SEND_ID, crsltFieldStrs[0]);
            totalMap.put(com.zaltelio.tms.config.Column.SCHD_ID, crsltFieldStrs[1]);
            totalMap.put(com.zaltelio.tms.config.Column.TARGET_SEQ, crsltFieldStrs[2]);
            totalMap.put(com.zaltelio.tms.config.Column.MEMBER_ID, crsltFieldStrs[3]);
            totalMap.put(com.zaltelio.tms.config.Column.UNIQUE_SEQ, crsltFieldStrs[4]);
            
            String isfileWrite = null;
 
            // An empty or missing recipient value, for example one already blanked by an earlier
            // recordLog run, leaves the map with only CRSLT data and bookkeeping.
            if(!StringUtils.isEmpty(tlistValue)) {
            	totalMap.putAll(JsonUtil.getMapFromJson(tlistValue));
            	
            	if(totalMap.containsKey(com.zaltelio.tms.config.Column.MAP_FILE_SAVE_YN))
            		isfileWrite = totalMap.get(com.zaltelio.tms.config.Column.MAP_FILE_SAVE_YN);
            	
            	// A non-empty MAP_FILE_SAVE_YN always becomes EVENT_INFO1. "Y" also copies the
            	// file IP and path into EVENT_INFO2 and EVENT_INFO3. "N" stores the trimmed
            	// recipient JSON as CONTENT_DATA, which settingResultModel turns into the model's
            	// content. Any other value is only logged.
            	if(!StringUtils.isEmpty(isfileWrite))
                {
                	totalMap.put(com.zaltelio.tms.config.Column.EVENT_INFO1, isfileWrite);
                    switch (isfileWrite) {
                    	case "Y" :
                    		totalMap.put(com.zaltelio.tms.config.Column.EVENT_INFO2, totalMap.get(com.zaltelio.tms.config.Column.MAP_FILE_IP));
                    		totalMap.put(com.zaltelio.tms.config.Column.EVENT_INFO3, totalMap.get(com.zaltelio.tms.config.Column.MAP_FILE_PATH));
                    		
                            break;
                        case "N" :	
                        	//컨텐츠 파일에 생성되는 맵을 활용하여 수신동의 RDB 업데이트 데이터로 구성
                        	totalMap.put("CONTENT_DATA", convertTlistValueToContentData(tlistValue));
                            break;
                        default :
                        	
                            log.error("CRSLT_PROC] TLIST MAP_FILE_SAVE_YN Value : {}", isfileWrite);
                            break;
                    }
                }
            } else {
                log.debug("[TLIST is empty] tlistKey [{}] tlistField [{}] tlistValue [{}]", tlistKey, tlistField, tlistValue);
            }

            // For a non-empty sendId that regIdMatchYn accepts, the one-argument judgeResultCode
            // splits a "code|status" value and overwrites both ERROR_CODE and STATUS; for example,
            // "abc|1" gives "abc" and "01". Every other result keeps ERROR_CODE and takes STATUS
            // from the code-map lookup. regIdMatchYn queries the database on each call, so this
            // costs one query per result.
            String sendId = crsltFieldStrs[0];
            if ("".equals(sendId) == false && regIdMatchYn(sendId, chnType)) {
                String[] resultCode = judgeResultCode(totalMap.get(com.zaltelio.tms.config.Column.ERROR_CODE)); //code item2
                totalMap.put(com.zaltelio.tms.config.Column.ERROR_CODE, resultCode[0]);
                totalMap.put(com.zaltelio.tms.config.Column.STATUS, resultCode[1]);
            } else {
                String resultCode = judgeResultCode(totalMap.get(com.zaltelio.tms.config.Column.ERROR_CODE), tmsCodeMap, chnCodeMap);
                totalMap.put(com.zaltelio.tms.config.Column.STATUS, resultCode); //code item2
            }

        } catch (Exception e) {
            log.error("[addSingleMapList] TLIST key {} CRSLT field {} Exception : {}", tlistKey, crsltField, e);
        }
        return totalMap;
    }
    
    /**
     * Returns true when no value in the map is non-empty, which includes an empty map. For
     * example, {a:"", b:null} gives true and {a:"", b:"x"} gives false. The loop stops at the
     * first non-empty value it finds.
     */
    public boolean checkTlistAllBlank(Map<String, String> tlistValues) {
    	boolean isCheckResult = true;
    	
    	Iterator<String> targetTlistValue = tlistValues.keySet().iterator();
    	
    	String targetField = null;
    	String targetValue = null;
    	
    	while(targetTlistValue.hasNext()) {
    		targetField = targetTlistValue.next();
    		targetValue = tlistValues.get(targetField);
    		
    		if(!StringUtils.isEmpty(targetValue)) {
    			isCheckResult = false;
    			break;
    		} 
    	}

    	return isCheckResult;
    }
    
    /**
     * Returns the recipient JSON without the member identity keys, UNIQUE_SEQ, TRIGGER_METHOD,
     * DOMAIN and MAP_FILE_SAVE_YN, keeping every other per-recipient value. JSONObject.remove
     * ignores keys that are absent. Invalid JSON raises JSONException, which both callers catch
     * inside their own try blocks.
     */
    private String convertTlistValueToContentData(String tlistValue) throws JSONException {
    	JSONObject tilstValueJson = new JSONObject(tlistValue);
    	
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.TMS_M_TARGET);
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.TMS_M_ID);
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.TMS_M_NAME);
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.TMS_M_EMAIL);
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.TMS_M_PHONE);
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.UNIQUE_SEQ);
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.TRIGGER_METHOD);
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.DOMAIN);
    	tilstValueJson.remove(com.zaltelio.tms.config.Column.MAP_FILE_SAVE_YN);
    	
    	return tilstValueJson.toString();
    }

    /**
     * Expands one bulk CRSLT entry into one map per field of the whole target hash. The parsed
     * CRSLT JSON (tmpMap) is shared, so its WORKDAY, error detail, RESULT_TYPE, SERVER_ID,
     * ERROR_CODE, SITE_ID and retry values are copied onto every recipient. An empty or missing
     * hash yields an empty list and an error log. An exception returns the rows collected up to
     * that point.
     */
    private List<Map<String, String>> addBulkMapList(String chnType, Map<String, String> tmsCodeMap, Map<String, String> chnCodeMap,
                                                     String crsltField, String crsltValue, String tlistKey) {
        List<Map<String, String>> bulkList = new ArrayList<>();
        // One working map is reused for all hash fields and cleared after each one. bulkList
        // receives copies, so the later clears, including the one in finally, cannot empty rows
        // already collected.
        Map<String, String> totalMap = new HashMap<>();
        Map<String, String> bulkMap = null;
        try {
            String crsltFieldStrs[] = crsltField.split(":");
            bulkMap = wrapperRedisTemplate.hgetAllString(tlistKey);
            if (bulkMap != null && bulkMap.size() > 0) {
                Map<String, String> tmpMap = JsonUtil.getMapFromJson(crsltValue);
                Iterator<String> bulkIter = bulkMap.keySet().iterator();

                while (bulkIter.hasNext()) {
                    String tlistField = bulkIter.next();
                    String tlistValue = bulkMap.get(tlistField);

                    totalMap.put("TLIST_" + com.zaltelio.tms.config.Column.KEY, tlistKey);
                    totalMap.put("TLIST_" + com.zaltelio.tms.config.Column.FIELD, tlistField);
                    totalMap.put(com.zaltelio.tms.config.Column.SEND_ID, crsltFieldStrs[0]);
                    totalMap.put(com.zaltelio.tms.config.Column.TARGET_SEQ, crsltFieldStrs[2]);
                    totalMap.put(com.zaltelio.tms.config.Column.SCHD_ID, crsltFieldStrs[1]);
                    totalMap.put(com.zaltelio.tms.config.Column.CHANNEL_TYPE, chnType);
                    // Recipient JSON goes in before the shared CRSLT values below, so for those
                    // keys the CRSLT values win. addSingleMap uses the opposite order.
                    if(!StringUtils.isEmpty(tlistValue)) {
                    	totalMap.putAll(JsonUtil.getMapFromJson(tlistValue));
                    	
                    	String isfileWrite = null;
                    	
                    	if(totalMap.containsKey(com.zaltelio.tms.config.Column.MAP_FILE_SAVE_YN))
                    		isfileWrite = totalMap.get(com.zaltelio.tms.config.Column.MAP_FILE_SAVE_YN);
                    	
                    	if(!StringUtils.isEmpty(isfileWrite))
                        {
                        	totalMap.put(com.zaltelio.tms.config.Column.EVENT_INFO1, isfileWrite);
                            switch (isfileWrite) {
	                        	case "Y" :
	                        		totalMap.put(com.zaltelio.tms.config.Column.EVENT_INFO2, totalMap.get(com.zaltelio.tms.config.Column.MAP_FILE_IP));
	                        		totalMap.put(com.zaltelio.tms.config.Column.EVENT_INFO3, totalMap.get(com.zaltelio.tms.config.Column.MAP_FILE_PATH));
	                        		
	                                break;
	                            case "N" :
	                            	//컨텐츠 파일에 생성되는 맵을 활용하여 수신동의 RDB 업데이트 데이터로 구성
	                            	totalMap.put("CONTENT_DATA", convertTlistValueToContentData(tlistValue));
	                                break;
	                            default :
	                                log.error("CRSLT_PROC] TLIST MAP_FILE_SAVE_YN Value : {}", isfileWrite);
	                                break;
                            }
                        }
                    } else {
                       // A blank recipient field still continues below and can produce a row
                       // carrying only the shared CRSLT values and bookkeeping.
                       log.error("[TLIST is empty] {} {}", tlistKey, tlistField);
                    }

                    totalMap.put(com.zaltelio.tms.config.Column.WORKDAY, tmpMap.get(com.zaltelio.tms.config.Column.WORKDAY));
                    // Detail longer than maxDetailByte is cut at a character boundary. For
                    // example, with a limit of 4 and UTF-8, "ab가c" keeps "ab".
                    if (tmpMap.get(com.zaltelio.tms.config.Column.ERROR_DETAIL) != null && tmpMap.get(com.zaltelio.tms.config.Column.ERROR_DETAIL).getBytes().length > maxDetailByte) {
                        totalMap.put(com.zaltelio.tms.config.Column.ERROR_DETAIL, getMaxByteString(tmpMap.get(com.zaltelio.tms.config.Column.ERROR_DETAIL), maxDetailByte));
                    } else {
                        totalMap.put(com.zaltelio.tms.config.Column.ERROR_DETAIL, tmpMap.get(com.zaltelio.tms.config.Column.ERROR_DETAIL));
                    }
                    totalMap.put(com.zaltelio.tms.config.Column.RESULT_TYPE, tmpMap.get(com.zaltelio.tms.config.Column.RESULT_TYPE));
                    totalMap.put(com.zaltelio.tms.config.Column.SERVER_ID, tmpMap.get(com.zaltelio.tms.config.Column.SERVER_ID));
                    totalMap.put(com.zaltelio.tms.config.Column.ERROR_CODE, tmpMap.get(com.zaltelio.tms.config.Column.ERROR_CODE));
                    totalMap.put(com.zaltelio.tms.config.Column.SITE_ID, tmpMap.get(com.zaltelio.tms.config.Column.SITE_ID));
                    // MEMBER_ID comes from the recipient JSON's TMS_M_ID, because a bulk CRSLT
                    // field holds the bulk marker in the member position.
                    totalMap.put(com.zaltelio.tms.config.Column.MEMBER_ID, totalMap.get(com.zaltelio.tms.config.Column.TMS_M_ID));
                    totalMap.put("RETRY", tmpMap.get("RETRY"));
                    totalMap.put("RETRY_COUNT", tmpMap.get("RETRY_COUNT"));

                    // Only recipients whose JSON carries no STATUS become rows; a recipient with a
                    // non-empty STATUS is skipped and never added to bulkList. Status assignment
                    // then follows the same regIdMatchYn split as addSingleMap, which means a
                    // database query per recipient whenever sendId is non-empty.
                    String status = totalMap.get(com.zaltelio.tms.config.Column.STATUS);
                    if (status == null || "".equals(status)) {
                        String sendId = crsltFieldStrs[0];
                        if (!"".equals(sendId) && regIdMatchYn(sendId, chnType)) {
                            String[] resultCode = judgeResultCode(totalMap.get(com.zaltelio.tms.config.Column.ERROR_CODE)); //code item2
                            totalMap.put(com.zaltelio.tms.config.Column.ERROR_CODE, resultCode[0]);
                            totalMap.put(com.zaltelio.tms.config.Column.STATUS, resultCode[1]);
                        } else {
                            String resultCode = judgeResultCode(totalMap.get(com.zaltelio.tms.config.Column.ERROR_CODE), tmsCodeMap, chnCodeMap);
                            totalMap.put(com.zaltelio.tms.config.Column.STATUS, resultCode); //code item2
                        }
                        totalMap.put("CRSLT_" + com.zaltelio.tms.config.Column.FIELD, crsltField);
                        bulkList.add(new HashMap<>(totalMap));
                    }
                    if (totalMap != null) {
                        totalMap.clear();
                    }
                }
                if (tmpMap != null) {
                    tmpMap.clear();
                    tmpMap = null;
                }
            } else {
                log.error("[addBulkMapList] TLIST is empty  {} {} {}", tlistKey, crsltField, crsltValue);
            }
        } catch (Exception e) {
            log.error("[addBulkMapList] {} {} {}, error:{}", tlistKey, crsltField, crsltValue, e);
        } finally {
            if (totalMap != null) {
                totalMap.clear();
                totalMap = null;
            }
            if (bulkMap != null) {
                bulkMap.clear();
                bulkMap = null;
            }
        }
        return bulkList;
    }

    /**
     * Reads the whole PINFO hash of a schedule; for example, schdId "100" reads "PINFO:100".
     * recordLog takes ENCRYPT_YN, TYPE and SITE_ID from it.
     */
    public Map<String, String> getPinfo(String schdId) throws Exception{
        String pinfoKey = null;
        pinfoKey = "PINFO".concat(":").concat(schdId);
        return wrapperRedisTemplate.hgetAllString(pinfoKey);
    }

    /**
     * 수신결과 로깅이력 남김
     */
    @Override
    public void recordLog(boolean isDrop, String crsltKey, List<Map<String, String>> resultMapList) {

        // Handles one batch of result maps row by row. Each row is enriched from PINFO, built into
        // a SendListModel, sorted into the insert or update lists, has its Redis fields blanked,
        // and may join the hard-bounce list. The SQL batches run only after the loop, so Redis
        // entries are already blank when a batch fails, and that failure is only logged. Each row
        // has its own try, so one failing row does not stop the rest.
        long totalStart = System.currentTimeMillis(); //[SCHEDULER]

        List<SendListModel> resultList = new ArrayList<>();
        List<SendListModel> emRetry0List = new ArrayList<>();
        List<SendListModel> emRetry1List = new ArrayList<>();
        List<SendListModel> emHardList = new ArrayList<>();
        Map<String, Map<String, String>> tlistBulkMap = new HashMap<>();
        Map<String, String> crsltBulkMap = new HashMap<>();
        Map<String, String> cleanTargetTlistValue = null;
        Map<String, String> tlistValues = null;
        SendListModel slm = null;
        String tlistKey = null;
        String tlistValue = null;
        String tlistField = null;
        String schdId = null;
        String siteId = null;
        String sendSubType = null;
        // isEncrypt, sendSubType and siteId live outside the loop and are never reset. A row
        // without SCHD_ID, or whose PINFO lacks one of these keys, therefore keeps the previous
        // row's value.
        boolean isEncrypt = false;

        Map<String, String> pinfo = null;
        Map<String, Map<String, String>> pinfoGrp = new HashMap<>();

        for (Map<String, String> resultMap : resultMapList) {
            log.debug("TMS_M_ID {} {}", resultMap.get(com.zaltelio.tms.config.Column.MEMBER_ID), resultMap.get(com.zaltelio.tms.config.Column.UNIQUE_SEQ));
            try {
                slm = null;
                if (resultMap.containsKey(com.zaltelio.tms.config.Column.SCHD_ID)) {
                    schdId = resultMap.get(com.zaltelio.tms.config.Column.SCHD_ID);
                    // PINFO is fetched once per schedule and cached for the rest of this batch.
                    if (pinfoGrp.containsKey(schdId)) {
                        pinfo = pinfoGrp.get(schdId);
                    } else {
                        pinfo = getPinfo(schdId);
                        pinfoGrp.put(schdId, pinfo);
                    }

                    // Only the exact value "Y" enables encryption; any other ENCRYPT_YN value
                    // turns it off for this row and the rows that follow.
                    if (pinfo.containsKey(com.zaltelio.tms.config.Column.ENCRYPT_YN)) {
                        isEncrypt = pinfo.get(com.zaltelio.tms.config.Column.ENCRYPT_YN).equals("Y") ? true : false;
                    }
                    if (pinfo.get(com.zaltelio.tms.config.Column.TYPE) != null && pinfo.containsKey(com.zaltelio.tms.config.Column.TYPE)) {
                        sendSubType = pinfo.get(com.zaltelio.tms.config.Column.TYPE);
                    }
                    if (pinfo.get(com.zaltelio.tms.config.Column.SITE_ID) != null && pinfo.containsKey(com.zaltelio.tms.config.Column.SITE_ID)) {
                        siteId = pinfo.get(com.zaltelio.tms.config.Column.SITE_ID);
                    }

                }
                // TYPE and SITE_ID from PINFO overwrite the row's own values before
                // settingResultModel reads them; for example, TYPE "TMA" enables eventInfo4.
                if (sendSubType != null) {
                    resultMap.put(com.zaltelio.tms.config.Column.TYPE, sendSubType);
                }
                if (siteId != null) {
                    resultMap.put(com.zaltelio.tms.config.Column.SITE_ID, siteId);
                }

                slm = settingResultModel(resultMap, isEncrypt);

                // Copies the target value into the channel's own column: email for EM, phone for
                // SM and KA, token for PU. This replaces what settingResultModel derived from
                // TMS_M_EMAIL or TMS_M_PHONE with the target data, encrypted under the same
                // isEncrypt rule.
                if (slm.getChannelType().equals(Constants.ChannelType.EM.toString())) slm.setTmsMEmail(slm.getMemberTargetData());
                else if (slm.getChannelType().equals(Constants.ChannelType.SM.toString()) || slm.getChannelType().equals(Constants.ChannelType.KA.toString())) slm.setTmsMPhone(slm.getMemberTargetData());
                else if (slm.getChannelType().equals(Constants.ChannelType.PU.toString())) slm.setTmsMToken(slm.getMemberTargetData());

                // XP is relabelled PU only after the column mapping above, so an XP row does not
                // get its target copied into the token column.
                if (slm.getChannelType().equals("XP") ) {
                    slm.setChannelType(Constants.ChannelType.PU.toString());
                }

                //파일로그
                if ("Y".equals(loggingFileUse) && resultMap.get(com.zaltelio.tms.config.Column.STATUS) != null && "01".equals(resultMap.get(com.zaltelio.tms.config.Column.STATUS))) {
                    long start = System.currentTimeMillis(); //[FILE]
                    resultTraceLogger.info("{} : {}",crsltKey, resultMap.toString());
                    long end = System.currentTimeMillis(); //[FILE]
                    log.info("[FILE] {} fileLogging  size {} END ============[{}] seconds", crsltKey, resultMap.size(), (end - start) / 1000.0);
                }

                //sql log
                if ("Y".equals(loggingRdbUse)) {
                    // Log detail and code detail pass through ManagerUtil.isSplitListByte with
                    // byte limits of 400 and 40 before they reach the SQL batch.
                    if (slm.getLogDetail() != null) {
                        slm.setLogDetail(ManagerUtil.isSplitListByte(slm.getLogDetail(), 400));
                    }
                    if (slm.getCodeDetail() != null) {
                        slm.setCodeDetail(ManagerUtil.isSplitListByte(slm.getCodeDetail(), 40));
                    }
                    // EM rows whose sendId regIdMatchYn accepts are split by retry: "1" goes to
                    // the update batch, and "0" or any other value, null included, goes to the
                    // insert batch. All other rows are inserted. regIdMatchYn is evaluated again
                    // here, with its own database query.
                    if (!"".equals(String.valueOf(slm.getSendId())) && regIdMatchYn(String.valueOf(slm.getSendId()), String.valueOf(slm.getChannelType()))) {
                        if ("EM".equals(slm.getChannelType())) {
                            if ("0".equals(slm.getRetry())) {
                                emRetry0List.add(slm);
                            } else if ("1".equals(slm.getRetry())) {
                                emRetry1List.add(slm);
                            } else { // 다른 retry값 사용시
                                emRetry0List.add(slm);
                            }
                        } else {
                            resultList.add(slm);
                        }
                    }else {
                        resultList.add(slm);
                    }
                }

                // Reads the bookkeeping entries that addSingleMap and addBulkMapList wrote, to
                // find the Redis fields to blank.
                tlistKey = resultMap.get("TLIST_" + com.zaltelio.tms.config.Column.KEY);
                tlistField =  resultMap.get("TLIST_" + com.zaltelio.tms.config.Column.FIELD);
                tlistValue = resultMap.get("TLIST_" + com.zaltelio.tms.config.Column.FIELD);
                // Fields are set to "" instead of deleted; makeResultObj skips empty CRSLT values
                // and addSingleMap treats an empty target value as missing. For "Q" results only
                // the CRSLT field is blanked and the QLIST entry stays. A null eventType throws
                // here after the row was already queued for SQL, so its Redis fields remain
                // unchanged.
                if ( slm.getEventType().equals("Q") ){
                    wrapperRedisTemplate.hmset(crsltKey, resultMap.get("CRSLT_" + com.zaltelio.tms.config.Column.FIELD), "");
                } else {
                    wrapperRedisTemplate.hmset(tlistKey, tlistField, "");
                    wrapperRedisTemplate.hmset(crsltKey, resultMap.get("CRSLT_" + com.zaltelio.tms.config.Column.FIELD), "");
                    log.debug("[REDIS_BLANK] {} {} {}", delRedisType, tlistKey, resultMap.get("TLIST_" + com.zaltelio.tms.config.Column.FIELD));
                    log.debug("[REDIS_BLANK] {} {} {}", delRedisType, crsltKey, resultMap.get("CRSLT_" + com.zaltelio.tms.config.Column.FIELD));
                }
                // Hard-bounce candidates are EM rows whose EVENT_INFO1 is an integer below 50
                // other than "01" and "30". For example, "11" qualifies, while "30" and "50" do
                // not. A non-numeric value such as "Y" throws into the row's catch, after the
                // row's SQL queueing and Redis blanking have already happened.
                if ("Y".equals(loggingHardbounceUse) && Constants.ChannelType.EM.toString().equals(slm.getChannelType())
                        && (slm.getEventInfo1() != null && !"".equals(slm.getEventInfo1()))
                        && !"01".equals(slm.getEventInfo1()) && !"30".equals(slm.getEventInfo1())
                        && Integer.parseInt(slm.getEventInfo1()) < 50) {
                    emHardList.add(slm);
                }
                
            } catch (Exception e) {
                log.error("resultMapList loop error:{}", e);
            }
        }

        if (pinfo != null) {
            pinfo.clear();
            pinfo = null;
        }
        if (pinfoGrp != null) {
            pinfoGrp.clear();
            pinfoGrp = null;
        }

        if (!tlistBulkMap.isEmpty()) {
            Iterator<String> tlistIter = tlistBulkMap.keySet().iterator();
            while (tlistIter.hasNext()) {
                tlistKey = tlistIter.next();
                cleanTargetTlistValue = tlistBulkMap.get(tlistKey);
                long start = System.currentTimeMillis();
                try {
                    wrapperRedisTemplate.hmsetAll(tlistKey, cleanTargetTlistValue);
                    tlistValues = wrapperRedisTemplate.hgetAllString(tlistKey);
                } catch (Exception e) {
                    log.error("[REDIS_BLANK] tlist blank tlistKey {}, error: {}", tlistKey, e);
                } finally {
                    long end = System.currentTimeMillis();
                    log.info("[REDIS_BLANK] redisType:{}, key:{} size: {} END ============[{}] seconds", delRedisType, tlistKey, cleanTargetTlistValue.size(), (end - start) / 1000.0);
                    if (cleanTargetTlistValue != null) {
                        cleanTargetTlistValue.clear();
                    }
                }
                
                if(checkTlistAllBlank(tlistValues)) {
                	log.warn("[Delete] tlistKey : [{}] , tlistValues Size : [{}]", tlistKey, tlistValues.size());	
                	deleteFile(tlistKey, deleteFullContentFlag);
                }
            }
        }

        if (tlistValues != null) {
            tlistValues.clear();
            tlistValues = null;
        }

        if (tlistBulkMap != null) {
            tlistBulkMap.clear();
            tlistBulkMap = null;
        }

        if (!crsltBulkMap.isEmpty()) {
            long start = System.currentTimeMillis();
            try {
                wrapperRedisTemplate.hmsetAll(crsltKey, crsltBulkMap);
            } catch (Exception e) {
                log.error("[REDIS_BLANK] crslt blank crsltKey {}, error: {}", crsltKey, e);
            }
            long end = System.currentTimeMillis();
            log.info("[REDIS_BLANK] redisType:{} key:{} size: {} END ============[{}] seconds", delRedisType, crsltKey, crsltBulkMap.size(), (end - start) / 1000.0);
        }
        if (crsltBulkMap != null) {
            crsltBulkMap.clear();
            crsltBulkMap = null;
        }

        // All three batches share one try, so a failing resultList insert also skips the EM insert
        // and update batches that follow, and only a warning is logged.
        if (resultList.size() > 0
                || emRetry0List.size() > 0
                || emRetry1List.size() > 0
        ) {
            long start = System.currentTimeMillis();
            try {
                if (resultList.size() > 0) {
                    sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.ResultDao.insertSendList", resultList, true);
                }
                if (emRetry0List.size() > 0) {
                    sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.ResultDao.insertSendList", emRetry0List, true);
                }
                if (emRetry1List.size() > 0) {
                    sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.ResultDao.updateSendList", emRetry1List, true);
                }
            } catch(Exception e) {
                log.warn("insertSendList Bulk insert Error crsltKey {}, batchUpdate. error: {}", crsltKey, e.getMessage());
            }

            long end = System.currentTimeMillis();
            // The logged size is that of the first non-empty list only, not the total of all three
            // lists.
            log.info("[QUERY] batch insertSendList size {}, CRSLT key :{} END ============[{}] seconds", (resultList.size() > 0 ? resultList.size() : (emRetry0List.size() > 0 ? emRetry0List.size() : emRetry1List.size())), crsltKey, (end - start) / 1000.0);
        }

        if (resultList != null) {
            resultList.clear();
            resultList = null;
        }
       
        // Hard bounces have their own try, so they are still written when the send-list batches
        // failed.
        if ( emHardList.size() > 0 ) {
            long start = System.currentTimeMillis();
            try {
                log.debug("[ResultBasicRedis] {} insertHardbounceErr emHardList size {} start", crsltKey, emHardList.size());
                sqlExecutor.batchUpdate("com.zaltelio.tms.manager.repository.dao.ResultDao.insertHardbounceErr", emHardList, true);
            } catch(Exception e) {
                log.error("insertHardbounceErr Bulk insert Error crsltKey {}, error:{}", crsltKey, e);
            }
            long end = System.currentTimeMillis();
            log.info("[QUERY] insertHardbounceErr emHardList size {}, CRSLT:{} END ============[{}] seconds", emHardList.size(), crsltKey,(end - start) / 1000.0);
        }
        if (emHardList != null) {
            emHardList.clear();
            emHardList = null;
        }
        long totalEnd = System.currentTimeMillis(); //[SCHEDULER]
        log.info("[SCHEDULER] END worked:{}, data:{} [{}] seconds", resultMapList.size(), crsltKey, (totalEnd - totalStart) / 1000.0);
    }

    /**
     * Maps a result map onto a SendListModel. The fields in the first builder chain are always
     * set, and become null when their key is absent; the rest are set only when their key is
     * present. With isEncrypt, email, phone and target are encrypted with the configured key,
     * except that PU targets always stay plain.
     */
    public SendListModel settingResultModel(Map<String, String> memberMap, boolean isEncrypt) {
        String channelType = null;
        SendListModel.SendListModelBuilder sendListModelBuilder = SendListModel.builder();

        sendListModelBuilder.logType("TMS_SEND_LIST").workday(memberMap.get(com.zaltelio.tms.config.Column.WORKDAY)).memberId(memberMap.get(com.zaltelio.tms.config.Column.MEMBER_ID)).channelType(memberMap.get(com.zaltelio.tms.config.Column.CHANNEL_TYPE))
                .memberIdSeq(memberMap.get(com.zaltelio.tms.config.Column.UNIQUE_SEQ)).memberName(memberMap.get(com.zaltelio.tms.config.Column.TMS_M_NAME)).domain(memberMap.get(com.zaltelio.tms.config.Column.DOMAIN)).logDetail(memberMap.get(com.zaltelio.tms.config.Column.ERROR_DETAIL))
                .eventCode(memberMap.get(com.zaltelio.tms.config.Column.STATUS)).eventType(memberMap.get(com.zaltelio.tms.config.Column.RESULT_TYPE)).codeDetail(memberMap.get(com.zaltelio.tms.config.Column.ERROR_CODE)).tmsMToken(memberMap.get(com.zaltelio.tms.config.Column.TMS_M_TOKEN))
                .eventTime(memberMap.get(com.zaltelio.tms.config.Column.END_TIME));

        channelType = memberMap.get(com.zaltelio.tms.config.Column.CHANNEL_TYPE);

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.TMS_M_EMAIL)) {
            sendListModelBuilder.tmsMEmail(isEncrypt ? ZaltelioEncryptor.encrypt(memberMap.get(com.zaltelio.tms.config.Column.TMS_M_EMAIL), tmsCommonConfig.getZaltelioKey()) : memberMap.get(com.zaltelio.tms.config.Column.TMS_M_EMAIL));
        }

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.TMS_M_PHONE)) {
            sendListModelBuilder.tmsMPhone(isEncrypt ? ZaltelioEncryptor.encrypt(memberMap.get(com.zaltelio.tms.config.Column.TMS_M_PHONE), this.tmsCommonConfig.getZaltelioKey()) : memberMap.get(com.zaltelio.tms.config.Column.TMS_M_PHONE));
        }

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.TMS_M_TARGET)) {
            if (!channelType.equals("PU")) {
                sendListModelBuilder.memberTargetData(isEncrypt ? ZaltelioEncryptor.encrypt(memberMap.get(com.zaltelio.tms.config.Column.TMS_M_TARGET), tmsCommonConfig.getZaltelioKey()) : memberMap.get(com.zaltelio.tms.config.Column.TMS_M_TARGET));
            } else {
                sendListModelBuilder.memberTargetData(memberMap.get(com.zaltelio.tms.config.Column.TMS_M_TARGET));
            }
        }

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.EVENT_INFO1)) {
            sendListModelBuilder.eventInfo1(memberMap.get(com.zaltelio.tms.config.Column.EVENT_INFO1));
        }

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.EVENT_INFO2)) {
            sendListModelBuilder.eventInfo2(memberMap.get(com.zaltelio.tms.config.Column.EVENT_INFO2));
        }

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.EVENT_INFO3)) {
            sendListModelBuilder.eventInfo3(memberMap.get(com.zaltelio.tms.config.Column.EVENT_INFO3));
        }

        // eventInfo4 carries TMA_REQ_UID only when TYPE is "TMA" in any letter case.
        if (memberMap.get(com.zaltelio.tms.config.Column.TYPE) != null && memberMap.containsKey(com.zaltelio.tms.config.Column.TYPE) && memberMap.get(com.zaltelio.tms.config.Column.TYPE).equalsIgnoreCase("TMA")) {
            if (memberMap.get(com.zaltelio.tms.config.Column.TMA_REQ_UID) != null && memberMap.containsKey(com.zaltelio.tms.config.Column.TMA_REQ_UID)) {
                sendListModelBuilder.eventInfo4(memberMap.get(com.zaltelio.tms.config.Column.TMA_REQ_UID));
            }
        }

        // eventInfo5 first takes RETRY_COUNT; a non-null CUST_NO further down overwrites it, so
        // CUST_NO wins when both are present.
        if (memberMap.get("RETRY_COUNT") != null && memberMap.containsKey("RETRY_COUNT")) {
            sendListModelBuilder.eventInfo5(String.valueOf(memberMap.get("RETRY_COUNT")));
        }

        if (memberMap.containsKey("CONTENT_DATA")) {
            sendListModelBuilder.content(memberMap.get("CONTENT_DATA"));
        }

        // DEVICE_ID, SCHD_ID and SEND_ID are converted to numbers with ManagerUtil.parseLong
        // before they go into the model.
        if (memberMap.containsKey(com.zaltelio.tms.config.Column.DEVICE_ID)) {
            sendListModelBuilder.deviceId(com.zaltelio.tms.manager.util.ManagerUtil.parseLong(memberMap.get(com.zaltelio.tms.config.Column.DEVICE_ID)));
        }

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.SCHD_ID)) {
            sendListModelBuilder.schdId(com.zaltelio.tms.manager.util.ManagerUtil.parseLong(memberMap.get(com.zaltelio.tms.config.Column.SCHD_ID)));
        }

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.SEND_ID)) {
            sendListModelBuilder.sendId(com.zaltelio.tms.manager.util.ManagerUtil.parseLong(memberMap.get(com.zaltelio.tms.config.Column.SEND_ID)));
        }

        if (memberMap.containsKey("RETRY")) {
            sendListModelBuilder.retry(String.valueOf(memberMap.get("RETRY")));
        }

        if (memberMap.containsKey(com.zaltelio.tms.config.Column.SITE_ID)) {
            sendListModelBuilder.siteId(memberMap.get(com.zaltelio.tms.config.Column.SITE_ID));
        }

        if(memberMap.get("CUST_NO") != null && memberMap.containsKey("CUST_NO")) {
			String cusNo = memberMap.get("CUST_NO");
			// Removes every precomposed Hangul syllable from the customer number and keeps all
			// other characters; for example, "A가12" becomes "A12".
			cusNo = cusNo.replaceAll("[가-힣]", "");
        	sendListModelBuilder.eventInfo5(cusNo);
        }
        return sendListModelBuilder.build();
    }

    /**
     * Builds sendId:schdId:targetSeq:SD:daemonId:40:endTime. For example, ("5","100","7",null,"T")
     * gives "5:100:7:SD:NN:40:T". The first four parts have the layout that monitorSendSchd splits
     * back out.
     */
    private String makeMonitorStr(String sendId, String schdId, String targetSeq, String daemonId, String endTime) {
        StringBuilder sb = new StringBuilder();
        sb.append(sendId);
        sb.append(":");
        sb.append(schdId);
        sb.append(":");
        sb.append(targetSeq);
        sb.append(":");
        sb.append("SD");
        sb.append(":");
        sb.append(daemonId!=null?daemonId:MISSING_SERVER);
        sb.append(":");
        sb.append("40");
        sb.append(":");
        sb.append(endTime);

        return sb.toString();
    }

    @Override
    @Transactional
    public void monitorSendSchd(List<String> schdList){
        for (String monitorStr : schdList) {
            log.debug("{}", monitorStr);
            String[] monitorStrs = monitorStr.split(":");
            monitorSendDao.checkAlreadyRecord(Long.parseLong(monitorStrs[0]), Long.parseLong(monitorStrs[1]), monitorStrs[2], monitorStrs[3]);
        }
    }

    /**
     * Keeps whole characters from the start while their running byte count, in the platform
     * default charset, stays within maxLen. It stops at the first character that would overflow,
     * so nothing after it is kept. For example, with UTF-8 and maxLen 4, "ab가c" gives "ab" because
     * 1+1+3 = 5 > 4. A maxLen of 0 or less gives "".
     */
    public String getMaxByteString(String str, int maxLen) {
        StringBuilder sb = new StringBuilder();
        int curLen = 0;
        for (int i = 0; i < str.length(); i++) {
            String curChar = str.substring(i, i + 1);
            curLen += curChar.getBytes().length;
            if (curLen > maxLen) break;
            sb.append(curChar);
        }
        return sb.toString();
    }

    /**
     * Splits "code|status" into [code, status] and turns a status of "1" into "01"; for example,
     * "x.y|1" gives ["x.y", "01"]. Without "|", a value containing "." is kept as the code with an
     * empty status. Any other value becomes ["system_error", first two characters]; for example,
     * "550" gives ["system_error", "55"] and "1" gives ["system_error", "01"]. A null status ends
     * in the catch, and both entries stay null.
     */
    public String[] judgeResultCode(String status) {

        String[] resultCode = new String[2];

        try {
            if ("".equals(status) && status == null || !status.contains("|")) {
                if (status != null && !status.contains("|")) {
                    // 구분자 없는 코드: "."이 있으면 코드 그대로, 없으면 system_error 와 앞 2자리 상태값
                    resultCode[0] = status.contains(".") ? status : "system_error";
                    resultCode[1] = status.contains(".") ? "" : "1".equals(status) ? "01" : (status.length() > 2) ? status.substring(0, 2) : status;
                }
            } else {
                resultCode = status.split("\\|");
                resultCode[1] = "1".equals(resultCode[1]) ? "01" : resultCode[1];
            }
        } catch (Exception e) {
            log.error("[ResultBasicRedis] TMS CODE :  / status: {}, error:{}", status, e);
        }
        return resultCode;
    }

    /**
     * Maps a raw error code to a status. A chnCodeMap hit returns the mapped value, and a
     * tmsCodeMap hit returns the code itself. The exact, upper-case and lower-case forms are tried
     * in that order, and a later match overwrites an earlier one. Null input ends in the catch and
     * returns null, while blank input returns "99".
     */
    public String judgeResultCode(String status, Map<String, String> tmsCodeMap, Map<String, String> chnCodeMap) {
        String resultCode = null;
        String defaultDomainApplyStatus = null;
        String defaultDomainApplyStatusUpper = null;
        String defaultDomainApplyStatusLower = null;
        String[] statuss = null;
        String status2 = null;
        try {
            // A code with three or more dot-separated parts gets fallback keys built from its
            // first two parts plus "default", and only the first part changes case. For example,
            // "Smtp.550.5.1.1" gives "Smtp.550.default", "SMTP.550.default" and
            // "smtp.550.default". With two parts the fallback is the code itself, and the case
            // variants stay null.
            if (status.contains(".")) {
                statuss = status.split("\\.");
                if (statuss.length > 2) {
                    defaultDomainApplyStatus = statuss[0].concat(".").concat(statuss[1]).concat(".").concat("default");
                    defaultDomainApplyStatusUpper = statuss[0].toUpperCase().concat(".").concat(statuss[1]).concat(".").concat("default");
                    defaultDomainApplyStatusLower = statuss[0].toLowerCase().concat(".").concat(statuss[1]).concat(".").concat("default");
                } else {
                    defaultDomainApplyStatus = status;
                }
            }

            if (status.trim().isEmpty() == false) {
                status = status.trim();
                if (chnCodeMap.containsKey(status)) {
                    resultCode = chnCodeMap.get(status);
                } else if (tmsCodeMap.containsKey(status)) {
                    resultCode = status;
                }

                status2 = status.trim().toUpperCase();
                if (chnCodeMap.containsKey(status2)) {
                    resultCode = chnCodeMap.get(status2);
                } else if (tmsCodeMap.containsKey(status2)) {
                    resultCode = status2;
                }

                status2 = status.trim().toLowerCase();
                if (chnCodeMap.containsKey(status2)) {
                    resultCode = chnCodeMap.get(status2);
                } else if (tmsCodeMap.containsKey(status2)) {
                    resultCode = status2;
                }

                // The domain fallback keys are tried only when none of the direct lookups matched,
                // in the order exact, upper, lower.
                if (resultCode == null) {
                    if (chnCodeMap.containsKey(defaultDomainApplyStatus)) {
                        resultCode = chnCodeMap.get(defaultDomainApplyStatus);
                    } else if (chnCodeMap.containsKey(defaultDomainApplyStatusUpper)) {
                        resultCode = chnCodeMap.get(defaultDomainApplyStatusUpper);
                    } else if (chnCodeMap.containsKey(defaultDomainApplyStatusLower)) {
                        resultCode = chnCodeMap.get(defaultDomainApplyStatusLower);
                    }
                }

                // Substring markers are checked in this order, and the first match wins; for
                // example, "XCT5Y" gives "50" and "TMS6" gives "61". A code still unmatched after
                // this gets "99".
                if (resultCode == null) {
                    if (status.indexOf("MP0") > -1 || status.indexOf("TMS0") > -1) {
                        resultCode = "01";
                    } else if (status.indexOf("MP1") > -1) {
                        resultCode = "11";
                    } else if (status.indexOf("CT1") > -1) {
                        resultCode = "12";
                    } else if (status.indexOf("CT5") > -1 || status.indexOf("TMS7") > -1) {
                        resultCode = "50";
                    } else if (status.indexOf("CT6") > -1 || status.indexOf("MP6") > -1 || status.indexOf("TMS6") > -1) {
                        resultCode = "61";
                    } else if (status.indexOf("CT7") > -1 || status.indexOf("MP7") > -1) {
                        resultCode = "70";
                    } else if (status.indexOf("TMS9") > -1 || status.indexOf("TMS4") > -1) {
                        resultCode = "99";
                    }
                }
                if (resultCode == null) {
                    resultCode = "99";
                }
            } else {
                resultCode = "99";
            }
        } catch (Exception e) {
            log.error("Error TMS CODE : defaultDomainApplyStatus : {} / status: {}, error:{}", defaultDomainApplyStatus, status, e);
        }
        return resultCode;
    }
    
    //Tlist 정보 삭제
    public void deleteFile(String tlistKey, boolean isDel) {
    	// Deletes the target hash before anything else. With isDel, tlistKey must look like
    	// TLIST:schdId:targetSeq, and WORKDAY from PINFO:schdId builds the path for an HTTP DELETE
    	// to the watcher. For example, TLIST:100:7 with contentPath "/content/" and workday "W1"
    	// gives watcherFileUrl + "/content/W1/100/7". When PINFO has no WORKDAY, only an error is
    	// logged.
    	wrapperRedisTemplate.del(tlistKey); //Redis delete

    	if(isDel) { //Content는 Watcher Call 후 삭제
    		String deletePath = null;
    		String[] tlistParams = tlistKey.split(":");
    		
    		String pinfoKey = null;
            Map<String, String> targetSchdValue = null;
            
    		pinfoKey = "PINFO".concat(":").concat(tlistParams[1]);
    		
            try {
                targetSchdValue = wrapperRedisTemplate.hgetAllString(pinfoKey);
            } catch (Exception e) {
                log.error("[Delete] Pinfo data import error from redis : {}", e);
            }
            
            String workday = null;
            if(targetSchdValue.containsKey(com.zaltelio.tms.config.Column.WORKDAY)) {
            	workday = targetSchdValue.get(com.zaltelio.tms.config.Column.WORKDAY);
            	
            	deletePath = contentPath.concat(workday).concat("/").concat(tlistParams[1]).concat("/").concat(tlistParams[2]);
            	deletePath = watcherFileUrl.concat(deletePath); 
            	
            	log.info("[Delete] Watcher call delete Files : {}", deletePath); 
            	restTemplate.delete(deletePath, new Object[] {});
            } else {
            	log.error("[Delete] There is no workday value in this PINFO [{}].", pinfoKey);
            }
    	}
    }

    //등록ID 값 비교 여부
    public boolean regIdMatchYn(String sendId, String chnType) {
        // Returns true only for EM. A campaign with CAMP_TYPE "A" matches when sendId appears in
        // the "|"-separated SD field of the REGID hash; for example, SD "10|22" with sendId "22"
        // gives true. Any other campaign matches when the database REG_ID appears in the ID field.
        // Every call queries getTestMNInfo, even for non-EM channels, which always get false.
        boolean tf = false;
        String redisSdValue = "";
        String redisIdValue = "";
        HashMap<String, Object> testInfo = resultDao.getTestMNInfo(sendId);
        String resultMqProducer = "";
        // String.valueOf turns a missing CAMP_TYPE into "null", which never equals "A", so such
        // sends are checked against the ID field.
        String cType = String.valueOf(testInfo.get("CAMP_TYPE"));
        String dbRegId = String.valueOf(testInfo.get("REG_ID"));
        if ("EM".equals(chnType)) {
            if ( "A".equals(cType) ) {    // 자동
                //자동발송은 SD값 비교
                try {
                    redisSdValue = wrapperRedisTemplate.hmget("REGID", "SD");
                }catch (Exception e) {
                    log.error("get REGID SD value error :: ", e);
                }
                // The pattern is the regex \| and splits on a literal pipe; an unescaped "|" would
                // match the empty string and split between every character.
                String[] sdValues = redisSdValue.split("\\".concat("|"));
                for (String sdValue: sdValues) {
                    if (sendId.equals(sdValue) == true) {
                        tf = true;
                    }
                }
            }else {
                //일반발송은 ID 값 비교
                try {
                    redisIdValue = wrapperRedisTemplate.hmget("REGID", "ID");
                }catch (Exception e) {
                    log.error("get REGID ID value error :: ", e);
                }
                String[] idValues = redisIdValue.split("\\".concat("|"));
                for (String idValue: idValues) {
                    if (dbRegId.equals(idValue)) {
                        tf = true;
                    }
                }
            }
        }

        return tf;
    }


}
