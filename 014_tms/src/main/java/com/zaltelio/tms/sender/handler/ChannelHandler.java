/*
 * Builds a thread-pool executor sized from tms.sender.size or from the spring.jms.executor
 * settings. It then starts one JMS listener container for each queue named in tms.sender.queue,
 * and each container passes its messages to TmsChannelHandler. A queue is skipped when its
 * channel's useYn flag is false, which is found by looking for the lowercased channel code
 * followed by a dot in the queue name. The containers are set up and started inside
 * createChannelHandler, which returns the shared TmsMessageListenerFactory instead of the
 * containers. A JMS transaction manager over the same connection factory is also declared.
 */
package com.zaltelio.tms.sender.handler;

import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.sender.jms.TmsDefaultMessageListenerContainer;
import com.zaltelio.tms.sender.jms.TmsJmsExceptionListener;
import com.zaltelio.tms.sender.monitor.TmsMessageListenerFactory;

import javax.jms.ConnectionFactory;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.core.task.TaskExecutor;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.connection.JmsTransactionManager;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Older twin of JmsSenderListenerConstructor, which registers the containers of tms.sender.queue
 * (with TmsChannelHandler for the non e-mail queues). Not a configuration: its containers would
 * consume the same queues a second time and its transactionManager would clash with Spring Batch's.
 */
@EnableJms
public class ChannelHandler {
	
	private static final Logger log = LoggerFactory.getLogger(ChannelHandler.class);

	@Autowired
	TmsJmsExceptionListener tmsExceptionListener;
	
	@Autowired
	TmsChannelHandler tmsChannelHandler;
	
	
	protected String state;
	
	@Value("${spring.jms.executor.initSize}")
	private String initSize;
	@Value("${spring.jms.executor.maxSize}")
	private String maxSize;
	@Value("${spring.jms.executor.capacity}")
	private String capacity;
	
	@Value("${tms.sender.queue}")
	public String destinationName;
	
	/**
	 * Each channel flag defaults to false, so a channel's queues are skipped unless its useYn
	 * property is set to true.
	 */
	@Value("${tms.sender.push.useYn:false}")
	private boolean isPushChannel;
	@Value("${tms.sender.mail.useYn:false}")
	private boolean isMailChannel;
	@Value("${tms.sender.sms.useYn:false}")
	private boolean isSmsChannel;
	@Value("${tms.sender.biz.useYn:false}")
	private boolean isBizChannel;
	
	@Value("${tms.sender.line.useYn:false}")
	private boolean isLnChannel;
	
	
	@Value("${tms.sender.size}")
	public String concurrency;
	
	@Bean("jms.task.executor")
    public TaskExecutor taskExecutor() throws Exception {
    	ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();

        // Used as the thread group name of the pool.
        String label =  "MP-RCV:";    
    	setConcurrencySize(taskExecutor, label);

        return taskExecutor;
    }
	
	private void setConcurrencySize(ThreadPoolTaskExecutor taskExecutor, String name) {
		// Only a three-character "a-b" value takes this branch. For example, "1-5" splits into "1"
		// and "5", which gives a core size of 5 and a maximum of 10. A longer value such as
		// "10-20" falls through to initSize and maxSize.
		if (concurrency.trim().length() == 3) {
        	String[] poolSize = concurrency.trim().split("-");
        	taskExecutor.setCorePoolSize(Integer.parseInt(poolSize[1]));
        	taskExecutor.setMaxPoolSize(Integer.parseInt(poolSize[1]) * 2);
        	taskExecutor.setQueueCapacity(Integer.parseInt(capacity));
        	taskExecutor.setKeepAliveSeconds(30);	// Thread Timeout - 30s
		} else {
			taskExecutor.setCorePoolSize(Integer.parseInt(initSize));
	        taskExecutor.setMaxPoolSize(Integer.parseInt(maxSize));
	        taskExecutor.setQueueCapacity(Integer.parseInt(capacity));
	        taskExecutor.setKeepAliveSeconds(30);	// Thread Timeout - 30s
		}
    	
    	taskExecutor.setThreadGroupName(name);
	}
  	
	@Bean
    public JmsTransactionManager transactionManager(ConnectionFactory connectionFactory) {
		JmsTransactionManager jmsTransactionManager = new JmsTransactionManager();
		jmsTransactionManager.setConnectionFactory(connectionFactory);
		return jmsTransactionManager;
    }
	
	@Bean
	public TmsMessageListenerFactory createChannelHandler (ConnectionFactory connectionFactory) throws Exception {
		
		// for in-bound queueing (ActiveMQ)
		((ActiveMQConnectionFactory) connectionFactory).setOptimizeAcknowledge(true);
		
		// The shared static instance is returned unchanged, and the started containers are not
		// stored anywhere here.
		TmsMessageListenerFactory tmsChannelFactory = TmsMessageListenerFactory.listenerManager;
	
		// Entries are not trimmed, so a space after a comma stays part of the queue name.
		String[] destinationNames = destinationName.split(",");
		for (String destination : destinationNames) {
			// The match looks for the code anywhere in the name. For example, with isMailChannel
			// false, any queue name that contains the lowercased email code followed by "." is
			// skipped. A name that matches no disabled channel always gets a container.
			if(!isPushChannel && destination.indexOf(ChannelType.PUSH.getCode().toLowerCase().concat(".")) > -1) {
				log.info("isPushChannel:{} destination is skip [{}]", isPushChannel, destination);
				continue;
			}	
			
			if(!isMailChannel && destination.indexOf(ChannelType.EMAIL.getCode().toLowerCase().concat(".")) > -1) {
				log.info("isMailChannel:{} destination is skip [{}]", isMailChannel, destination);
				continue;
			}	
			
			if(!isBizChannel && destination.indexOf(ChannelType.KAKAO.getCode().toLowerCase().concat(".")) > -1) {
				log.info("isBizChannel:{} destination is skip [{}]", isBizChannel, destination);
				continue;
			}	
			
			if(!isLnChannel && destination.indexOf(ChannelType.LN.getCode().toLowerCase().concat(".")) > -1) {
				log.info("isLnChannel:{} destination is skip [{}]", isLnChannel, destination);
				continue;
			}	
			
			if(!isSmsChannel && destination.indexOf(ChannelType.SMS.getCode().toLowerCase().concat(".")) > -1) {
				log.info("isSmsChannel:{} destination is skip [{}]", isSmsChannel, destination);
				continue;
			}	
				
			
			TmsDefaultMessageListenerContainer channelHandlerListener = new TmsDefaultMessageListenerContainer("channelHandler");
			channelHandlerListener.setConnectionFactory(connectionFactory);
			channelHandlerListener.setDestinationName(destination);
			// The same concurrency string that sized the executor also sets each container's
			// consumer range.
			channelHandlerListener.setConcurrency(concurrency);
			channelHandlerListener.setMessageListener(tmsChannelHandler);
			// Waits 10 s before retrying a lost connection and polls with 5 s receive timeouts.
			// Each receive runs in a local JMS transaction, so a listener failure rolls the
			// message back.
			channelHandlerListener.setRecoveryInterval(10000);
			channelHandlerListener.setReceiveTimeout(5000);
			channelHandlerListener.setSessionTransacted(true);
			// Calls taskExecutor() directly once for each container.
			channelHandlerListener.setTaskExecutor(taskExecutor());
			channelHandlerListener.setExceptionListener(tmsExceptionListener);
			
			// These containers are not Spring beans, so they must be initialised and started by
			// hand, in this order, before they consume anything.
			channelHandlerListener.afterPropertiesSet();
			channelHandlerListener.start();
		}
		
		return tmsChannelFactory;
	}
	
	
	
}
