/*
 * Opens ActiveMQ queue consumers for a list of target maps, each giving company, domain, an
 * optional type, a "min-max" size and a listener class name. configureJmsListeners walks the list
 * and calls connectionConsumer for each map. connectionConsumer builds a dotted queue name, looks
 * the listener up as a Spring bean of that class, and opens one connection, session and consumer
 * for each count in size. setChannelTypeName must be called before configuring, because the
 * channel type is part of every queue name. Consumers are recorded by queue name, and closing
 * destroys a listener container matched by queue name.
 */
package com.zaltelio.tms.sender.factory;

import com.zaltelio.tms.adaptor.activemq.ActivemqConnectorConfig;
import com.zaltelio.tms.send.repository.model.ActiveMqInfo;
import com.zaltelio.tms.sender.common.BasicSenderFactory;
import com.zaltelio.tms.sender.config.ApplicationContextProvider;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.jms.TmsDefaultMessageListenerContainer;
import com.zaltelio.tms.sender.monitor.TmsMessageListenerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.jms.annotation.EnableJms;

@EnableJms
@ConditionalOnClass(ActivemqConnectorConfig.class)
public class TmsCreateSenderFactory implements BasicSenderFactory {

    private static final Logger log = LoggerFactory.getLogger(TmsCreateSenderFactory.class);

    ConcurrentHashMap<String, TmsDefaultMessageListenerContainer> targetConsumers =
            new ConcurrentHashMap<String, TmsDefaultMessageListenerContainer>();

    ConcurrentHashMap<String, MessageConsumer> tmsMessageConsumers =
            new ConcurrentHashMap<String, MessageConsumer>();

    ConcurrentHashMap<String, List<Connection>> tmsConsumers =
            new ConcurrentHashMap<String, List<Connection>>();

    List<Map<String, String>> chnDomain;

    String channelTypeName;

    TmsMessageListenerFactory tmsChannelFactory = TmsMessageListenerFactory.listenerManager;

    /**
     * The list is kept by reference, so changes the caller makes later are seen when
     * configureJmsListeners iterates it.
     */
    public TmsCreateSenderFactory(List<Map<String, String>> targetDomain) {
        this.chnDomain = targetDomain;
    }

    /**
     * closing iterates this list, which this class never fills.
     */
    private List<TmsDefaultMessageListenerContainer> tmsDefaultMessageListenerContainers =
            new ArrayList<TmsDefaultMessageListenerContainer>();

    @Value("${spring.activemq.broker-url:}")
    private String brokerUrl;

    @Value("${spring.activemq.pool.max-connections:30}")
    public int maxConnections;

    @Autowired
    @Override
    public void configureJmsListeners(ConnectionFactory connectionFactory, TmsSenderCommonConfig tmsCommonConfig) throws IllegalArgumentException, SecurityException {

        for (Map<String, String> target : chnDomain) {

            // A failure for one target, such as a null channel type name, a missing size entry or
            // a size without a dash, is logged and the remaining targets still run.
            try {
                connectionConsumer(connectionFactory, tmsCommonConfig, target);
            } catch (Exception e) {
                log.error("Exception ", e);
            }
        }

        // Posted once after every target has been tried, whether or not any consumer opened.
        tmsChannelFactory.postNewNotiMsg("Test Message Send");
    }


    @Override
    public String createDestinationName(String company, String domain, String channelType, String type) {
        String destination = null;

        // Example: type "T", channel type "MAIL", company "C" and domain "D" give "T.MAIL.C.D";
        // with a null type the same values give "MAIL.C.D". A null channelType, company or domain
        // throws NullPointerException from concat.
        if (null != type) {
            destination = type.concat(".").concat(channelType).concat(".").concat(company).concat(".").concat(domain);
        } else {
            destination = channelType.concat(".").concat(company).concat(".").concat(domain);
        }
        return destination;
    }

    public void connectionConsumer(ConnectionFactory connectionFactory, TmsSenderCommonConfig tmsCommonConfig, Map<String, String> target) throws IllegalArgumentException, ClassNotFoundException {

        String destination = null;
        // A type key that maps to null still yields the three-part name, because
        // createDestinationName tests the value.
        if (target.containsKey("type")) {
            destination = createDestinationName(target.get("company"), target.get("domain"), getChannelTypeName(),
                    target.get("type"));
        } else {
            destination = createDestinationName(target.get("company"), target.get("domain"), getChannelTypeName(), null);
        }

        log.info("destination:{}, target :{}", destination, target.toString());

        List<Connection> targetDomainConnections = new ArrayList<Connection>();

        // "size" 형식: "<min>-<max>", max 개수만큼 consumer 생성
        String[] targetSize = target.get("size").split("-");
        // If the listener bean cannot be found, no consumers are created for this domain.
        MessageListener listener = null;

        try {
            // The class must load by name and be a registered bean that implements
            // MessageListener; otherwise the target is logged and skipped before any map entry is
            // made.
            Class<?> listenerClass = Class.forName(target.get("clazz"));
            listener = (MessageListener) ApplicationContextProvider.getApplicationContext().getBean(listenerClass);
        } catch (Exception e) {
            log.error("Exception ", e);
            return;
        }

        // For size "1-5", targetSize[1] is "5", so five connections are opened on the same queue
        // and all share one listener instance; a parse failure here leaves the method and is
        // caught by configureJmsListeners.
        for (int i = 0; i < Integer.parseInt(targetSize[1]); i++) {

            try {
                // The cast needs the factory to return ActiveMQConnection; a ClassCastException is
                // logged, and the loop moves on to the next iteration.
                ActiveMQConnection clientConnection =
                        (ActiveMQConnection) connectionFactory.createConnection();

                if (clientConnection == null) {
                    throw new NullPointerException("ActiveMQConnection is null");
                }

                // The session is not transacted and uses AUTO_ACKNOWLEDGE, so each message is
                // acknowledged when onMessage returns normally.
                Session session =
                        clientConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                Queue queue = session.createQueue(destination);
                javax.jms.MessageConsumer consumer = session.createConsumer(queue);
                consumer.setMessageListener(listener);
                log.debug("create consumer client ID : [{}] consumer : [{}] queue : [{}]", destination + "#" + i,
                        consumer, queue);
                // Messages reach the listener only after the connection starts, which happens
                // here, once the listener is attached.
                clientConnection.start();
                // Entries are keyed by destination alone, so each iteration replaces the previous
                // one and the map keeps the consumer from the last successful iteration.
                tmsMessageConsumers.put(destination, consumer);
            } catch (Exception e) {
                log.error("create consumer error: {}", e);
            }

        }
        tmsConsumers.put(destination, targetDomainConnections);
    }

    /**
     * activeMqInfo is marked closed even when no container matches its queue name.
     */
    public void closing(ActiveMqInfo activeMqInfo) {

        TmsDefaultMessageListenerContainer tmsDefaultMessageListenerContainer =
                getTmsDefaultMessageListenerContainer(activeMqInfo.getQueueName());

        if (tmsDefaultMessageListenerContainer != null) {
            tmsDefaultMessageListenerContainer.destroy();
        }
        activeMqInfo.setClosed(true);
    }

    /**
     * Returns the first container whose destination name equals queueName, or null when none
     * matches.
     */
    private TmsDefaultMessageListenerContainer getTmsDefaultMessageListenerContainer(String queueName) {
        // tmsDefaultMessageListenerContainers 와 queueName 값으로 비교해 동일한 DefaultMessageListenerContainer 객체 리턴

        for (TmsDefaultMessageListenerContainer tmsDefaultMessageListenerContainer : tmsDefaultMessageListenerContainers) {
            if (tmsDefaultMessageListenerContainer.getDestinationName().equals(queueName)) {
                return tmsDefaultMessageListenerContainer;
            }
        }
        return null;
    }

    @Override
    public void configureJmsListener(ConnectionFactory connectionFactory, Map<String, String> target)
        throws IllegalArgumentException, SecurityException {
    }

    public List<Map<String, String>> getChnDomain() {
        return chnDomain;
    }

    public ConcurrentHashMap<String, TmsDefaultMessageListenerContainer> getTargetConsumers() {
        return targetConsumers;
    }

    public ConcurrentHashMap<String, MessageConsumer> getTmsMessageConsumers() {
        return tmsMessageConsumers;
    }

    public ConcurrentHashMap<String, List<Connection>> getTmsConsumers() {
        return tmsConsumers;
    }

    public void setChannelTypeName(String channelTypeName) {
        this.channelTypeName = channelTypeName;
    }

    public String getChannelTypeName() {
        return channelTypeName;
    }
}
