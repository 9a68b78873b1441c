/*
 * Every three seconds, takes the send records returned by selectRealtimeSendInfo, finds each one's
 * schedule for DateUtil.getWorkday(), and sends eligible ones to an MQ consumer after building
 * their target info in parallel. realtimeTargeting checks each record against a budget read from
 * the "C5" executor pool. It sets aside campaigns of type "T" and cancelled records by putting
 * their schedule status back to "10", and queues the rest in a map. Each time ten are queued, and
 * once more at the end, multiTargetProcess builds target info for the batch on a thread pool,
 * marks accepted schedules "15" and sends the send record as JSON. The static counter
 * targetPossibleCount is the budget both methods share: reset at the start of each run, lowered
 * for each message sent and raised again when a send fails.
 */
package com.zaltelio.tms.trans.schedule.realtime;

import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.trans.module.TmsBatchTargetInfoFactory;
import com.zaltelio.tms.trans.module.batch.BatchDbTargetInfo;
import com.zaltelio.tms.trans.module.batch.TmsBatchTargetInfo;
import com.zaltelio.tms.trans.module.batch.confing.BatchTaskExecutorMonitor;
import com.zaltelio.tms.trans.repository.dao.RealtimeDao;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.util.Pair;
import com.zaltelio.tms.util.Pair3;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 * <pre>
 * 패키지명    : com.zaltelio.tms.trans.schedule.realtime
 * 클래스명    : RealtimeTargetScheduler
 * 설   명    : 실시간 타겟 스케줄러
 * </pre>
 */
@Component
@EnableScheduling
@ConditionalOnBean(name = "creatorOnceAdayRealtimeScheduler")
public class RealtimeTargetScheduler {

    private static final Logger log = LoggerFactory.getLogger(RealtimeTargetScheduler.class);

    /**
     * lock pu prifix
     */
    public static final String REALTIME_LOCK_PU = "REALTIME_LOCK_PU";

    /**
     * Key under which batchTaskExecutorMonitor reports free capacity for this scheduler.
     */
    public static final String REALTIME_C5 = "C5";

    /**
     * Map size at which realtimeTargeting flushes its queued records through multiTargetProcess,
     * so the loop never holds more than this many.
     */
    private static final int MULTI_CREATE_BATCH_COUNT = 10;

    @Autowired
    TmsCommonConfig tmsConfig;

    @Autowired
    RealtimeDao realtimeDao;

    @Autowired
    SendInfoDao sendInfoDao;
    
    @Autowired
    TmsBatchTargetInfoFactory batchTargetInfoFactory;

    @Autowired
    BatchTaskExecutorMonitor batchTaskExecutorMonitor;

    @Autowired
    @Qualifier("activemq-sender")
    ActiveMQSender mqSender;

    /**
     * Destination of every realtime message, read from spring.activemq.queue.consumer.
     */
    @Value("${spring.activemq.queue.consumer}")
    private String CONSUMER_NAME;
    
    /**
     * Number of records this run may still dispatch; static, so every instance shares it, and it
     * is overwritten at the start of each run rather than carried over.
     */
    private static AtomicInteger targetPossibleCount = new AtomicInteger();

    /**
     * function for create db target count.
     * on failure the third value of the result is null.
     */
    Function<Pair<TmsSendInfo,TmsSchdInfo>, Pair3<TmsSendInfo,TmsSchdInfo,TmsBatchTargetInfo>> dbTargetCountFunction = p -> {
        // Catching here keeps a factory failure from surfacing as an ExecutionException;
        // multiTargetProcess sees the null third value and skips the record without changing any
        // status.
        try {
            return new Pair3<>(p.getFirst(), p.getSecond(), batchTargetInfoFactory.createBatchTargetInfo(p.getFirst()));
        } catch (Exception e) {
            log.error("creating TmsBatchTargetInfo error. so return null, tmsSendInfo[{}]", p.getFirst(), e);
            return new Pair3<>(p.getFirst(), p.getSecond(), null);
        }
    };

    /**
     * Real time move target. create batch target info.
     */
    @Scheduled(fixedDelay = 3000)
    @DistributeLock(REALTIME_LOCK_PU)
    public void realtimeTargeting() {
        // Records beyond the budget are only logged, with no update, so the database leaves them
        // as they were.
        List<TmsSendInfo> tmsSendInfos = realtimeDao.selectRealtimeSendInfo();

        // Example: with 12 free, the first ten eligible records are queued and flushed; if 8 are
        // sent the counter drops to 4 and the map is empty, so four more may be queued, and the
        // fifth is skipped because 4 - 4 <= 0.
        targetPossibleCount.set(freePoolSize());
        Map<TmsSendInfo, TmsSchdInfo> tt = new HashMap<>();
        for (TmsSendInfo tmsSendInfo : tmsSendInfos) {
            // Entries already queued in the map are counted against the budget before their batch
            // is processed in multiTargetProcess.
            if(targetPossibleCount.get() - tt.size() <= 0 ) {
            	log.info("this TR engine[{}] Realtime active pool over. skip send info[{}] ", tmsSendInfo);
            	continue;
            }
            
            // The returned schedule's SCHD_ID is the row that every later status update for this
            // record targets.
            TmsSchdInfo tmsSchdInfo = realtimeDao.selectMaxTmsSchdInfo(tmsSendInfo.getSEND_ID(),
                    DateUtil.getWorkday(), "10");

            try {
                if (isNotExistSchdInfo(tmsSchdInfo)) {
                    // 스케줄 정보가 없으면 즉시 Skip
                    continue;
                }

                if (log.isDebugEnabled()) {
                    log.debug("realtime data move catch. send_id[{}], schd_id[{}] job_status[15]",
                            tmsSendInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID());
                }

                // These campaigns are not moved here; their schedule returns to "10" and they take
                // none of the budget.
                if (isMultiChannel(tmsSendInfo.getSEND_ID())) {
                    realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10");

                    continue;
                }

                // isCancel rereads the send record, so a cancellation written after
                // selectRealtimeSendInfo is still caught here.
                if (isCancel(tmsSchdInfo.getSEND_ID())) {
                    // 스케줄 job_status를 10으로 되돌림
                    realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10");
                } else {
                    tt.put(tmsSendInfo, tmsSchdInfo);
                    // The flush empties tt, so afterwards the budget check counts only records
                    // queued since then.
                    if (tt.size() >= MULTI_CREATE_BATCH_COUNT) {
                        multiTargetProcess(tt);
                    }
                }
            } catch (Exception e) {
                log.error("sendInfo.send_id[{}] move targeting in 'C5' error send_info[{}]", tmsSendInfo.getSEND_ID(), tmsSendInfo, e);

                // Any exception for this record, including one from the lookups above, marks the
                // send record "31"; removing it from tt keeps it out of the final flush, and the
                // removal has no effect if a flush already cleared the map.
                updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "31");
                tt.remove(tmsSendInfo);
            }
        }

        // Sends the last partial batch; skipped when the map is empty because a fixed pool of zero
        // threads cannot be created.
        if(!ObjectUtils.isEmpty(tt)) {
            multiTargetProcess(tt);
        }

    }

    /**
     * 발송 정보의 job_status가 31 또는 32인지 확인
     *
     * @param send_id SEND_ID of TMS_SEND_INFO
     * @return Boolean
     */
    private boolean isCancel(long send_id) {
        // If this returns null, the next line throws, and the caller's catch marks the send record
        // "31".
        TmsSendInfo tmsSendInfo = sendInfoDao.selectOnlySendInfo(send_id);

        if ("31".equals(tmsSendInfo.getJOB_STATUS()) || "32".equals(tmsSendInfo.getJOB_STATUS()))
            return true;
        else
            return false;
    }

    private int freePoolSize() {
        // The value returned here becomes the starting budget of each run.
        return batchTaskExecutorMonitor.freePoolsize(REALTIME_C5, 20);
    }

    private void multiTargetProcess(Map<TmsSendInfo, TmsSchdInfo> targetInfo) {
        // One thread per queued record, at most ten because the caller flushes at that size; a new
        // pool is made for each batch.
        int WORKERS =  targetInfo.size();
        ExecutorService executorService = Executors.newFixedThreadPool(WORKERS);
        CompletionService<Pair3<TmsSendInfo,TmsSchdInfo,TmsBatchTargetInfo>> concurrentTaskService = new ExecutorCompletionService<>(executorService);
        TmsSendInfo tmsSendInfoResult = null;
        TmsSchdInfo tmsSchdInfoResult = null;
        TmsBatchTargetInfo tmsBatchTargetInfo = null;
        // 1. 타깃 카운트를 발송 정보별로 병렬 처리.
        try {

            Iterator<TmsSendInfo> tmsSendInfoIter = targetInfo.keySet().iterator();
            try {
                while (tmsSendInfoIter.hasNext()) {
                    TmsSendInfo tmsSendInfoOrg = tmsSendInfoIter.next();
                    // Tasks receive new bean instances filled by BeanUtils.copyProperties
                    // (destination first, source second) rather than the map's own keys and
                    // values, which are cleared below before the tasks finish.
                    TmsSendInfo tmsSendInfo = new TmsSendInfo();
                    TmsSchdInfo tmsSchdInfo = new TmsSchdInfo();
                    BeanUtils.copyProperties(tmsSendInfo, tmsSendInfoOrg);
                    BeanUtils.copyProperties(tmsSchdInfo, targetInfo.get(tmsSendInfoOrg));
                    concurrentTaskService.submit(new Callable<Pair3<TmsSendInfo,TmsSchdInfo,TmsBatchTargetInfo>>() {
    
                        @Override
                        public Pair3<TmsSendInfo,TmsSchdInfo,TmsBatchTargetInfo> call() throws Exception {
                            return dbTargetCountFunction.apply(new Pair<>(tmsSendInfo, tmsSchdInfo));
                        }
    
                    });
                }
            } finally {
                // Clearing in finally empties the caller's map even if submission fails, so
                // realtimeTargeting never submits the same entries twice.
                targetInfo.clear();
            }

            // 2. 분류된 타깃을 따로 처리. job_status=15
            for( int j = 0; j < WORKERS; j++) {

                try {
                    // take() yields results in completion order, not submission order, so status
                    // updates follow the order in which the builds finish; the loop runs once per
                    // submitted task.
                    Future<Pair3<TmsSendInfo,TmsSchdInfo,TmsBatchTargetInfo>> result =  concurrentTaskService.take();
                    Pair3<TmsSendInfo,TmsSchdInfo,TmsBatchTargetInfo> pair3 = result.get();
                    tmsSendInfoResult = pair3.getFirst();
                    tmsSchdInfoResult = pair3.getSecond();
                    tmsBatchTargetInfo = pair3.getThird();
                    if(ObjectUtils.isEmpty(tmsBatchTargetInfo) ){
                        // A failed build is only logged; nothing is updated for the send record or
                        // the schedule here.
                        log.error("realtime[C5] send_id[{}] failed create target batch info. skip.. schd_info[{}] ", tmsSendInfoResult.getSEND_ID() , tmsSchdInfoResult);
                        continue;
                    }
                } catch (Exception e) {
                    log.error("error get target count worker job in realtime. schdInfo[{}] so skip", e);
                    continue;
                }
                // A FILE target has no update query to mark its members, so it is ended like one without
                if (!(tmsBatchTargetInfo.getREAD_TARGET_INFO() instanceof BatchDbTargetInfo)) {
                    log.error("not a DB target send_info[id={}] for realtime move targeting in 'C5'. so updated job_status=31 and skip..", tmsSendInfoResult.getSEND_ID());
                    updateSendInfoJobStatus(tmsSendInfoResult.getSEND_ID(), "31");
                    continue;
                }
                @SuppressWarnings("unchecked")
                BatchDbTargetInfo dbTargetInfo = (BatchDbTargetInfo)tmsBatchTargetInfo.getREAD_TARGET_INFO();
                // A DB target without an update query is ended with send status "31", the same as
                // a non-DB target.
                if(ObjectUtils.isEmpty(dbTargetInfo.getUPDATE_QUERY())) { // update query가 없는 경우

                    log.error("not existed update query send_info[id={}] for realtime move targeting in 'C5'. so updated job_status=31 and skip.. send_info[{}]", tmsSendInfoResult.getSEND_ID(), tmsSendInfoResult);

                    updateSendInfoJobStatus(tmsSendInfoResult.getSEND_ID(), "31");
                } else {
                    //0 count ignore process
                    if(dbTargetInfo.getTARGET_COUNT() == 0) {
                        // A zero count is skipped before the budget is touched and with no status
                        // update, so the record uses none of the run's capacity.
                        if(log.isDebugEnabled()) log.debug("real time channel[C5-{} send_id={}] target count=0. so this target Ignored",tmsSendInfoResult.getCHANNEL_TYPE(), tmsSendInfoResult.getSEND_ID());
                        continue;
                    }
                    // MQ 전송

                    targetPossibleCount.decrementAndGet();
                    // The schedule is marked 15 before the MQ send; if sending fails, the status
                    // is put back to 10 so a later run picks it up again.
                    updateJobstatusSchd(tmsSchdInfoResult, dbTargetInfo.getTARGET_COUNT());

                    try {
                        // The message body is the result copy of the send record serialised to
                        // JSON.
                        mqSender.send(CONSUMER_NAME, message(tmsSendInfoResult));
                        if(log.isInfoEnabled()) {
                            log.info("realtime target[{}] sent mq[{}] send_id[{}]/schd_id[{}]", dbTargetInfo.getTARGET_COUNT(), CONSUMER_NAME, tmsSendInfoResult.getSEND_ID(), tmsSchdInfoResult.getSCHD_ID());
                        }
                    } catch (Exception e) { // multi batch 안에서 에러 발생시 개별 적용
                        log.error("realtime[C5] batch executor error. skip.. target batch info[{}]" , tmsBatchTargetInfo ,e);
                        // On failure the schedule returns to "10" and the budget slot is given
                        // back, so a later result in the same run may use it.
                        realtimeDao.updateSchdInfoJobStatus(tmsSchdInfoResult.getSCHD_ID(), "10");
                        targetPossibleCount.incrementAndGet();
                    }
                }

            }
        } catch (Exception e) {
            // Catches anything the per-result handling did not; tmsSchdInfoResult here holds the
            // last result read, or null if none had been read.
            log.error("realtime[C5] batch process error. schd_info[{}] " , tmsSchdInfoResult ,e);
        } finally {
            // shutdown starts an orderly stop without waiting for the threads to end.
            executorService.shutdown();
        }
    }

    /**
     * message
     *
     * @param tmsSendInfoResult 
     * @return
     * @throws Exception
     */
    private String message(TmsSendInfo tmsSendInfoResult) throws Exception {
        // The send record bean, converted to a JSON string, is the whole message sent to
        // CONSUMER_NAME.
        return JsonConvertUtil.beanToJsonString(tmsSendInfoResult);
    }

    /**
     * update schd job_status to 15.
     *
     * @param tmsSchdInfo  TmsSchdInfo
     * @param targetCount  target count
     */
    private void updateJobstatusSchd(TmsSchdInfo tmsSchdInfo, long targetCount){
        log.info("real time [send_id={}, schd_id={}] data move start. target count[{}] update schd job_status[15] ", tmsSchdInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID(), targetCount);
        // Only the schedule row changes here, not the send record; the caller makes this update
        // before the MQ send.
        realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "15");
    }

    /**
     * check exist schd info.
     *
     * @param tmsSchdInfo  TmsSchdInfo
     * @return boolean
     */
    private boolean isNotExistSchdInfo(TmsSchdInfo tmsSchdInfo) {
        // ObjectUtils.isEmpty is true for null, so a missing schedule makes the caller skip the
        // record without any update.
        return ObjectUtils.isEmpty(tmsSchdInfo);
    }

    /**
     * update job_status of TmsSendInfo.
     *
     * @param sendId  update condition of send_id
     * @param jobStatus  job_status value
     */
    private void updateSendInfoJobStatus(long sendId,  String jobStatus) {
        // "31" is the status this class gives records it stops handling: per-record errors, non-DB
        // targets and DB targets without an update query.
        realtimeDao.updateSendInfoJobStatus(sendId, jobStatus);
    }

    /**
     * check whether CAMP_TYPE of the campaign is "T".
     *
     * @param  sendId  send_id of the campaign
     * @return boolean
     */
    protected boolean isMultiChannel(final long sendId) {
        // equalsIgnoreCase means "t" counts too; being protected, a subclass can change which
        // campaigns are set aside.
        return "T".equalsIgnoreCase(sendInfoDao.selectTmsCampInfo(sendId).getCAMP_TYPE());
    }
}
