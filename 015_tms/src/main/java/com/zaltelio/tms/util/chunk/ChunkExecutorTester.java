/*
 * Manual demo that counts items into a ChunkCycleCountExecutor while holding a write lock, with
 * the chunk callback taking the read lock of the same lock.
 */
package com.zaltelio.tms.util.chunk;

import java.util.Random;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChunkExecutorTester{
	private static final Logger log = LoggerFactory.getLogger(ChunkExecutorTester.class);
	
	static final ReadWriteLock lock = new ReentrantReadWriteLock();
	
	
	static ChunkExecutor chunkExecutor = new ChunkExecutor() {
		
		@Override
		public void execute() {
			// When add() reaches the limit it runs this callback on the main thread, which already
			// holds the write lock, and a ReentrantReadWriteLock lets that holder take the read
			// lock as well.
			lock.readLock().lock();
			try{
				log.info("hello world");
			}catch(Exception e){
			}finally{
				lock.readLock().unlock();
			}
		}
	};
	
	public static void main(String[] src){
		// The timer limit is 300 ms and the count limit is 500, so every 500th add() flushes
		// synchronously.
		ChunkCycleCountExecutor executor = new ChunkCycleCountExecutor(chunkExecutor, 300, 500);
		LimitCounter count = executor.counter();
		for(int i=0; i<1000000000; i++){
			lock.writeLock().lock();
			count.add();
			try{
				Thread.sleep(new Random().nextInt(5)+1);
			}catch(Exception e){
			}
			lock.writeLock().unlock();
		}
		executor.start();
	}

}
