/*
 * Every fixed delay (30000 ms by default), samples heap used and max in whole megabytes. It
 * appends a time:max:used entry to the JSTAT:CT Redis hash, under a field made of the daemon id
 * and the first date part, so each field accumulates a pipe-separated history. isCheckMemory gives
 * callers a yes/no on whether heap use has reached the critical percent (80 by default).
 */
package com.zaltelio.tms.controller.schedule;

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
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(
		prefix = "tms.controller.schedule.use",
		name = "live-check",
		havingValue = "true",
		matchIfMissing = true
	)
public class LiveCheckScheduler {

    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;

    @Value("${tms.daemon-type:CT}")
	private String daemonType;
    @Value("${tms.daemon-id}")
	String daemonId;

	DecimalFormat df = new DecimalFormat("#0");

	@Value("${tms.controller.memory-check.critical-percent:80}")
	private int memoryMaxPercent;

	protected Logger liveTraceLogger = LoggerFactory.getLogger("liveTraceLog");

	/**
	 * Redis 생존 확인
	 */
	@Scheduled(fixedDelayString = "${tms.controller.schedule.live-check:30000}")
	private void statusMonitor() {

		MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
		MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();
		// Bytes are divided by 1024*1024 and rounded to an integer string; e.g. 524288000 bytes
		// becomes "500".
		String smemUsed = this.df.format(((double)memUsage.getUsed())/(1024*1024));
		String smemMax = this.df.format(((double)memUsage.getMax())/(1024*1024));

		String[] dates = DateUtil.getDivideDateDefault();
		String redisKey = "JSTAT:CT";
		String field = daemonId+":"+dates[0];

		try {
			// A missing field yields the first entry without a separator; an existing value gets a
			// pipe first, so "A" plus entry B becomes "A|B".
			String oldValue = wrapperRedisTemplate.hmget(redisKey, field);

			if(oldValue == null) {
				oldValue = "";
			} else {
				oldValue = oldValue+"|";
			}

			wrapperRedisTemplate.hmset(redisKey, field, oldValue + dates[1] + ":" + smemMax + ":" + smemUsed);

			liveTraceLogger.info("Redis::[CheckLive] KEY:{}, FIELD:{}, DATA:{} / max {} MB used {} MB", redisKey, field, dates[1], smemMax, smemUsed);

		} catch (Exception e) {
			e.printStackTrace();
			liveTraceLogger.error("{}|||Redis::[CheckLive] KEY:{}, FIELD:{}, ERROR:{}", "CM0201", redisKey, field, e);
		}finally {
			// Runs after both success and failure, so close is called on every sample.
			wrapperRedisTemplate.close();
			memoryMxBean=null;
			memUsage=null;
			smemUsed=null;
			smemMax=null;
			dates=null;
			redisKey=null;
			field=null;
		}
	}

	public boolean isCheckMemory() {
		boolean res = false;

		MemoryMXBean memoryMxBean = ManagementFactory.getMemoryMXBean();
		MemoryUsage memUsage = memoryMxBean.getHeapMemoryUsage();

		DecimalFormat df = new DecimalFormat("#0");
        String useMemory = df.format(((double)memUsage.getUsed())/(1024*1024));
        String totalMemory = df.format(((double)memUsage.getMax())/(1024*1024));

        // The percent uses the rounded MB strings and truncates; e.g. 819 of 1024 MB is 79.98,
        // cast to 79, which stays under the default 80.
        int usePercent = (int)((Double.parseDouble(useMemory) / Double.parseDouble(totalMemory)) * 100);

		// Because the test is >=, reaching the critical percent exactly already triggers it.
		if (usePercent >= memoryMaxPercent) {
			liveTraceLogger.info("HeapMemory::[CheckMemory] useMemory:{}/totalMemory:{},  criticalPercent:{} %,  usePercent:{} %",useMemory, totalMemory,memoryMaxPercent,usePercent);
			res = true;
		}
		return res;
	}
}
