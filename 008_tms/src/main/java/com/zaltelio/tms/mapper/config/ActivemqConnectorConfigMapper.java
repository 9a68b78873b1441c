/*
 * Creates and starts one JMS listener container per queue name listed in a comma-separated
 * property. All containers share the injected ConnectionFactory and deliver to the same
 * MQConsumer. Each container gets its own fixed-size thread pool. The started containers are kept
 * in a map keyed by destination, so other code can reach them through the getter. The bean
 * returned is the shared static factory instance, not anything built here.
 */
package com.zaltelio.tms.mapper.config;

import com.zaltelio.tms.adaptor.activemq.ActivemqConnectorConfig;
import com.zaltelio.tms.mapper.mq.MQConsumer;
import com.zaltelio.tms.mapper.mq.TmsDefaultMessageListenerContainer;
import com.zaltelio.tms.mapper.mq.TmsMessageListenerFactory;

import java.util.concurrent.ConcurrentHashMap;

import javax.jms.ConnectionFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.listener.DefaultMessageListenerContainer;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@EnableJms
@Configuration
@ConditionalOnClass(ActivemqConnectorConfig.class)
public class ActivemqConnectorConfigMapper {

	private static final Logger log = LoggerFactory.getLogger(ActivemqConnectorConfigMapper.class);
	
	@Value("${spring.jms.listener.concurrency}")
	private String concurrency;
	
	@Value("${spring.jms.executor.initSize}")
	private String initSize;
	
	@Value("${spring.jms.executor.maxSize}")
	private String maxSize;

	@Value("${spring.jms.executor.capacity}")
	private String capacity;

	@Value("${spring.activemq.mapper.consumer.name}")
    private String consumerName;

    /**
     * Keyed by destination name; a repeated name in the property replaces the earlier entry.
     */
    @Qualifier("messageListenerList")
	ConcurrentHashMap<String, TmsDefaultMessageListenerContainer> messageListenerList = new ConcurrentHashMap<>();

	@Bean
	public TmsMessageListenerFactory  mapperMessageListenerContainer(ConnectionFactory connectionFactory, 
    		MQConsumer mqConsumer) {
		TmsMessageListenerFactory tmsChannelFactory = TmsMessageListenerFactory.listenerManager;

		// Names are split on commas without trimming, so "q1,q2" yields two containers, but "q1,
		// q2" yields a second destination named " q2".
		String[] destinations = consumerName.split(",");
        for (String destination : destinations) {
			TmsDefaultMessageListenerContainer channelHandlerListener =
					new TmsDefaultMessageListenerContainer("ActivemqConnectorConfigMapper");
			channelHandlerListener.setConnectionFactory(connectionFactory);
			channelHandlerListener.setDestinationName(destination);
			channelHandlerListener.setMessageListener(mqConsumer);
			// Integer.parseInt throws NumberFormatException on a non-numeric property, which
			// aborts creation of this bean.
			channelHandlerListener.setConcurrentConsumers(Integer.parseInt(concurrency));
			channelHandlerListener.setRecoveryInterval(10000L);

			ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
			// Core and max size are both the concurrency value, so each destination has a fixed
			// pool matching its consumer count; excess tasks wait in a queue sized by capacity.
			taskExecutor.setCorePoolSize(Integer.parseInt(concurrency));
			taskExecutor.setMaxPoolSize(Integer.parseInt(concurrency));
			taskExecutor.setQueueCapacity(Integer.parseInt(capacity));
			taskExecutor.setThreadGroupName("mq.group."+destination);
			taskExecutor.setThreadNamePrefix("mq_"+destination);
			taskExecutor.setBeanName("jms."+destination);
			taskExecutor.afterPropertiesSet();
			channelHandlerListener.setTaskExecutor(taskExecutor);


			channelHandlerListener.setCacheLevel(DefaultMessageListenerContainer.CACHE_CONSUMER);
			channelHandlerListener.setMaxMessagesPerTask(10);
			channelHandlerListener.setIdleTaskExecutionLimit(10);
			channelHandlerListener.setBeanName("MP_" + destination);
			// The container is initialized and started during bean creation, so consumption begins
			// before this method returns.
			channelHandlerListener.afterPropertiesSet();
			channelHandlerListener.start();

			messageListenerList.put(destination, channelHandlerListener);
		}
		
		return tmsChannelFactory;
	}
	
	public ConcurrentHashMap<String, TmsDefaultMessageListenerContainer> getMessageListenerList() {
	    return messageListenerList;
	}
}
