/*
 * Writes push-notification result records back to the database: per-row send-list updates,
 * per-hour schedule statistics, open and click response statistics and, on some paths,
 * queue-result and flow-plan inserts. execute groups counts into hour buckets and picks SQL
 * templates through makeListQuery and makeSchdQuery. It runs them as batches through
 * updateResultServiceImpl, and when a batch fails it falls back to row-by-row updates or reruns
 * only the stat buckets not yet written. The configured database type decides whether Oracle rowId
 * updates are used. updateCheckFlag marks records with the same batch-then-per-row pattern, and
 * insertFlowPlanData turns AUTO send results into plan rows.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.domain.PushResultLog;
import com.zaltelio.tms.batch.lotteDuty.model.PlanBean;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

/**
 * Result writer for PushResultLog records; the SQL templates, updateResultServiceImpl and
 * namedParameterJdbcTemplate it uses are inherited from the superclass chain.
 */
public class PushResultWriter extends AbstractResultWriter<PushResultLog> {

    private static final Logger log = LoggerFactory.getLogger(PushResultWriter.class);

    /**
     * Only a case-insensitive ORACLE value switches on the rowId paths; any other value, null
     * included, sends every row down the primary-key paths.
     */
    @Value("#{dbConfig['tms.jdbc.type']}")
    protected String dbType;

    /**
     * Applies one batch of results for one post. S and D update the send list, and D skips
     * schedule stats; R and C update open or click responses; any other rtnType follows the same
     * list and stat path as S. For AUTO, postId must contain an underscore, because its first two
     * parts become workday and seqNo.
     */
    @Override
    public void execute(ChannelSendType channelSendType, String postId, String rtnType, List<PushResultLog> logList) {
        log.info("execute [channelSendType:{}, postId:{}, rtnType:{}, size:{}", channelSendType, postId, rtnType, logList.size());
        if(log.isDebugEnabled()){
            log.debug("MJ log [channelSendType:{}, postId:{}, rtnType:{}, size:{}", channelSendType, postId, rtnType, logList.size());
        }

        // Hour buckets keyed by monthDay followed by hour; each holds the post keys plus running
        // totals and serves as the parameter map for both the schedule and response stat queries.
        Map<String, Map<String, Object>> scheduleStatMap = new HashMap<>();

        // Keys still to be written. A key leaves the list only after its stat update returns, so
        // the retries in the catch blocks rerun just the unwritten buckets.
        ArrayList<String> remainStatList = new ArrayList<>();
        ArrayList<String> remainResponseStatList = new ArrayList<>();

        List<PushResultLog> pkLogList = new ArrayList<>();

        // Each flag is set only after its batch returns, and the catch blocks use the flags to
        // decide which per-row fallbacks to run.
        boolean isSendListUpdateSuccess = false ;
        boolean isPkSendListUpdateSuccess = false ;
        boolean isResponseSendListUpdateSuccess = false;

        String updateSendList = null;
        String updateResponseList = null;
        String updateScheduleStat = null;
        String updateResponseStat = null;
        String updateClickLinkStat = null;
        // The table name comes from the first record only, so every record in the call is written
        // to that table; an empty logList throws IndexOutOfBoundsException here.
        String listTable = logList.get(0).getListTable();



        boolean isOracleDb = "ORACLE".equalsIgnoreCase(dbType);
        // Set only when the rowId batch is actually attempted, so the rowId fallback in the catch
        // runs only in that case.
        boolean isRowIdUpdate = false;

        // Oracle send/deliver results are updated by rowId; only rows without one go through the primary key list
        if (isOracleDb) {
            // For Oracle R and C, pkLogList becomes logList itself; for Oracle S and D it stays a
            // fresh list that the loop fills with rows lacking a rowId.
            if ("R".equals(rtnType) || "C".equals(rtnType)) {
                pkLogList = logList;
            }
        }else{
            // Off Oracle every row is addressed by primary key, so pkLogList is the same list
            // object as logList.
            pkLogList = logList;
        }

        if(log.isDebugEnabled()){
            log.debug("MJ log [channelSendType:{}, postId:{}, rtnType:{}, size:{}", channelSendType, postId, rtnType, logList.size());
        }


        for (Iterator<PushResultLog> itr = logList.iterator(); itr.hasNext();) {
            PushResultLog resultLog = itr.next();

            Map<String, Object> map = scheduleStatMap.get(resultLog.getMonthDay() + resultLog.getHour());
            if (map == null) {
                map = new HashMap<String, Object>();
                if (channelSendType.equals(ChannelSendType.AUTO)) {
                    // Example: postId "W_3" gives workday "W" and seqNo "3"; parts after the
                    // second underscore are ignored.
                    map.put("workday", postId.split("_")[0]);
                    map.put("seqNo", postId.split("_")[1]);
                } else {
                    map.put("postId", postId);
                }
                map.put("failCnt", 0);
                map.put("pushedCnt", 0);
                map.put("clickCnt", 0);
                map.put("clickCntAndroid", 0);
                map.put("clickCntIos", 0);
                map.put("openCnt", 0);
                map.put("openCntAndroid", 0);
                map.put("openCntIos", 0);
                map.put("monthDay", resultLog.getMonthDay());
                map.put("hour", resultLog.getHour());
            }

            // Totals are summed as int over every row in the bucket; two rows with failCnt 1 and 2
            // leave failCnt 3.
            map.put("failCnt", (int) map.get("failCnt") + resultLog.getFailCnt());
            map.put("pushedCnt", (int) map.get("pushedCnt") + resultLog.getPushedCnt());
            map.put("clickCnt", (int) map.get("clickCnt") + resultLog.getClickCnt());
            map.put("clickCntAndroid", (int) map.get("clickCntAndroid") + resultLog.getClickCntAndroid());
            map.put("clickCntIos", (int) map.get("clickCntIos") + resultLog.getClickCntIos());
            map.put("openCnt", (int) map.get("openCnt") + resultLog.getOpenCnt());
            map.put("openCntAndroid", (int) map.get("openCntAndroid") + resultLog.getOpenCntAndroid());
            map.put("openCntIos", (int) map.get("openCntIos") + resultLog.getOpenCntIos());


            // Oracle S and D rows without a rowId cannot use the rowId query, so they move to
            // pkLogList; itr.remove keeps them out of the rowId batch built from logList.
            if (isOracleDb && ("S".equals(rtnType) ||"D".equals(rtnType))) {

                if (resultLog.getRowId() == null || "".equals(resultLog.getRowId())) {
                    pkLogList.add(resultLog);
                    itr.remove();
                }
            }

            // Stores a new bucket on first sight; for an existing bucket it puts the same map
            // back.
            scheduleStatMap.put(resultLog.getMonthDay()  + resultLog.getHour(), map);
        }

        // The first query uses the rowId form on Oracle S and D, and the second always uses the
        // primary-key form; both stay null for a send type other than AUTO or CAMP.
        updateSendList = makeListQuery(rtnType, channelSendType, listTable, isOracleDb);
        String updatePkSendList = makeListQuery(rtnType, channelSendType, listTable, false);

        // Deliver results carry no schedule stat update, so the query stays null and the stat
        // loops below are skipped.
        if (!"D".equals(rtnType)) {
            updateScheduleStat = makeSchdQuery(channelSendType);
        }

        Set<String> statKeys = scheduleStatMap.keySet();
        remainStatList.addAll(statKeys);
        remainResponseStatList.addAll(statKeys);

        SqlParameterSource[] params = null;
        // The rowId batch exists only on Oracle S and D and holds the rows left in logList after
        // the loop.
        if (isOracleDb && ("S".equals(rtnType) || "D".equals(rtnType))) {
            params  = SqlParameterSourceUtils.createBatch(logList.toArray());
        }

        // pkParams is always built; an empty pkLogList gives a zero-length array, which the length
        // checks below skip.
        SqlParameterSource[] pkParams = SqlParameterSourceUtils.createBatch(pkLogList.toArray());

        log.debug("update Send List [table:{}, count:{}, SQL: {}]", listTable,
                (params != null ? params.length : 0) + (pkParams != null ? pkParams.length : 0), updateSendList);

        try {
            if (log.isDebugEnabled()) {
                log.info("update Send List [table:{}, count:{}, SQL: {}]", listTable,
                        (params != null ? params.length : 0) + (pkParams != null ? pkParams.length : 0), updateSendList);
            }


            // Example: Oracle S with three rows, one lacking a rowId, gives params 2 entries here
            // and pkParams 1 below, logged as count 3.
            if (params != null && (params != null ? params.length : 0) >= 1) {
                isRowIdUpdate = true;
                updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, updateSendList, params);
            }

            // 처리시 rowId로 처리된 경우 ..
            isSendListUpdateSuccess = true;

            if (pkParams != null && pkParams.length >= 1) {
                updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, updatePkSendList, pkParams);
            }

            // Reached only when both list batches returned, so a later stat failure does not
            // repeat the list updates in the catch.
            isPkSendListUpdateSuccess = true;

            log.info("update send list count :{}", (params !=null ? params.length : 0) +  (pkParams != null ? pkParams.length : 0));

            if (!"D".equals(rtnType)) {
                int cnt = 0;
                for (String key : statKeys) {
                    if (log.isDebugEnabled()) {
                        log.info("update stat [SQL:{}, SendType:{}, RtnType:{}, {}]", updateScheduleStat, channelSendType.getCode(),
                                rtnType, scheduleStatMap.get(key).toString());
                    }

                    // updateStat's affected-row count is added to cnt for the log, and removing
                    // the key afterwards marks that bucket as written.
                    cnt += updateResultServiceImpl.updateStat(updateScheduleStat, scheduleStatMap.get(key));
                    remainStatList.remove(key);
                }

                log.info("update scheduleStat count:{}", cnt);
            }

                // Off Oracle, send results also run the queue-result inserts with the same
                // pkParams: one query for AUTO, and campaign plus individual queries for CAMP.
                if (!isOracleDb && "S".equals(rtnType)) {
                    if (pkParams != null && pkParams.length >= 1) {
                        if (channelSendType.equals(ChannelSendType.AUTO)) {
                            String query = insertAutoQueueResult.replace("@LIST_TABLE@", listTable);
                            updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, query, pkParams);
                        } else if (channelSendType.equals(ChannelSendType.CAMP)) {
                            String queryCamp = insertCampQueueResult.replace("@LIST_TABLE@", listTable);
                            String queryIndi = insertIndiQueueResult.replace("@LIST_TABLE@", listTable);
                            updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, queryCamp, pkParams);
                            updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, queryIndi, pkParams);
                        }
                    }
                }

        } catch (Exception e) {
            // If an exception is thrown partway through, the code below reruns only the steps
            // whose success flag or remaining key shows them unfinished.
            log.error("push que log update error / retry push que log update :{} ", e);
            log.error("push que log update error / remain stat list ( null is something wrong ) :{} ", remainStatList);

            // Row-by-row rowId fallback using each record's toMap; a row that updates nothing or
            // throws is logged and the loop moves on.
            if (!isSendListUpdateSuccess && isOracleDb && ("S".equals(rtnType)||"D".equals(rtnType)) && isRowIdUpdate) {
                for (PushResultLog resultLog : logList) {
                    try {
                        int cnt = namedParameterJdbcTemplate.update(updateSendList, resultLog.toMap());
                        if (cnt < 1) {
                            log.error("update is null error( uptCnt = 0 ) : [{}]", resultLog.toString());
                        }
                    } catch (Exception e2) {
                        log.error("update error [{}], msg:{}", resultLog.toString(), e2.getMessage());
                    }
                }
            }

            // Same per-row fallback for the primary-key rows, run whenever the primary-key batch
            // had not returned.
            if (!isPkSendListUpdateSuccess) {
                for (PushResultLog resultLog : pkLogList) {
                    try {
                        int cnt = namedParameterJdbcTemplate.update(updatePkSendList, resultLog.toMap());
                        if (cnt < 1) {
                            log.error("update is null error( uptCnt = 0 ) : [{}]", resultLog.toString());
                        }
                    } catch (Exception e2) {
                        log.error("update error [{}], msg:{}", resultLog.toString(), e2.getMessage());
                    }
                }
            }

            // Reruns the schedule stat only for buckets still in remainStatList; one bucket's
            // failure is logged and does not stop the others.
            if (!"D".equals(rtnType)) {
                for (String key : scheduleStatMap.keySet()) {

                    try {
                        if(remainStatList.contains(key)) {
                            updateResultServiceImpl.updateStat(updateScheduleStat, scheduleStatMap.get(key));
                            log.info("reyty update stat success Key : [{}], Value: {} msg:{}", key, scheduleStatMap.get(key));
                        }
                    } catch (Exception e1) {
                        log.error("reyty update stat error  FailKey : [{}], FailValue: {} msg:{}", key,
                                scheduleStatMap.get(key), e1.getMessage());
                    }
                }
            }
        }

        try {
            // Flow-plan rows are inserted only off Oracle, for AUTO posts and an rtnType other
            // than R, C or D; any exception is printed and execution continues to the response
            // section.
            if(!isOracleDb && !"R".equals(rtnType) && !"C".equals(rtnType) && !"D".equals(rtnType)){
                if(pkParams != null && pkParams.length >=1) {
                    if(channelSendType.equals(ChannelSendType.AUTO)){
                           insertFlowPlanData(pkLogList);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        log.debug("PushResultWriter 288 rtnType {}]", rtnType);

        // S and D results end before this point; R and C results also update the response tables.
        if ("R".equals(rtnType) || "C".equals(rtnType)) {
            if ("R".equals(rtnType) ) {
                // R picks the open queries and C the click queries; only C also sets a per-link
                // click stat query.
                if (channelSendType.equals(ChannelSendType.AUTO)) {
                    updateResponseList = updateAutoOpenList;
                    updateResponseStat = updateAutoOpenStat;
                } else if (channelSendType.equals(ChannelSendType.CAMP)) {
                    updateResponseList = updateCampOpenList;
                    updateResponseStat = updateCampOpenStat;
                }
            } else if ("C".equals(rtnType)) {
                if (channelSendType.equals(ChannelSendType.AUTO)) {
                    updateResponseList = updateAutoClickList;
                    updateResponseStat = updateAutoClickStat;
                    updateClickLinkStat = updateAutoClickLinkStat;
                } else if (channelSendType.equals(ChannelSendType.CAMP)) {
                    updateResponseList = updateCampClickList;
                    updateResponseStat = updateCampClickStat;
                    updateClickLinkStat = updateCampClickLinkStat;
                }
            }

            log.debug("update Response List [table:{}, count:{}]", "R".equals(rtnType) ? "Open" : "Click", pkParams.length);

            try {
                // For R and C pkParams covers every row, because pkLogList is logList on both
                // database types.
                updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, updateResponseList, pkParams);

                isResponseSendListUpdateSuccess = true;

                for (String key : statKeys) {
                    log.info("update stat [SendType:{}, RtnType:{}, {}]", channelSendType.getCode(),
                            rtnType, scheduleStatMap.get(key).toString());

                    // Response stats reuse the same hour-bucket maps that the schedule stats use,
                    // so one bucket supplies the parameters for both.
                    updateResultServiceImpl.updateStat(updateResponseStat, scheduleStatMap.get(key));
                    remainResponseStatList.remove(key);
                }

                    // The per-link click stat is a batch over the row parameters, not over the
                    // hour buckets.
                    if(updateClickLinkStat != null){
                        updateResultServiceImpl.updateResponseStat(updateClickLinkStat, pkParams);
                    }

                // The first row's error code alone decides whether the open/click queue insert
                // runs for the whole batch; a null or blank code skips it.
                String errorCode = pkLogList.get(0).getErrorCode();

                if (!isOracleDb && !"D".equals(rtnType)) {
                    if (pkParams != null && pkParams.length >= 1 && (errorCode != null && errorCode.trim().length() > 0)) {
                        log.debug("PushResultWriter 335 channelSendType {}]", channelSendType);
                            if (channelSendType.equals(ChannelSendType.AUTO)) {
                                String query = insertAutoOpenClickQueueResult.replace("@LIST_TABLE@", listTable);
                                log.debug("PushResultWriter 335 query {}]", query);
                                updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, query, pkParams);
                            } else if (channelSendType.equals(ChannelSendType.CAMP)) {
                                String queryCamp = insertCampOpenClickQueueResult.replace("@LIST_TABLE@", listTable);
                                String queryIndi = insertCampOpenClickIndiQueueResult.replace("@LIST_TABLE@", listTable);
                                log.debug("PushResultWriter 335 queryIndi {}]", queryIndi);
                                log.debug("PushResultWriter 335 queryCamp {}]", queryCamp);
                                updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, queryCamp, pkParams);
                                updateResultServiceImpl.updateList(ChannelType.PUSH, channelSendType, rtnType, queryIndi, pkParams);
                            }
                        }
                    }



            } catch (Exception e) {
                log.error("update Response error : {} ", e);

                // The per-row fallback binds through BeanPropertySqlParameterSource, reading the
                // record's bean properties rather than its toMap.
                if(!isResponseSendListUpdateSuccess) {
                    for (PushResultLog resultLog : pkLogList) {
                        try {

                            namedParameterJdbcTemplate.update(updateResponseList,
                                    new BeanPropertySqlParameterSource(resultLog));

                        } catch (Exception e2) {

                            log.error("reyty update Response error [{}]", resultLog.toString(), e2);
                        }
                    }
                }


                // Reruns the response stat only for buckets whose update had not returned.
                for (String key : scheduleStatMap.keySet()) {

                    try {
                        if(remainResponseStatList.contains(key)) {
                            updateResultServiceImpl.updateStat(updateResponseStat, scheduleStatMap.get(key));
                            log.info("retry update response stat success Key : [{}],  msg:{}", key, scheduleStatMap.get(key));
                        }
                    } catch (Exception e1) {
                        log.error("retry update response stat error  FailKey : [{}],  msg:{}", key,
                                scheduleStatMap.get(key), e1.getMessage());
                    }
                }
                // The per-link click stat is retried once as a whole batch, and a second failure
                // is only logged.
                if(updateClickLinkStat != null){
                    try {
                        updateResultServiceImpl.updateResponseStat(updateClickLinkStat, pkParams);
                    }catch(Exception e2){
                        log.error("retry updateClickLinkStat error msg:{}", e2.getMessage());
                    }
                }
            }
        }

    }


    /**
     * Marks the given records with one batch update; if the batch throws, each record is retried
     * alone and per-record failures are logged, so one bad row does not block the rest.
     */
    @Override
    protected void updateCheckFlag(List<? extends PushResultLog> rawData) {
        long startTime  = System.currentTimeMillis();

        PushResultLog [] params = rawData.toArray(new PushResultLog[rawData.size()]);

        try {
            updateResultServiceImpl.updateCheckFlag(updateCheckFlag, params);
        } catch(Exception e) {
            for (PushResultLog param : params) {
                try {
                    updateResultServiceImpl.updateCheckFlag(updateCheckFlag, param);
                } catch(Exception e2) {
                    log.error("update error param:[{}]", param.toString(), e2);
                }
            }
        }

        log.info("update checkFlag [count:{}, elapseTime:{}]", rawData.size(), System.currentTimeMillis()-startTime);
    }

    private String makeListQuery(String rtnType, ChannelSendType channelSendType, String listTable, boolean isOracleDb) {

        String query = null;

        if (isOracleDb && "S".equals(rtnType)) {
            if (channelSendType.equals(ChannelSendType.AUTO)) {
                query = updateAutoSendListByRowId.replace("@LIST_TABLE@", listTable);
            } else if (channelSendType.equals(ChannelSendType.CAMP)) {
                query = updateCampSendListByRowId.replace("@LIST_TABLE@", listTable);
            }
        } else if (isOracleDb && "D".equals(rtnType)) {
            if (channelSendType.equals(ChannelSendType.AUTO)) {
                query = updateAutoSendListDeliverByRowId.replace("@LIST_TABLE@", listTable);
            } else if (channelSendType.equals(ChannelSendType.CAMP)) {
                query = updateCampSendListDeliverByRowId.replace("@LIST_TABLE@", listTable);
            }
        } else if ("D".equals(rtnType)) {
            if (channelSendType.equals(ChannelSendType.AUTO)) {
                query = updateAutoSendListDeliver.replace("@LIST_TABLE@", listTable);
            } else if (channelSendType.equals(ChannelSendType.CAMP)) {
                query = updateCampSendListDeliver.replace("@LIST_TABLE@", listTable);
                query = query.replace("@PK_HINT@",listTable.replace("TMS","PK"));
            }
        } else {
            if (channelSendType.equals(ChannelSendType.AUTO)) {
                query = updateAutoSendList.replace("@LIST_TABLE@", listTable);
            } else if (channelSendType.equals(ChannelSendType.CAMP)) {
                query = updateCampSendList.replace("@LIST_TABLE@", listTable);
                query = query.replace("@PK_HINT@",listTable.replace("TMS","PK"));
            }
        }

        return query;
    }

    /**
     * Returns the schedule stat template for AUTO or CAMP, and null for any other send type.
     */
    private String makeSchdQuery(ChannelSendType channelSendType) {

        String query = null;

        if(channelSendType.equals(ChannelSendType.AUTO)){
            query = updateAutoScheduleStat;
        }else if(channelSendType.equals(ChannelSendType.CAMP)){
            query = updateCampScheduleStat;
        }

        return query;
    }

    /**
     * Builds plan rows from send results and batch-inserts them. Each row's error code becomes S
     * or F, and the plan definitions for its workday and seqNo are read. Every definition whose
     * PLAN_STATUS matches yields one PlanBean carrying the row's identity and the plan's fields.
     */
    protected  String insertFlowPlanData(List<PushResultLog> pkLogList) throws Exception{

        List<Properties>	  arrPlanBean;
        List<PlanBean>	  arrPlanBeanList = new ArrayList<PlanBean>();

        log.debug("[insertFlowPlanData] pkLogList.size() : \n" + pkLogList.size());

        try
        {

            for(int i = 0; i < pkLogList.size(); i++)
            {

                PushResultLog resultLog	= pkLogList.get(i);

                String errorCode 	= resultLog.getErrorCode();
                String listTable 	= resultLog.getListTable();
                String postId 	    = resultLog.getPostId();
                String workday        = resultLog.getWorkday();
                String seqNo 		= resultLog.getSeqNo();

                log.debug("476 errorCode :{}", errorCode);


                /*
                 * S : success
                 * F : fail
                 */

                log.debug("insertFlowPlan selectPlanInfo {} , {} , {}", selectPlanInfo, workday , seqNo);

                // Only the code "00" counts as success; every other code maps to F, which selects
                // the failure plan entries.
                if(errorCode.equals("00")){
                    errorCode = "S";
                }else{
                    errorCode = "F";
                }


                arrPlanBean = (ArrayList<Properties>) updateResultServiceImpl.selectPlanInfo(selectPlanInfo, workday , seqNo);

                // The first row with no plan, a null PLAN_ID or PLAN_ID "0" makes the method
                // return SKIP at once, so no rows are inserted in that call.
                if(arrPlanBean == null || arrPlanBean.size() == 0 || arrPlanBean.get(0).getProperty("PLAN_ID") == null || arrPlanBean.get(0).getProperty("PLAN_ID").equalsIgnoreCase("0"))
                {
                    log.debug("insertFlowPlan bean.isPlanYn() :  false");
                    return "SKIP";
                }
                else
                {
                    log.debug("insertFlowPlan bean.isPlanYn() :  true");
                }

                for(int j = 0; j < arrPlanBean.size(); j++) {



                    Properties propPlanData 	= arrPlanBean.get(j);
                    String	planStatus		= propPlanData.getProperty("PLAN_STATUS");

                    // Example: a failed row (F) whose plan lists entries with statuses S and F
                    // produces one PlanBean, from the F entry.
                    if(errorCode.equals(planStatus)){

                        PlanBean planInfo = new PlanBean();

                        planInfo.setWorkday(resultLog.getWorkday());
                        planInfo.setListTable(resultLog.getListTable());
                        planInfo.setSeqNo(resultLog.getSeqNo());
                        planInfo.setDeliverTime(resultLog.getDeliverTime());
                        planInfo.setMemberId(resultLog.getMemberId());
                        planInfo.setMemberIdSeq(resultLog.getMemberIdSeq());

                        planInfo.setMsgType(propPlanData.getProperty("MSG_TYPE"));
                        planInfo.setMsgTypeSeq(propPlanData.getProperty("MSG_TYPE_SEQ"));

                        planInfo.setPlanStatus(planStatus);
                        planInfo.setPlanDay(propPlanData.getProperty("PLAN_DAY"));
                        planInfo.setPlanHour(propPlanData.getProperty("PLAN_HOUR"));
                        planInfo.setPlanId(propPlanData.getProperty("PLAN_ID"));
                        planInfo.setChannelType(propPlanData.getProperty("CHANNEL_TYPE"));

                        log.info("insertFlowPlan insert plan  {} , {}, {}, {}" , resultLog.getWorkday()  , resultLog.getSeqNo() , resultLog.getMemberId()
                          , resultLog.getMemberIdSeq());

                        arrPlanBeanList.add(planInfo);

                    }


                }

            }

            log.debug("insertFlowPlan arrPlanBeanList.size(), {}", arrPlanBeanList.size());

            // Insert runs only if at least one plan entry matched; otherwise the method returns
            // DONE without writing.
            if (arrPlanBeanList.size() > 0) {

                SqlParameterSource[] params  = SqlParameterSourceUtils.createBatch(arrPlanBeanList.toArray());
                updateResultServiceImpl.insertFlowPlanList(insertPlanActList,params);
            }

            return "DONE";
        }
        catch(Exception e)
        {
            // Exceptions are logged and the method still returns DONE, so the caller's catch sees
            // none of them.
            log.error("insertFlowPlan error :[{}]", e);
        }
        return "DONE";
    }

}
