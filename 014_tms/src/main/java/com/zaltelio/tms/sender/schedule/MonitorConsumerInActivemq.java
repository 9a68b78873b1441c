/*
 * Watches the broker queues whose names contain mapper and reconnects their consumers when a queue
 * stops draining. At startup initGetQueueName lists the broker's queues once and keeps one
 * ActiveMqInfo per match. On each scheduled run, monitorOfMapperMQ opens a JMX connection and
 * reads each queue's dequeue, enqueue and pending counts through isStoppedWorking. When
 * ActiveMqInfo reports a stall, it asks ConsumerConnector to close the consumers and then
 * reconnect them. The JMX connector is kept in a field from getJmxConnection until the finally
 * block closes and clears it.
 */
package com.zaltelio.tms.sender.schedule;

import com.zaltelio.tms.send.repository.model.ActiveMqInfo;
import com.zaltelio.tms.sender.jms.ConsumerConnector;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.PostConstruct;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.activemq.ActiveMQConnection;
import org.apache.activemq.broker.jmx.DestinationViewMBean;
import org.apache.activemq.command.ActiveMQQueue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.util.ObjectUtils;

public class MonitorConsumerInActivemq {

	private static final Logger log = LoggerFactory.getLogger(MonitorConsumerInActivemq.class);

	/**
	 * Filled once at startup and read by every run, so a queue created later is not watched. A
	 * failed startup connection leaves the list empty, so no queue is checked.
	 */
	List<ActiveMqInfo> activeMqInfos;

	/**
	 * queue-name filter
	 */
	private static final String MAPPER = "mapper";
	/**
	 * amq url: the broker of the settings
	 */
	@Value("${spring.activemq.broker-url}")
	private String URL;
	
	/**
	 * time to check jmx
	 */
	@Value("#{new Long('${em.retry.cycle_min:0}')}")
	public long CHECK_CYCLE;

	@Autowired
	private ConsumerConnector consumerConnector;

	/**
	 * Set by getJmxConnection, then closed and set to null in the finally block of each run.
	 */
	private JMXConnector jmxConnector;


	@PostConstruct
	public void initGetQueueName() {

		// An already filled list makes this return early, so a repeat call does not query the
		// broker again.
		if (!ObjectUtils.isEmpty(activeMqInfos))
			return;

		activeMqInfos = new ArrayList<ActiveMqInfo>();
		ActiveMQConnection conn = null;
		try {
			conn = ActiveMQConnection.makeConnection(URL);
			conn.start();
			Set<ActiveMQQueue> allque = conn.getDestinationSource().getQueues();
			for (Iterator<ActiveMQQueue> itr = allque.iterator(); itr.hasNext();) {
				ActiveMQQueue q = itr.next();
				// The test is a case-sensitive substring match, so any queue with mapper anywhere
				// in its name is watched.
				if (q.getQueueName().contains(MAPPER)) {
					// Each entry is built with CHECK_CYCLE, which is 0 when em.retry.cycle_min is
					// unset.
					ActiveMqInfo activeMqInfo = new ActiveMqInfo(CHECK_CYCLE);
					activeMqInfo.setQueueName(q.getQueueName());
					activeMqInfos.add(activeMqInfo);
					log.info("monitor container input queue name[{}]", q.getQueueName());
				}
			}
		} catch (Exception e) {
			log.error("monitor connection activemq error URL[{}]",URL, e);
		}
	}

	/**
	 * check input queue statistics via jmx
	 * This use fixedDelayString
	 */
	@Scheduled(fixedDelayString="${tms.check-interval}")
	public void monitorOfMapperMQ() {
		try {
			// A new JMX connection is opened on every run and closed when the run ends.
			MBeanServerConnection connection = getJmxConnection();
			// A failure on one queue is logged and the loop goes on. A failure while opening JMX
			// skips every queue for this run.
			for (ActiveMqInfo activeMqInfo : activeMqInfos) {
				try {
					if (isStoppedWorking(activeMqInfo, connection)) {

						consumerConnector.closing(activeMqInfo);

						// The reconnect happens only when closing left the entry marked closed.
						// Otherwise the consumers stay as they are and the failure is logged.
						if (activeMqInfo.isClosed()) {
							consumerConnector.connecting(activeMqInfo);
						}else {
							log.error("this queue[{}] is re connecting failed queue info[{}]",
									activeMqInfo.getQueueName(),activeMqInfo);
						}
					}
				} catch (Exception e) {
					log.error("setting queue size error queue is {}", activeMqInfo, e);
				}
			}
		} catch (Exception e) {
			log.error("fail connecting of activeMQ JMX", e);
		} finally {
			if (jmxConnector != null) {
				try {
					jmxConnector.close();
				} catch (IOException e) {
					log.warn("fail closing of activeMQ JMX", e);
				}
				jmxConnector = null;
			}
		}
	}

	/**
	 * check this activemq is dead or not using MBeanServerConnection
	 * @param activeMqInfo
	 * @param connection
	 * @return
	 * @throws IOException
	 * @throws MalformedObjectNameException
	 */
	public boolean isStoppedWorking(ActiveMqInfo activeMqInfo, MBeanServerConnection connection)
			throws IOException, MalformedObjectNameException {
		// The name fixes brokerName=amq, so the counts come only from a broker registered under
		// that name.
		ObjectName nameConsumers = new ObjectName(
				"org.apache.activemq:type=Broker,brokerName=amq,destinationType=Queue,destinationName="+ activeMqInfo.getQueueName());
		DestinationViewMBean mbView = MBeanServerInvocationHandler.newProxyInstance(connection,
				nameConsumers, DestinationViewMBean.class, true);
		// The counts are stored on the entry first, and then stoppedWorking gets fresh reads of
		// the same getters. Each value is therefore fetched from the broker twice.
		activeMqInfo.setDequeueCount(mbView.getDequeueCount());
		activeMqInfo.setEnqueueCount(mbView.getEnqueueCount());
		activeMqInfo.setPendingCount(mbView.getQueueSize());
		return activeMqInfo.stoppedWorking(mbView.getDequeueCount(), mbView.getEnqueueCount(), mbView.getQueueSize());
	}

	/**
	 * activemq JMX connection
	 * @return
	 * @throws MalformedURLException
	 * @throws IOException
	 */
	private MBeanServerConnection getJmxConnection() throws MalformedURLException, IOException {
		// JMX connection info
		JMXServiceURL url = new JMXServiceURL(
				"service:jmx:rmi://0.0.0.0:44444/jndi/rmi://0.0.0.0:1099/karaf-root");
		HashMap<String, String[]> environment = new HashMap<String, String[]>();
		String[] creds = { "admin", "<JMX_PASSWORD>" };

		// The credentials go under the standard JMX environment key as a user and password array.
		environment.put("jmx.remote.credentials", creds);

		jmxConnector = JMXConnectorFactory.connect(url, environment);
		return jmxConnector.getMBeanServerConnection();
	}

}
