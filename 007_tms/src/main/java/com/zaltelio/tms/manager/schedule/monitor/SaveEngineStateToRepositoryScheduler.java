/*
 * Periodically drains per-daemon memory readings from Redis hashes into the monitoring flow. Each
 * run takes a named lock, then reads the Redis hash for each key of the bound jstat map. For every
 * field stamped with today's date, it passes the last '|' segment of the value to MonitorDaemon,
 * and also to a MonitorDaemonDao update when RDB recording is on. Each field that was read with a
 * value is then deleted, whether or not it was today's. Errors are logged per field, per key and
 * per run, and the lock is released in the outer finally.
 */
package com.zaltelio.tms.manager.schedule.monitor;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.manager.config.MNSystemErrorCode;
import com.zaltelio.tms.manager.monitor.MonitorDaemon;
import com.zaltelio.tms.manager.repository.dao.MonitorDaemonDao;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@EnableConfigurationProperties
@ConfigurationProperties(prefix = "tms.manager.monitor")
@Data
public class SaveEngineStateToRepositoryScheduler {

	
    private static final Logger log = LoggerFactory.getLogger(SaveEngineStateToRepositoryScheduler.class);

    // 실행 정보를 RDB에 저장할 것인지.
    @Value("${tms.manager.monitor.daemon-live.rdb-record.enabled:false}")
    public boolean isRdbRecord;
    
	@Autowired
	private LockContexter contexter;
	
	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;
	
	
	@Autowired
	private MonitorDaemonDao monitorDaemonDao;

	@Autowired
	private MonitorDaemon moniterDaemonService;

    // ORW jstat 서버 정보
    public Map<String, String> jstat;
    
    @Scheduled(fixedDelayString = "${tms.manager.monitor.daemon-live.interval}")
    public void uploadEngineStateToRdbScheduler () {
    	// If the lock is already held, this run returns at once; otherwise it is taken here and
    	// released in the outer finally.
    	LockController lockController = contexter.lock("lock.manager.monitor.daemon");
	 	if(lockController.isLocked()){
	 		log.info("[SCHEDULER] this schedule is locked. lock key[{}]", "lock.manager.monitor.daemon");
	 		return;
	 	}
	 	lockController.lock();
		long start = System.currentTimeMillis();
		Map<String, String> daemonMemoryInfoOfWorkday = new HashMap<String, String>();
    	try {
    		Iterator<String> jstatEngineKeyInterator = jstat.keySet().iterator();
    		while(jstatEngineKeyInterator.hasNext()) {
    			String jstatKey = jstatEngineKeyInterator.next();
    			try {
    				// A null result or a failure here lands in the catch below, which logs
    				// ERR_4004 and moves on to the next key.
    				daemonMemoryInfoOfWorkday = wrapperRedisTemplate.hgetAllString(jstatKey);
            		Iterator<String> jstatEngineStateKeyIterator = daemonMemoryInfoOfWorkday.keySet().iterator();
            		while(jstatEngineStateKeyIterator.hasNext()) {
            			// The helper itself calls next() on the iterator, so each loop pass
            			// consumes one field.
            			processingMemoryInfoOfdaemonOfToday(jstatKey, daemonMemoryInfoOfWorkday, jstatEngineStateKeyIterator);
            		}
                }catch(Exception e) {
                	log.error(MNSystemErrorCode.ERR_4004.makeLogMsg(this), new Object[]{jstatKey,e.getMessage(), e});
                }finally {
    				if(daemonMemoryInfoOfWorkday != null) {
    					daemonMemoryInfoOfWorkday.clear();
    					daemonMemoryInfoOfWorkday = null;
    				}
                }
            }
		} catch (Exception e) {
			log.error(MNSystemErrorCode.ERR_4003.makeLogMsg(this), e.getMessage(), e);
		} finally {
			long end = System.currentTimeMillis();
			log.debug("[SCHEDULER] END [{}] seconds", (double)(end - start)/1000);	
			if(daemonMemoryInfoOfWorkday != null) {
				daemonMemoryInfoOfWorkday.clear();
				daemonMemoryInfoOfWorkday= null;
			}
			if(lockController != null) {
				lockController.unLock();
			}
		}
    }

	private void processingMemoryInfoOfdaemonOfToday(String jstatKey, Map<String, String> daemonMemoryInfoOfWorkday, Iterator<String> jstatEngineStateKeyIterator) throws Exception{
		try {
			// Element 0 of DateUtil.getDivideDateDefault() is matched as a suffix of the field, so
			// a field for another day fails the test and is only deleted.
			String yyyymmddOfToday = DateUtil.getDivideDateDefault()[0];
			String daemonIdAndWorkdayKey = null;
			String daemonMemoryInfoValue= null;
			daemonIdAndWorkdayKey =  jstatEngineStateKeyIterator.next();
			daemonMemoryInfoValue = daemonMemoryInfoOfWorkday.get(daemonIdAndWorkdayKey);
			if(daemonIdAndWorkdayKey.endsWith(yyyymmddOfToday)) {
				String[] vals = daemonMemoryInfoValue.split("\\|");

				if(isRdbRecord) {
					// A jstat key without ':' throws here; the catch logs ERR_4005 and skips the
					// removal, leaving the field in Redis for the next run.
					insertMonitorInfo( jstatKey.split(":")[1], daemonIdAndWorkdayKey, usedMemory(vals));
				}
    			processDaemon( jstatKey.split(":")[1], daemonIdAndWorkdayKey, usedMemory(vals));
			}
			removedaemonInfoOfToday(jstatKey, daemonIdAndWorkdayKey, daemonMemoryInfoValue);
		}catch(Exception e) {
			log.error(MNSystemErrorCode.ERR_4005.makeLogMsg(this), new Object[]{jstatKey , daemonMemoryInfoOfWorkday, e.getMessage(), e});
		}
	}

	public void insertMonitorInfo( String daemonType, String field,  String value) throws Exception{
		long start = System.currentTimeMillis();
		// Field is read as index:date and value as time:max:used; for field "2:D" and value
		// "T:512:128" the row gets DAEMON_INDEX "2", LAST_WORK_DATE "DT", MAX_MEMORY 512 and
		// USED_MEMORY 128.
		String[] kStrs = field.split(":");
		String[] vStrs = value.split(":");
		Map<String,Object> paramMap= null;
		try {
			paramMap = new HashMap<String,Object>();
			paramMap.put("DAEMON_TYPE", daemonType);
			paramMap.put("DAEMON_INDEX", kStrs[0]);
			paramMap.put("LAST_WORK_DATE", kStrs[1]+vStrs[0]);
			paramMap.put("MAX_MEMORY", Long.parseLong(vStrs[1]));
			paramMap.put("USED_MEMORY", Long.parseLong(vStrs[2]));
			// Parse or DAO failures are logged as ERR_4006 and swallowed, so the caller still goes
			// on to processDaemon.
			monitorDaemonDao.updateMonitorDaemon(paramMap);		
		}catch(Exception e) {
			log.error(MNSystemErrorCode.ERR_4006.makeLogMsg(this), e.getMessage(), e);
		} finally {
			long end = System.currentTimeMillis();
			log.debug("[QUERY] updateMonitorDaemon {}:{} ============[{}] seconds", daemonType, kStrs[0], (double)(end - start)/1000);	
			if(paramMap != null) {
				paramMap.clear();
				paramMap= null;			
			}
		}
	}

	public void processDaemon(String daemonType, String field, String value)  throws Exception{
		moniterDaemonService.processDaemonWork(daemonType, field, value);
	}

	/**
	 * Deletes only this one field from the hash; a null value means nothing was read, so no delete
	 * is sent.
	 */
	private void removedaemonInfoOfToday(String  jstatKey, String daemonIdAndWorkdayKey, String daemonMemoryInfoValue) {
		if(daemonMemoryInfoValue != null) {
			wrapperRedisTemplate.hmdel(jstatKey, daemonIdAndWorkdayKey);
		}
	}

	/**
	 * For "a|b|c" this returns "c"; a value with no '|' is returned whole.
	 */
	private String usedMemory(String[] vals) {
		// 마지막 '|' 구분 항목
		return vals[vals.length - 1];
	}
	
}
