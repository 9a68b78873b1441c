/*
 * Runs on a fixed delay (30 s by default) under a shared lock. Each run loads the domain filters
 * selected for the current epoch-millisecond time and pushes each one into every Redis hash found
 * by the DINFO scan. schedule decides per filter whether it is expired or flagged Y;
 * applyDomainFilter then deletes or rewrites that domain's field in each DINFO hash and marks the
 * model. The same model object is then written back through updateProcComplDomain.
 * createCurrentTime supplies one time value per run, used both for the query and for the expiry
 * test.
 */
package com.zaltelio.tms.manager.schedule;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.repository.dao.DomainFilterDao;
import com.zaltelio.tms.manager.repository.model.DomainFilterModel;
import com.zaltelio.tms.util.date.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix="tms.manager.proc-domain-filter", name="enabled", havingValue="true", matchIfMissing = true)
public class MonitorDomainFilterScheduler {
    private static final Logger log = LoggerFactory.getLogger(MonitorDomainFilterScheduler.class);

    @Autowired
    private LockContexter contexter;

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Autowired
    DomainFilterDao dfDao;

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Autowired
    JdbcTemplate jdbcTemplate;

    @Scheduled(fixedDelayString = "${tms.manager.proc-domain-filter.interval:30000}")
    public void schedule() {
        // Checking and taking the lock are two calls; when the key is already held the run returns
        // at once without touching Redis or the database.
        LockController lockController = contexter.lock("lock.manager.result.domainFilter");
        if (lockController.isLocked()) {
            log.info("[SCHEDULER] this schedule is locked. lock key[{}]", "lock.manager.result.domainFilter");
            return;
        }
        lockController.lock();

        long start = System.currentTimeMillis();
        long workingSize = 0;
        long startDb;
        long endDb;
        try {

        long currentTime = createCurrentTime();
        String currentDate = String.valueOf(currentTime);
        List<DomainFilterModel> dfList = dfDao.selectDomainFilterList(currentDate);
        DomainFilterModel dfResultModel;

        List<String> dinfoKeyMap = null;

        if (dfList == null || dfList.size() == 0) {
        } else {
            workingSize = dfList.size();
            try {
                // The DINFO keys are collected once per run and reused for every filter. If the
                // scan returns nothing, the loop below is skipped, so no filter is applied or
                // passed to updateProcComplDomain in this run.
                dinfoKeyMap = wrapperRedisTemplate.scan(
                    "DINFO", 100, 10000);

                /*
                    CASE 1. 도메인필터 삭제 로직
                        만료일자가 지났거나 삭제 요청(Y)된 도메인필터는 DINFO Key 별로 해당 도메인을 삭제한다.

                    CASE 2. 등록된 도메인필터 유지 로직
                        DINFO Key Loop 돌며, 도메인필터 값을 갱신한다.

                    처리 후 도메인필터 별로 DB에 반영한다.
                 */

                if (dinfoKeyMap != null && dinfoKeyMap.size() > 0) {
                    for (DomainFilterModel dfModel : dfList) {
                        boolean delFalg = false;
                        // limitTime is read as epoch milliseconds. A non-numeric limitTime throws,
                        // and the catch below logs it and ends the loop for the remaining filters
                        // of this run.
                        if (currentTime > Long.parseLong(dfModel.getLimitTime()) ||
                                dfModel.getDelYn().equals("Y")) { // case 1
                            delFalg = true;
                        }

                        // applyDomainFilter returns the same object it was given, mutated.
                        // updateProcComplDomain receives it even when a Redis error was only
                        // logged inside applyDomainFilter.
                        dfResultModel = applyDomainFilter(dfModel, delFalg, dinfoKeyMap);

                        startDb = System.currentTimeMillis();
                        dfDao.updateProcComplDomain(dfResultModel);
                        endDb = System.currentTimeMillis();
                        log.debug("[QUERY] updateProcComplDomain ============[{}] seconds",
                                ((endDb - startDb) / (double) 1000));
                    }
                }
            }catch(Exception e){
                log.error(MNSystemErrorCode.ERR_4027.makeLogMsg(this),e.getMessage(),e);
            }finally{
                if( dfList != null ) {
                    dfList.clear();
                    dfList = null;
                }
            }
        }

        } finally {
        // The unlock is in a finally block, so an exception thrown outside the inner try, such as
        // from the DAO select, still releases the lock.
        if( lockController != null )
            lockController.unLock();
        }

        long end = System.currentTimeMillis();
        log.debug("[SCHEDULER] END worked:{} [{}] seconds", workingSize, ((end - start) / (double) 1000));
    }

    public DomainFilterModel applyDomainFilter( DomainFilterModel dfModel, boolean delFalg, List<String> dinfoKeyMap ){
        JsonObject targetDfValue = null;
        JsonParser parser = null;
        JsonObject dinfoJson = null;
        try{

            // A domain is added to or removed from every DINFO hash in turn. An exception stops at
            // the current key, so the later hashes stay unchanged for this filter.
            for( String dinfoKey : dinfoKeyMap ){
                String dinfoValue = wrapperRedisTemplate.hmget(dinfoKey, dfModel.getDomain());
                if( delFalg ){
                    // delYn becomes D for a deletion even when no hash holds the domain; hmdel is
                    // issued only for hashes where a value was found.
                    dfModel.setDelYn("D");
                    if(dinfoValue != null){
                        wrapperRedisTemplate.hmdel(dinfoKey, dfModel.getDomain() );
                    }

                }else{

                    // With no stored entry, a new JSON value is built with empty mx and ip.
                    // Otherwise the stored JSON is parsed and only useYn, regDate and
                    // expirationDate are overwritten, leaving its other properties as they were.
                    if(StringUtils.isEmpty(dinfoValue)){
                        targetDfValue = new JsonObject();
                        targetDfValue.addProperty("mx", "");
                        targetDfValue.addProperty("ip", "");
                        targetDfValue.addProperty("useYn", "D");
                        targetDfValue.addProperty("regDate", dfModel.getRegDate());
                        targetDfValue.addProperty("expirationDate", dfModel.getLimitTime());

                        dinfoValue = targetDfValue.toString();
                    }else {
                        parser = new JsonParser();
                        dinfoJson = parser.parse(dinfoValue).getAsJsonObject();
                        dinfoJson.addProperty("useYn", "D");
                        dinfoJson.addProperty("regDate", dfModel.getRegDate());
                        dinfoJson.addProperty("expirationDate", dfModel.getLimitTime());
                        dinfoValue = dinfoJson.toString();
                    }

                    wrapperRedisTemplate.hmset(dinfoKey, dfModel.getDomain(), dinfoValue);

                }
            }

        }catch(Exception e){
            log.error(MNSystemErrorCode.ERR_4029.makeLogMsg(this),e.getMessage(),e);
        }finally{
            if( dinfoJson != null )
                dinfoJson = null;

            if( parser != null )
                parser = null;

            if( targetDfValue != null )
                targetDfValue = null;
        }

        return dfModel;

    }

    public long createCurrentTime(){
            // Formats the current time to whole seconds and parses it back, so the result is epoch
            // milliseconds with the sub-second part dropped; for example, 12:00:05.789 yields a
            // value ending in 000. A parse failure is logged and 0 is returned, which makes the
            // expiry test false for any positive limitTime.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date parsedDate = null;

            try {
                parsedDate = dateFormat.parse(DateUtil.getFullDate("yyyy-MM-dd HH:mm:ss"));
            } catch (ParseException e) {
                log.error(MNSystemErrorCode.ERR_4028.makeLogMsg(this),e.getMessage(),e);
            }
            if(parsedDate == null) {
                return 0;
            }
            return parsedDate.getTime() ;

    }


}
