/*
 * Writes each chunk of target records into the local TMS_TARGET_TEMP table and turns completed
 * groups of those rows into schedule records. When update queries are configured, each chunk first
 * runs them against remote databases, and rows whose update failed are dropped before the local
 * insert. In A/B mode rows are buffered per send id and group sequence; a new key flushes the
 * buffer, creates the finished group's schedule and may switch the active send info. GRP_SEQ and
 * IS_NEXT_GROUP are shared with other step components through the execution context. beforeStep
 * and setTargetInfo must run before the first write; afterStep creates the last schedule, writes
 * the final send status and closes connections.
 */
package com.zaltelio.tms.dataschd.module.batch;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsBatchSqlExecutor;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcError;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.module.TmsSchdInfoFactory;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsABInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsBatchStepExecution;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdTarget;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTemp;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTempInfo;
import com.zaltelio.tms.dataschd.util.ObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaxxer.hikari.HikariDataSource;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sql.DataSource;

import org.apache.ibatis.jdbc.SQL;
import org.codehaus.plexus.util.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.annotation.AfterStep;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.annotation.OnWriteError;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

/**
 * The writer is a non-static inner class, so every instance reaches the DAO, the schedule factory,
 * the database config and the logger through the enclosing component.
 */
@Component
public class TmsLocalItemWriter<O> {

    @Bean
    @Scope("prototype")
    @Primary
    public TargetingItemWriter targetingItemWriter() {
        return new TargetingItemWriter();
    }

    @Service
    @Scope("prototype")
    public class TargetingItemWriter implements ItemWriter<O> {

        /**
         * Bound to the local data source at the end of setTargetInfo and used only for the
         * TMS_TARGET_TEMP insert.
         */
        @Autowired
        TmsJdbcTemplate insertJdbcTemplate;

        /**
         * One template per distinct remote db id; several update queries aimed at the same db id
         * share one entry.
         */
        Map<Integer, TmsJdbcTemplate> updateJdbcTemplates;

        /**
         * Each map is read as a single entry of db id to query; only its first key is used.
         */
        List<Map<Integer, String>> updateQuerys;

        private StepExecution stepExecution;

        private TmsBatchTargetInfo targetInfo;

        private BatchDbTargetInfo dbTargetInfo;

        private boolean useUpdateQuery;

        /**
         * Rows passed to the local insert since the last schedule was created, including rows
         * later dropped after update errors; reset by both createSchdDueToStepIncrement overloads
         * and checked by lastCreateSchd.
         */
        private AtomicInteger nowTargetCount = new AtomicInteger();

        /**
         * Every row received by write, counted before the cancel check; it is reset in
         * setTargetInfo and only appears in log lines.
         */
        private AtomicInteger totalTargetCount = new AtomicInteger();

        /**
         * Send ids visited in A/B mode, all of which get the final job status in afterStep.
         */
        private List<Integer> sendIds = new ArrayList<>();

        private boolean isPushChannel;
        //분할 발송 시간 계산을 위한 변수
        private int delayDivisionMinite = 0;

        /**
         * Send info used when building schedules; in A/B mode it is replaced whenever the buffered
         * key moves to another send id.
         */
        private TmsSendInfo tmsSendInfo;

        // ab 테스트 정보
        private boolean isABTest;

        //app_grp_id
        private int appGrpId;
        /**
         * Only the first entry is read, to pick the send id that A/B mode starts with.
         */
        private List<TmsABInfo> tmsABInfos;

        //realtime push 유무
        private boolean isRealtimePush = false;
        //grp_id
        private String grpId;
        /**
         * GRP_SEQ of the last A/B record routed, so a key change still knows the group number of
         * the buffer it is closing.
         */
        private int nowGrpSeq = 1;

        /**
         * Controls whether the generated insert adds a sequence-filled TARGET_TEMP_ID column.
         */
        private boolean isOracle = false;

        private boolean encrypt = false;

        //작업이 취소되었는지 여부
        private boolean isCancel = false;

        /**
         * A/B buffer keyed "sendId:grpSeq". Flushing clears the lists but keeps the keys, so after
         * the first record the map is never empty again.
         */
        Map<String, List<O>> targetABTemps = new HashMap<>();

        /**
         * Reader data source, closed on cancel, on a failed error-count check and again in
         * afterStep.
         */
        private DataSource readDataSource = null;

        /**
         * Set by process when an update query reports errors; tells the remaining update queries
         * and the local insert to use pureTargetRemoved instead of the chunk.
         */
        private boolean isUpdatedError;
        /**
         * Copy of the current chunk minus the rows whose update failed; cleared after each local
         * insert.
         */
        List<? extends O> pureTargetRemoved;

        public void setReadDataSource(DataSource dataSource) {
            readDataSource = dataSource;
        }

        /**
         * Must be called before the first write. It loads the send info, decides between file and
         * database targets, sets up update templates and derives grpId from the job name. A
         * missing send info or an empty A/B target list fails here with an exception.
         */
        public void setTargetInfo(TmsBatchTargetInfo targetInfo) throws Exception {
            encrypt = targetInfo.isENCRYPT();
            isOracle = DBType.ORACLE == defaultDatabaseConfig.getDbType();

            isABTest = targetInfo.isAB_YN();
            totalTargetCount.set(0);
            this.targetInfo = targetInfo;

            // A/B mode starts from the first A/B entry's send info, records that id for the final
            // status update and puts the main target id on it.
            if (isABTest) {
                log.info("A/B Test main send_id={}", targetInfo.getSEND_ID());
                tmsABInfos = targetInfo.getTMS_AB_TARGETS();
                tmsSendInfo = sendInfoDao.selectSendInfoEmptyTargetId(tmsABInfos.get(0).getSEND_ID());
                sendIds.add(tmsSendInfo.getSEND_ID());
                tmsSendInfo.setTARGET_ID(targetInfo.getTARGET_ID());
            } else {
                tmsSendInfo = sendInfoDao.selectSendInfo(this.targetInfo.getSEND_ID());
            }

            //Local table에서 update 쿼리가 존재 할 경우 remote table에 쿼리를 날리고 최소 생성 완료 될 경우 schedule 생성
            //db에서 update query가 없을 경우 기존 local 방식으로 적용
            if (Constants.TargetType.FILE.name().equals(targetInfo.getTARGET_TYPE())) {
                useUpdateQuery =false;
                dbTargetInfo = new BatchDbTargetInfo();
                BatchFileTargetInfo target = (BatchFileTargetInfo) targetInfo.getREAD_TARGET_INFO();
                dbTargetInfo.setJOB_NAME(target.getJOB_NAME());
                tmsSendInfo.setTARGET_TYPE(Constants.TargetType.FILE.name());
            } else {
                dbTargetInfo = (BatchDbTargetInfo) targetInfo.getREAD_TARGET_INFO();
                useUpdateQuery(dbTargetInfo.getUPDATE_QUERY());
            }

            isPushChannel = this.targetInfo.isPUSH_CHANNEL();
            if (isPushChannel) {
                appGrpId = targetInfo.getAPP_GRP_ID();
                isRealtimePush = isRealtimePush(targetInfo);
            }
            //grp_id 생성을 위한 작업
            String[] grpIds = dbTargetInfo.getJOB_NAME().split(":");
            String systime = System.currentTimeMillis() + "";
            grpId = StringUtils.isEmpty(grpIds[grpIds.length - 1]) ? systime : grpIds[grpIds.length -1];

            insertJdbcTemplate.db(defaultDatabaseConfig.directLocalDataSource());
        }

        private boolean isRealtimePush(TmsBatchTargetInfo targetInfo) {
            return Constants.TriggerMethod.C5.name().equals(targetInfo.getTRIGGER_METHOD());
        }

        /**
         * With a null or empty list, update queries are switched off. Otherwise a TmsJdbcTemplate
         * bean is taken from the application context for each new db id and bound to that
         * database's data source.
         */
        private void useUpdateQuery(List<Map<Integer, String>> updateQuerys) throws Exception {
            if (!ObjectUtils.isEmpty(updateQuerys)) {
                this.updateQuerys = updateQuerys;
                updateJdbcTemplates = new ConcurrentHashMap<>();
                Integer dbId;
                for (Map<Integer, String> updates : updateQuerys) {
                    // An empty map here would fail with an index exception, since the first key is
                    // read without a check.
                    dbId = (Integer) updates.keySet().toArray()[0];
                    if (updateJdbcTemplates.containsKey(dbId)) {
                        continue;
                    }
                    TmsJdbcTemplate updateJdbcTemplate = ClassDispatcher.getApplicationContext().getBean(TmsJdbcTemplate.class);
                    updateJdbcTemplate.db(TmsBatchDataSourceManager.INSTANCE.getDataSource(dbId));
                    updateJdbcTemplates.put(dbId, updateJdbcTemplate);
                }
                useUpdateQuery = true;
            } else {
                useUpdateQuery = false;
            }
        }

        /**
         * Called once per chunk. Each call first reads the send info to detect cancellation; a
         * cancelled send sets the flag, closes the reader, marks the step STOPPED and throws, so
         * afterStep sees the cancel.
         */
        public void write(List<? extends O> targets) throws Exception {
            totalTargetCount.getAndAdd(targets.size());
            if (isCancel(targetInfo.getSEND_ID())) {
                log.warn("batch targeting is canceled. send_id[{}] ", targetInfo.getSEND_ID());
                isCancel = true;
                readDataSourceClose();
                stepExecution.setStatus(BatchStatus.STOPPED);
                throw new Exception("UserCancleException");
            }
            // Example: records keyed 101:1, 101:1, then 102:2. The third record flushes the two
            // 101:1 rows, creates send 101's schedule with GRP_SEQ 1, buffers itself and switches
            // the send info to 102.
            if (isABTest) {
                TmsTargetTemp temp;
                for (O targetTemp : targets) {
                    temp = (TmsTargetTemp) targetTemp;
                    try {
                        String key = temp.getSEND_ID() +  ":" + temp.getGRP_SEQ();
                        if (targetABTemps.containsKey(key)) {
                            targetABTemps.get(key).add(targetTemp);
                        } else {
                            // True only for the very first record of the step, because flushed
                            // keys stay in the map.
                            if (ObjectUtils.isEmpty(targetABTemps)) {
                                List<O> oTargets = new ArrayList<>();
                                oTargets.add(targetTemp);
                                targetABTemps.put(key, oTargets);
                            } else {
                                // The buffer is flushed before the schedule is created, so that
                                // schedule's rows are already in the temp table.
                                writeABTargetToTmsTemp();
                                //schd target 생성
                                createSchdDueToStepIncrement(nowGrpSeq);
                                List<O> oTargets = new ArrayList<>();
                                oTargets.add(targetTemp);
                                targetABTemps.put(key, oTargets);
                                // check sendInfo changes
                                if (isChangeABgroup((int) temp.getSEND_ID())) {
                                    nextChangeABTestTmsSendInfo((int) temp.getSEND_ID());
                                }
                            }
                        }
                        // Updated after routing, so the next key change still sees the previous
                        // record's group number.
                        nowGrpSeq = temp.getGRP_SEQ();
                    } catch (Exception e) {
                        log.error("DS0100|A/B Test write error. send_id[{}] this job stoped", temp.getSEND_ID(), e);
                        throw e;
                    }
                }
                //target  temp 생성
                writeABTargetToTmsTemp();
            } else {
                // 그룹(Partition) seq 증가를 위해 step 실행
                if (necessaryGroupIncrement()) {
                    createSchdDueToStepIncrement(false);
                }
                //target temp 생성
                writeTargetTemp(targets);
            }
        }

        /**
         * Lists flushed earlier are empty and skipped, so only rows buffered since the last flush
         * are inserted.
         */
        private void writeABTargetToTmsTemp() throws Exception {
            Iterator<String> iter = targetABTemps.keySet().iterator();
            List<O> targetForWriter;
            while (iter.hasNext()) {
                String key = iter.next();
                targetForWriter = targetABTemps.get(key);
                if (ObjectUtils.isEmpty(targetForWriter)) {
                    continue;
                }
                writeABTargetTemp(targetForWriter);
            }
        }

        //ABTest record table temp insert
        private void writeABTargetTemp(List<O> targetTempBuffer) throws Exception {
            try {
                writeTargetTemp(targetTempBuffer);
            } catch (Exception e) {
                throw e;
            } finally {
                targetTempBuffer.clear();
            }
        }

        //target temp insert
        private void writeTargetTemp(List<? extends O> targets) throws Exception {
            nowTargetCount.getAndAdd(targets.size());
            if (useUpdateQuery) {
                for (Map<Integer, String> updates : updateQuerys) {
                    Integer dbId = (Integer) updates.keySet().toArray()[0];
                    //update error가 발생했을 경우 remote table 쿼리 대상을 error를 뺀 나머지만 실행
                    if (isUpdatedError) {
                        process(getUpdateJdbcTemplate(dbId), updates.get(dbId), pureTargetRemoved, false);
                    } else {
                        process(getUpdateJdbcTemplate(dbId), updates.get(dbId), targets, false);
                    }
                }
            }
            //update error가 발생했을 경우 remote table query를 제외시킨 데이터만 local temp table로 저장
            if (isUpdatedError) {
                isUpdatedError = false;
                log.info("Only [{}] of the [{}] requested were stored to tms_target_temp in send_id[{}]",
                        pureTargetRemoved.size(), targets.size(), tmsSendInfo.getSEND_ID());
                process(insertJdbcTemplate, "batchInsertTmsTargetTemp", pureTargetRemoved, true);
            } else {
                process(insertJdbcTemplate, "batchInsertTmsTargetTemp", targets, true);
            }
        }

        private TmsJdbcTemplate getUpdateJdbcTemplate(Integer dbId) {
            return updateJdbcTemplates.get(dbId);
        }

        private boolean isChangeABgroup(int sendId) {
            return tmsSendInfo.getSEND_ID() != sendId;
        }

        //ab test 경우 target temp data 저장완료시 주어진 grp_seq로 스케줄 생성
        private void createSchdDueToStepIncrement(int grpSeq) throws Exception {
            nowTargetCount.set(0);
            stepExecution.getExecutionContext().put("IS_NEXT_GROUP", false);
            creatSchdInfo(grpSeq);
       }

        //isLast 이면 현재 GRP_SEQ, 아니면 이전 GRP_SEQ로 스케줄 생성
        private void createSchdDueToStepIncrement(boolean isLast) throws Exception {
            nowTargetCount.set(0);
            stepExecution.getExecutionContext().put("IS_NEXT_GROUP", false);
            int grpSeq = isLast ? stepExecution.getExecutionContext().getInt("GRP_SEQ")
                    : stepExecution.getExecutionContext().getInt("GRP_SEQ") -1;
            creatSchdInfo(grpSeq);
        }

        //realtime push, C5 trigger method
        private void lastUpdateTmsSchdInfo() throws Exception {
            TmsSchdInfo tmsSchdInfo = sendInfoDao.selectMaxSchdInfoOfC5(targetInfo.getSEND_ID(), targetInfo.getWORKDAY());
            int grpSeq = stepExecution.getExecutionContext().getInt("GRP_SEQ");
            tmsSchdInfo.setGRP_SEQ(grpSeq);
            TmsSchdTarget tmsSchdTarget = tmsSchdInfoFactory.createTmsSchdTarget(tmsSchdInfo, true);
            tmsSchdTarget.setCT_TARGET_TYPE("DB");
            makeSelectQueryForTmsTargetTemp(tmsSchdInfo, tmsSchdTarget);
            tmsSchdInfo.setJOB_STATUS("10");
            tmsSchdInfoFactory.updateSchdInfoOfRealtimePush(tmsSchdInfo, tmsSchdTarget);
        }

        /**
         * The temp-table info copies the schedule's fields, then takes GRP_SEQ from the execution
         * context and the app group id.
         */
        private void makeSelectQueryForTmsTargetTemp(TmsSchdInfo tmsSchdInfo,
                                                     TmsSchdTarget tmsSchdTarget) throws Exception {
            TmsTargetTempInfo tmsTargetTempInfo = new TmsTargetTempInfo();
            ObjectUtil.objectMerge(tmsTargetTempInfo, tmsSchdInfo);
            int GRP_SEQ = stepExecution.getExecutionContext().getInt("GRP_SEQ");
            tmsTargetTempInfo.setGRP_SEQ(GRP_SEQ);
            tmsTargetTempInfo.setAPP_GRP_ID(appGrpId);
            makeSelectQueryOfTmsTargetTemp(tmsSchdTarget, tmsTargetTempInfo);
        }

        /**
         * Failures are logged with the target id and query, then rethrown to the caller.
         */
        private void makeSelectQueryOfTmsTargetTemp(TmsSchdTarget tmsSchdTarget,
                                                    TmsTargetTempInfo tmsTargetTempInfo) throws Exception {
            try {
                tmsSchdInfoFactory.makeSelectTargetQuery(tmsSchdTarget, tmsTargetTempInfo);
            } catch (Exception e) {
                log.error("DS0101|schd target id[{}] failed select query of tms_target_temp:{} ",
                        tmsSchdTarget.getTARGET_ID(), tmsSchdTarget.getTARGET_QUERY_S(), e);
                throw e;
            }
        }

        //schd info 생성
        private void creatSchdInfo(int grpSeq) throws Exception {
            TmsSchdInfo tmsSchdInfo = tmsSchdInfoFactory.createSchdInfo(tmsSendInfo);
            tmsSchdInfo.setGRP_ID(grpId);

            TmsSchdTarget tmsSchdTarget = tmsSchdInfoFactory.createTmsSchdTarget(tmsSchdInfo, true);

            TmsTargetTempInfo tmsTargetTempInfo = new TmsTargetTempInfo();
            ObjectUtil.objectMerge(tmsTargetTempInfo, tmsSchdInfo);
            tmsTargetTempInfo.setGRP_SEQ(grpSeq);
            if (isPushChannel) {
                tmsTargetTempInfo.setAPP_GRP_ID(appGrpId);
            }
            makeSelectQueryOfTmsTargetTemp(tmsSchdTarget, tmsTargetTempInfo);

            // A failure while building or inserting the schedule is logged and rethrown, so the
            // step fails instead of going on without that schedule.
            try {
                // req date data 처리
                if (targetInfo.getDIVIDE_MINUTE() != 0) {
                    String reqDate = delaySendReqDate();
                    log.info("send_id=[{}] delay divide minute req_date=[{}]", tmsSchdInfo.getSEND_ID(), reqDate);
                    tmsSchdInfo.setREQ_DATE(reqDate);
                }

                // file, db success 동일 타겟타입으로 DB 설정
                tmsSchdTarget.setCT_TARGET_TYPE("DB");

                // In A/B mode the schedule of the main send id gets job status "00" and schedules
                // of other send ids get "10".
                if(isABTest) {
                    //A/B Test Main send_id
                    if(targetInfo.getSEND_ID() == tmsSendInfo.getSEND_ID()) {
                        log.info("update job_status='00' main send_id={} of A/B Test",  targetInfo.getSEND_ID());
                        tmsSchdInfo.setJOB_STATUS("00");
                    } else {
                        tmsSchdInfo.setJOB_STATUS("10");
                    }
                }
                setEncrypt(tmsSchdInfo, tmsSchdTarget);


                tmsSchdTarget.setTRANSFER_YN("Y");
                // Insert happens only after request date, target type, A/B status, encryption and
                // transfer flags are all set.
                tmsSchdInfoFactory.insertSchdInfo(tmsSchdInfo, tmsSchdTarget);
                log.info("inserted schd_id[{}], send_id[{}] GRP_SEQ[{}]", tmsSchdInfo.getSCHD_ID(), tmsSendInfo.getSEND_ID(), grpSeq);
            } catch (Exception e) {
                log.error("DS0102|failed create schd info tmsTargetTempInfo[{}]", tmsTargetTempInfo, e);
                throw e;
            }
        }

        /**
         * Copies the target's ENCRYPT setting onto both the schedule and its target as "Y" or "N".
         */
        private void setEncrypt(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget) {
            if (encrypt) {
                tmsSchdInfo.setENCRYPT_YN("Y");
                tmsSchdTarget.setENCRYPT_YN("Y");
            } else {
                tmsSchdInfo.setENCRYPT_YN("N");
                tmsSchdTarget.setENCRYPT_YN("N");
            }
        }

        //A/B Test ChangingSendInfo
        private void nextChangeABTestTmsSendInfo(int nextSendId) throws Exception {
            log.info("A/B Test changed org send_id={} next send_id={}", tmsSendInfo.getSEND_ID(), nextSendId);
            tmsSendInfo = sendInfoDao.selectSendInfoEmptyTargetId(nextSendId);
            tmsSendInfo.setTARGET_ID(targetInfo.getTARGET_ID());
            tmsSendInfo.setTARGET_TYPE(targetInfo.getTARGET_TYPE());
            sendIds.add(nextSendId);
        }

        /**
         * Each call advances the offset, so calling it outside schedule creation would shift every
         * later request date.
         */
        private String delaySendReqDate () {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MINUTE, delayDivisionMinite);
            delayDivisionMinite += targetInfo.getDIVIDE_MINUTE();
            return DateUtil.getFullDate("yyyy-MM-dd HH:mm:ss", cal.getTime());
        }

        /**
         * IS_NEXT_GROUP must be present in the execution context; a missing value fails when
         * unboxing the Boolean.
         */
        private boolean necessaryGroupIncrement() {
            return (Boolean)stepExecution.getExecutionContext().get("IS_NEXT_GROUP");
        }

        /**
         * In the insert branch the query argument is ignored and the generated TMS_TARGET_TEMP
         * insert is used. Insert errors only lower the logged count and are then cleared. Update
         * errors instead prune the rows through removeTarget and pass the count check before being
         * cleared.
         */
        private void process(TmsJdbcTemplate jdbcTemplate,
                             String query, List<? extends O> targets, boolean isInsert) throws Exception {
            if (isInsert) {
                jdbcTemplate.updateBatchDistribute(ifLocalTempInsertQuery(null), targets);
                List<TmsJdbcError> errorDatas = jdbcTemplate.getErrorDatas();
                boolean isInsertError = false;
                if (!ObjectUtils.isEmpty(errorDatas)) {
                    isInsertError = true;
                }

                // Example: 500 rows with 3 error entries logs 497/500.
                log.info("inserted/try count = [{}/{}] in total count[{}] send_id[{}]",
                        targets.size() - (isInsertError ? errorDatas.size() : 0), targets.size(), totalTargetCount.get(), tmsSendInfo.getSEND_ID());
                // The reduced list has served its purpose once the insert ran, so it is emptied
                // for the next chunk.
                if (!ObjectUtils.isEmpty(pureTargetRemoved)) {
                    pureTargetRemoved.clear();
                }
                jdbcTemplate.errClear();
            } else {
                int orgTargetSize = targets.size();
                jdbcTemplate.updateBatchDistribute(query, targets);
                List<TmsJdbcError> errorDatas = jdbcTemplate.getErrorDatas();
                if (ObjectUtils.isEmpty(errorDatas)) {
                    log.info("updated count = [{}] in total count[{}] send_id[{}]", targets.size(), totalTargetCount.get(), tmsSendInfo.getSEND_ID());
                } else {
                    String queryType = "update";
                    isUpdatedError = true;
                    // When targets is already the reduced list from an earlier query, it is pruned
                    // in place.
                    int deletedCount = removeTarget(targets, errorDatas, queryType);
                    validationErrorCount(orgTargetSize, pureTargetRemoved.size(), errorDatas.size(), deletedCount);
                    log.error("DS0103|update error removed({}) so only [{}] in target count[{}] send_id[{}]",
                            deletedCount, pureTargetRemoved.size(), orgTargetSize, targetInfo.getSEND_ID());
                    jdbcTemplate.errClear();
                }
            }
        }

        /**
         * Passes only if remaining rows equal the original count minus errors and every error
         * removed exactly one row. Example: 100 rows and 2 errors each matching one row leaves 98
         * and passes; one error whose TMS_M_ID matches two rows counts 2 removals for 1 error, so
         * the step is stopped.
         */
        private void validationErrorCount(int orgTargetSize, int realTargetSize, int errorDataSize, int deletedCount) throws Exception {
            boolean result = false;
            if (realTargetSize == orgTargetSize - errorDataSize) {
                if (errorDataSize == deletedCount) {
                    result = true;
                }
            }

            if (!result) {
                log.info("update try target size[{}] / real update size[{}] / error size[{}] / deleted size[{}]",
                        orgTargetSize, realTargetSize, errorDataSize, deletedCount);
                readDataSourceClose();
                stepExecution.setStatus(BatchStatus.STOPPED);
                throw new Exception("update error count validation check error");
            }
        }

        //targets target을 queryType에 따라 지우는 function. return된 value는 지워진 target count
        public int removeTarget(List<? extends O> targets, List<TmsJdbcError> errorDatas, String queryType) throws Exception {
            int orgTargetSize = targets.size();
            int removedCount = 0;
            Iterator<? extends O> iter;
            if (targets instanceof CopyOnWriteArrayList) {
                iter = targets.iterator();
            } else {
                if (!ObjectUtils.isEmpty(pureTargetRemoved)) {
                    pureTargetRemoved.clear();
                }
                pureTargetRemoved = new CopyOnWriteArrayList<>(targets);
                iter = pureTargetRemoved.iterator();
            }
            synchronized(pureTargetRemoved) {
                while (iter.hasNext()) {
                    TmsTargetTemp targetTemp = (TmsTargetTemp) iter.next();
                    for (TmsJdbcError errorInfo : errorDatas) {
                        try {
                            Map<String, Object> error = errorInfo.getMappingInfo();
                            if (error.containsKey("TMS_M_ID")) {
                                String tmsMid = error.get("TMS_M_ID").toString();
                                if (targetTemp.getTMS_M_ID().equals(tmsMid)) {
                                    removedCount += 1;
                                    // remove relies on the row's equals; removedCount is raised
                                    // once per matching error, even if the row was already
                                    // removed.
                                    pureTargetRemoved.remove(targetTemp);
                                }
                            } else {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            log.error("DS014|{} target-errorinfo[{}] removing error ", queryType, errorInfo.getMappingInfo(), e);
                            throw e;
                        }
                    }
                }
            }
            log.info("org targets size[{}], real targets size[{}], remove target count[{}]", orgTargetSize, pureTargetRemoved.size(), removedCount);
            return removedCount;
        }

        /**
         * Builds the insert with the MyBatis SQL builder; the #{...} values are MyBatis named
         * parameter markers. On Oracle, TARGET_TEMP_ID is filled from SEQ_TARGET_TEMP; elsewhere
         * that column is left out.
         */
        @Deprecated
        private String ifLocalTempInsertQuery(String query) {
            String tempInsertQuery = query;
            if (StringUtils.isEmpty(query)) {
                tempInsertQuery = new SQL() {
                    {
                        INSERT_INTO("TMS_TARGET_TEMP");
                        if (isOracle) {
                            VALUES("TARGET_TEMP_ID", "SEQ_TARGET_TEMP.NEXTVAL");
                        }
                        VALUES("GRP_SEQ","#{GRP_SEQ}");
                        VALUES("WORKDAY", "#{WORKDAY}");
                        VALUES("SEND_ID", "#{SEND_ID}");
                        VALUES("TARGET_ID", "#{TARGET_ID}");
                        VALUES("TMS_M_ID", "#{TMS_M_ID}");
                        VALUES("TMS_M_NAME", "#{TMS_M_NAME}");
                        VALUES("TMS_M_EMAIL", "#{TMS_M_EMAIL}");
                        VALUES("TMS_M_PHONE", "#{TMS_M_PHONE}");
                        VALUES("TMS_M_TOKEN", "#{TMS_M_TOKEN}");
                        VALUES("DEVICE_ID", "#{DEVICE_ID}");
                        VALUES("DATA01", "#{DATA01}");
                        VALUES("DATA02", "#{DATA02}");
                        VALUES("DATA03", "#{DATA03}");
                        VALUES("ETC", "#{ETC}");
                    }
                }.usingAppender(new StringBuilder()).toString();
            }
            return tempInsertQuery;
        }

        //취소 여부 판단
        private boolean isCancel(int sendId) {
            TmsSendInfo sendInfo  = sendInfoDao.selectSendInfo(sendId);
            return ObjectUtils.isEmpty(sendInfo)
                    || "31".equals(sendInfo.getJOB_STATUS())
                    || "32".equals(sendInfo.getJOB_STATUS())
                    || "42".equals(sendInfo.getJOB_STATUS());
        }

        //job 실행 중 예외 발생 여부 판단
        private boolean thisJobException () {
            List<Throwable> exceptions = stepExecution.getFailureExceptions();
            return !ObjectUtils.isEmpty(exceptions);
        }

        /**
         * Must run before write, because write and the schedule methods read the execution
         * context.
         */
        @BeforeStep
        public void beforeStep(StepExecution stepExecution) {
            this.stepExecution = stepExecution;
        }

        /**
         * Starts from status "30". A cancel is checked first, so a cancelled non-A/B step still
         * creates its last schedule despite the exception write threw. Recorded failures or a
         * STOPPED status give "31" with no last schedule; otherwise the last schedule is created
         * and the step completes. An exception while creating it also gives "31".
         */
        @AfterStep
        public ExitStatus afterStep(StepExecution stepExecution) {
            String jobStatus = "30";
            try {
                log.info("WRITER afterStep jobExecutionId :{} , SEND_ID : {}", stepExecution.getJobExecution().getJobId(), targetInfo.getSEND_ID());

                if (isCancel) {
                    if (!isABTest) {
                        log.warn("canceled[send_id={}] last create schedule.", targetInfo.getSEND_ID());
                        lastCreateSchd();
                    }
                    jobStatus = "31";
                    return ExitStatus.FAILED;
                }

                if (thisJobException()) {
                    jobStatus = "31";
                    return ExitStatus.FAILED;
                }

                if (stepExecution.getStatus() == BatchStatus.STOPPED) {
                    jobStatus = "31";
                    return ExitStatus.FAILED;
                }

                lastCreateSchd();
                return ExitStatus.COMPLETED;
            } catch (Exception e) {
                log.error("DS015|this job[{}] send_id[{}] after step error so update 31", dbTargetInfo.getJOB_NAME(), targetInfo.getSEND_ID(), e);
                jobStatus = "31";
                return ExitStatus.FAILED;
            } finally {
                // The finally block's return on cancel replaces any earlier return value and skips
                // the send status update. In every case the reader is closed and jdbcClose runs
                // last.
                try {
                    readDataSourceClose();

                    if (isCancel) {
                        if (isABTest) {
                            log.info("this A/B target cancel completed. send_id[{}]", sendIds);
                        } else {
                            log.info("this target cancel completed. send_id[{}]", targetInfo.getSEND_ID());
                        }
                        return ExitStatus.FAILED;
                    }

                    //주정보 변경
                    if (isABTest) {
                        log.info("A/B Test update SEND_INFO.JOB_STATUS={} sendids[ids={}]", jobStatus, sendIds);
                        sendInfoDao.updateSendInfosJobStatus(sendIds, jobStatus);
                    } else {
                        sendInfoDao.updateSendInfoJobStatus(targetInfo.getSEND_ID(), jobStatus);
                    }
                } catch (Exception e) {
                    log.error("DS016|finally send_id[{}] target move error", targetInfo.getSEND_ID(), e);
                } finally {
                    jdbcClose();
                }
            }
        }

        // 남은 target이 있으면 마지막 schedule 생성
        private void lastCreateSchd() throws Exception{
            if (nowTargetCount.get() > 0 ) {
                log.info("last creating schedule. target count[{}]", nowTargetCount);
                if (isRealtimePush) {
                    lastUpdateTmsSchdInfo();
                } else {
                    createSchdDueToStepIncrement(true);
                }
            }
        }

        private TmsBatchStepExecution createBatchStepExecution() {
            TmsBatchStepExecution batchStepExection = new TmsBatchStepExecution();
            batchStepExection.setRETRY_COUNT(1);
            batchStepExection.setWRITE_COUNT(stepExecution.getWriteCount());
            batchStepExection.setJOB_EXECUTION_ID(stepExecution.getJobExecutionId());
            return batchStepExection;
        }

        private boolean isSessionCloseException() {
            List<Throwable> exceptions = stepExecution.getFailureExceptions();
            for (Throwable exception : exceptions) {
                if (exception instanceof UncategorizedSQLException) {
                    Exception ex = (Exception) exception;
                    log.error(">>>>> EXCEPTION MSG >>>> [{}] ", ex.toString());
                    if (!Constants.TargetType.FILE.name().equals(targetInfo.getTARGET_TYPE())) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * Closes the reader according to its type; any other non-null type is handled as a
         * HikariDataSource. A failed close is tried once more, and both failures are only logged,
         * so callers always continue.
         */
        private void readDataSourceClose() {
            try {
                if(readDataSource != null) {
                    if(readDataSource instanceof SingleConnectionDataSource) {
                        ((SingleConnectionDataSource) readDataSource).destroy();
                    } else if(readDataSource instanceof DriverManagerDataSource) {
                        readDataSource.getConnection().close();
                    }else {
                        ((HikariDataSource)readDataSource).close();
                    }
                }
            } catch(Exception e) {
                log.error("DS017|error close reader datasource.. retry", e);
                try {
                    if(readDataSource instanceof SingleConnectionDataSource) {
                        ((SingleConnectionDataSource) readDataSource).destroy();
                    } else if(readDataSource instanceof DriverManagerDataSource) {
                        readDataSource.getConnection().close();
                    } else {
                        ((HikariDataSource)readDataSource).close();
                    }
                } catch(Exception e1) {
                    log.error("DS018|retry error close reader datasource. check database connection number", e);
                }
            }
        }

        private boolean isCancelException() {
            List<Throwable> exceptions = stepExecution.getFailureExceptions();
            for (Throwable exception : exceptions) {
                if (exception.toString().indexOf("UserCancleException") > 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Each remote template is destroyed in its own try, so one failure does not stop the rest;
         * the local insert template is destroyed after them.
         */
        private void jdbcClose() {
            try {
                if (!ObjectUtils.isEmpty(updateJdbcTemplates)) {
                    List<TmsJdbcTemplate> tmsJdbcTemplates = new ArrayList<>(updateJdbcTemplates.values());
                    for (TmsJdbcTemplate jdbcTemplate : tmsJdbcTemplates) {
                        try {
                            jdbcTemplate.destroy();
                        } catch (Exception e) {
                            log.error("DS019|this jdbcTemplate don't close", jdbcTemplate);
                        }
                    }
                }
                if (insertJdbcTemplate != null) {
                    insertJdbcTemplate.destroy();
                }
            } catch (Exception e) {
                log.error("DS0110|this job[{}] send_id[{}] failed jdbc connection close", dbTargetInfo.getJOB_NAME(), targetInfo.getSEND_ID(), e);
            }
        }

        /**
         * Only logs; retry, skip or failure of the chunk stays with Spring Batch.
         */
        @OnWriteError
        public void onWriteError(Exception e, List<? extends O> targets) {
            log.warn("onWriteError, size : {}, jobExecutionId : {} , SEND_ID : {}, exception:{}",
                    targets.size(), stepExecution.getJobExecution().getJobId(), targetInfo.getSEND_ID(), e);
        }

        private void multiUpdateBugTest(List<? extends O> targets) {
            if (ObjectUtils.isEmpty(targets)) {
                return;
            }
            TmsTargetTemp targetTemp;
            int count = 1;
            for (O target : targets) {
                if (count % 100 == 0) {
                    targetTemp = (TmsTargetTemp) target;
                    targetTemp.setTMS_M_EMAIL("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
                }
                count += 1;
            }
        }
    }

    private static final Logger log = LoggerFactory.getLogger(TmsLocalItemWriter.class);

    /**
     * Supplies the database type and the local data source the insert template is bound to.
     */
    @Autowired
    private DefaultDatabaseConfig defaultDatabaseConfig;

    @Autowired
    TmsBatchSqlExecutor batchSqlExecutor;

    @Autowired
    TmsSchdInfoFactory tmsSchdInfoFactory;

    @Autowired
    SendInfoDao sendInfoDao;
}
