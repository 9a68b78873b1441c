/*
 * Test producer that opens a TCP connection to an ActiveMQ broker and puts text messages holding
 * start:end number ranges on a queue. sendOne sends the single range 0:100000 to a fixed queue.
 * massSend sends cnt messages to a named queue, the i-th one covering i*100000 to (i+1)*100000.
 * Both use a non-transacted session with non-persistent delivery, and both catch JMSException and
 * log it. main runs massSend with 40 messages.
 */
package com.zaltelio.tms.test;

import javax.jms.Connection;
import javax.jms.DeliveryMode;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MQTestSender {
	private static final Logger log = LoggerFactory.getLogger(MQTestSender.class);

	public static void main(String[] args) {


		/* Test할 때만 사용 */

		int cnt    = 40;
		String queueName = "mass.mapper.queue";
		massSend(cnt, queueName);

	}

	//sendOne 1개씩 보낼때
	public static void sendOne() {

		// A new factory and connection are made on each call; nothing is pooled or shared with
		// massSend.
		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory("tcp://203.0.113.52:51515");
		Connection connection = null;

		try{

			connection = connectionFactory.createConnection();

			connection.start();

			// false makes the session non-transacted, so each send takes effect without a commit.
			// The acknowledge mode matters only for consumers.
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Destination destination = session.createQueue("mass.mapper.queue");
			MessageProducer producer = session.createProducer(destination);
			// NON_PERSISTENT lets the broker hold messages without writing them to storage, so
			// queued messages can be lost if the broker stops.
			producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

			TextMessage message = null;

			message = session.createTextMessage("0:100000");
			producer.send(message);
			log.info("[insertActiveMQ] SUCCESS : {} " , message.getText());

			session.close();
			// The session is closed first, which also closes its producer, and then the connection
			// to the broker is released.
			connection.close();

		}catch(JMSException e){
			log.error("[ERROR]:{}", e);
		}

	}


	/**
	 * Takes the number of messages and the queue name. The broker address is fixed in the factory
	 * below.
	 */
	public static void massSend(int cnt, String queueName) {

		ActiveMQConnectionFactory connectionFactory = new ActiveMQConnectionFactory("tcp://203.0.113.52:51515");
		Connection connection = null;

		try{

			connection = connectionFactory.createConnection();

			connection.start();

			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			Destination destination = session.createQueue(queueName);
			MessageProducer producer = session.createProducer(destination);
			producer.setDeliveryMode(DeliveryMode.NON_PERSISTENT);

			TextMessage message = null;

			for(int i = 0 ; i < cnt ; i ++){

				// Each case builds the range i*100000:(i+1)*100000; for example, i=3 gives
				// 300000:400000. Each range ends where the next one starts.
				switch(i)
				{

				case 0:
					message = session.createTextMessage("0:100000");
					break;

				case 1:
					message = session.createTextMessage("100000:200000");
					break;

				case 2:
					message = session.createTextMessage("200000:300000");
					break;

				case 3:
					message = session.createTextMessage("300000:400000");
					break;

				case 4:
					message = session.createTextMessage("400000:500000");
					break;

				case 5:
					message = session.createTextMessage("500000:600000");
					break;

				case 6:
					message = session.createTextMessage("600000:700000");
					break;

				case 7:
					message = session.createTextMessage("700000:800000");
					break;

				case 8:
					message = session.createTextMessage("800000:900000");
					break;

				case 9:
					message = session.createTextMessage("900000:1000000");
					break;

				case 10:
					message = session.createTextMessage("1000000:1100000");
					break;

				case 11:
					message = session.createTextMessage("1100000:1200000");
					break;

				case 12:
					message = session.createTextMessage("1200000:1300000");
					break;

				case 13:
					message = session.createTextMessage("1300000:1400000");
					break;

				case 14:
					message = session.createTextMessage("1400000:1500000");
					break;

				case 15:
					message = session.createTextMessage("1500000:1600000");
					break;

				case 16:
					message = session.createTextMessage("1600000:1700000");
					break;

				case 17:
					message = session.createTextMessage("1700000:1800000");
					break;

				case 18:
					message = session.createTextMessage("1800000:1900000");
					break;

				case 19:
					message = session.createTextMessage("1900000:2000000");
					break;

				case 20:
					message = session.createTextMessage("2000000:2100000");
					break;

				case 21:
					message = session.createTextMessage("2100000:2200000");
					break;

				case 22:
					message = session.createTextMessage("2200000:2300000");
					break;

				case 23:
					message = session.createTextMessage("2300000:2400000");
					break;

				case 24:
					message = session.createTextMessage("2400000:2500000");
					break;

				case 25:
					message = session.createTextMessage("2500000:2600000");
					break;

				case 26:
					message = session.createTextMessage("2600000:2700000");
					break;

				case 27:
					message = session.createTextMessage("2700000:2800000");
					break;

				case 28:
					message = session.createTextMessage("2800000:2900000");
					break;

				case 29:
					message = session.createTextMessage("2900000:3000000");
					break;

				case 30:
					message = session.createTextMessage("3000000:3100000");
					break;

				case 31:
					message = session.createTextMessage("3100000:3200000");
					break;

				case 32:
					message = session.createTextMessage("3200000:3300000");
					break;

				case 33:
					message = session.createTextMessage("3300000:3400000");
					break;

				case 34:
					message = session.createTextMessage("3400000:3500000");
					break;

				case 35:
					message = session.createTextMessage("3500000:3600000");
					break;

				case 36:
					message = session.createTextMessage("3600000:3700000");
					break;

				case 37:
					message = session.createTextMessage("3700000:3800000");
					break;

				case 38:
					message = session.createTextMessage("3800000:3900000");
					break;

				case 39:
					message = session.createTextMessage("3900000:4000000");
					break;

				default:
					break;

				}

				// One message is sent per loop pass, after the switch has picked its body.
				producer.send(message);
				log.info("[" + i + "] OKOK=======" );
			}

			// Only the last message text is logged here. Progress for each message comes from the
			// index log inside the loop.
			log.info("[insertActiveMQ] SUCCESS : {} " , message.getText());

			session.close();
			connection.close();

		}catch(JMSException e){
			log.error("[ERROR]:{}", e);
		}

	}


}
