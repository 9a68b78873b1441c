/*
 * Sends mapper output to an ActiveMQ queue chosen from campaign Properties. send(Properties,
 * String) reads CAMP_TYPE and CHANNEL_TYPE and picks one of eight injected queue names: automated
 * names for A, mass names for M or T. It then sets the JMS priority from MQ_PRIORITY on the
 * sender's JmsTemplate config and sends. The send(String, String) overload skips routing and
 * priority and sends directly to a named destination.
 */
package com.zaltelio.tms.mapper.mq;

import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;
import com.zaltelio.tms.adaptor.activemq.ActivemqConnectorConfig;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;

@TmsComponent
public class DefaultMQProducer implements MQProducer {
    private static final Logger log = LoggerFactory.getLogger(DefaultMQProducer.class);
    
    @Autowired
    WrapperRedisTemplate wrapperRedisTemplate;
    
    @Autowired
    @Qualifier("activemq-sender")
    private ActiveMQSender activeMQsender;
    
    // [EM2]
    @Value("${spring.activemq.mapper.auto.producer.name.em2}")
    private String mqAutoProducerNameEm2;

    @Value("${spring.activemq.mapper.mass.producer.name.em2}")
    private String mqMassProducerNameEm2;
    
    // [EM]
    @Value("${spring.activemq.mapper.auto.producer.name.em}")
    private String mqAutoProducerNameEm;

    @Value("${spring.activemq.mapper.auto.producer.name.sm}")
    private String mqAutoProducerNameSm;
    
    @Value("${spring.activemq.mapper.auto.producer.name.pu}")
    private String mqAutoProducerNamePu;

    @Value("${spring.activemq.mapper.auto.producer.name.ka}")
    private String mqAutoProducerNameKa;
    
    /**
     * Mass queue names also serve test campaigns, because CAMP_TYPE T takes the same branch as M.
     */
    @Value("${spring.activemq.mapper.mass.producer.name.em}")
    private String mqMassProducerNameEm;
    
    @Value("${spring.activemq.mapper.mass.producer.name.sm}")
    private String mqMassProducerNameSm;

    @Value("${spring.activemq.mapper.mass.producer.name.pu}")
    private String mqMassProducerNamePu;
    
    @Value("${spring.activemq.mapper.mass.producer.name.ka}")
    private String mqMassProducerNameKa;

    @Override
    public void send(Properties campProp, String json) throws Exception {
        // A missing CAMP_TYPE defaults to M, so such campaigns go to the mass queues; the
        // comparisons below ignore case.
        String campType = campProp.getProperty("CAMP_TYPE", "M");
        // CHANNEL_TYPE is matched case-sensitively, so any value other than PU, SM or KA (for
        // example "em" or "EM2") goes to the EM queue.
        String channelType = campProp.getProperty("CHANNEL_TYPE", "EM");
        // If CAMP_TYPE is none of A, M or T, neither branch assigns this, and the empty name is
        // passed to the sender.
        String mqProducerNamefinal = "";

        try {
            if(Constants.CampType.A.name().equalsIgnoreCase(campType)) {
                // Automated
                switch(channelType) {
                case "PU":
                    mqProducerNamefinal = mqAutoProducerNamePu;  
                    break;
                case "SM":
                    mqProducerNamefinal = mqAutoProducerNameSm;
                    break;
                case "KA":
                    mqProducerNamefinal = mqAutoProducerNameKa;
                    break;
                default:
                    mqProducerNamefinal = mqAutoProducerNameEm;   
                    break;
                }
            }
            else if(Constants.CampType.M.name().equalsIgnoreCase(campType) || Constants.CampType.T.name().equalsIgnoreCase(campType)) {
                // Mass or Test
                switch(channelType) {
                case "PU":
                    mqProducerNamefinal = mqMassProducerNamePu;   
                    break;
                case "SM":
                    mqProducerNamefinal = mqMassProducerNameSm;   
                    break;
                case "KA":
                    mqProducerNamefinal = mqMassProducerNameKa;   
                    break;
                default:
                    mqProducerNamefinal = mqMassProducerNameEm;   
                    break;
                }
            }

            // MQ_PRIORITY is read only when the key exists; for example, "9" gives priority 9. A
            // non-numeric value throws NumberFormatException, which the catch below turns into a
            // send failure.
            int priority = 4;   // Default 4
            if(campProp.containsKey("MQ_PRIORITY"))
                priority = Integer.parseInt(campProp.getProperty("MQ_PRIORITY", "4"));

            ActivemqConnectorConfig config = activeMQsender.getActiveMQSenderConfig();
            // The JmsTemplate applies the priority set next only while explicit QoS is enabled.
            config.jmsTemplate().setExplicitQosEnabled(true);
            config.jmsTemplate().setPriority(priority);
            // Re-runs the template's property check after the QoS and priority changes.
            config.jmsTemplate().afterPropertiesSet();
            activeMQsender.setActiveMQSenderConfig(config);
            
            activeMQsender.send(mqProducerNamefinal, json);
            log.info("MQ::[produce] SEND ===== queue:{}, message:{}, priority:{}", mqProducerNamefinal, json, priority);
        }  catch (Exception ex) {
            log.error("[ERROR] MQProducer => Send ActiveMQ Fail:" + ex);
            // The original exception survives only as text in the new message, not as its cause.
            throw new Exception("[ERROR] MQProducer => Send ActiveMQ Fail:" + ex);
        }
    }
    
    /**
     * Sends to the given destination unchanged, with no queue selection, priority change or
     * logging; sender exceptions propagate as they are.
     */
    public void send(String destinationName, String json) throws Exception { 
        activeMQsender.send(destinationName, json);
    }
}
