package com.zaltelio.tms.batch.lotteDuty.service;

/**
 *<p>
 * 큐 삭제
 * </P>
 *
 */
public interface LotteDutyDBCleansingService {
	
	/**
	 * 캠페인 큐 리스트 삭제
	 * @param workDay 작업일자
	 */
	public void campQueueDelete(String workDay);
	
	/**
	 * 캠페인 큐 결과 삭제
	 * @param workDay 작업일자
	 */
	public void campQueueResultDelete(String workDay);
	
	/**
	 * 캠페인 큐 마스터 삭제
	 * @param workDay 작업일자
	 */
	public void campQueueMasterDelete(String workDay);
	
	/**
	 * 개별 큐 리스트 삭제
	 * @param workDay 작업일자
	 */
	public void indiQueueDelete(String workDay);
	
	/**
	 * 개별 큐 마스터 삭제
	 * @param workDay 작업일자
	 */
	public void indiQueueMasterDelete(String workDay);
	
	/**
	 * 개별 큐 결과 삭제
	 * @param workDay 작업일자
	 */
	public void indiQueueResultDelete(String workDay);
	
	/**
	 * 커스텀 큐 삭제
	 * @param workDay 작업일자
	 */
	public void queueCustomDelete(String workDay);
	
	/**
	 * 큐 결과 삭제
	 * @param workDay 작업일자
	 */
	public void queueResultDelete(String workDay);
	
}
