/*
 * Test sender that pushes numbered text messages to the queue test.failover.queue through the
 * injected activemq-sender bean.
 */
package com.zaltelio.tms.test.activemq;

import com.zaltelio.tms.adaptor.activemq.ActiveMQSender;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ActivemqSenderTest {

    private static final Logger log = LoggerFactory.getLogger(ActivemqSenderTest.class);

   @Autowired
   @Qualifier("activemq-sender")
   ActiveMQSender activeMQsender;

    public void sender(){
            String logMessage = "";

        try {

            // Runs for i from 1 to 999,999, so it sends 999,999 messages; any exception ends the
            // whole loop.
            for (int i=1; i< 1000000;i++) {
                String message = "send message - "+i;
                activeMQsender.send("test.failover.queue",message);

                if(log.isDebugEnabled()){
                    log.debug("send message is "+message);
                }
                // Pauses 5 seconds after each 10,000th message, for example after i = 10000 and i
                // = 20000, which makes 99 pauses in all.
                if(i%10000 == 0){
                    Thread.sleep(5000);
                }

            }

        } catch(Exception e){
            log.error("[ERROR] MQConsumer message :{} error:{}", logMessage, e);
        }
    }
}
