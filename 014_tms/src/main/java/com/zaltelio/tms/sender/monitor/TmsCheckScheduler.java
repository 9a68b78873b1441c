/*
 * Samples JVM heap usage on two fixed-delay schedules. One run appends a max/used heap entry for
 * this daemon to a Redis hash, so the history grows inside one hash field. The other compares heap
 * use with a percentage threshold and requests a garbage collection when the threshold is reached.
 * Both read fresh figures from the platform memory bean on every run and share only the configured
 * values.
 */
package com.zaltelio.tms.sender.monitor;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.util.date.DateUtil;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
public class TmsCheckScheduler {
	private static final Logger log = LoggerFactory.getLogger(TmsCheckScheduler.class);

	// 데몬타입
	@Value("${tms.daemon-type:SD}")
	private String daemonType;
	
	// 데몬 ID
	@Value("${tms.daemon-id}")
	private String daemonId;
	
	/**
	 * Threshold in percent, compared with >= in isCheckMemory; with the default 80, a usage of
	 * exactly 80 percent already triggers a collection.
	 */
	@Value("${tms.sender.memory-check.max-percent:80}")
	private int memoryMaxPercent;
	
	@Autowired
	private WrapperRedisTemplate wrapperRedisTemplate;

	/**
	 * Formats megabyte figures as whole numbers, with no fraction digits and no grouping
	 * separators.
	 */
	DecimalFormat df = new DecimalFormat("#0");

	/**
	 * The next run starts the configured delay (default 30000 ms) after the previous run has
	 * finished, not at a fixed rate.
	 */
	@Scheduled(fixedDelayString = "${tms.sender.monitor.check-interval:30000}")
	public void schedule () {
		MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
		MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();
		String smemUsed =  df.format((double)memUsage.getUsed() /  (1024 * 1024));
		String smemMax = df.format((double)memUsage.getMax() / (1024 * 1024));

		String[] dates = DateUtil.getDivideDateDefault();

		// The hash key is JSTAT:<daemonType>, e.g. JSTAT:SD with the default. The field pairs the
		// daemon id with the first date part, so each daemon has its own field for each value of
		// dates[0].
		String key = "JSTAT".concat(":").concat(daemonType);
		String field = daemonId + ":" + dates[0];
		String oldValue = "";

		try {
			oldValue = wrapperRedisTemplate.hmget(key, field);
			// An existing value gets a trailing | so the new entry is appended: old A plus new
			// B:1024:300 becomes A|B:1024:300. A missing or blank value starts fresh.
			if (oldValue == null || oldValue.trim().isEmpty())
				oldValue = "";
			else
				oldValue = oldValue + "|";

			log.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB",
					key, field, dates[1], smemMax, smemUsed);

			wrapperRedisTemplate.hmset(key, field, oldValue + dates[1] + ":" + smemMax + ":" + smemUsed);
		} catch (Exception e) {
			log.error("[ERROR] JSTAT Update:{}", e.toString());
		} finally {
			// Runs on success and on failure, so the template is closed after every run.
			wrapperRedisTemplate.close();
			memoryMxBean = null;
			memUsage = null;
			smemUsed = null;
			smemMax = null;
			dates = null;
			key = null;
			field = null;
		}
	}

	// 메모리 체크하여 Critical Zone 넘어가는 경우 GC를 호출하도록
	@Scheduled(fixedDelayString = "${tms.sender.memory-check.critical-intrval:10000}")
	public void scheduleCheckCritical () {

		if (isCheckMemory()) {
			try {
				System.gc();
			} catch (Exception ex) {
				log.debug("[ERROR] GARBAGE colloertor has an error : {} ", ex.getMessage());
			}
		    log.info("Using Memroy Critical Over. Performed GC.");
		}
	}


	public boolean isCheckMemory() {
		boolean res = false;
		MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
		MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();
		DecimalFormat df = new DecimalFormat("#0");

		//사용중인 메모리 사이즈
		String useMemory =  df.format((double)memUsage.getUsed() /  (1024 * 1024));

		//할당가능한 메모리 사이즈
        String totalMemory = df.format((double)memUsage.getMax() / (1024 * 1024));

        //사용중인 메모리의 퍼센트
        int usePercent = (int)((Double.parseDouble(useMemory) / Double.parseDouble(totalMemory) ) * 100);

		log.info("[CheckMemory] totalMemory:{}/useMemory:{} / criticalPercent:{} %/ usePercent:{} %",
				totalMemory, useMemory, memoryMaxPercent, usePercent);

        // The percent comes from the rounded megabyte strings and is truncated: 820 MB used of
        // 1024 gives 80.07, which is cast to 80 and meets the default threshold.
        if (usePercent >= memoryMaxPercent)
        	res = true;

        return res;
	}
}
