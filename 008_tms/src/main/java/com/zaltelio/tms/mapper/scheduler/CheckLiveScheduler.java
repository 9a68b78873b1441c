/*
 * Records this daemon's heap usage in Redis on a fixed delay and logs how many consumers each
 * message queue has. Each run of schedule reads the hash entry `JSTAT:<daemonType>` /
 * `<daemonId>:<first date part>` and appends a `|`-separated record of the second date part, the
 * max heap in MB and the used heap in MB. It then closes the Redis wrapper and calls
 * checkMqConsumer. isCheckMemory is a separate check that callers can use to compare heap usage
 * against a configured percentage.
 */
package com.zaltelio.tms.mapper.scheduler;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.mapper.config.ActivemqConnectorConfigMapper;
import com.zaltelio.tms.mapper.mq.TmsDefaultMessageListenerContainer;
import com.zaltelio.tms.mapper.util.StringUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 
 * Scheduler_Daemon상태값 Redis업데이트
 * 
 *
 */
@Component
@EnableScheduling // 이걸 넣어줘야 스케줄러가 동작한다.
public class CheckLiveScheduler {

	private static final Logger log = LoggerFactory.getLogger(CheckLiveScheduler.class);

	@Value("${tms.daemon-type:MP}")
	private String daemonType;

	@Value("${tms.daemon-id}") 
	private String daemonId;

	/**
	 * Whole-number percentage threshold read only by isCheckMemory; with the default of 80, usage
	 * of 80% or more returns true.
	 */
	@Value("${mapper.memory-check.max-percent:80}")
	private int memoryMaxPercent;

	@Autowired
	private WrapperRedisTemplate wrapperRedisTemplate;

	/**
	 * Pattern "#0" rounds to a whole number with no grouping, so MB values appear as plain
	 * integers such as 1536.
	 */
	DecimalFormat df = new DecimalFormat("#0");


	@Autowired
	ActivemqConnectorConfigMapper activemqConnectorConfigMapper;

	/**
	 * A second, named logger that receives the same CheckLive line as the class logger, so the
	 * heartbeats can be routed to their own output.
	 */
	private Logger liveTraceLogger = LoggerFactory.getLogger("liveTraceLog");

	//스케줄 작업
	@Scheduled(fixedDelayString = "${tms.check-interval}")
	private void schedule() {
		// The fixed delay means the next run starts the configured interval after the previous run
		// ends, so runs never overlap.
		MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();

		MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();                                               

		// Converts bytes to MB before rounding, for example 1610612736 bytes / 1048576 = 1536.0,
		// which formats as "1536".
		String smemUsed = df.format(memUsage.getUsed() / (1024.0 * 1024.0));
		String smemMax = df.format(memUsage.getMax() / (1024.0 * 1024.0));

		String[] dates= DateUtil.getDivideDateDefault();
		String key ="JSTAT:" + daemonType;
		String field = daemonId + ":" + dates[0];

		liveTraceLogger.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB"
				,key, field ,dates[1] ,smemMax ,smemUsed);

		log.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB"
				,key, field ,dates[1] ,smemMax ,smemUsed);


		try {
			// Read, append and write back: each run adds to the existing value, so one field
			// collects every heartbeat for that date part.
			String oldValue = wrapperRedisTemplate.hmget(key,field);

			if(StringUtil.isNull(oldValue)) {
				oldValue = "";
			}
			else {
				oldValue = oldValue + "|";
			}

			// With an existing "A:2048:900", the new value becomes "A:2048:900|B:2048:1024"; an
			// empty or null old value starts a fresh list with no leading "|".
			wrapperRedisTemplate.hmset(key,field, oldValue + dates[1] + ":" + smemMax + ":" + smemUsed);
		}catch(Exception e) {
			// The failure is only logged, so the scheduled task keeps running and the consumer
			// check below still runs.
			log.error("[ERROR] JSTAT Update Fail. key:{}, filed:{}, {}", key, field, e.toString());
		}

		finally {
			// Runs whether or not the Redis update failed, so the wrapper is closed after every
			// heartbeat.
			wrapperRedisTemplate.close();

			memoryMxBean =null;
			memUsage = null;

			smemUsed = null;
			smemMax = null;
			dates = null;
			key = null;
			field = null; 

		}

		checkMqConsumer();
	}

	public boolean isCheckMemory() {
		boolean res = false;
		MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
		MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();      

		DecimalFormat df = new DecimalFormat("#0");

		String useMemory = df.format( memUsage.getUsed() / (1024.0 * 1024.0));
		String totalMemory  =  df.format( memUsage.getMax() / (1024.0 * 1024.0));

		// The percentage comes from the rounded MB strings and is truncated by the int cast, for
		// example 1638 / 2048 = 0.7998, which gives 79 and stays below a threshold of 80.
		int usePercent = (int)((Double.parseDouble(useMemory) / Double.parseDouble(totalMemory))*100); 
		log.info("[CheckMemory] totalMemory:{}/useMemory:{} / criticalPercent:{} %/ usePercent:{} %" 
				,totalMemory , useMemory , memoryMaxPercent  ,usePercent);
		if(usePercent >= memoryMaxPercent){
			res = true;
		}
		return res;
	}

	public boolean  checkMqConsumer (){
		String logMsg = "";

		ConcurrentHashMap<String, TmsDefaultMessageListenerContainer> list = activemqConnectorConfigMapper.getMessageListenerList();
		for (Map.Entry<String, TmsDefaultMessageListenerContainer> entry : list.entrySet()) {
			String key = entry.getKey();
			TmsDefaultMessageListenerContainer listener = entry.getValue();
				logMsg += "queue: " + key +  "(activeConsumerCount:" +listener. getActiveConsumerCount() +"), ";
		}
		// Each entry ends in ", ", so cutting at the last comma removes the trailing separator,
		// leaving "queue: a(activeConsumerCount:2), queue: b(activeConsumerCount:0)".
		if(logMsg.contains(",")){
			logMsg = logMsg.trim().substring(0,logMsg.lastIndexOf(","));
		}

		// With no registered listeners the message stays empty and nothing is logged; the method
		// returns true in every case.
		if( logMsg.trim().length() > 0){
			log.info(logMsg);
		}

		return true;
	}
}
