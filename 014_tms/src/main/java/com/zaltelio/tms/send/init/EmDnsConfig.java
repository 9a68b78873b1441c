/*
 * Binds the "em" configuration properties into one Spring bean. It holds the SMTP identity, the
 * DNS server list, per-domain sending settings, retry settings and a tester domain map. The three
 * SMTP strings come from @Value placeholders, and the remaining fields are filled by property
 * binding under the "em" prefix. Lombok @Data generates the accessors. EmDomainSenderConstructor
 * reads the Domain list, fills unset fields in place and starts senders from it.
 */
package com.zaltelio.tms.send.init;

import com.zaltelio.tms.send.repository.model.MapperSendInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

@Component
@ConfigurationProperties(prefix = "em")
@Data
public class EmDnsConfig {

    /* em smtp config */
    @Value("${em.smtp.localhost}")
    private String localhost;
    @Value("${em.smtp.nicIp}")
    private String nicIp;
    @Value("${em.smtp.mail_from}")
    private String mailFrom;

    private Tester tester = new Tester();

    /* em domain config*/
    private List<Domain> domain = new ArrayList<>();
    private List<String> dns;

    /**
     * Parses the placeholder into an Integer through SpEL and defaults to 10 when em.dns_timeout
     * is absent.
     */
    @Value("#{new Integer('${em.dns_timeout:10}')}")
    private int dnsTimeout;

    private boolean isBulk;

    private Retry retry;

    public boolean isBulk() {
        return isBulk;
    }

    @Data
    @Component
    public static class Retry {
        private boolean isEnable;
        private String path;
        private int count;
        private int cycle_min;
        /**
         * Bounded at 10000 entries. EmDomainSenderConstructor hands this single instance to every
         * sender it creates, so all domains share one retry queue.
         */
        private BlockingQueue<MapperSendInfo> queue = new ArrayBlockingQueue<>(10000);
    }

    @Data
    public static class Domain implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;

        private String name;

        private String ip;

        private int buffer;
        private int count;
        private int delayTime;

        private Map<String, Integer> worker;

        private String company;

        private boolean isBulk;

        private Map<String, Integer> timeout;

        private boolean isRetry;


        @Override
        public Object clone() throws CloneNotSupportedException {
            // Shallow copy: the clone shares the worker and timeout maps with its source, so
            // changing one map's contents affects both.
            Domain info = (Domain) super.clone();
            return info;
        }
    }

    @Data
    public static class Tester{
        private boolean enabled;
        private Map<String,String> domains;
    }


}
