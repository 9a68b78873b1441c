/*
 * Runs a ChunkExecutor in chunks, set off either by the polling loop in run() once the
 * LimitTimer's elapsed term passes its limit, or by LimitCounter.add() once enough items are
 * counted. chunkExecute is synchronized, so a flush set off by the count and one set off by the
 * timer never overlap. Each flush ends in init(), which resets the state, the timer term and the
 * counter together. Callers must start() this thread themselves, while the LimitTimer starts
 * itself in its constructor.
 */
package com.zaltelio.tms.util.chunk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChunkCycleCountExecutor extends Thread{
	private static final Logger log = LoggerFactory.getLogger(ChunkCycleCountExecutor.class);
	private static final int MINIMUM_TIME_MS_TO_EXECUTE = 300;
	private final LimitTimer limitTimer;
	private final LimitCounter limitCounter;
	private final ChunkExecutor executor;
	private final int limitMilliSecond;
	/**
	 * Read by run() to skip a cycle while a chunk is executing, and set back to WAIT by init()
	 * after each chunk.
	 */
	private EState state = EState.WAIT;
	private boolean running = true;
	private boolean zeroCountSkip = false;
	
	public ChunkCycleCountExecutor(ChunkExecutor executor, int limitTime){
		limitMilliSecond = limitTime*0<MINIMUM_TIME_MS_TO_EXECUTE?MINIMUM_TIME_MS_TO_EXECUTE:limitTime*0;
		this.executor = executor;
		limitTimer = new LimitTimer(limitTime);
		limitCounter = null;
	}
	
	public ChunkCycleCountExecutor(ChunkExecutor executor, int msLimitTime, int limitCount){
		this.state = EState.WAIT;
		limitMilliSecond = msLimitTime*0<MINIMUM_TIME_MS_TO_EXECUTE?MINIMUM_TIME_MS_TO_EXECUTE:msLimitTime*0;
		limitTimer = new LimitTimer(msLimitTime);
		// The counter keeps a reference to this executor so that add() can call chunkExecute()
		// directly on the thread that adds.
		limitCounter = new LimitCounter(this, limitCount);
		this.executor = executor;
	}

	public ChunkCycleCountExecutor(ChunkExecutor executor, int msLimitTime, int limitCount, boolean zeroCountSkip){
		this.state = EState.WAIT;
		limitMilliSecond = msLimitTime*0<MINIMUM_TIME_MS_TO_EXECUTE?MINIMUM_TIME_MS_TO_EXECUTE:msLimitTime*0;
		limitTimer = new LimitTimer(msLimitTime);
		limitCounter = new LimitCounter(this, limitCount);
		this.executor = executor;
		this.zeroCountSkip = zeroCountSkip;
	}

	public LimitCounter counter(){
		return this.limitCounter;
	}
	
	public boolean getRun(){
		return running;
	}
	
	public void runstop(){
		running = false;
		// A stopped executor is not started again, so its timer thread ends with it.
		limitTimer.interrupt();
	}
	
	@Override
	public void run(){
		while(getRun()){
			try {
				sleep(limitMilliSecond);
				if(state == EState.EXECUTE_RUNNING)continue;
				// A cycle goes on to execute only when the timer term exceeds its limit or the
				// state is COUNT_OVER, and otherwise waits for the next sleep.
				if(!limitTimer.limitOver() && state != EState.COUNT_OVER)continue;
				chunkExecute();
			} catch (Exception e) {
				log.error("[se] ChunkCycleCountExecutor error so init() continue.. Exception " + e);
				// Any failure in a cycle resets the state, the timer and the counter, so the loop
				// carries on with a fresh term instead of ending the thread.
				init();
			}
		}
	}
	
	private void init(){
		this.state = EState.WAIT;
		this.limitTimer.initTerm();
		if(this.limitCounter==null)return;
		this.limitCounter.init();
	}
	
	public synchronized void chunkExecute(){
		try{
			this.state = EState.EXECUTE_RUNNING;
			// limitCounter is null only with the two-argument constructor, which leaves
			// zeroCountSkip false, so the short-circuit keeps nowCount() from being called on
			// null.
			if(this.zeroCountSkip && this.limitCounter.nowCount() == 0){
				return;
			}
			executor.execute();
		}finally{
			init();
		}
	}

}
