package com.zaltelio.tms.batch.lotteDuty.service.impl;

import com.zaltelio.tms.batch.lotteDuty.domain.SmsPrioritySendSchedule;
import com.zaltelio.tms.batch.service.ScheduleService;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 즉시 발송 서비스
 */
public class SmsPrioritySendScheduleService_86 implements ScheduleService<SmsPrioritySendSchedule> {

	private static final Logger log = LoggerFactory.getLogger(SmsPrioritySendScheduleService_86.class);

	/**
	 * Run flags per key, kept only in memory for this instance. The concurrent map allows reads
	 * and writes from several threads.
	 */
	ConcurrentHashMap<String, Boolean> runningScheduleMap = new ConcurrentHashMap<>();
	

	/**
	 * 즉시 발송 실행 상태 조회
	 * @param key
	 * @return 실행 중 여부 (미등록 키는 false)
	 */
	@Override
	public boolean isRunning(String key) {
		Boolean isRun = runningScheduleMap.get(key);
		// A key that was never set counts as not running.
		if (isRun == null) {
			return false;
		} else {
			return isRun;
		}
	}

	/**
	 * 즉시 발송 실행 상태 설정
	 * @param key
	 * @param isRun
	 */
	@Override
	public void setRunning(String key, boolean isRun) {
		// Put overwrites, so the last call wins. Checking isRunning and then calling setRunning is
		// not atomic.
		runningScheduleMap.put(key, isRun);
	}

	@Override
	public boolean isCanceled(String key) {
		// Cancellation is never reported; the status update and schedule lists below are fixed
		// stubs.
		return false;
	}

	@Override
	public int updateScheduleStatus(String key, String status) {
		return 0;
	}

	@Override
	public List<SmsPrioritySendSchedule> getScheduleList() {
		// Callers get null, not an empty list, so they must check for null.
		return null;
	}
	@Override
	public List<SmsPrioritySendSchedule> getScheduleList(Object[] params) {
		return null;
	}
}
