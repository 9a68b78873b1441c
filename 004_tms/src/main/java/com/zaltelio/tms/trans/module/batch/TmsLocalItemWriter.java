/*
 * Provides a Spring Batch ItemWriter, built as a prototype bean, that writes chunks of target rows
 * into TMS_TARGET_TEMP in a local database. It can first run per-database update queries and drop
 * the rows they reject. It then uploads the rows to Redis as tlist entries, refreshes the pinfo
 * record and posts a "send:schd:seq" message to an ActiveMQ queue. Each writer keeps one send's
 * state in its fields: the loaded send info, flags taken from TmsBatchTargetInfo, and the schedule
 * currently being written with its counters. The caller must run setTargetInfo or
 * setDelayTargetInfo, then beforeStep, then write for each chunk, and afterStep last. When the
 * execution context flags a new group, a chunk is split by SCHD_ID, and each schedule is ended
 * (sproc upload and status update) as soon as the next one starts.
 */
package com.zaltelio.tms.trans.module.batch;

import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcError;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.module.AllTlistUploadException;
import com.zaltelio.tms.trans.module.TmsRedisPinfoProvider;
import com.zaltelio.tms.trans.module.TmsRedisSprocProvider;
import com.zaltelio.tms.trans.module.TmsRedisTlistProvider;
import com.zaltelio.tms.trans.module.TmsSchdInfoFactory;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsABInfo;
import com.zaltelio.tms.trans.repository.model.TmsBatchStepExecution;
import com.zaltelio.tms.trans.repository.model.TmsEmTargetTemp;
import com.zaltelio.tms.trans.repository.model.TmsPuTargetTemp;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetTemp;
import com.zaltelio.tms.trans.repository.model.redis.PinfoVo;
import com.zaltelio.tms.trans.repository.model.redis.SprocVo;
import com.zaltelio.tms.trans.repository.model.redis.TlistVo;
import com.zaltelio.tms.util.JsonUtil;
import com.zaxxer.hikari.HikariDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.Data;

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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;
import org.springframework.stereotype.Component;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;

@Component
@DependsOn("tmsRedisSprocProvider")
public class TmsLocalItemWriter<O> {

    private static final Logger log = LoggerFactory.getLogger(TmsLocalItemWriter.class);

    /**
     * Inside the inner writer this constant is shadowed by its own SUCCESS_CODE of the same value.
     */
    private static final String SUCCESS_CODE = "0000";//정상

    private final DefaultDatabaseConfig defaultDatabaseConfig;

    final TmsSchdInfoFactory tmsSchdInfoFactory;

    final SendInfoDao sendInfoDao;

    final TmsRedisPinfoProvider tmsRedisPinfoProvider;
    final TmsRedisSprocProvider tmsRedisSprocProvider;
    /**
     * The inner writer declares its own autowired tmsRedisTlistProvider field, which shadows this
     * one in all of its code.
     */
    final TmsRedisTlistProvider tmsRedisTlistProvider;

    /**
     * Field-injected sender used by transQueue to post mapper messages.
     */
    @Autowired
    @Qualifier("activemq-sender")
    ActiveMQSender mqSender;

    public TmsLocalItemWriter(DefaultDatabaseConfig defaultDatabaseConfig, TmsSchdInfoFactory tmsSchdInfoFactory, SendInfoDao sendInfoDao
            , TmsRedisPinfoProvider tmsRedisPinfoProvider, TmsRedisSprocProvider tmsRedisSprocProvider
            , TmsRedisTlistProvider tmsRedisTlistProvider) {
        this.defaultDatabaseConfig = defaultDatabaseConfig;
        this.tmsSchdInfoFactory = tmsSchdInfoFactory;
        this.sendInfoDao = sendInfoDao;
        this.tmsRedisPinfoProvider = tmsRedisPinfoProvider;
        this.tmsRedisSprocProvider = tmsRedisSprocProvider;
        this.tmsRedisTlistProvider = tmsRedisTlistProvider;
    }


    /**
     * Prototype scope makes every lookup of this bean build a new inner writer bound to this outer
     * instance, so the per-send fields below start out fresh for each step.
     */
    @Bean
    @Primary
    @Scope(value = "prototype")
    public TargetingItemWriter targetingItemWriter() {
        return new TargetingItemWriter();
    }

    /**
     * One writer serves one send, or one A/B test group of sends, and its fields carry that state
     * from chunk to chunk without ever being reset.
     */
    @Service
    @Scope(value = "prototype")
    public class TargetingItemWriter implements ItemWriter<O> {

        /**
         * getQueueName picks the auto queue for realtime (C5) targeting and the mass queue for
         * everything else.
         */
        private static final String AUTO_MAPPER_QUEUE = "auto.mapper.queue";
        private static final String MASS_MAPPER_QUEUE = "mass.mapper.queue";
        public static final String SUCCESS_CODE = "0000";//정상
        /**
         * common
         */
        @Autowired
        TmsJdbcTemplate insertJdbcTemplate;

        @Autowired
        TmsRedisTlistProvider tmsRedisTlistProvider; // this writer's own (a prototype)

        /**
         * One template per distinct database id, built by useUpdateQuery and destroyed in
         * jdbcClose.
         */
        Map<Integer, TmsJdbcTemplate> updateJdbcTemplates;
        /**
         * Each map holds a database id mapped to an update SQL; only the map's first key is read.
         */
        List<Map<Integer, String>> updateQuerys;
        private StepExecution stepExecution;
        private TmsBatchTargetInfo targetInfo;
        private BatchDbTargetInfo dbTargetInfo;
        /**
         * Send ids collected during A/B targeting; afterStep writes the final job status to all of
         * them at once.
         */
        private List<Long> sendIds = new ArrayList<>();

        /**
         * Stays false for FILE targets and for DB targets with no update queries.
         */
        private boolean useUpdateQuery;
        /**
         * Set by process when an update query reports row errors and cleared by writeTargetTemp
         * after the insert; while set, later queries and the insert use successTargetTemp instead
         * of the chunk.
         */
        private boolean isUpdatedError;
        private boolean isPushChannel;
        private boolean isAbTest;
        private boolean isLastABTest;
        private boolean isRealtime = false;
        /**
         * Set only by isCancelThenStop; afterStep reads it to choose a FAILED exit and status 31.
         */
        private boolean isCancel = false;
        /**
         * True only when DIVIDE_MINUTE is non-zero and the rows are moved; it skips the Redis
         * upload and the sproc step.
         */
        private boolean isDelaySending = false;
        /**
         * Set only by setDelayTargetInfo; it makes afterStep update the single SEND_ID even in an
         * A/B test.
         */
        private boolean isSecondTarget = false;
        /**
         * When false, process writes nothing to TMS_TARGET_TEMP and does not advance the target
         * sequence, but still uploads to Redis.
         */
        private boolean isMove;

        private TmsSendInfo tmsSendInfo;
        private List<TmsABInfo> tmsABInfos;
        private String grpId;
        // ABSeq ,List
        Map<String, List<O>> targetABTemps = new HashMap<>();

        /**
         * The reader's data source, closed by readDataSourceClose on cancel, on a failed count
         * validation and in afterStep.
         */
        private DataSource readDataSource = null;

        public void setReadDataSource(DataSource dataSource) {
            this.readDataSource = dataSource;
        }

        /**
         * A copy of the chunk minus the rows whose update failed, rebuilt by removeTarget. It is a
         * CopyOnWriteArrayList so rows can be removed while it is being iterated.
         */
        List<? extends O> successTargetTemp;

        /*
         * redis
         */
        private PinfoVo basicPinfoVo;
        /**
         * Both Redis templates are built once per writer by setDefaultRedisVo and reused for every
         * chunk; only their sequence and count fields change per upload.
         */
        private TlistVo basicTlistVo;

        List<? extends O> pureTargetRemoved;
        /**
         * Rows of the last inserted chunk that reached the table, meaning the chunk size minus the
         * insert errors.
         */
        private int insertedCountToTempTable;

        /**
         * Stage code last entered by uploadPinfo (1001) or uploadSproc (1002, 1003); copied into a
         * schedule's errCode when an upload returns false and printed when ending a schedule
         * fails.
         */
        private String progressStatus = SUCCESS_CODE;

        /**
         * The schedule now being written. It is created lazily, replaced when the SCHD_ID changes,
         * and read directly by writeTargetTemp, process and uploadPinfo.
         */
        private TargetTempBySchd nowTargetTempBySchd;

        @Data
        private class TargetTempBySchd {

            private TargetCounter targetCounter;
            private TmsSchdInfo tmsSchdInfo;
            private String errCode = SUCCESS_CODE;
            private String errMsg;
            private long firstTargetTempId;
            private long lastTargetTempId;

            private TargetTempBySchd(long schdId) {
                // Each new schedule costs one database read of its schedule row.
                tmsSchdInfo = sendInfoDao.selectSchdInfo(schdId);
                targetCounter = new TargetCounter();
            }

            private void setFirstTargetTempId(long fid) {
                this.firstTargetTempId = fid;
            }

            private void setLastTargetTempId(long fid) {
                this.lastTargetTempId = fid;
            }
        }

        /**
         * Sets up delayed (second) targeting. It only loads the send info and the Redis templates,
         * and does not touch update queries, the insert template's data source or grpId.
         */
        public void setDelayTargetInfo(TmsBatchTargetInfo targetInfo) throws Exception {

            defaultSetOption(targetInfo);
            this.isSecondTarget = true;
            //check schd_id->send_id or send_id
            this.tmsSendInfo = sendInfoDao.selectSendInfoEmptyTargetId(this.targetInfo.getSEND_ID());

            // An A/B send whose row carries TARGET_ID 0 takes its target id from the lookup by
            // SEND_ADD_ID.
            if (targetInfo.isAB_YN() && tmsSendInfo.getTARGET_ID() == 0) {
                tmsSendInfo.setTARGET_ID(sendInfoDao.selectTargetIdOfAB(tmsSendInfo.getSEND_ADD_ID()));
            }

            // Must follow the send info load, because the pinfo template is built from
            // tmsSendInfo.
            setDefaultRedisVo(targetInfo);
        }

        /**
         * Sets up the main targeting run and must be called before the step starts: it loads send
         * info, chooses the update mode, derives grpId, binds the insert template to the local
         * database and builds the Redis templates.
         */
        public void setTargetInfo(TmsBatchTargetInfo targetInfo) throws Exception {
            defaultSetOption(targetInfo);

            // For an A/B test, writing starts with the first group's send info, which is also
            // recorded in sendIds.
            if (isAbTest) {
                log.info("A/B Test main send_id={}", targetInfo.getSEND_ID());
                this.tmsABInfos = targetInfo.getTMS_AB_TARGETS();
                this.tmsSendInfo = sendInfoDao.selectSendInfoEmptyTargetId(tmsABInfos.get(0).getSEND_ID());
                sendIds.add(tmsSendInfo.getSEND_ID());
                //0번째 TargetId를 profile로 넣어 같으나, 실제 타겟과 연관있는 것은 Send_info의 target_ID이다.
                tmsSendInfo.setTARGET_ID(targetInfo.getTARGET_ID());
                // insertToTargetTemp compares each group switch with this id, and reaching it
                // marks the last A/B group.
                this.ABMainSendId = targetInfo.getSEND_ID();
            } else {
                this.tmsSendInfo = sendInfoDao.selectSendInfo(this.targetInfo.getSEND_ID());
            }

            // A FILE target never runs update queries; a fresh BatchDbTargetInfo carries only the
            // file job's name so the grpId code below works for both target types.
            if (Constants.TargetType.FILE.name().equals(targetInfo.getTARGET_TYPE())) {
                useUpdateQuery = false;
                dbTargetInfo = new BatchDbTargetInfo();

                BatchFileTargetInfo target = (BatchFileTargetInfo) targetInfo.getREAD_TARGET_INFO();
                dbTargetInfo.setJOB_NAME(target.getJOB_NAME());
                this.tmsSendInfo.setTARGET_TYPE(Constants.TargetType.FILE.name());

            } else {
                dbTargetInfo = (BatchDbTargetInfo) targetInfo.getREAD_TARGET_INFO();
                useUpdateQuery(dbTargetInfo.getUPDATE_QUERY());
            }

            // grpId is the last ':'-separated segment of the job name, so "a:b:c" gives "c". An
            // empty job name splits to a single empty string, and grpId then falls back to the
            // current epoch milliseconds.
            String[] grpIds = dbTargetInfo.getJOB_NAME().split(":");

            String systime = System.currentTimeMillis()+"";

            this.grpId = StringUtils.isEmpty(grpIds[grpIds.length - 1]) ? systime : grpIds[grpIds.length - 1];

            // All TMS_TARGET_TEMP inserts go through this template to the direct local data
            // source.
            insertJdbcTemplate.db(defaultDatabaseConfig.directLocalDataSource());
            setDefaultRedisVo(targetInfo);
        }

        /**
         * Derives the mode flags shared by both setup paths. For example, DIVIDE_MINUTE 30 with
         * MOVE false leaves isDelaySending false, and only trigger method C5 counts as realtime.
         */
        private void defaultSetOption(TmsBatchTargetInfo targetInfo) {
            this.targetInfo = targetInfo;
            this.isMove = targetInfo.isMOVE();
            isDelaySending = targetInfo.getDIVIDE_MINUTE() != 0 && isMove;
            isPushChannel = this.targetInfo.isPUSH_CHANNEL();
            isRealtime = (Constants.TriggerMethod.C5.name().equals(targetInfo.getTRIGGER_METHOD()));
            this.isAbTest = targetInfo.isAB_YN();
        }

        private void setDefaultRedisVo(TmsBatchTargetInfo targetInfo) throws Exception {

            // TARGET_SEQ_MAX starts at 0 and is raised per chunk by uploadPinfo to the current
            // target sequence.
            basicPinfoVo = createBasicPinfo();
            basicPinfoVo.setTARGET_SEQ_MAX(0); //init target_seq_max == 0
            basicTlistVo = new TlistVo();
            basicTlistVo.setCamp_type(targetInfo.getTRIGGER_METHOD());
            basicTlistVo.setDomain(targetInfo.getTARGET_TYPE());
            basicTlistVo.setChannel_type(targetInfo.getCHANNEL_TYPE());
        }

        private PinfoVo createBasicPinfo() throws Exception {
            return tmsRedisPinfoProvider.createBasicPinfo(tmsSendInfo);
        }

        /**
         * Builds one update template per distinct database id by taking a TmsJdbcTemplate bean
         * from the context and pointing it at that id's batch data source. For example,
         * [{1:q1},{2:q2},{1:q3}] gives templates for 1 and 2, and all three queries still run in
         * list order. A null or empty list turns update mode off.
         */
        private void useUpdateQuery(List<Map<Integer, String>> updateQuerys) throws Exception {
            if (!ObjectUtils.isEmpty(updateQuerys)) {
                this.updateQuerys = updateQuerys;
                this.updateJdbcTemplates = new ConcurrentHashMap<>();

                for (Map<Integer, String> updates : updateQuerys) {
                    Integer dbId = (Integer) updates.keySet().toArray()[0];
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
         * Each chunk first checks for cancellation with a database read. The step's execution
         * context must hold a Boolean IS_NEXT_GROUP. When it is true the chunk is split by
         * schedule; otherwise the whole chunk goes to the current schedule, created from the first
         * row's SCHD_ID if none exists yet.
         */
        @Override
        public void write(List<? extends O> targets) throws Exception {
            isCancelThenStop();
            if (necessaryGroupIncrement()) {
                separateTargeting(targets);
            } else {
                insertToTargetTemp(targets, firstThenCreateTargetTempBySchd(targets));
            }
        }

        /**
         * Walks the schedule groups in chunk order. For example, with schedule 10 current and rows
         * [10,10,11,11], two rows go to 10, then 10 is ended and 11 is created to take the other
         * two. An error is logged and rethrown, which stops the remaining groups.
         */
        private void separateTargeting(List<? extends O> targets) throws Exception {
            Map<Long, List<O>> separatedTargetsBySchd = separateTargetsBySchd(targets);

            for (Long schdId : separatedTargetsBySchd.keySet()) {
                try {
                    // On the first chunk this creates the schedule from schdId itself, so the
                    // same-schedule branch below is taken.
                    firstThenCreateTargetTempBySchd(schdId);

                    if (nowSameTargetTempBySchd(schdId)) {
                        insertToTargetTemp(separatedTargetsBySchd.get(schdId), nowTargetTempBySchd);
                    } else {
                        // endJobBySchd catches its own errors, so the next schedule is still
                        // started after a failed end.
                        endJobBySchd(nowTargetTempBySchd);

                        nowTargetTempBySchd = new TargetTempBySchd(schdId);
                        insertToTargetTemp(separatedTargetsBySchd.get(schdId), nowTargetTempBySchd);
                    }

                } catch (Exception e) {
                    log.error("insert to TMS_TARGET_TEMP error. schdId=[{}] ", schdId, e);
                    throw e;
                }
            }
        }

        /**
         * The first row's SCHD_ID matters only when no schedule is current; otherwise the current
         * one is returned whatever the rows hold.
         */
        private TargetTempBySchd firstThenCreateTargetTempBySchd(List<? extends O> targets) {
            return firstThenCreateTargetTempBySchd(((TmsTargetTemp) targets.get(0)).getSCHD_ID());
        }

        private TargetTempBySchd firstThenCreateTargetTempBySchd(long schd_id) {
            if (nowTargetTempBySchd == null) {
                nowTargetTempBySchd = new TargetTempBySchd(schd_id);
            }
            return nowTargetTempBySchd;
        }

        /**
         * The early returns still run the finally block, so the schedule's end status is written
         * in every case. Only the sproc upload is skipped for delayed sending and for the last A/B
         * group, and an exception from the upload is only logged.
         */
        private void endJobBySchd(TargetTempBySchd nowTargetTempBySchd) {

            try {
                if (isDelaySending) {
                    return;
                }

                if (isLastABTest) {
                    return;
                }
                uploadSproc(nowTargetTempBySchd);

                String errCode = nowTargetTempBySchd.getErrCode();

                if (SUCCESS_CODE.equals(nowTargetTempBySchd.getErrCode())) {
                    return;
                } else {
                    log.error("upload {} failed redis, do not sending MQ schd_id={}"
                            , "1001".equals(errCode) ? "PINFO" : "SPROC"
                            , nowTargetTempBySchd.getTmsSchdInfo().getSCHD_ID());
                    return;
                }

            } catch (Exception e) {
                log.error("this schd_id=[{}] update error code[{}]"
                        , nowTargetTempBySchd.getTmsSchdInfo().getSCHD_ID(), progressStatus, e);
            } finally {
                updateEndStatusOfSchdInfo(nowTargetTempBySchd);
            }
        }

        /**
         * Builds the sproc from the schedule id, status "40", the schedule's target count, its
         * cumulative Redis success count and its failed count, and sets TARGET_SEQ to the current
         * sequence. A false upload result leaves errCode at "1003", while an exception propagates
         * with progressStatus still at the stage reached.
         */
        private SprocVo uploadSproc(TargetTempBySchd nowTargetTempBySchd) throws Exception {

                progressStatus = "1002";

                TargetCounter counter = nowTargetTempBySchd.getTargetCounter();
                SprocVo sprocVo;

                sprocVo = tmsRedisSprocProvider.createSproc(
                        nowTargetTempBySchd.getTmsSchdInfo().getSCHD_ID(),
                        "40",
                        counter.getTargetCountOfSchdInfo().get(),
                        counter.getSuccessCumulativeCountRedisBySchdInfo().get(),
                        counter.failedCountOfSchdInfo()
                );
                sprocVo.setTARGET_SEQ(counter.getTargetSeq().get());

                progressStatus = "1003";
                boolean isSuccess = tmsRedisSprocProvider.upload(sprocVo);
                nowTargetTempBySchd.setErrCode(isSuccess ? SUCCESS_CODE : progressStatus);

                return sprocVo;
        }

        private void uploadPinfo() {
            uploadPinfo(nowTargetTempBySchd);
        }

        /**
         * Writes the schedule's counters into the shared pinfo template and uploads it for the
         * schedule; a false result leaves errCode at "1001". Any failure is reported only through
         * errCode and does not throw.
         */
        private void uploadPinfo(TargetTempBySchd nowTargetTempBySchd) {
            progressStatus = "1001";
            TargetCounter counter = nowTargetTempBySchd.getTargetCounter();
            basicPinfoVo.setTARGET_SEQ_MAX(counter.getTargetSeq().get());
            basicPinfoVo.setCOUNT_TARGET(counter.getSuccessCumulativeCountRedisBySchdInfo().get());
            basicPinfoVo.setFAILED_TARGET(counter.failedCountOfSchdInfo());

            log.info("schd_id[{}], upload pinfo target_seq_max[{}] count_target[{}], fail_target[{}]"
                    , nowTargetTempBySchd.getTmsSchdInfo().getSCHD_ID()
                    , counter.getTargetSeq().get()
                    , counter.getSuccessCumulativeCountRedisBySchdInfo().get()
                    , counter.failedCountOfSchdInfo());

            boolean isSuccess = tmsRedisPinfoProvider.upload(basicPinfoVo,nowTargetTempBySchd.getTmsSchdInfo());
            nowTargetTempBySchd.setErrCode(isSuccess ? SUCCESS_CODE : progressStatus);
        }

        private boolean nowSameTargetTempBySchd(Long schdId) {
            return nowTargetTempBySchd.getTmsSchdInfo().getSCHD_ID() == schdId;
        }

        /**
         * LinkedHashMap keeps the order in which each SCHD_ID first appears, and rows of one
         * schedule that are not adjacent are merged. For example, rows [10,11,10] give
         * {10:[r1,r3], 11:[r2]}.
         */
        private Map<Long, List<O>> separateTargetsBySchd(List<? extends O> targets) {
            // Kept in the chunk's order, so the current schedule comes before the next one.
            return targets.stream().collect(Collectors.groupingBy(new Function<O, Long>() {
                @Override
                public Long apply(O targetTemp) {
                    return ((TmsTargetTemp) targetTemp).getSCHD_ID();
                }
            }, LinkedHashMap::new, Collectors.toList()));
        }

        /**
         * Every caller passes nowTargetTempBySchd, which writeTargetTemp and process also read
         * directly.
         */
        private void insertToTargetTemp(List<? extends O> nextTargets, TargetTempBySchd targetTempBySchd) throws Exception {

            try {
                // In an A/B test each group is a separate send, so a schedule whose SEND_ID
                // differs from the loaded send info switches tmsSendInfo before its rows are
                // written.
                if (isAbTest) {
                    long send_id = targetTempBySchd.getTmsSchdInfo().getSEND_ID();
                    if (isChangeABgroup(send_id)) {
                        nextChangeABTestTmsSendInfo(send_id);
                    }
                }

                isPushChannelThenIndexing(nextTargets, targetTempBySchd);

                writeTargetTemp(nextTargets);

            } catch (Exception e) {
                log.error("insert to TMS_TARGET_TEMP error schd_id=[{}]", targetTempBySchd.getTmsSchdInfo().getSCHD_ID(), e);
                throw e;
            }
        }

        /**
         * Only the first and last rows are read, so the recorded range spans this chunk in the
         * order its rows arrived; process uses it to select the push targets for Redis.
         */
        private void isPushChannelThenIndexing(List<? extends O> nextTargets, TargetTempBySchd targetTempBySchd) {

            if (isPushChannel) {
                long fId = ((TmsTargetTemp) nextTargets.get(0)).getTARGET_TEMP_ID();
                long eId = ((TmsTargetTemp) nextTargets.get(nextTargets.size() - 1)).getTARGET_TEMP_ID();

                targetTempBySchd.setFirstTargetTempId(fId);
                targetTempBySchd.setLastTargetTempId(eId);
            }
        }


        /**
         * A send counts as cancelled when its row is missing or its JOB_STATUS is 31, 32 or 42. In
         * that case the step is set to STOPPED and an exception ends the chunk, so afterStep then
         * exits FAILED with status 31.
         */
        private void isCancelThenStop() throws Exception {
            if (isCancel(targetInfo.getSEND_ID())) {
                log.warn("batch targeting is canceled. send_id[{}] ", targetInfo.getSEND_ID());
                this.isCancel = true;
                readDataSourceClose();
                stepExecution.setStatus(BatchStatus.STOPPED);
                throw new Exception("UserCancleException");
            }
        }

        /**
         * The end status is 10 for realtime, 15 for realtime push, 22 for delayed sending and 40
         * otherwise, while the last A/B group takes 00. Any errCode other than success replaces it
         * with 42, so a realtime push schedule with errCode 1003 gets 42. The counters are cleared
         * in finally even when the update fails.
         */
        private void updateEndStatusOfSchdInfo(TargetTempBySchd nowTargetTempBySchd) {
            String schdJobStatus = "";
            try {

                // 성공적으로 전송 종료 mass or realtime or delay; a realtime schedule goes back to what its
                // scheduler picks: RealtimeTargetScheduler 10, RealtimeOnlyPushTargetScheduler (push) 15
                schdJobStatus = isRealtime ?
                        (isPushChannel ? "15" : "10") : isDelaySending ?
                                "22" : "40";

                schdJobStatus = isLastABTest ?
                        "00" : schdJobStatus;

                TmsSchdInfo tmsSchdInfo = nowTargetTempBySchd.getTmsSchdInfo();
                TargetCounter counter = nowTargetTempBySchd.getTargetCounter();
                String errCode = nowTargetTempBySchd.getErrCode();

                String last_schd_job_status = SUCCESS_CODE.equals(errCode) ? schdJobStatus : "42";
                //update setting batch success job_status
                int count = sendInfoDao.updateSchdInfoTargetCount(
                        tmsSchdInfo.getSCHD_ID(),
                        last_schd_job_status,
                        counter.getTargetCountOfSchdInfo().get()
                );

                // The update is expected to touch exactly one schedule row; any other count is
                // only logged.
                if (count != 1) {
                    log.warn("is not updating batch targeting. target count={} update[schd_id.job_status={}] schd_id=[{}] / send_id=[{}]"
                            , counter.getTargetCountOfSchdInfo()
                            , last_schd_job_status, tmsSchdInfo.getSCHD_ID(), tmsSendInfo.getSEND_ID());
                }

            } catch (Exception e) {
                log.error("error update schd job_status[{}] error code=[{}], schd_id=[{}]/send_id=[{}]", schdJobStatus, nowTargetTempBySchd.getErrCode(), nowTargetTempBySchd.getTmsSchdInfo().getSCHD_ID(), this.tmsSendInfo.getSEND_ID(), e);
            } finally {
                nowTargetTempBySchd.getTargetCounter().clearOfSchdInfo();
            }
        }

        /**
         * Runs the configured update queries, then inserts the (successfully updated) targets into TMS_TARGET_TEMP.
         */
        private void writeTargetTemp(List<? extends O> targets) throws Exception {

            // Records the chunk size before any update query can drop rows.
            nowTargetTempBySchd.getTargetCounter().setNowTargetCount(targets.size());

            // The first query runs on the whole chunk; once a query reports errors, each later
            // query runs on the surviving rows. For example, 100 rows with 3 rejected by query A
            // leaves 97 rows for query B and for the insert.
            if (useUpdateQuery) {
                for (Map<Integer, String> updates : updateQuerys) {
                    Integer dbId = (Integer) updates.keySet().toArray()[0];
                    if (isUpdatedError) {
                        process(getUpdateJdbcTemplate(dbId), updates.get(dbId), successTargetTemp, false);
                        continue;
                    }
                    process(getUpdateJdbcTemplate(dbId), updates.get(dbId), targets, false);
                }
            }
            // The flag is cleared here so the next chunk starts again from its full row list.
            if (isUpdatedError) {
                isUpdatedError = false;
                log.info("Only [{}] of the [{}] requested were stored to tms_target_temp in send_id[{}]",
                        successTargetTemp.size(), targets.size(), tmsSendInfo.getSEND_ID());
                process(insertJdbcTemplate, "batchInsertTmsTargetTemp", successTargetTemp, true);
            } else {
                process(insertJdbcTemplate, "batchInsertTmsTargetTemp", targets, true);
            }
        }

        private TmsJdbcTemplate getUpdateJdbcTemplate(Integer dbId) {
            return updateJdbcTemplates.get(dbId);
        }

        /**
         * True when the schedule belongs to a send other than the one now loaded.
         */
        private boolean isChangeABgroup(long sendId) {
            return tmsSendInfo.getSEND_ID() != sendId;
        }

        /**
         * Posts to the queue chosen by the realtime flag and logs the queue and message.
         */
        private void transQueue(String message) throws InterruptedException {

            mqSender.send(getQueueName(), message);
            log.info("sent MQ={} / msg={}", getQueueName(), message);
        }

        private String getQueueName() {
            return isRealtime ? AUTO_MAPPER_QUEUE : MASS_MAPPER_QUEUE;
        }

        /**
         * Joins the ids with ':', so send 5, schedule 12 and sequence 3 give "5:12:3".
         */
        private String toMapperMessage(long send_ID, long schd_ID, long target_SEQ_MAX) {
            return send_ID + ":" + schd_ID + ":" + target_SEQ_MAX;
        }

        /**
         * Loads the next group's send info, gives it the step's target id and type, and records
         * its id for the final status update. isLastABTest is recomputed on every switch and is
         * true only while the main send id is loaded.
         */
        private void nextChangeABTestTmsSendInfo(long nextSendId) throws Exception {
            log.info("A/B Test changed org send_id={} next send_id={}", tmsSendInfo.getSEND_ID(), nextSendId);
            tmsSendInfo = sendInfoDao.selectSendInfoEmptyTargetId(nextSendId);

            tmsSendInfo.setTARGET_ID(targetInfo.getTARGET_ID());
            tmsSendInfo.setTARGET_TYPE(targetInfo.getTARGET_TYPE());
            sendIds.add(nextSendId);

            isLastABTest = (ABMainSendId == nextSendId);
        }

        private long ABMainSendId;

        /**
         * Writing false back after reading true makes the split apply to one chunk for each time
         * the flag is set.
         */
        private boolean necessaryGroupIncrement() {
            boolean isNextGroup = isNextGroup();

            if (isNextGroup) stepExecution.getExecutionContext().put("IS_NEXT_GROUP", false);

            return isNextGroup;
        }

        private boolean isNextGroup() {
            return (Boolean) stepExecution.getExecutionContext().get("IS_NEXT_GROUP");
        }

        /**
         * In insert mode the query argument is not used, because the INSERT comes from
         * ifLocalTempInsertQuery. After the move insert, rows are uploaded to Redis unless sending
         * is delayed or this is the last A/B group. In update mode the query runs with each row's
         * TMS_ETC map, and failing rows are removed from successTargetTemp.
         */
        private void process(TmsJdbcTemplate jdbcTemplate, String query, List<? extends O> targets, boolean IS_INSERT) throws Exception {

            TargetCounter counter = nowTargetTempBySchd.getTargetCounter();
            TmsSchdInfo tmsSchdInfo = nowTargetTempBySchd.getTmsSchdInfo();

            if (IS_INSERT) {

                if (isMove) {
                    // The sequence rises once per inserted chunk, so the third moved chunk of a
                    // schedule is uploaded with sequence 3 and TARGET_SEQ_MAX 3.
                    counter.getTargetSeq().getAndIncrement();

                    jdbcTemplate.updateBatchDistribute(ifLocalTempInsertQuery(null), targets);

                    filteringErrorData(jdbcTemplate, targets, counter, tmsSchdInfo.getSCHD_ID());
                }

                // Delayed and last-A/B chunks stop after the database insert, with no tlist, pinfo
                // or MQ message.
                if (isDelaySending) {
                    return;
                } else if (isLastABTest) {
                    return;
                } else if (isPushChannel) {
                    //PUSH칼럼값 가져와 바로 고객 갯수만큼 인덱싱
                    //푸시, 얼럿의 경우 그 사이즈가 매우 크기 때문에, 전체 타겟의 사용자들에 대하여 목록가져오기보다는 Target template을 업로드한 ID의 사용자들만 검색하여 테이블만큼만 조회하여 이 사용자에 대한 모든 단말기를 한 번에 업로드
                    List<TmsPuTargetTemp> tmsPuTargetTemps = sendInfoDao.selectPushTargetInfo(
                            nowTargetTempBySchd.getFirstTargetTempId(), nowTargetTempBySchd.getLastTargetTempId(),
                            targetInfo.getAPP_GRP_ID(), tmsSchdInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID()
                            , tmsSchdInfo.getTARGET_ID(), tmsSchdInfo.getWORKDAY());

                    // For push, the Redis payload is the push rows selected from the database over
                    // the recorded TARGET_TEMP_ID range, not the chunk itself.
                    uploadTlist(tmsPuTargetTemps, counter, tmsSchdInfo.getSCHD_ID());

                } else {
                    uploadTlist(targets, counter, tmsSchdInfo.getSCHD_ID());
                }

            } else {

                // The size is taken before removeTarget shrinks the list, for the count check
                // below.
                int orgTargetSize = targets.size();

                //update인 경우
                jdbcTemplate.updateBatchDistribute(query, transMap(targets));

                List<TmsJdbcError> errorDatas = jdbcTemplate.getErrorDatas();
                if (ObjectUtils.isEmpty(errorDatas)) {
                    log.info("update try count = [{}] in total count[{}] send_id[{}]"
                            , targets.size(), counter.getTotalTargetCountBySendInfo().get(), tmsSendInfo.getSEND_ID());
                }
                else {
                    String queryType = "update";

                    // Makes writeTargetTemp run later queries and the insert on successTargetTemp.
                    isUpdatedError = true;

                    int deletedCount = removeTarget(targets, errorDatas, queryType);

                    // The check stops the step unless exactly one row was removed for each error.
                    // Each row matching an error's TMS_M_ID is removed, so two rows sharing one
                    // failing TMS_M_ID give 2 removed against 1 error and fail the check.
                    validationErrorCount(orgTargetSize, successTargetTemp.size(), errorDatas.size(), deletedCount);

                    log.error("DS0103|update error removed({}). success[{}]/[{}] target of send_id[{}]"
                            , deletedCount, successTargetTemp.size(), orgTargetSize, targetInfo.getSEND_ID());
                    // Clearing the template's errors keeps them from being read again for the next
                    // query or chunk.
                    jdbcTemplate.errClear();
                }
            }
        }

        /**
         * Takes counts from the template's insert errors; 500 rows with 2 errors give 498 stored
         * through setSuccessCumulativeCountDbBySchdInfo. The list itself is left unchanged, so the
         * Redis upload that follows receives every row of the chunk. The errors are cleared before
         * returning.
         */
        private boolean filteringErrorData(TmsJdbcTemplate jdbcTemplate, List<? extends O> targets, TargetCounter counter, long schd_id) {
            List<TmsJdbcError> errorDatas = jdbcTemplate.getErrorDatas();
            boolean isInsertError = !ObjectUtils.isEmpty(errorDatas);

            insertedCountToTempTable = targets.size() - (isInsertError ? errorDatas.size() : 0);

            counter.setSuccessCumulativeCountDbBySchdInfo(insertedCountToTempTable);

            log.info("DB inserted/try count = [{}/{}] in total count[{}] schd_id[{}]/send_id[{}]"
                    , insertedCountToTempTable, targets.size(), counter.getTotalTargetCountBySendInfo().get(), schd_id, tmsSendInfo.getSEND_ID());

            if (!ObjectUtils.isEmpty(pureTargetRemoved)) {
                pureTargetRemoved.clear();
            }

            jdbcTemplate.errClear();
            return isInsertError;
        }

        /**
         * Uploads the rows under the current sequence, records the provider's error list size as
         * failed rows, refreshes pinfo and posts the mapper message with the TARGET_SEQ_MAX just
         * set. Any failure is added to the step's failure exceptions and rethrown, so afterStep
         * later exits FAILED.
         */
        private void uploadTlist(List<?> targets, TargetCounter counter, long schd_id) throws Exception {
            try {

                basicTlistVo.setTarget_seq(counter.getTargetSeq().get());

                String key = tmsRedisTlistProvider.uploadTlistVos(basicPinfoVo, basicTlistVo, targets);

                int errSize = tmsRedisTlistProvider.getErrorList().size();

                counter.setFailedIntoRedisBySchdInfo(errSize);

                log.info("RD tlist[{}] inserted/try count = [{}/{}] in total count[{}] key= schd_id[{}]/send_id[{}]"
                        , key, targets.size() - errSize, targets.size(), counter.getTotalTargetCountBySendInfo().get(), schd_id, tmsSendInfo.getSEND_ID());

                uploadPinfo();

                transQueue(toMapperMessage(tmsSendInfo.getSEND_ID(), schd_id, basicPinfoVo.getTARGET_SEQ_MAX()));

            } catch (AllTlistUploadException ae) {
                stepExecution.addFailureException(ae);
                throw ae;
            } catch (Exception e) {
                log.error("failed upload tlist. target count[{}] this send info[id={}] target error."
                        , targets.size(), tmsSendInfo.getSEND_ID(), e);
                stepExecution.addFailureException(e);
                throw e;
            }
        }

        /**
         * The update queries bind their parameters from each row's TMS_ETC JSON, parsed into one
         * map per row.
         */
        private List<? extends Object> transMap(List<? extends O> targets) {

            List<Map> tmsTargetTempMap = new ArrayList<>();

            for (O tmsTargetTemp : targets) {
                tmsTargetTempMap.add(JsonUtil.getMapFromJson(((TmsTargetTemp) tmsTargetTemp).getTMS_ETC()));
            }

            return tmsTargetTempMap;
        }

        /**
         * The surviving size must equal the original size minus the errors, and the errors must
         * equal the removals; otherwise the reader is closed, the step is set to STOPPED and an
         * exception is thrown.
         */
        private void validationErrorCount(int orgTargetSize, int realTargetSize, int errorDataSize, int deletedCount) throws Exception {
            if (realTargetSize != orgTargetSize - errorDataSize || errorDataSize != deletedCount) {
                log.error("failed validation. update try target size[{}] / real update size[{}] / error size[{}] / deleted size[{}]"
                        , orgTargetSize, realTargetSize, errorDataSize, deletedCount);

                readDataSourceClose();
                stepExecution.setStatus(BatchStatus.STOPPED);

                throw new Exception("update error count validation check error");
            }
        }

        /**
         * When the list is not already a CopyOnWriteArrayList (the first failing query of a
         * chunk), successTargetTemp is replaced by a fresh copy of the chunk. Rows are then
         * matched to errors by TMS_M_ID, so rows M1..M5 with errors for M2 and M4 leave M1, M3, M5
         * and return 2. The copy's snapshot iterator allows removal during the loop.
         */
        public int removeTarget(List<? extends O> targets, List<TmsJdbcError> errorDatas, String queryType) throws Exception {
            Iterator<? extends O> iter;
            int orgTargetSize = targets.size();
            int removedCount = 0;

            if (targets instanceof CopyOnWriteArrayList) {
                iter = targets.iterator();
            } else {
                if (!ObjectUtils.isEmpty(successTargetTemp)) {
                    successTargetTemp.clear();
                }
                successTargetTemp = new CopyOnWriteArrayList<>(targets);
                iter = successTargetTemp.iterator();
            }

            synchronized (successTargetTemp) {
                while (iter.hasNext()) {
                    TmsTargetTemp tmsTargetTemp = (TmsTargetTemp) iter.next();
                    for (TmsJdbcError errorInfo : errorDatas) {
                        try {
                            Map<String, Object> error = errorInfo.getMappingInfo();
                            // Every error must carry TMS_M_ID; one without it throws here and is
                            // caught below, logged as DS014 and rethrown, ending the removal.
                            if (error.containsKey("TMS_M_ID")) {
                                String tmsMid = error.get("TMS_M_ID").toString();
                                if (tmsTargetTemp.getTMS_M_ID().equals(tmsMid)) {
                                    removedCount++;
                                    successTargetTemp.remove(tmsTargetTemp);
                                }
                            } else {
                                throw new Exception();
                            }
                        } catch (Exception e) {
                            log.error("DS014|{} target-errorinfo[{}] removing error "
                                    , queryType, errorInfo.getMappingInfo(), e);
                            throw e;
                        }
                    }
                }
            }
            log.info("org targets size[{}], real targets size[{}], remove target count[{}]", orgTargetSize, successTargetTemp.size(), removedCount);
            return removedCount;
        }

        /**
         * An empty or null query yields a MyBatis INSERT into TMS_TARGET_TEMP with #{}
         * placeholders, where ERR_CODE and ERR_MSG bind to ErrCode and ErrMsg and ETC binds to
         * TMS_ETC. A non-empty query is returned as it is.
         */
        private String ifLocalTempInsertQuery(String query) {
            if (StringUtils.isEmpty(query)) {
                return new SQL() {{
                    INSERT_INTO("TMS_TARGET_TEMP");

                    VALUES("TARGET_TEMP_ID", "#{TARGET_TEMP_ID}");
                    VALUES("GRP_SEQ", "#{GRP_SEQ}");
                    VALUES("WORKDAY", "#{WORKDAY}");
                    VALUES("SEND_ID", "#{SEND_ID}");
                    VALUES("SCHD_ID", "#{SCHD_ID}");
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
                    VALUES("ERR_CODE", "#{ErrCode}");
                    VALUES("ERR_MSG", "#{ErrMsg}");
                    VALUES("ETC", "#{TMS_ETC}");
                }}.usingAppender(new StringBuilder()).toString();
            }
            return query;
        }

        private boolean isCancel(long sendId) {
            TmsSendInfo sendInfo = sendInfoDao.selectOnlySendInfo(sendId);

            return ObjectUtils.isEmpty(sendInfo) ||

                    "31".equals(sendInfo.getJOB_STATUS()) ||

                    "32".equals(sendInfo.getJOB_STATUS()) ||

                    "42".equals(sendInfo.getJOB_STATUS());
        }

        /**
         * Failures recorded by uploadTlist or the framework make afterStep treat the step as
         * failed.
         */
        private boolean thisJobException() {
            List<Throwable> exceptions = stepExecution.getFailureExceptions();
            return !ObjectUtils.isEmpty(exceptions);
        }

        @BeforeStep
        public void beforeStep(StepExecution stepExecution) throws Exception {
            // write and the group flag read this step execution, so beforeStep must run before the
            // first chunk.
            this.stepExecution = stepExecution;
        }

        /**
         * The send status defaults to 30 for realtime and 40 otherwise. A cancel, a recorded
         * failure or a STOPPED step sets 31 and exits FAILED; otherwise the last schedule is ended
         * here. The finally block runs after any of those returns, so it writes the status chosen
         * just before the return, for example 31 after a cancel.
         */
        @AfterStep
        public ExitStatus afterStep(StepExecution stepExecution) {
            String jobStatusOfSendInfo = isRealtime ? "30" : "40";

            try {

                log.info("WRITER afterStep job id :{}, SEND_ID : {}", stepExecution.getJobExecution().getJobId(), targetInfo.getSEND_ID());

                if (isCancel) {
                    if (!isAbTest) log.warn("canceled[send_id={}] last create schedule.", targetInfo.getSEND_ID());
                    jobStatusOfSendInfo = "31";
                    return ExitStatus.FAILED;
                } else if (thisJobException()) {
                    jobStatusOfSendInfo = "31";
                    return ExitStatus.FAILED;
                } else if (stepExecution.getStatus() == BatchStatus.STOPPED) {
                    jobStatusOfSendInfo = "31";
                    return ExitStatus.FAILED;
                } else {
                    // The last schedule is only ended here, because separateTargeting ends a
                    // schedule only when the next one starts; when no row was written, the step's
                    // own schedule (SCHD_ID of the processor) is ended with no targets.
                    endJobBySchd(firstThenCreateTargetTempBySchd(stepExecution.getExecutionContext().getLong("SCHD_ID")));
                }

            } catch (Exception e) {
                log.error("DS015|this job[{}] send_id[{}] after step error so update 31"
                        , dbTargetInfo.getJOB_NAME(), targetInfo.getSEND_ID(), e);
                jobStatusOfSendInfo = "31";
                return ExitStatus.FAILED;
            } finally {
                try {
                    // The inner try makes sure jdbcClose runs even when the send status update
                    // fails.
                    targetInfo.setNOW_TARGETING(false);
                    readDataSourceClose();

                    if (isCancel) {
                        if (isAbTest)
                            log.info("this A/B target cancel completed. send_id[{}]", sendIds);
                        else
                            log.info("this target cancel completed. send_id[{}]", targetInfo.getSEND_ID());
                    }

                    // The main A/B run updates every send id it visited; delayed targeting adds
                    // nothing to sendIds and so updates only its own SEND_ID.
                    if (isAbTest && !isSecondTarget) {
                        log.info("A/B Test update SEND_INFO.JOB_STATUS={} sendids[ids={}]", jobStatusOfSendInfo, sendIds);
                        sendInfoDao.updateSendInfosJobStatus(
                                sendIds,
                                jobStatusOfSendInfo
                        );
                    } else {
                        sendInfoDao.updateSendInfoJobStatus(
                                targetInfo.getSEND_ID(),
                                jobStatusOfSendInfo
                        );
                    }
                } catch (Exception e) {
                    log.error("DS016|finally send_id[{}] target move error", targetInfo.getSEND_ID(), e);
                } finally {
                    jdbcClose();
                }
            }
            return ExitStatus.COMPLETED;
        }

        /**
         * Builds a step record with RETRY_COUNT 1 and the step's write count and job execution id.
         */
        private TmsBatchStepExecution createBatchStepExecution() {
            TmsBatchStepExecution batchStepExection = new TmsBatchStepExecution();
            batchStepExection.setRETRY_COUNT(1);
            batchStepExection.setWRITE_COUNT(stepExecution.getWriteCount());
            batchStepExection.setJOB_EXECUTION_ID(stepExecution.getJobExecutionId());

            return batchStepExection;
        }

        /**
         * True when any recorded failure is an UncategorizedSQLException and the target type is
         * not FILE; each such failure is logged.
         */
        private boolean isSessionCloseException() {
            List<Throwable> exceptions = stepExecution.getFailureExceptions();

            for (Throwable exception : exceptions) {
                if (exception instanceof UncategorizedSQLException) {

                    Exception ex = (Exception) exception;
                    log.error(">>>>> EXCEPTION MSG >>>> [{}] ", ex.toString());

                    if (!Constants.TargetType.FILE.name().equals(targetInfo.getTARGET_TYPE()))
                        return true;
                }
            }

            return false;
        }


        /**
         * Closes the reader's data source by type: destroy for SingleConnectionDataSource, closing
         * one connection for DriverManagerDataSource, and close for any other type, which is cast
         * to HikariDataSource. A failure is retried once and a second failure is only logged. A
         * null source is skipped.
         */
        private void readDataSourceClose() {
            try {
                if (null != this.readDataSource) {
                    if (this.readDataSource instanceof SingleConnectionDataSource) {
                        ((SingleConnectionDataSource) this.readDataSource).destroy();
                    } else if (this.readDataSource instanceof DriverManagerDataSource) {
                        this.readDataSource.getConnection().close();
                    } else {
                        ((HikariDataSource) this.readDataSource).close();
                    }
                }
            } catch (Exception e) {
                log.error("DS017|error close reader datasource.. retry", e);
                try {
                    if (this.readDataSource instanceof SingleConnectionDataSource) {
                        ((SingleConnectionDataSource) this.readDataSource).destroy();
                    } else if (this.readDataSource instanceof DriverManagerDataSource) {
                        this.readDataSource.getConnection().close();
                    } else {
                        ((HikariDataSource) this.readDataSource).close();
                    }
                } catch (Exception e1) {
                    log.error("DS018|retry error close reader datasource. check database connection number", e);
                }
            }
        }

        /**
         * Destroys each update template from a copy of the map's values, logs and skips any that
         * fail, and then destroys the insert template.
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
         * Only logs the failed chunk's size, job id, send id and the exception; it does not change
         * any status.
         */
        @OnWriteError
        public void onWriteError(Exception e, List<? extends O> targets) {

            log.warn("onWriteError, size : {}, jobExecutionId : {} , SEND_ID : {}, exception:{}"
                    , targets.size(), stepExecution.getJobExecution().getJobId(), targetInfo.getSEND_ID(), e);
        }

        /**
         * Overwrites TMS_M_EMAIL on every 100th row (rows 100, 200, and so on) with a long run of
         * dashes; each row must be a TmsEmTargetTemp, and a null or empty list returns at once.
         */
        private void multiUpdateBugTest(List<? extends O> targets) {
            int count = 1;
            if (ObjectUtils.isEmpty(targets)) return;
            for (O target : targets) {
                if (count % 100 == 0) {
                    ((TmsEmTargetTemp) target).setTMS_M_EMAIL(
                            "--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
                }
                count++;
            }
        }
    }
}
