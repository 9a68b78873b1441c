/*
 * Monitors a ThreadPoolExecutor for a Runnable host thread. It logs the pool's active, pool and
 * maximum sizes at debug level while more than one task is active, then sleeps timeDiff ms between
 * rounds. stop() ends the loop at the next check of run, and an interrupt during the sleep ends it
 * at once.
 */
package com.zaltelio.tms.util.chunk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThreadExecutorCountAnalyzer implements Runnable{
	private static final Logger log = LoggerFactory.getLogger(ThreadExecutorCountAnalyzer.class);
	private final ThreadPoolExecutor threadPoolExecutor;
	private final int timeDiff;
	private boolean run = true;

	/**
	 * Accepts only a ThreadPoolExecutor, because the getters below need its counts; any other
	 * ExecutorService makes the constructor throw a plain Exception.
	 */
	public ThreadExecutorCountAnalyzer(ExecutorService executorService, int timeDiff)throws Exception{
		this.timeDiff = timeDiff;

		if(executorService instanceof ThreadPoolExecutor){
			threadPoolExecutor = (ThreadPoolExecutor)executorService;
		}else{
			throw new Exception();
		}


	}

	public void stop(){
		this.run = false;
	}

	public int activeCount(){
		return threadPoolExecutor.getActiveCount();
	}

	public int poolSize(){
		return threadPoolExecutor.getPoolSize();
	}

   public int maximumPoolSize(){
      return threadPoolExecutor.getMaximumPoolSize();
   }

	public boolean isShutdown(){
		return threadPoolExecutor.isShutdown();
	}

	@Override
	public void run() {
		if(this.threadPoolExecutor != null){
			while(run){
			
				// This inner loop polls without sleeping for as long as more than one task is
				// active, and it logs only when debug logging is on.
				while(this.threadPoolExecutor.getActiveCount() > 1){
					if( log.isDebugEnabled() ) {
						log.debug("Thread[{}] Report:: Active:{} Pool: {} MaxPool: {} ", 
								   this.threadPoolExecutor.getClass().getName()
								,  this.threadPoolExecutor.getActiveCount()
								,  this.threadPoolExecutor.getPoolSize()
								,  this.threadPoolExecutor.getMaximumPoolSize());
					}
				}
				
				try {
					Thread.sleep(timeDiff);
				} catch (InterruptedException e) {
					log.error("thread[{}] sleep error", timeDiff, e);
					//restore the interrupt flag
					Thread.currentThread().interrupt();
					// After the interrupt flag is restored, the break leaves the outer loop, so
					// one interrupt stops the monitoring for good.
					break;
				}
			}
		}
	}
	
}
