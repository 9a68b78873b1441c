/*
 * Tracks how much time has passed since the last reset: the thread's own loop keeps recomputing
 * term from lastst, and readers poll limitOver() and call initTerm() after acting. Because term is
 * only refreshed once per sleep, limitOver() lags the real clock by up to SLEEP_TERM_MS. A run
 * interrupted while sleeping ends the thread.
 */
package com.zaltelio.tms.util.chunk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Daemon thread that refreshes the elapsed term every SLEEP_TERM_MS until it is interrupted;
 * starts itself in the constructor.
 */
public class LimitTimer extends Thread{
	private static final Logger log = LoggerFactory.getLogger(LimitTimer.class);
	public final int SLEEP_TERM_MS;
	public final int INIT_LIMIT_TERM_MS;
	/**
	 * Set at construction, so the first term counts from object creation rather than from start().
	 */
	private long lastst = System.currentTimeMillis();
	private long term =0L;
	
	public LimitTimer(int limitTerm){
		// Defaults to a 50 ms refresh interval.
		this(50, limitTerm);
	}

	public LimitTimer(int sleepTerm, int limitTerm){
		SLEEP_TERM_MS = sleepTerm;
		INIT_LIMIT_TERM_MS = limitTerm;
		setDaemon(true);
		start();
	}

	public synchronized void addTerm(long time){
		// term is the elapsed time since the last reset, not a running sum: a call at lastst + 120
		// sets term to 120.
		term = time - lastst;
	}

	public void initTerm(){
		lastst = System.currentTimeMillis();
		term = 0L;
	}

	public boolean limitOver(){
		// The comparison is strict: with a limit of 3000, a term of 3000 is not over, while 3050
		// is.
		return term > INIT_LIMIT_TERM_MS;
	}

	@Override
	public void run(){
		while(true){
			try{
				addTerm(System.currentTimeMillis());
				sleep(SLEEP_TERM_MS);
			}catch(InterruptedException e){
				return;
			}catch(Exception e){
				log.error("print stack trace", e);
			}
		}
	}

	public static void main(String[] src)throws Exception{
		// Demo in which a second thread checks the 3000 ms timer every 3000 ms and resets it each
		// time.
		final LimitTimer limitTerm1 = new LimitTimer(3000);

		new Thread(limitTerm1){
			public void run(){
				System.out.println("3초 단위로 검사 Start");
				while(true){
					try {
						if(limitTerm1.limitOver()){
							System.out.println("3초 단위 Over 됐다.");
						}
						System.out.println("3초 초기화 해준다.");
						limitTerm1.initTerm();
						sleep(3000);
					} catch (Exception e) {
					}
				}
			}
		}.start();


	}

}
