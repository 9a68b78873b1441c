/*
 * Keeps, separately for AUTO and MASS, per-domain send queues, per-domain EmSender lists and
 * per-domain Netty event loop groups, plus one bounded waiting queue. A domain's queue is taken
 * from the first EmSender registered for it, and later senders only join that domain's list.
 * Lookups of unknown domains fall back to the "default" entry. The multiRegiste methods make a
 * second name point at the same objects as an existing name.
 */
package com.zaltelio.tms.send.init;

import com.zaltelio.tms.send.module.sender.EmSender;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;

import io.netty.channel.nio.NioEventLoopGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import lombok.extern.slf4j.Slf4j;

import org.springframework.util.ObjectUtils;

@Slf4j
public enum EmDomainSenderFactory {AUTO, MASS;
	

	/**
	 * Upper bound of the waiting queue. Once it holds 30000 entries, setWaitingQueue blocks until
	 * one is taken.
	 */
	public static final int CAPACITY = 30000;
	
	/** domain 과 매칭된 queue 주소 */
	private Map<String, BlockingQueue<MapperSendInfo>> domainQueueContainer = Collections.synchronizedMap(new HashMap<>());
	
	private BlockingQueue<MapperSendInfo> waitingTempQueue = new ArrayBlockingQueue<MapperSendInfo>(CAPACITY);
	
	private Map<String, List<EmSender>> emSenderContainer = Collections.synchronizedMap(new HashMap<>());
	
	/** netty nio event group */
	private ConcurrentHashMap<String, NioEventLoopGroup> nettyNioEventGroupContainer = new ConcurrentHashMap<>();
	
	private static final String DEFAULT_DOMAIN = "default";
	
	/**
	 * The blocking put runs while holding this constant's monitor. While the queue is full, the
	 * other synchronized methods of the same constant, such as getWaitingQueue and registe, wait
	 * as well.
	 */
	public synchronized void setWaitingQueue(MapperSendInfo mapperSendInfo) throws InterruptedException {
		waitingTempQueue.put(mapperSendInfo);
	}
	
	public synchronized BlockingQueue<MapperSendInfo> getWaitingQueue() {
		return waitingTempQueue;
	}
	
	/**
	 * Trims the name first, so " a.com " finds "a.com". An unknown name gets the "default" queue,
	 * which is null if none is registered, and a null name throws NullPointerException.
	 */
	public BlockingQueue<MapperSendInfo> getDomainQueue(String domain) {
		if (!domainQueueContainer.containsKey(domain.trim())) {
			return this.domainQueueContainer.get(DEFAULT_DOMAIN);
		}
		return this.domainQueueContainer.get(domain.trim());
	}
	
	public BlockingQueue<MapperSendInfo> getDefaultDomainQueue() {
		return this.domainQueueContainer.get(DEFAULT_DOMAIN);
	}
		
	/**
	 * The first sender for a name decides its queue. Later senders for that name only join its
	 * list, and the stored queue stays the first sender's queue.
	 */
	public synchronized void registe(String domainName, EmSender emSender) {
		
		// 신규 domain 등록
		if (!this.domainQueueContainer.containsKey(domainName)) {
			this.domainQueueContainer.put(domainName, getQueue(emSender));
			List<EmSender> emSenders = new ArrayList<>();
			emSenders.add(emSender);
			this.emSenderContainer.put(domainName,emSenders);
		} else {
			// 기존 domain channelhandler 등록
			registEmSenders(domainName, emSender);
		}
	}
	
	private void registEmSenders(String domainName, EmSender emSender) {
		this.emSenderContainer.get(domainName).add(emSender);
	}
	
	/**
	 * Does nothing for a domain without senders. Otherwise it sets the flag on each listed sender,
	 * and aliases share that list.
	 */
	public void setWaitingEmSender(String domainName, boolean waiting) {
		List<EmSender> emSenders = this.emSenderContainer.get(domainName);
		if(ObjectUtils.isEmpty(emSenders)){
			return;
		}
		for(EmSender emSender : emSenders) {
			emSender.setWaiting(waiting);
		}
	}

	/**
	 * 인자로 내려오는 도메인이
	 * netty group 컨테이너에 없으면 신규 등록하고
	 * 있으면 return 처리
	 *  
	 * @param domainName
	 * @param size
	 */
	public synchronized void registeNioEventGroup(String domainName, int size) {
		// The first registration for a name wins. A later call with another size is ignored and
		// creates no new group.
		if (this.nettyNioEventGroupContainer.containsKey(domainName)) {
			return;
		}
		
		log.info("email type[{}] regist nettyNioEventGroup domain name[{}]", name(), domainName);
		nettyNioEventGroupContainer.put(domainName, new NioEventLoopGroup(size));		
	}
	
	public NioEventLoopGroup getNioEventGroup(String domainName) {
		return this.nettyNioEventGroupContainer.get(domainName);
	}
	
	/**
	 * 도메인의 NioGroup 이 없으면 default 도메인의 NioGroup 반환
	 * @param domainName
	 * @return
	 */
	public NioEventLoopGroup getNioEventGroupDefault(String domainName) {
		if (this.nettyNioEventGroupContainer.containsKey(domainName)) {
			return this.nettyNioEventGroupContainer.get(domainName);
		}
		return this.nettyNioEventGroupContainer.get(DEFAULT_DOMAIN);
	}
	
	/**
	 * 지정관리도메인 ChannelHandler의 NioGroup 등록
	 * @param domainName
	 * @param nioEventLoopGroup
	 */
	public synchronized void registeNioEventGroup(String domainName, NioEventLoopGroup nioEventLoopGroup) {
		// As with the sized overload, an existing entry is kept and the passed group is not
		// stored.
		if (this.nettyNioEventGroupContainer.containsKey(domainName)) {
			return;
		}
		
		log.info("send factory type[{}] regist nettyNioEventGroup domain name[{}]", name(), domainName);
		nettyNioEventGroupContainer.put(domainName, nioEventLoopGroup);
	}
	
	private BlockingQueue<MapperSendInfo> getQueue(EmSender emSender) {
		return emSender.getQueue();
	}

	/**
	 * Both names then map to the same list object and queue, so a later registe on either name
	 * adds the sender under both.
	 */
	public void multiRegiste(String orgDomainName, String secondDomainName) {
		
		if (!this.emSenderContainer.containsKey(orgDomainName)) {
			log.warn("this domain[{}] em sender container is not exist", orgDomainName);
			return;
		}
		
		List<EmSender> emSenders = emSenderContainer.get(orgDomainName);
		emSenderContainer.put(secondDomainName.trim(), emSenders);
		
		domainQueueContainer.put(secondDomainName.trim(), domainQueueContainer.get(orgDomainName));
	}

	public void multiRegisteNioEventGroup(String firstDomainName, String secondDomainName) {
		
		if (!this.nettyNioEventGroupContainer.containsKey(firstDomainName)) {
			log.warn("this domain[{}] netty Nio event group container is not exist", firstDomainName);
			return;
		}
		
		NioEventLoopGroup nioEventGroup = nettyNioEventGroupContainer.get(firstDomainName);
		nettyNioEventGroupContainer.put(secondDomainName, nioEventGroup);
	}
}
