/*
 * Ties each constant to a queue name and a JMS Queue built from that name when the enum class
 * initializes, so callers can use either the plain name or the ready-made destination.
 */
package com.zaltelio.tms.adaptor.activemq;

import javax.jms.Queue;

import org.apache.activemq.command.ActiveMQQueue;

enum ActivemqQueue { 

    CONTROLLER_QUEUE("controller.queue"),
    MAPPER_QUEUE("mapper.queue"),
    SENDER_QUEUE("sender.queue"),
    SENDER_MAIL_QUEUE("sender.queue.mail"),
    SENDER_APNS_QUEUE("sender.queue.push.apns"),
    SENDER_HTTP_QUEUE("sender.queue.push.http"),
    SENDER_XMPP_QUEUE("sender.queue.push.xmpp"),
    SENDER_SMS_QUEUE("sender.queue.sms"),
    MANAGER_QUEUE("manager.queue"),
    ORDER_QUEUE("order-queue"),
    HELLO_WORLD_QUEUE("hello.world.queue"),
    TEST_FAILOVER_QUEUE("test.failover.queue")

    ;
    
    private final String queueName;
    private final Queue queue;
        
    private ActivemqQueue(String queueName) {
        this.queueName = queueName;
        // Built once per constant, so every call to queue() returns this same instance.
        this.queue = new ActiveMQQueue(queueName);
    }
    
    public String queueName() { 
        return queueName;
    }
    
    public Queue queue() { 
        return queue;
    }
    
}
