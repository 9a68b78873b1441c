/*
 * Abstract base for batch writers that hold the shared collaborators and two jobs of row handling.
 * stepMergeToPINFO copies the step's execution-context counters and target sequence into a
 * parameter map as strings, then adds three keys built by redisKeyMaker from that same map.
 * removeErrorTarget splits a chunk of target rows into success and failure lists by matching each
 * row against the mapping info of JDBC errors. allListErrored marks every row of a list as failed.
 * encryptKey stays null until onPost runs after injection.
 */
package com.zaltelio.tms.controller.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcError;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.controller.config.CTConstants;
import com.zaltelio.tms.controller.logger.StatusChanger;
import com.zaltelio.tms.controller.module.CancleChecker;
import com.zaltelio.tms.controller.module.RedisKeyMaker;
import com.zaltelio.tms.controller.module.result.ResultBatchHandler;
import com.zaltelio.tms.controller.repository.dao.SchedulerDao;
import com.zaltelio.tms.controller.repository.dao.TargeterDao;
import com.zaltelio.tms.controller.util.JobParameterUtil;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepExecution;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

public abstract class TmsWriter{

    private static final Logger log = LoggerFactory.getLogger(TmsWriter.class);

    @Autowired
    LockContexter lockContexter;

    /**
     * Falls back to 1000 when the property is not set.
     */
    @Value("${tms.controller.ct-tlist-unit:1000}")
    public int ctTlistUnit;

    @Autowired
    StringUtil<String> stringUtil;

    @Autowired
    JobParameterUtil jobParameterUtil;

    @Autowired
    SchedulerDao schedulerDao;

    @Autowired
    TargeterDao targeterDao;

    @Autowired
    StatusChanger statusChanger;

    @Autowired
    CancleChecker cancleChecker;

    @Autowired
    RedisKeyMaker redisKeyMaker;

    @Autowired
    @Qualifier("ResultBatchHandler")
    ResultBatchHandler resultSender;

    String encryptKey = null;

    @Autowired
    TmsCommonConfig tmsCommonConfig;

    @PostConstruct
    public void onPost(){
        // Runs after injection, so tmsCommonConfig is already set; subclasses that read encryptKey
        // before this point see null.
        encryptKey = tmsCommonConfig.getZaltelioKey();
    }

    protected HashMap<String, Object> getJobParamToMap(StepExecution stepExecution){
        return jobParameterUtil.getMapFromJobParam(stepExecution.getJobExecution().getJobParameters());
    }

    protected HashMap<String, String> getStringJobParamToMap(StepExecution stepExecution){
        return jobParameterUtil.getStringMapFromJobParam(stepExecution.getJobExecution().getJobParameters());
    }

    /**
     * Mutates and returns the same map it is given. Counters that are missing from the execution
     * context become "0". The key calls come after the puts, so the map passed to redisKeyMaker
     * already holds the new sequence and counts.
     */
    protected HashMap<String, String> stepMergeToPINFO(HashMap<String, String> mapPINFO, StepExecution stepExecution){

        //실패, 성공건에 대한 ExecutionContext 내용 Mapping
        long sprocInitCount = stepExecution.getExecutionContext().getLong(CTConstants.INIT_CNT, 0L);
        long sprocDoneCount = stepExecution.getExecutionContext().getLong(CTConstants.PROCESS_CNT, 0L);
        long sprocFailedCount = stepExecution.getExecutionContext().getLong(CTConstants.TFAIL_CNT, 0L);
        long targetSeq = stepExecution.getExecutionContext().getLong(Column.TARGET_SEQ, 0L);

        // Stored as decimal text, for example 42L becomes "42".
        mapPINFO.put(Column.TARGET_SEQ, targetSeq+"");
        mapPINFO.put(CTConstants.INIT_CNT, sprocInitCount+"");
        mapPINFO.put(CTConstants.PROCESS_CNT, sprocDoneCount+"");
        mapPINFO.put(CTConstants.TFAIL_CNT, sprocFailedCount+"");
        mapPINFO.put(CTConstants.KEY_CRSLT, redisKeyMaker.CRSLTKey(mapPINFO));
        mapPINFO.put(CTConstants.KEY_TLIST, redisKeyMaker.TLISTKey(mapPINFO));
        mapPINFO.put(CTConstants.KEY_TFAIL, redisKeyMaker.TFAILCTKey(mapPINFO));

        return mapPINFO;
    }

    /**
     * Changes the caller's list: matched rows are removed from iteratedItems, and that same list
     * object is returned under TARGET_SUCCESS. For example, with rows A, B and C and one error
     * matching B, TARGET_FAIL is [copy of B] and TARGET_SUCCESS is [A, C]. When jdbcErrorList is
     * null or empty, the map has no TARGET_FAIL entry at all, only TARGET_SUCCESS.
     */
    public HashMap<String, ArrayList<HashMap<String, String>>> removeErrorTarget(ArrayList<HashMap<String, String>> iteratedItems, List<TmsJdbcError> jdbcErrorList){

        HashMap<String, ArrayList<HashMap<String, String>>> resultMap = new HashMap<String, ArrayList<HashMap<String, String>>>();
        ArrayList<HashMap<String, String>> failedItems = new ArrayList<HashMap<String, String>>();
        try{
            if(jdbcErrorList!=null && jdbcErrorList.size()>0){
                Iterator<HashMap<String, String>> listItr = iteratedItems.iterator();
                while(listItr.hasNext()){
                    HashMap<String, String> target = listItr.next();
                    for(int i=0; i<jdbcErrorList.size(); i++){
                        Map<String, Object> erroredTaret = jdbcErrorList.get(i).getMappingInfo();
                        // Errors that carry no mapping info cannot be matched to a row, so they
                        // are skipped.
                        if(erroredTaret!=null && erroredTaret.size()>0){
                            // A row or error without TMS_M_ID or UNIQUE_SEQ makes toString throw
                            // NullPointerException, which lands in the catch below.
                            String targetMemberId = target.get("TMS_M_ID").toString();
                            String targetUniqueSeq = target.get("UNIQUE_SEQ").toString();

                            String erroredMemberId = erroredTaret.get("TMS_M_ID").toString();
                            String erroredUniqueSeq = erroredTaret.get("UNIQUE_SEQ").toString();

                            // Both keys must match, ignoring case, before the row counts as
                            // failed.
                            if(targetMemberId.equalsIgnoreCase(erroredMemberId) && targetUniqueSeq.equalsIgnoreCase(erroredUniqueSeq)){
                                target.put(Column.STATUS, "CT701");
                                target.put(Column.LOG_DETAIL, jdbcErrorList.get(i).getException().toString());

                                // The copy is shallow, so it shares the same String values as the
                                // row that is removed.
                                failedItems.add((HashMap)target.clone());

                                // Removing through the iterator avoids a
                                // ConcurrentModificationException. The inner loop stops after a
                                // match, so a row is removed only once.
                                listItr.remove();
                                break;
                            }

                        }
                    }

                }

                resultMap.put("TARGET_FAIL", failedItems);
            }

            resultMap.put("TARGET_SUCCESS", iteratedItems);

        }catch(Exception e){
            // On any exception, TARGET_SUCCESS becomes null. TARGET_FAIL gets the rows already
            // matched, plus every row still left in iteratedItems marked as failed. Matched rows
            // were removed from the list earlier, so no row appears twice.
            log.error("ERROR.  : {}", e);
            resultMap.put("TARGET_SUCCESS", null);
            ArrayList<HashMap<String, String>> allFailed = new ArrayList<HashMap<String, String>>(failedItems);
            allFailed.addAll(allListErrored(iteratedItems, e));
            resultMap.put("TARGET_FAIL", allFailed);
        }

        return resultMap;
    }

    /**
     * Marks each map in place with status CT701 and a log detail, and returns the same list. When
     * e is null, a generic message is used in place of the exception text.
     */
    public ArrayList<HashMap<String, String>> allListErrored(ArrayList<HashMap<String, String>> items, Exception e){

        Iterator<HashMap<String, String>> listItr = items.iterator();
        while(listItr.hasNext()){
            HashMap<String, String> target = listItr.next();
            target.put(Column.STATUS, "CT701");
            if(e == null){
                target.put(Column.LOG_DETAIL, "Update Has Error. More Check Log and source.");
            }else{
                target.put(Column.LOG_DETAIL, "Update Has Error. errorName : "+ e.getMessage());
            }
        }

        return items;
    }
}
