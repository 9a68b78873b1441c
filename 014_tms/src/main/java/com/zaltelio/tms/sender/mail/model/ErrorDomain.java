/*
 * Tracks one mail domain's retry count, starting at five, an over-limit flag and the last time it
 * was touched; outside code builds instances through the nested builder, since the constructor is
 * private.
 */
package com.zaltelio.tms.sender.mail.model;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;
import lombok.Setter;

class ErrorDomain {
	/**도메인 별 재시도 횟수**/
	private AtomicInteger retryCnt = new AtomicInteger(5);
	private boolean isOver = false;
	
	@Getter
	private final String domain;
	
	@Getter
	@Setter
	private long lastUpdateTime;
	
	private ErrorDomain(String domain) {
		this.domain = domain;
		// Stored as epoch milliseconds.
		this.setLastUpdateTime(new Date().getTime());
	}

	

	public AtomicInteger getRetryCnt() {
		return retryCnt;
	}

	public void setRetryCnt(AtomicInteger retryCnt) {
		this.retryCnt = retryCnt;
	}

	/**
	 * 마지막 갱신 시각을 현재로 바꾸고 재시도 초과 여부를 반환한다.
	 * @return
	 */
	public boolean isOver() {
		// Reading the flag also refreshes lastUpdateTime, so each check counts as recent activity.
		this.setLastUpdateTime(new Date().getTime());
		return isOver;
	}

	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}

	public static class Builer{
		private final String domain;
		
		Builer(String domain){
			this.domain = domain;
		}
		
		public ErrorDomain build(){
			return new ErrorDomain(domain);
		}
	}
}
