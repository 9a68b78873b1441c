/*
 * JMS listener that turns each queued realtime send into a targeting batch. The JSON message
 * becomes a TmsSendInfo, the factory builds the batch target info and attaches the schedule, and a
 * file or DB executor runs it. Any failure after parsing is logged and the send's JOB_STATUS is
 * set to "31". The exception is not rethrown.
 */
package com.zaltelio.tms.trans.schedule.realtime;

import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.module.TmsBatchTargetInfoFactory;
import com.zaltelio.tms.trans.module.batch.TmsBatchDbTargetExecutor;
import com.zaltelio.tms.trans.module.batch.TmsBatchFileTargetExecutor;
import com.zaltelio.tms.trans.module.batch.TmsBatchTargetExecutor;
import com.zaltelio.tms.trans.module.batch.TmsBatchTargetInfo;
import com.zaltelio.tms.trans.repository.dao.RealtimeDao;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.util.json.JsonConvertUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.annotation.JmsListener;
import org.springframework.stereotype.Component;

/**
 * Targeting batch of the realtime (C5) sends whose targets were counted: RealtimeTargetScheduler and
 * RealtimeOnlyPushTargetScheduler put each one's TmsSendInfo as JSON on
 * ${spring.activemq.queue.consumer}.
 */
@Component
public class RealtimeTargetListener {

    private static final Logger log = LoggerFactory.getLogger(RealtimeTargetListener.class);

    @Autowired
    TmsBatchTargetInfoFactory batchTargetInfoFactory;

    @Autowired
    RealtimeDao realtimeDao;

    @JmsListener(destination = "${spring.activemq.queue.consumer}")
    public void realtimeTargetBatch(String message) throws Exception {
        // Parsing happens before the try, so a malformed message throws out of the listener
        // without any status update.
        TmsSendInfo tmsSendInfo = JsonConvertUtil.jsonStringToObject(message, TmsSendInfo.class);
        try {
            TmsBatchTargetInfo tmsBatchTargetInfo = batchTargetInfoFactory.createBatchTargetInfo(tmsSendInfo);
            // Attaches the schedule to the batch info before an executor is chosen, so the
            // executor receives the completed info.
            batchTargetInfoFactory.setSchdIfRealtime(tmsBatchTargetInfo);
            // The executor beans are looked up from the context on each message. Only a
            // TARGET_TYPE equal to FILE, ignoring case, picks the file executor; a null or any
            // other type goes to the DB executor.
            TmsBatchTargetExecutor executor = Constants.TargetType.FILE.name().equalsIgnoreCase(tmsSendInfo.getTARGET_TYPE())
                    ? ClassDispatcher.getApplicationContext().getBean(TmsBatchFileTargetExecutor.class)
                    : ClassDispatcher.getApplicationContext().getBean(TmsBatchDbTargetExecutor.class);
            // waits for a free C5 launcher rather than dropping the send
            executor.execute(tmsBatchTargetInfo, false);
        } catch (Exception e) {
            log.error("sendInfo.send_id[{}] realtime targeting batch error send_info[{}]", tmsSendInfo.getSEND_ID(), tmsSendInfo, e);
            // Uses the long SEND_ID from the parsed message. No other recovery is attempted here,
            // so the send remains in this status.
            realtimeDao.updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "31");
        }
    }
}
