/*
 * Counts added items and, once the count reaches limitCount, calls the owning executor's
 * chunkExecute() on the caller's thread; that call ends in init(), which puts the count back to
 * zero.
 */
package com.zaltelio.tms.util.chunk;

public class LimitCounter{
	private final int limitCount;
	private int nowCount;
	private ChunkCycleCountExecutor executor;
	
	
	public LimitCounter(ChunkCycleCountExecutor executor, int limitCount){
		this.executor = executor;
		this.limitCount = limitCount;
	}
	
	public void init(){
		this.nowCount = 0;
	}
	
	public void add(){
		this.nowCount++;
		// With a limit of 500, the 500th add() makes nowCount 500, so 500 >= 500 and the chunk
		// runs.
		if(this.nowCount >= this.limitCount){
			executor.chunkExecute();
		}
	}
	
	public int nowCount(){
		return this.nowCount;
	}

}
