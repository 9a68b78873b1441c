/*
 * Drains the per-sender waiting queues back into the send buffer. On each run it visits every
 * EmDomainSenderFactory constant in turn and hands each queued MapperSendInfo to
 * DetectSendBuffer.transToSendBuffer together with the factory it came from. A standalone main
 * measures the heap use of a large in-memory queue.
 */
package com.zaltelio.tms.send.schedule;

import com.zaltelio.tms.send.init.EmDomainSenderFactory;
import com.zaltelio.tms.send.module.jms.listener.DetectSendBuffer;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * send 의 domain 별 큐 상한선을 넘겼을때 와이팅 큐에 넣어둔 데이터를
 * 스케줄러가 주기적으로 와이팅 큐에서 꺼내서 다시 send buffer 로 넣어준다.
 *
 */
@Component
@EnableScheduling
public class EmWaitingDataToSendQueue {
	private static final Logger log = LoggerFactory.getLogger(EmWaitingDataToSendQueue.class);
	
	@Autowired
	protected DetectSendBuffer detectSendBuffer;
	
	/**
	 * Fixed delay of 10000 ms: the next run starts ten seconds after this one returns, so runs
	 * never overlap.
	 */
	@Scheduled(fixedDelayString = "10000")
	public void retryInputSendingQueue() throws InterruptedException  {
		for (EmDomainSenderFactory senderFactory : EmDomainSenderFactory.values()) {
			BlockingQueue<MapperSendInfo> waitingQueue = senderFactory.getWaitingQueue();
			// Rechecks the size on every pass, so one run moves everything present for this
			// factory, including items added while it runs, before going to the next factory.
			while (waitingQueue.size() > 0) {
    			MapperSendInfo mapperSendInfo = waitingQueue.poll();
				detectSendBuffer.transToSendBuffer(senderFactory, mapperSendInfo);
    		}
		}
	}
	
	@SuppressWarnings("unused")
	private void reInputSendQueue(EmDomainSenderFactory senderFactory, MapperSendInfo mapperSendInfo) throws InterruptedException  {
		BlockingQueue<MapperSendInfo> queue;
		try {
			queue = senderFactory.getDomainQueue(mapperSendInfo.getDomain());
			
			AtomicInteger retryCount = mapperSendInfo.getCountEnteredIntoTempQueue();
			//check remaining capacity of the queue
			if (queue.remainingCapacity() == 0) {
				retryCount.getAndIncrement();
				log.info("The queue are trying to reload is the threshold. so input temp queue. recount[{}] domain[{}]",retryCount, mapperSendInfo.getDomain());
				//재전송큐에 들어간 회수가 일정횟수를 넘었다면 default queue에 넣는다.
				if (retryCount.get() > 5) {
					retryCount.set(0);
					senderFactory.getDefaultDomainQueue().put(mapperSendInfo);
				} else { 
					senderFactory.setWaitingQueue(mapperSendInfo);
				}
			} else {
				log.info("Put it back to email send queue. recount[{}] domain[{}]",retryCount, mapperSendInfo.getDomain());
				queue.put(mapperSendInfo);
			}
		} catch (Exception e) {
			log.error("wating Queue re input error. so input default queue Type[{}] MapperSendInfo[{}]", senderFactory.name(), mapperSendInfo);
			senderFactory.getDefaultDomainQueue().put(mapperSendInfo);
			log.info("inputed default send queue[{}]",mapperSendInfo);
		}
	}
	
	public static void main(String[] args) throws InterruptedException {
		// Capacity of ten million, well above the one million entries put below, so put never
		// blocks here.
		BlockingQueue<MapperSendInfo> waitingQueue =  new ArrayBlockingQueue<MapperSendInfo>(10000000);
		
		
		System.out.println("Available processors (cores): " + 
				Runtime.getRuntime().availableProcessors());
		// Free heap before filling; the later difference, divided by 1024 twice, gives megabytes,
		// so a drop of 104,857,600 bytes prints 100.
		long size = Runtime.getRuntime().freeMemory();
		System.out.println("Free memory (bytes): " + 
				Runtime.getRuntime().freeMemory());
		System.out.println("Total memory (bytes): " + 
				Runtime.getRuntime().totalMemory());
		
	    for (int i = 0; i < 1000000; i++) {
	    	MapperSendInfo sendInfo = new MapperSendInfo();
	    	sendInfo.setChannelType("EM");
	    	sendInfo.setCompany("google.com");
	    	sendInfo.setDomain("naver.com");
	    	sendInfo.setErrorCode("0000");
	    	// Key built from three colon-separated parts, the last ending in the loop index so
	    	// each entry differs.
	    	sendInfo.setKey("SEND_ID00000"+":"+"SCHD_ID00000"+":"+"TARGET_SEQ000"+i);
	    	sendInfo.setMemberId("member_id"+i);
	    	sendInfo.setMemberIdSeq("12312434532545435"+i);
	    	
	    	waitingQueue.put(sendInfo);
	    }
	    
	    System.out.println("inputed 1000000 개");
	    
	    System.out.println("Available processors (cores): " + 
				Runtime.getRuntime().availableProcessors());	    
	    System.out.println("heap 사용하고 있는 사이즈: "+((size-Runtime.getRuntime().freeMemory())/1024/1024)+"(mbyte)");
		
		System.out.println("Queue size: " + 
				waitingQueue.size());
		System.out.println("Total memory (bytes): " + 
				Runtime.getRuntime().totalMemory());
		
		
		
    	// Keeps the JVM alive for 10,000 seconds after filling so the process can still be
    	// inspected.
    	Thread.sleep(10000000);
	}
}
