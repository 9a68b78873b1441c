/*
 * Every 3 seconds, under the REALTIME_LOCK_PU lock, picks realtime push send-info rows and finds
 * each one's schedule for the current workday with status "15". The rows are gathered into batches
 * of up to 10 for multiTargetProcess, within a budget taken from the free slots of the C5 executor
 * pool. multiTargetProcess builds the target info for every entry on its own thread, then checks
 * each result in turn: it must be a DB target, have an update query and a nonzero count. Passing
 * entries get schedule status "25" and are sent to the MQ queue as send-info JSON; a failed send
 * sets the status back to "15". Multi-channel campaigns get schedule status "10" and are left out.
 * The static targetPossibleCount is reset at the start of each run.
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

@Component
@EnableScheduling
@ConditionalOnBean(name = "creatorOnceAdayRealtimeScheduler")
public class RealtimeOnlyPushTargetScheduler {

    private static final Logger log = LoggerFactory.getLogger(RealtimeOnlyPushTargetScheduler.class);

    /**
     * This lock name differs from the one used by the creation schedulers.
     */
    public static final String REALTIME_LOCK_PU = "REALTIME_LOCK_PU";
    public static final String REALTIME_C5 = "C5";

    /**
     * A batch is processed as soon as it holds this many entries; any leftover is processed after
     * the loop.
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
     * MQ destination name read from the spring.activemq.queue.consumer property.
     */
    @Value("${spring.activemq.queue.consumer}")
    private String CONSUMER_NAME;

    /**
     * Static, so every instance shares it. It is set to the free pool size at the start of each
     * run and lowered once for each target that reaches the MQ send step.
     */
    private static AtomicInteger targetPossibleCount = new AtomicInteger();

    // 생성 실패시 세번째 값은 null
    @SuppressWarnings({ "rawtypes", "unchecked" })
    Function<Pair<TmsSendInfo, TmsSchdInfo>, Pair3<TmsSendInfo, TmsSchdInfo, TmsBatchTargetInfo>> createBatchTargetFunction = p -> {
        Pair3<TmsSendInfo, TmsSchdInfo, TmsBatchTargetInfo> pair3 = null;
        try {
            pair3 = new Pair3(p.getFirst(), p.getSecond(), batchTargetInfoFactory.createBatchTargetInfo(p.getFirst()));
        } catch (Exception e) {
            log.error("creating TmsBatchTargetInfo error. so return null, tmsSendInfo[{}]", p.getFirst(), e);
            pair3 = new Pair3(p.getFirst(), p.getSecond(), null);
        }
        return pair3;
    };

    @Scheduled(fixedDelay = 3000)
    @DistributeLock(REALTIME_LOCK_PU)
    public void realtimeOnlyPushTargeting() {
        List<TmsSendInfo> tmsSendInfos = realtimeDao.selectRealtimePushSendInfo();

        // Entries already queued in the batch are counted against the budget before their batch
        // is processed in multiTargetProcess.
        targetPossibleCount.set(freePoolSize());
        // Pending batch: each send-info row mapped to the schedule found for it.
        Map<TmsSendInfo, TmsSchdInfo> tt = new HashMap<>();

        for (TmsSendInfo tmsSendInfo : tmsSendInfos) {
            // Queued entries count against the budget: with 3 free slots and 3 entries waiting, 3
            // - 3 = 0, so the row is skipped. After a batch runs, the map is empty again and the
            // budget has dropped only by the targets actually sent.
            if (targetPossibleCount.get() - tt.size() <= 0) {
                log.info("this DS engine[{}] Realtime active pool over. skip send info[{}] ", tmsSendInfo);
                continue;
            }
            // This lookup sits outside the try, so an exception here leaves the loop and ends the
            // run.
            TmsSchdInfo tmsSchdInfo = realtimeDao.selectMaxTmsSchdInfoOnlyPush(tmsSendInfo.getSEND_ID(),
                    DateUtil.getWorkday(), "15");
            try {
                // With no status-"15" schedule for today, the row is skipped and no status
                // changes.
                if (isNotExistSchdInfo(tmsSchdInfo)) {
                    continue;
                }
                if (log.isDebugEnabled()) {
                    log.debug("realtime push data move catch. send_id[{}], schd_id[{}] job_status[15]",
                            tmsSendInfo.getSEND_ID(), tmsSchdInfo.getSCHD_ID());
                }

                // 멀티 샌딩이면 Skip 처리
                if (isMultiChannel(tmsSendInfo.getSEND_ID())) {
                    // The schedule goes back to "10" and the row is not batched here.
                    realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10"); // set 10
                    continue;
                }

                // Multi Target Process
                tt.put(tmsSendInfo, tmsSchdInfo);
                // Flushing at 10 keeps a batch from growing past 10 entries.
                if (tt.size() >= MULTI_CREATE_BATCH_COUNT) {
                    multiTargetProcess(tt);
                }
            } catch (Exception e) {
                // The row is ended with "31" and taken out of the pending batch so it is not
                // processed with the others.
                log.error("sendInfo.send_id[{}] push move targeting in 'C5' error send_info[{}]", tmsSendInfo.getSEND_ID(), tmsSendInfo, e);
                updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "31"); // 31
                tt.remove(tmsSendInfo);
            }
        }

        // 대상목록이 작으면 남은 데이터를 처리한다.
        if (!ObjectUtils.isEmpty(tt)) {
            multiTargetProcess(tt);
        }
    }

    /**
     * 현재 Thread pool의 여유분을 확인한다.<br>
     * 
     * @return 작업처리가 가능한 갯수
     */
    private int freePoolSize() {
        // Asks the batch executor monitor how many C5 tasks can still be accepted.
        return batchTaskExecutorMonitor.freePoolsize(REALTIME_C5, 20);
    }

    /**
     * Realtime 타겟 목록 및 Count 처리 worker threads 사용 <br>
     * 
     * @param targetInfo
     */
    private void multiTargetProcess(Map<TmsSendInfo, TmsSchdInfo> targetInfo) {
        // One thread per entry, at most 10, because the caller flushes at that size.
        final int WORKERS = targetInfo.size();
        ExecutorService executorService = Executors.newFixedThreadPool(WORKERS);
        CompletionService<Pair3<TmsSendInfo, TmsSchdInfo, TmsBatchTargetInfo>> concurrentTaskService = 
                new ExecutorCompletionService<Pair3<TmsSendInfo, TmsSchdInfo, TmsBatchTargetInfo>>(executorService);
        TmsSendInfo tmsSendInfoResult = null;
        TmsSchdInfo tmsSchdInfoResult = null;
        TmsBatchTargetInfo tmsBatchTargetInfo = null;
        try {
            try {
                Iterator<TmsSendInfo> tmsSendInfoIter = targetInfo.keySet().iterator();
                for (;tmsSendInfoIter.hasNext();) {
                    TmsSendInfo tmsSendInfoOrg = tmsSendInfoIter.next();
                    // Fresh copies are given to the workers, so clearing the map in the finally
                    // block cannot affect work already submitted.
                    TmsSendInfo tmsSendInfo = new TmsSendInfo();
                    TmsSchdInfo tmsSchdInfo = new TmsSchdInfo();
                    // Commons BeanUtils takes the destination first and the source second.
                    BeanUtils.copyProperties(tmsSendInfo, tmsSendInfoOrg);
                    BeanUtils.copyProperties(tmsSchdInfo, targetInfo.get(tmsSendInfoOrg));
                    concurrentTaskService
                    .submit(new Callable<Pair3<TmsSendInfo, TmsSchdInfo, TmsBatchTargetInfo>>() {
                        @Override
                        public Pair3<TmsSendInfo, TmsSchdInfo, TmsBatchTargetInfo> call() throws Exception {
                            Pair<TmsSendInfo, TmsSchdInfo> sendInfoNSchdInfo = new Pair<>(tmsSendInfo, tmsSchdInfo);
                            return createBatchTargetFunction.apply(sendInfoNSchdInfo);
                        }
                   });
                }
            } finally {
                // The map is emptied even when a copy or submit throws, so the caller's next batch
                // starts empty; entries not yet submitted are dropped for this run.
                targetInfo.clear();
            }
            // One take per entry, in the order the tasks finish rather than the order they were
            // submitted.
            for (int j = 0; j < WORKERS; j++) { // receive thread info
                try {
                   Future<Pair3<TmsSendInfo, TmsSchdInfo, TmsBatchTargetInfo>> result = concurrentTaskService.take();
                    Pair3<TmsSendInfo, TmsSchdInfo, TmsBatchTargetInfo> pair3 = result.get();
                    tmsSendInfoResult = pair3.getFirst();
                    tmsSchdInfoResult = pair3.getSecond();
                    tmsBatchTargetInfo = pair3.getThird();

                    // A null target info is a failure caught inside createBatchTargetFunction; it
                    // is skipped and the schedule status is left as it was.
                    if (ObjectUtils.isEmpty(tmsBatchTargetInfo)) {
                        log.error("realtime[{}-PUSH] failed create target batch info. skip.. schd_info[{}] ", REALTIME_C5, tmsSchdInfoResult);
                        continue;
                    }
                } catch (Exception e) {
                    // Covers an interrupted take or a task that threw; the entry is skipped.
                    log.error("error get target count worker job in realtime. schdInfo[{}] so skip", e);
                    continue;
                }

                // A FILE target has no update query to mark its members, so it is ended like one without
                if (!(tmsBatchTargetInfo.getREAD_TARGET_INFO() instanceof BatchDbTargetInfo)) {
                    log.error("not a DB target send_info[id={}] for realtime push move targeting in '" + REALTIME_C5
                            + "'. so updated job_status=31 and skip..", tmsSendInfoResult.getSEND_ID());
                    updateSendInfoJobStatus(tmsSendInfoResult.getSEND_ID(), "31"); // 31
                    continue;
                }
                BatchDbTargetInfo dbTargetInfo = (BatchDbTargetInfo) tmsBatchTargetInfo.getREAD_TARGET_INFO();

                // Without an update query the send-info row is ended with "31".
                if (ObjectUtils.isEmpty(dbTargetInfo.getUPDATE_QUERY())) {
                    log.error(
                            "not existed update query send_info[id={}] for realtime push move targeting in '" + REALTIME_C5
                                    + "'. so updated job_status=31 and skip.. send_info[{}]",
                            tmsSendInfoResult.getSEND_ID(), tmsSendInfoResult);
                    updateSendInfoJobStatus(tmsSendInfoResult.getSEND_ID(), "31"); // 31                  
                    continue;
                }

                // A zero count is skipped without a status change and without using the budget.
                if (dbTargetInfo.getTARGET_COUNT() == 0) {
                    if (log.isDebugEnabled()) {
                        log.debug("real time push channel[{}-PU send_id={}] target count=0. so this target Ignored", 
                                REALTIME_C5, tmsSendInfoResult.getSEND_ID());
                    }
                    continue;
                }

                // Lowers the shared budget before the send, so a failed send still counts until
                // the next run resets it.
                targetPossibleCount.decrementAndGet();
                // 생성된 대상목록을 MQ에 전송처리
                // job_status=25 로 update
                updateJobstatusSchd(tmsSchdInfoResult, dbTargetInfo.getTARGET_COUNT());

                try {
                    // The message body is the send-info bean as JSON.
                    mqSender.send(CONSUMER_NAME, message(tmsSendInfoResult));
                    if (log.isInfoEnabled()) {
                        log.info("realtime push target[{}] sent mq[{}] send_id[{}]/schd_id[{}]", dbTargetInfo.getTARGET_COUNT(), CONSUMER_NAME,
                                tmsSendInfoResult.getSEND_ID(), tmsSchdInfoResult.getSCHD_ID());
                    }
                } catch (Exception e) {
                    log.error("realtime[C5] push batch executor error. skip.. target batch info[{}]", tmsBatchTargetInfo, e);
                    try {
                        // 전송 실패시 다음 실행에서 다시 처리되도록 job_status=15 로 되돌린다.
                        realtimeDao.updateSchdInfoJobStatus(tmsSchdInfoResult.getSCHD_ID(), "15");
                    } catch (Exception ex) {
                        log.error("realtime[C5] push schd_info[{}] job_status restore error", tmsSchdInfoResult, ex);
                    }
                }
            }
        } catch (Exception e) {
            // Catches anything that escapes the per-result handling; only the last result seen is
            // logged.
            log.error("realtime[C5] push batch process error. schd_info[{}] ", tmsSchdInfoResult, e);
        } finally {
            // All submitted tasks have already been taken by this point, so shutdown only releases
            // the threads.
            executorService.shutdown();
        }
    }

    /**
     * 메시지를 생성한다. <br>
     * 
     * @param tmsSendInfoResult
     * @return
     * @throws Exception
     */
    private String message(TmsSendInfo tmsSendInfoResult) throws Exception {
        return JsonConvertUtil.beanToJsonString(tmsSendInfoResult);
    }

    /**
     * schd_info job_status = 25 로 업데이트한다.
     * 
     * @param tmsSchdInfo
     * @param targetCount
     */
    private void updateJobstatusSchd(TmsSchdInfo tmsSchdInfo, long targetCount) {
        log.info("real time push[send_id={}, schd_id={}] data move start. target count[{}] update schd job_status[20] ", tmsSchdInfo.getSEND_ID(),
                tmsSchdInfo.getSCHD_ID(), targetCount);
        // Writes schedule status "25", the value the Javadoc above names.
        realtimeDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "25");
    }

    /**
     * schd_info Max SchdId를 가져온다.
     * 
     * @param sendId
     * @return
     */
    private TmsSchdInfo selectSchdInfo(int sendId) {
        // Same lookup as the one in realtimeOnlyPushTargeting: current workday and status "15".
        return realtimeDao.selectMaxTmsSchdInfoOnlyPush(sendId, DateUtil.getWorkday(), "15");
    }

    /**
     * schd_info 존재 여부를 확인한다.
     * 
     * @param tmsSchdInfo
     * @return
     */
    private boolean isNotExistSchdInfo(TmsSchdInfo tmsSchdInfo) {
        // True for a null schedule.
        return ObjectUtils.isEmpty(tmsSchdInfo);
    }

    /**
     * 해당 tms_send_info 작업종료 처리
     * 
     * @param sendId
     * @param jobStatus
     *            31: 작업종료
     */
    private void updateSendInfoJobStatus(long sendId, String jobStatus) {
        // Writes the given status to the send-info row, as with "31" in this class.
        realtimeDao.updateSendInfoJobStatus(sendId, jobStatus);
    }

    /**
     * 멀티 채널 여부를 확인한다.<br>
     * CAMP_TYPE = 'T'로 확인
     * 
     * @param sendId
     * @return
     */
    protected boolean isMultiChannel(long sendId) {
        // The comparison ignores case, so "t" also counts as multi-channel.
        return "T".equalsIgnoreCase(sendInfoDao.selectTmsCampInfo(sendId).getCAMP_TYPE());
    }

}
