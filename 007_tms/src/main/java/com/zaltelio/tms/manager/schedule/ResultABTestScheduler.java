/*
 * Periodically, under a shared lock, selects the A/B test targets and loads each target's variant
 * rows. CalOfcustMesModelRate keeps the row with the higher open or click rate. updateABTestResult
 * records the winner's type. Only when that updates a row is a request time computed by
 * createCrlstTime from the winner's interval and written, with the winner's content id, to the
 * send info. Only when that second update changes a row is the schedule info written too.
 */
package com.zaltelio.tms.manager.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.repository.dao.ABTestDao;
import com.zaltelio.tms.manager.repository.model.ABTestModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.proc-abTest",name="enabled", havingValue = "true", matchIfMissing = true)
public class ResultABTestScheduler {
    private static final Logger log = LoggerFactory.getLogger(ResultABTestScheduler.class);

    @Autowired
    private LockContexter contexter;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    ABTestDao aBTestDao;

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Value("${tms.manager.proc-abTest.send-use}")
    private String abTestUseFlag;

    @Scheduled(fixedDelayString = "${tms.manager.proc-abTest.interval}")
    public void schedule() {
        LockController lockController = contexter.lock("lock.manager.result.abTest");
        if (lockController.isLocked()) {
            log.info("[SCHEDULER] this schedule is locked. lock key[{}]", "lock.manager.result.abTest");
            return;
        }
        lockController.lock();

        long start = System.currentTimeMillis();
        long workingSize = 0;
        try {
        List<Map<String,Object>> abTestList = aBTestDao.selectABTarget();

        if (abTestList == null || abTestList.size() == 0) {
            log.debug("has not target schedule !");
        } else { //target sel
            log.debug("target Send Data's size : {}  ", abTestList.size());
            long sendAddId = 0;
            workingSize = abTestList.size();
            try{
                for (Map<String,Object> abTestTarget : abTestList) {
                    // SEND_ADD_ID must be present and numeric. A missing value or a parse error is
                    // caught below and stops the remaining targets of this run.
                    sendAddId =  Long.parseLong(abTestTarget.get("SEND_ADD_ID").toString());
                    log.info("AB TEST RESULT => sendAddId {}",sendAddId);

                    List<ABTestModel> targetABTestModel = aBTestDao.selectABTargetData(sendAddId);

                    ABTestModel firstABModel = new ABTestModel();
                    ABTestModel secondABModel = new ABTestModel();

                    //비율 구하는 로직
                    for(ABTestModel abTestModel : targetABTestModel) {
                        if(firstABModel.getAbType() == null) {
                            firstABModel = abTestModel;
                        }else {
                            secondABModel = abTestModel;
                        }
                        firstABModel = CalOfcustMesModelRate(firstABModel,secondABModel);
                    }

                    if(log.isDebugEnabled())
                        log.debug("AB TEST RESULT MODEL=> ABModel {}",firstABModel);

                    if(aBTestDao.updateABTestResult(firstABModel.getAbType(),firstABModel.getSendAddId()) > 0) {
                        // 발송정보에 발송 날짜랑 Content ID 업데이트 치는 로직
                        String reqDate = null;
                        // The interval comes from the winning model, so each target shifts its
                        // request time by its own number of minutes.
                        reqDate = createCrlstTime(firstABModel.getInterValMinute());
                        if(aBTestDao.updateSendInfoABData(firstABModel.getContentId(),reqDate,firstABModel.getPSendId()) > 0) {
                            aBTestDao.updateSchdInfoABData(firstABModel.getContentId(),reqDate,firstABModel.getPSendId());
                        }
                    }
                }
            }catch(Exception  e){
                log.error(MNSystemErrorCode.ERR_4034.makeLogMsg(this),e.getMessage(),e);
            }finally{
                if( abTestList != null ) {
                    abTestList.clear();
                    abTestList = null;
                }
            }
        }

        } finally {
        // In a finally block, so an exception from the initial select still releases the lock.
        if( lockController != null )
            lockController.unLock();
        }

        long end = System.currentTimeMillis();
        log.debug("[SCHEDULER] END worked:{} [{}] seconds", workingSize, ((end - start) / (double) 1000));
    }


    // 두 모델의 오픈/클릭 비율을 비교하여 비율이 더 높은(같으면 첫번째) 모델을 반환

    public ABTestModel CalOfcustMesModelRate(ABTestModel firstModel,ABTestModel secondModel){

        double firstRate = 0.0;
        double secondRate = 0.0;
        int mainTrCnt = 0;

        if(firstModel.getCompareType().equals("O")) {
            firstRate = ((double)firstModel.getOpenCnt() / (double)firstModel.getSuccessCnt()) * 100;
            secondRate = ((double)secondModel.getOpenCnt() / (double)secondModel.getSuccessCnt()) * 100;
        }else if(firstModel.getCompareType().equals("C")) {
            firstRate = ((double)firstModel.getClickCnt() / (double)firstModel.getSuccessCnt()) * 100;
            secondRate = ((double)secondModel.getClickCnt() / (double)secondModel.getSuccessCnt()) * 100;
        }

        firstRate = Math.round(firstRate*10) / 10.0 ;
        secondRate = Math.round(secondRate*10) / 10.0 ;

        if(firstRate >= secondRate) {
            firstModel.setCalRate(firstRate);
            return firstModel;
        }else {
            secondModel.setCalRate(secondRate);
            return secondModel;
        }
    }

    /**
     * Returns now plus intervalMin minutes in yyyy-MM-dd HH:mm:ss local time; for example, 60 at
     * 10:15:00 gives 11:15:00. A negative interval moves the time back.
     */
    public static String createCrlstTime(int intervalMin){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Calendar c = Calendar.getInstance();
        Date d = new Date();
        c.setTime(d);
        c.add(Calendar.MINUTE, intervalMin);
        return sdf.format(c.getTime());
    }


}
