/*
 * Enum singleton that tracks a term without a thread of its own: term changes only when a caller
 * passes the current time to addTerm(), and initTerm() restarts it. TRACKING_TERM uses a 1000 ms
 * limit.
 */
package com.zaltelio.tms.util.chunk;

public enum TimeTermLimiter{
	TRACKING_TERM(1000);
	
	private long term;
	private long lastst;
	
	 public final int INIT_LIMIT_TERM_MS;
	
	TimeTermLimiter(int term){
		this.INIT_LIMIT_TERM_MS = term;
		this.term =0L;
		// The first term counts from enum initialization.
		this.lastst = System.currentTimeMillis();
	}
	
	public synchronized void addTerm(long time){
		term = time - lastst;
	}

	public boolean limitOver(){
		return term > INIT_LIMIT_TERM_MS;
	}
	
	public void initTerm(){
		lastst = System.currentTimeMillis();
		term = 0L;
	}

}
