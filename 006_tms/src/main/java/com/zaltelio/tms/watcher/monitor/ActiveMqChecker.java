/*
 * Reports ActiveMQ broker memory pressure by connecting over JMX RMI to each broker in the
 * injected JMX config, reading the broker's memory percent usage through a DestinationViewMBean
 * proxy and comparing it with the inherited thresholdPer_mq. getStatus visits every configured
 * broker and builds a status list for display. processThresholdMq, reached through returnUseable,
 * stops at the first broker that fails. Each loop pass opens its own connector and closes it in
 * finally, so no connection is shared between passes or calls. Both methods read the url, user, pw
 * and broker keys of each map.
 */
package com.zaltelio.tms.watcher.monitor;

import com.zaltelio.tms.watcher.util.ThresholdJmxConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

import org.apache.activemq.broker.jmx.DestinationViewMBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ActiveMqChecker  extends ThresholdChecker {

    private static final Logger log = LoggerFactory.getLogger(ActiveMqChecker.class);

    @Autowired
    private ThresholdJmxConfig thresholdJmxConfig;

    public boolean returnUseable() {
        return processThresholdMq();
    }

    @Override
    public ArrayList<Object> getStatus() {
        // Index 0 is reserved with a placeholder and overwritten once all brokers are checked, so
        // the verdict stays first however many entries follow.
        ArrayList<Object> arrStatus = new ArrayList<>();
        // Only ever moves from true to false, so one broker at or over the threshold, or one
        // failed connection, fails the whole check; with no configured brokers it stays true.
        boolean checkResult = true;
        arrStatus.add(checkResult);

        // Holds the message of the latest exception only; a later failure overwrites an earlier
        // one's message.
        String errorMsg = null;

        List<Map<String, String>> jmx = thresholdJmxConfig.getJmx();
        for (Map<String, String> jmxMap : jmx) {
            JMXConnector jmxc = null;
            MBeanServerConnection connection = null;
            DestinationViewMBean mbView = null;

            try {
                JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + jmxMap.get("url").trim() + "/jmxrmi");
                HashMap<String, String[]> environment = new HashMap<>();
                String[] creds = new String[] { jmxMap.get("user").trim(),jmxMap.get("pw").trim() };
                // jmx.remote.credentials is the standard JMX environment key for a user and
                // password pair handed to the server's authenticator.
                environment.put("jmx.remote.credentials", creds);

                jmxc = JMXConnectorFactory.connect(url, environment);
                connection = jmxc.getMBeanServerConnection();

                ObjectName nameConsumers = null;
                nameConsumers = new ObjectName("org.apache.activemq:type=Broker,brokerName=" + jmxMap.get("broker").trim());

                // The proxy makes a remote call for each getter, so the connector must stay open
                // until getMemoryPercentUsage returns; the final true also makes the proxy a
                // notification broadcaster.
                mbView = MBeanServerInvocationHandler.newProxyInstance(connection, nameConsumers, DestinationViewMBean.class, true);

                int memoryUsage = mbView.getMemoryPercentUsage();

                // Writes the reading and threshold into the config map itself, so the maps added
                // to the status list below carry per-broker numbers as strings.
                jmxMap.put("memoryUsage", memoryUsage+"");
                jmxMap.put("threshold", this.thresholdPer_mq+"");

                // Reaching the limit counts as a breach: with thresholdPer_mq 80, a usage of 80
                // fails and 79 passes.
                if ( memoryUsage >= this.thresholdPer_mq ) {
                    checkResult = false;
                }
            } catch (Exception e) {
                checkResult = false;
                errorMsg = e.getMessage();
            } finally {
                // Closing in finally releases the RMI connection whether the reading succeeded or
                // threw; a failed close is only logged and does not change the result.
                if ( jmxc != null ) {
                    try {
                        jmxc.close();
                    } catch (Exception e) {
                        log.error("jmx close Exception ", e);
                    }
                }
                jmxc = null;
                connection = null;
                mbView = null;
            }
        }

        // Status layout is the Boolean overall verdict, then the config map list, then an optional
        // last error message.
        arrStatus.add(jmx);
        arrStatus.set(0, checkResult);
        if ( errorMsg != null )
            arrStatus.add(errorMsg);
        return arrStatus;
    }

    public boolean processThresholdMq() {
        boolean checkResult = true;

        List<Map<String, String>> jmx = thresholdJmxConfig.getJmx();
        for (Map<String, String> jmxMap : jmx) {
            // Once a broker fails the loop stops, so later brokers are not contacted and false is
            // returned.
            if ( ! checkResult ) {
                break;
            }

            JMXConnector jmxc = null;
            MBeanServerConnection connection = null;
            ObjectName nameConsumers = null;
            DestinationViewMBean mbView = null;

            try {
                JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + jmxMap.get("url").trim() + "/jmxrmi");
                HashMap<String, String[]> environment = new HashMap<>();
                String[] creds = new String[] { jmxMap.get("user").trim(),jmxMap.get("pw").trim() };
                environment.put("jmx.remote.credentials", creds);

                jmxc = JMXConnectorFactory.connect(url, environment);
                connection = jmxc.getMBeanServerConnection();

                nameConsumers = new ObjectName("org.apache.activemq:type=Broker,brokerName=" + jmxMap.get("broker").trim());

                mbView = MBeanServerInvocationHandler.newProxyInstance(connection, nameConsumers, DestinationViewMBean.class, true);

                int memoryUsage = mbView.getMemoryPercentUsage();

                if ( memoryUsage >= this.thresholdPer_mq ) {
                    log.error("[checkActiveMQ] WARNING!!  server {} broker {} memory used {} % limit {} %" ,jmxMap.get("url").trim(), jmxMap.get("broker").trim(), memoryUsage, thresholdPer_mq);
                    checkResult = false;
                } else {
                    checkResult = true;
                }
            } catch (Exception e) {
                // Connection, lookup and read errors count as a breach, so an unreachable broker
                // makes returnUseable false.
                checkResult = false;
                log.error("jmx mview {}", e);
            } finally {
                if ( jmxc != null ) {
                    try {
                        jmxc.close();
                    } catch (Exception e) {
                        log.error("jmx close Exception ", e);
                    }
                }
                jmxc = null;
                connection = null;
                nameConsumers = null;
                mbView = null;
            }
        }

        return checkResult;
    }
}
