/*
 * Adds unique open and click counts to custom statistics, per send and schedule, on a fixed delay.
 * A run goes ahead only when no other lock reported by LockCheckerUtil is held and its own
 * open-click lock is free; it then holds that lock until the end. Target rows come either from a
 * workday window or from an interval query, depending on a flag. Each row is completed with unique
 * counts from the send list and turned into a StatDataVO by createCustomOCData(). A
 * CustomStatProcess then runs it in UPDATE mode.
 */
package com.zaltelio.tms.manager.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.custom.stat.CustomStatProcess;
import com.zaltelio.tms.manager.custom.stat.StatDataVO;
import com.zaltelio.tms.manager.custom.stat.dao.CustomStatDao;
import com.zaltelio.tms.manager.custom.stat.dao.StatOpenClickDao;
import com.zaltelio.tms.manager.custom.stat.openclick.StatOpenClickInfo;
import com.zaltelio.tms.manager.util.LockCheckerUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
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

/**
 * @summary tracking open 과 click 를 sendId 단위로 집계하여 custom stat 에 반영한다.
 */
@EnableScheduling
@Component
@ConditionalOnProperty(prefix = "tms.manager.proc-custom-stat", name = "enabled", havingValue = "true", matchIfMissing = true)
public class StatOpenClickScheduler {

    private static final Logger log = LoggerFactory.getLogger(StatOpenClickScheduler.class);

    @Autowired
    private LockContexter contexter;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    CustomStatDao custStatDao;

    @Autowired
    StatOpenClickDao statOpenClickDao;

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Autowired
    JdbcTemplate jdbcTemplate;

    /**
     * Passed to every StatDataVO as its date type.
     */
    @Value("${tms.manager.proc-custom-stat.stat-type}")
    private String statType;

    /**
     * Only the text "true", in any letter case, selects the workday window; anything else uses the
     * interval query.
     */
    @Value("${tms.manager.proc-stat-openclick.using-workday:false}")
    private String workdayUseFlag;

    /**
     * Days back from today where the workday window starts; with the defaults 7 and 0, the window
     * runs from seven days ago through today.
     */
    @Value("${tms.manager.proc-stat-openclick.tracking-start-workday:7}")
    private int startWorkday;

    @Value("${tms.manager.proc-stat-openclick.tracking-end-workday:0}")
    private int endWorkday;

    /**
     * Passed to the interval query when the workday flag is off.
     */
    @Value("${tms.manager.proc-stat-openclick.tracking-interval:7}")
    private int trackingInterval;

    @Autowired
    LockCheckerUtil lockCheckerUtil;


    /**
     * open click stat table 에 저장할 start workday 를 구하여 end workday 까지 update 한다.
     */
    @Scheduled(fixedDelayString = "${tms.manager.proc-custom-stat.interval}")
    public void schedule() {

        Map<String, Object> paramMap = new HashMap<String, Object>();

        // Any non-blank message means another lock is active; the run is skipped and the message
        // is logged.
        String lockResult = lockCheckerUtil.isAnyLocked();
        if (lockResult != null && !lockResult.trim().isEmpty()) {
            log.info("[SCHEDULER] {}", lockResult);
            return;
        }

        // Checked for another run first, then taken below.
        LockController lockController = contexter.lock("lock.manager.openClick.stat");
        if (lockController.isLocked()) {
            log.info("[SCHEDULER] this schedule is locked. lock key[{}]", "lock.manager.openClick.stat");
            return;
        }

        // Once taken, the lock is released in the finally block at the end of the method, also
        // when an exception such as a parse or DAO failure occurs.
        lockController.lock();
        try {

        // Both bounds are yyyyMMdd dates parsed to int and relative to today; they are also used
        // in the end-of-run log.
        int betweenStartWorkday = Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -startWorkday));

        int betweenEndWorkday = Integer.parseInt(DateUtil.getDateCalculationDay("yyyyMMdd", -endWorkday));

        List<StatOpenClickInfo> openClickStatCount = null;
        // Selects the source of the target rows; the two queries take different arguments.
        if ("true".equalsIgnoreCase(workdayUseFlag)) {
            openClickStatCount = statOpenClickDao.selectStartUniqOpenClickList(betweenStartWorkday, betweenEndWorkday);
        } else {
            openClickStatCount = statOpenClickDao.selectStartUniqOpenClickListInterval(trackingInterval);
        }

        // 시작 시간
        long start = System.currentTimeMillis();

        List<StatOpenClickInfo> openClickStatResult = null;

        // An empty or null target list only logs a message, and the lock is still released in
        // finally.
        if (openClickStatCount == null || openClickStatCount.size() == 0) {
            log.debug("[CUSTOM OPEN CLICK STAT-Scheduler] has not target schedule !");
        } else {
            paramMap.put("SCHD_START_DATE", betweenStartWorkday);
            paramMap.put("SCHD_END_DATE", betweenEndWorkday);

            openClickStatResult = statOpenClickDao.selectStartUniqOpenClickList(betweenStartWorkday, betweenEndWorkday);


            try {
                // One exception on any row ends the loop, so the remaining rows of this run are
                // not applied; the error is logged under ERR_4037.
                for (StatOpenClickInfo openClickModel : openClickStatCount) {
                    // The unique counts come from the send list, and the other fields from the
                    // tracking row.
                    StatOpenClickInfo getSendListData = statOpenClickDao.selectSendListData(openClickModel);

                    // Sets the unique counts on the row before conversion, so createCustomOCData()
                    // copies them into the VO.
                    openClickModel.setUNIQ_CLICK_CNT(getSendListData.getUNIQ_CLICK_CNT());
                    openClickModel.setUNIQ_OPEN_CNT(getSendListData.getUNIQ_OPEN_CNT());

                    StatDataVO statDataVo = createCustomOCData(openClickModel);
                    statDataVo.setDateType(statType);
                    statDataVo.setProcType("UPDATE");

                    // Each row gets its own CustomStatProcess, run on this thread.
                    CustomStatProcess custStat = new CustomStatProcess(statDataVo, custStatDao);
                    custStat.run();
                }
            } catch (Exception e) {
                log.error(MNSystemErrorCode.ERR_4037.makeLogMsg(this), e.getMessage(), e);
            }
        }

        if (openClickStatResult != null) {
            openClickStatResult.clear();
        }

        long end = System.currentTimeMillis();
        // worked reports the number of target rows found, even if the loop stopped early.
        int statCount = 0;
        if (openClickStatCount != null) {
            statCount = openClickStatCount.size();
        }

        log.debug("[SCHEDULER] {} ~ {} END worked:{} [{}] seconds",
                betweenStartWorkday, betweenEndWorkday, statCount, (end - start) / 1000.0);

        } finally {
        // Releases the lock taken above, on every path after it was taken.
        if (lockController != null) {
            lockController.unLock();
        }
        }
    }

    /**
     * custom stat 에 저장, update 를 위한 데이터를 만든다.
     *
     * @param openClickModel trecking Stat Model
     * @return StatDataVO
     */
    public StatDataVO createCustomOCData(StatOpenClickInfo openClickModel) {
        // Builds an update VO from one row: ids, channel, unique counts, and the workday and hour
        // for each event kind that has a count above zero.
        StatDataVO statDataVo = new StatDataVO();

        // Concatenating with "" turns the count into text before parsing, so a value that is not
        // numeric text throws NumberFormatException.
        int openCnt = Integer.parseInt(openClickModel.getOPEN_CNT() + "");
        int clickCnt = Integer.parseInt(openClickModel.getCLICK_CNT() + "");

        StringBuffer eventType = new StringBuffer();

        statDataVo.setSendId(openClickModel.getSEND_ID());
        statDataVo.setSchdId(openClickModel.getSCHD_ID());
        statDataVo.setChannelType(openClickModel.getCHANNEL_TYPE());
        statDataVo.setUniqOpenCnt(openClickModel.getUNIQ_OPEN_CNT());
        statDataVo.setUniqClickCnt(openClickModel.getUNIQ_CLICK_CNT());

        // Opens give the type "O" and fill the open workday and hour.
        if (openCnt > 0) {
            eventType.append("O");
            statDataVo.setOpenWorkday(openClickModel.getOPEN_WORKDAY());        // update 명령시 필요
            statDataVo.setOpenHour(openClickModel.getOPEN_HOUR());                // update 명령시 필요
        }

        // Clicks fill the click hour and workday from the row's open hour and open workday fields.
        if (clickCnt > 0) {
            statDataVo.setClickHour(openClickModel.getOPEN_HOUR());                // update 명령시 필요
            statDataVo.setClickWorkday(openClickModel.getOPEN_WORKDAY());        // update 명령시 필요

            // The separator is added only after "O", so both kinds give "O|C" and clicks alone
            // give "C".
            if (!eventType.toString().equals("")) {
                eventType.append("|");
            }

            eventType.append("C");
        }
        // With no opens and no clicks, the stat type is an empty string.
        statDataVo.setStatType(eventType.toString());
        return statDataVo;
    }

}
