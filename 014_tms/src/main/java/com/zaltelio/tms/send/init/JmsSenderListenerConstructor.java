/*
 * Builds JMS listener containers for the queues named in tms.sender.queue and keeps them in a map
 * keyed by queue name. At startup createChannelHandler splits that comma-separated setting and
 * skips queues of disabled push, mail, biz or SMS channels. For each remaining queue it creates a
 * container with its own thread pool, attaches the matching listener, starts it and stores it. As
 * a ConsumerConnector, closing destroys the container of a named queue and connecting builds and
 * starts a new one. Both record the outcome on the passed ActiveMqInfo.
 */
package com.zaltelio.tms.send.init;

import com.zaltelio.tms.config.ChannelType;
import com.zaltelio.tms.send.module.jms.listener.ChannelTypeClassNotFoundException;
import com.zaltelio.tms.send.module.jms.listener.ResendEmListener;
import com.zaltelio.tms.send.module.jms.listener.SenderListener;
import com.zaltelio.tms.send.repository.model.ActiveMqInfo;
import com.zaltelio.tms.sender.handler.TmsChannelHandler;
import com.zaltelio.tms.sender.jms.ConsumerConnector;
import com.zaltelio.tms.sender.jms.TmsDefaultMessageListenerContainer;
import com.zaltelio.tms.sender.jms.TmsJmsExceptionListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.ConnectionFactory;
import javax.jms.MessageListener;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.connection.JmsTransactionManager;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@EnableJms
@Configuration
@RequiredArgsConstructor
public class JmsSenderListenerConstructor implements ConsumerConnector {
	
	private static final Logger log = LoggerFactory.getLogger(JmsSenderListenerConstructor.class);
	
    /**
     * A destination equal to this name gets resendEmListener instead of a lookup by queue name.
     */
    private static final String RESEND_QUEUE_NAME = "resend.send.queue";
    
    private final TmsJmsExceptionListener tmsExceptionListener;
    private final List<SenderListener> senderListeners;
    private final ResendEmListener resendEmListener;
    private final TmsChannelHandler tmsChannelHandler;
    private final ConnectionFactory connectionFactory;
    

    protected String state;

    @Value("${spring.jms.executor.initSize:10}")
    private String initSize;

    @Value("${spring.jms.executor.maxSize:20}")
    private String maxSize;

    @Value("${spring.jms.executor.capacity:10}")
    private String capacity;

    @Value("${tms.sender.queue}")
    public String destinationName;

    @Value("${tms.sender.size:5-10}")
    public String concurrency;

    /**
     * Maps each destination name to its running container. connecting puts a new container under
     * the same key, replacing the earlier entry.
     */
    private Map<String, TmsDefaultMessageListenerContainer> tmsListenerContainers = new ConcurrentHashMap<>();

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
	
	private JmsTransactionManager jmsTransactionManager;
	
    /**
     * Builds an executor sized by setConcurrencySize and named by groupName. It is returned
     * without afterPropertiesSet being called.
     */
    public ThreadPoolTaskExecutor taskExecutor(String groupName) {
        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        setConcurrencySize(taskExecutor, groupName);
        return taskExecutor;
    }

    /**
     * concurrency 설정("min-max")이 있으면 max 값으로, 없으면 executor 설정값으로 스레드 사이즈 지정
     *
     * @param taskExecutor
     * @param name
     */
    private void setConcurrencySize(ThreadPoolTaskExecutor taskExecutor, String name) {
    	
    	// With a "min-max" value, only the max is used, for both core and max pool size. The
    	// default "5-10" gives 10 and 10 threads and leaves the queue capacity unset. A value
    	// without "-" throws ArrayIndexOutOfBoundsException at poolSize[1], and non-numbers throw
    	// NumberFormatException.
    	if (!StringUtils.isEmpty(concurrency)) {
    		String[] poolSize = concurrency.trim().split("-");
    		taskExecutor.setCorePoolSize(Integer.parseInt(poolSize[1]));
    		taskExecutor.setMaxPoolSize(Integer.parseInt(poolSize[1]));
    	} else {
            // Used only when tms.sender.size is set empty. The defaults then give core 10, max 20
            // and queue capacity 10.
            taskExecutor.setCorePoolSize(Integer.parseInt(initSize));
            taskExecutor.setMaxPoolSize(Integer.parseInt(maxSize));
            taskExecutor.setQueueCapacity(Integer.parseInt(capacity));
    	}
    	
        taskExecutor.setThreadGroupName(name);
        taskExecutor.setBeanName(name);
    }

    /**
     * Named apart from Spring Batch's JDBC "transactionManager", which the job repositories use.
     */
    @Bean(name = "jmsTransactionManager")
    public JmsTransactionManager transactionManager(ConnectionFactory connectionFactory) {
        JmsTransactionManager jmsTransactionManager = new JmsTransactionManager();
        jmsTransactionManager.setConnectionFactory(connectionFactory);
        return jmsTransactionManager;
    }

    @Autowired
    public void createChannelHandler(ConnectionFactory connectionFactory)  throws Exception {
        String[] destinationNames = destinationName.split(",");

		for (String destination : destinationNames) {
			
			// A destination is skipped when a disabled channel's lower-cased code followed by a
			// dot appears anywhere in its name. If none of the four checks matches, the
			// destination is registered.
			if (!isPushChannel && destination.indexOf(ChannelType.PUSH.getCode().toLowerCase()+".") > -1) {
				continue;
			} else if(!isMailChannel && destination.indexOf(ChannelType.EMAIL.getCode().toLowerCase()+".") > -1) {
				continue;
			} else if(!isBizChannel && destination.indexOf(ChannelType.KAKAO.getCode().toLowerCase()+".") > -1) {
				continue;
			} else if(!isSmsChannel && destination.indexOf(ChannelType.SMS.getCode().toLowerCase()+".") > -1) {
				continue;
			}
			
        	// Any exception here escapes this @Autowired method, which fails creation of this
        	// configuration bean.
        	registMessageListener(connectionFactory, destination);
        }
    }

    private void registMessageListener(ConnectionFactory connectionFactory, String destination) throws ClassNotFoundException, Exception {
        TmsDefaultMessageListenerContainer channelHandlerListener = new TmsDefaultMessageListenerContainer(destination);
        channelHandlerListener.setConnectionFactory(connectionFactory);
        channelHandlerListener.setTransactionManager(jmsTransactionManager);
        channelHandlerListener.setDestinationName(destination);
        channelHandlerListener.setConcurrency(concurrency);

        // Non-EM destinations get null here and fall back to tmsChannelHandler.
        MessageListener listener = getListener(destination);

        if (listener == null) {
            channelHandlerListener.setMessageListener(tmsChannelHandler);
        } else {
            channelHandlerListener.setMessageListener(listener);
        }
        channelHandlerListener.setRecoveryInterval(10 * 1000L);
        channelHandlerListener.setSessionTransacted(true);


        // Each destination gets its own pool of 10 core threads, up to 100 threads, with 5 queued
        // tasks. Under the ThreadPoolExecutor rules, threads beyond 10 start only once those 5
        // slots are full. Thread names start with "sd_" plus the destination.
        ThreadPoolTaskExecutor taskExecutor = new ThreadPoolTaskExecutor();
        taskExecutor.setCorePoolSize(10);
        taskExecutor.setMaxPoolSize(100);
        taskExecutor.setQueueCapacity(5);
        taskExecutor.setThreadGroupName("sd.group." + destination);
        taskExecutor.setThreadNamePrefix("sd_"+destination);
        taskExecutor.setBeanName("jms." + destination);
        // A ThreadPoolTaskExecutor created with new is not initialized by Spring. Without this
        // call it has no pool and refuses tasks.
        taskExecutor.afterPropertiesSet();

        channelHandlerListener.setTaskExecutor(taskExecutor);

        channelHandlerListener.setExceptionListener(tmsExceptionListener);
        channelHandlerListener.afterPropertiesSet();
        channelHandlerListener.start();
        // Only the map entry for a previous container is dropped here. That container itself is
        // not stopped by this code.
        removeIfExists(destination);
        tmsListenerContainers.put(destination, channelHandlerListener);
    }

    private void removeIfExists(String destination) {
        TmsDefaultMessageListenerContainer tmsDefaultMessageListenerContainer = getTmsDefaultMessageListenerContainer(destination);
        if (tmsDefaultMessageListenerContainer != null) {
            tmsListenerContainers.remove(destination);
        }
    }

    /**
     * 자동 리스너 등록
     *
     * @param destination
     * @return
     * @throws ClassNotFoundException
     */
    private MessageListener getListener(String destination) throws ClassNotFoundException {

        return senderListener(destination);
    }

    private SenderListener senderListener(String destination) throws ClassNotFoundException {
    	
        String className = null;

        // The resend queue is matched before parsing, so its name need not have the "mode.channel"
        // shape.
        if (isResend(destination)) return resendEmListener;

		log.info("activeMQ destination={}", destination);
        // The first two dot-separated parts are the send mode and the channel, so "mass.em.q"
        // gives "MASS" and "EM". A name without a dot throws ArrayIndexOutOfBoundsException.
        String massOrAuto = destination.split("\\.")[0].trim().toUpperCase();
        String upperChannelType = destination.split("\\.")[1].trim().toUpperCase();
        
        if (!"EM".equals(upperChannelType)) return null;
        
        try {
        	for (SenderListener sl : senderListeners) {
        		
        		// Picks the first injected listener whose upper-cased fully qualified class name
        		// contains the two parts joined, for example "MASSEM". List order decides if
        		// several match.
        		if (sl.getClass().getName().toUpperCase().contains(massOrAuto + upperChannelType)) {
        			log.info("active MQ listener injecting class = {} destination={}", sl.getClass().getName(), destination);
        			return sl;
        		}
        	}
        	
            log.error("not found class of channel type[conf:tms.sender.queue] for regist MQ listener. this channel type[{}]", upperChannelType);
            // An EM destination without a matching listener stops registration of that destination
            // with this exception.
            throw new ChannelTypeClassNotFoundException(upperChannelType);
        } catch (ClassNotFoundException e) {
            log.error("1003: not found channel type[{}] / class name=[{}] from yml[tms.sender.queue={}]",
                                                            upperChannelType, className, destination);
            throw e;
        }
    }

    private boolean isResend(String destination) {
        return RESEND_QUEUE_NAME.equals(destination);
    }

    @Override
    public void closing(ActiveMqInfo activeMqInfo) {
        // An unknown queue name is only logged, and the info is still marked closed.
        TmsDefaultMessageListenerContainer tmsDefaultMessageListenerContainer = getTmsDefaultMessageListenerContainer(activeMqInfo.getQueueName());
        if (tmsDefaultMessageListenerContainer == null) {
            log.warn("it is not exist queue name[{}] in active mq container", activeMqInfo.getQueueName());
            activeMqInfo.setClosed(true);
            return;
        }
        // The destroyed container stays in the map until connecting replaces it.
        tmsDefaultMessageListenerContainer.destroy();
        log.info("this queue destroyed queue name[{}] of activemq", activeMqInfo.getQueueName());
        activeMqInfo.setClosed(true);
    }

    private TmsDefaultMessageListenerContainer getTmsDefaultMessageListenerContainer(String queueName) {
        return tmsListenerContainers.get(queueName);
    }


    @Override
    public void connecting(ActiveMqInfo activeMqInfo) {
        try {
            // Builds and starts a new container with the injected connection factory. Any failure
            // leaves the info marked closed instead of propagating.
            registMessageListener(connectionFactory, activeMqInfo.getQueueName());
            activeMqInfo.setClosed(false);
            log.info("this queue re connected queue name[{}] of activemq", activeMqInfo.getQueueName());
        } catch (Exception e) {
        	log.error("failed reconnecting to active mq quene name[{}]", activeMqInfo.getQueueName(), e);
            activeMqInfo.setClosed(true);
        }
    }

}
