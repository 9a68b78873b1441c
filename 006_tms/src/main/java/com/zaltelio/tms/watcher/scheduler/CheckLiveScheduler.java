/*
 * Runs every check interval to record this daemon's heap usage in Redis and log resource status.
 * Each run reads the JVM heap, converted to whole megabytes. It appends a "data:max:used" entry to
 * a Redis hash field named after this daemon and the current date split, then compares heap use
 * against the configured percentage. Finally it logs the disk, Redis and ActiveMQ figures returned
 * by the checker beans. A Redis failure is logged but does not stop the later checks.
 */
package com.zaltelio.tms.watcher.scheduler;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.util.date.DateUtil;
import com.zaltelio.tms.watcher.monitor.ActiveMqChecker;
import com.zaltelio.tms.watcher.monitor.DbChecker;
import com.zaltelio.tms.watcher.monitor.HddChecker;
import com.zaltelio.tms.watcher.monitor.RedisChecker;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class CheckLiveScheduler {

	private static final Logger log = LoggerFactory.getLogger(CheckLiveScheduler.class);

	@Autowired
	HddChecker hddChecker;

	@Autowired
	RedisChecker redisChecker;

	@Autowired
	ActiveMqChecker activeMqChecker;

	@Autowired
	DbChecker dbChecker;

	@Value("${tms.daemon-type}")
	private String daemonType;

	@Value("${tms.daemon-id}")
	private String daemonId;
	
	/**
	 * Heap use at or above this percentage counts as critical, and the default is 80.
	 */
	@Value("${tms.watcher.memory-check.max-percent:80}")
	private int memoryMaxPercent;

	@Autowired
	private WrapperRedisTemplate wrapperRedisTemplate;
	
	private Logger liveTraceLogger = LoggerFactory.getLogger("liveTraceLog");

	/**
	 * With a fixed delay, the next run starts 30000 ms after the previous one finishes, so runs
	 * never overlap.
	 */
	@Scheduled(fixedDelayString = "${tms.watcher.check-interval:30000}")
	private void schedule() {

		MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
	    MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();
		DecimalFormat df = new DecimalFormat("#0");
	    // Bytes divided by 1048576 and rounded to whole MB, e.g. 536870912 used bytes gives "512".
	    String smemUsed = df.format(memUsage.getUsed()/1048576.0);
	    String smemMax= df.format(memUsage.getMax()/1048576.0);
		
		String[] dates = DateUtil.getDivideDateDefault();
		String key = "JSTAT:"+this.daemonType;
        // The field joins the daemon ID with the first date part, so each daemon gets its own
        // field per date part under the shared per-type key.
        String field = this.daemonId+":"+dates[0];
        
        liveTraceLogger.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB",key, field, dates[1], smemMax, smemUsed);
        log.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB",key, field, dates[1], smemMax, smemUsed);
        try {
	        // The new entry is appended to any existing value with a "|" separator, e.g. "A"
	        // becomes "A|B:2048:512". A blank or missing value starts the list fresh.
	        String oldValue = wrapperRedisTemplate.hmget(key, field);
	        if (oldValue == null || oldValue.trim().isEmpty()) {
	        	oldValue = "";
	        } else {
	        	oldValue = oldValue + "|";
	        }
	        wrapperRedisTemplate.hmset(key, field, oldValue+dates[1]+":"+smemMax+":"+smemUsed);
        } catch (Exception e) {
        	// Logged with code CM0201 and then swallowed, so the memory and status checks below
        	// still run.
        	liveTraceLogger.error("{}|||Redis::[CheckLive] KEY:{}, FIELD:{}, ERROR:{}", "CM0201", key, field, e);
        }
        isCheckMemory(smemMax, smemUsed);
        
        allCheck();
	}
	
	/**
	 * Parses both MB strings and truncates the ratio to an int percent. For example, 512/2048
	 * gives 25, which is false with the default 80, while 1700/2048 gives 83, which is true. An
	 * unparsable string throws NumberFormatException.
	 */
	public boolean isCheckMemory(String totalMemory, String useMemory) {
	    boolean res = false;
        int usePercent = (int) ((Double.parseDouble(useMemory) /Double.parseDouble(totalMemory) * 100));
        log.info("[HeapMemory] useMemory:{}/totalMemory:{}, using:{}%/criticalPercent:{}% ", useMemory, totalMemory, usePercent, memoryMaxPercent);
        if(usePercent >= memoryMaxPercent) { // 메모터 사용율 에러 messate
            res = true;
        }
        return res;
    }
	
	/**
	 * Only logs what the checkers report and returns true whatever they return. Element 0 of each
	 * status list is skipped, and elements 1 onward carry the figures.
	 */
	public boolean allCheck() {
		
		ArrayList<Object> arrStatus = hddChecker.getStatus();
		if(arrStatus != null && arrStatus.size()>1) {
		    //frist, TRUE / SECOND Result
		    log.info("[HDD] Free:{}GB/TOTAL:{}GB, using:{}%/threshold:{}%", arrStatus.get(1), arrStatus.get(2), (100.0-(double) arrStatus.get(3)), arrStatus.get(4) );
		}
		
		arrStatus = redisChecker.getStatus();
		if(arrStatus != null && arrStatus.size()>1) {
		    //frist, TRUE / SECOND Result
		    log.info("[REDIS] used:{}MB/TOTAL:{}MB, using:{}%/threshold:{}%", arrStatus.get(1), arrStatus.get(2), arrStatus.get(3), arrStatus.get(4));
		}
		
		arrStatus = activeMqChecker.getStatus();
        if(arrStatus != null && arrStatus.size()>1) {
            // For ActiveMQ, element 1 is a list of maps with one map per broker.
            List<Map<String, String>> jmxList = (List<Map<String, String>>)arrStatus.get(1);
            if(jmxList != null && jmxList.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("[MQ]");
                for(Map<String, String> jmxMap : jmxList) {
                    
                    // Maps without a "broker" key add nothing, and "memoryUsage" and "threshold"
                    // are added only when present.
                    if(jmxMap.containsKey("broker")) {
                        buffer.append(" broker: " + jmxMap.get("broker").trim());
                        if(jmxMap.containsKey("memoryUsage"))
                            buffer.append(" using:" + jmxMap.get("memoryUsage").trim() + "%");
                        
                        if(jmxMap.containsKey("threshold"))
                            buffer.append("/" + "threshold:" + jmxMap.get("threshold").trim() + "%");
                        
                        buffer.append(",");
                    }
                }
                
                String resultLog = buffer.toString();
                // Strips the trailing separator, e.g. "[MQ] broker: b1 using:40%," becomes "[MQ]
                // broker: b1 using:40%". If no map had a broker, only "[MQ]" is logged.
                if(resultLog.endsWith(","))
                    resultLog = resultLog.substring(0, resultLog.length()-1);
                log.info(resultLog);
            }
        }

		return true;

	}


}
