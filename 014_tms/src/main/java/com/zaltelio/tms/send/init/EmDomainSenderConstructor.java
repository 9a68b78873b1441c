/*
 * Runs at startup when tms.sender.mail.useYn is true, after the emDnsConfig and DnsResolver beans
 * exist. It first copies settings from the domain entry named "common" into the unset fields of
 * every other entry. For each remaining entry it resolves DNS, starts worker threads per sender
 * type and registers them with the factory EmDomainUtil picks for that type. An entry whose name
 * lists several comma-separated domains gets full workers only for its first name. Each other name
 * is registered as an alias of that first domain. All senders share the retry queue from
 * EmDnsConfig.Retry.
 */
package com.zaltelio.tms.send.init;

import com.zaltelio.tms.send.init.EmDnsConfig.Domain;
import com.zaltelio.tms.send.module.dns.DnsResolver;
import com.zaltelio.tms.send.module.sender.EmSender;
import com.zaltelio.tms.send.repository.model.DnsDomainVo;
import com.zaltelio.tms.send.repository.model.MapperSendInfo;
import com.zaltelio.tms.sender.common.TmsSenderConstants.SenderType;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.DependsOn;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
@DependsOn(value = { "emDnsConfig", "DnsResolver" })
@ConditionalOnProperty(prefix="tms.sender.mail", name="useYn", havingValue = "true", matchIfMissing = false)
public class EmDomainSenderConstructor {

    private static final Logger log = LoggerFactory.getLogger(EmDomainSenderConstructor.class);

    private static final String COMMON = "common";
    private static final String DEFAULT = "default";

    // Set by the first loop in constructEmSender. The fill-in loop reads it, so the configuration
    // needs an entry named exactly "common".
    private EmDnsConfig.Domain commonDomain;
    private BlockingQueue<MapperSendInfo> retryQueue;

    private final EmDnsConfig emDnsConfig;
    private final TmsSenderCommonConfig commonConfig;
    private final DnsResolver dnsResolver;

    @PostConstruct
    public void constructEmSender() throws CloneNotSupportedException {

        List<EmDnsConfig.Domain> domains = this.emDnsConfig.getDomain();

        // A null or empty domain list logs an error and starts no senders.
        if(ObjectUtils.isEmpty(domains)) {
            log.error("== DOMAIN INFO IS NULL check to [application-email.yml] ");
            return;
        }

        log.info("email DNS\t\t\t=" + this.emDnsConfig.getDns());
        log.info("bulk sending \t\t=" + this.emDnsConfig.isBulk());
        log.info("local host name \t=" + this.emDnsConfig.getLocalhost());
        log.info("NIC IP\t\t\t=" + this.emDnsConfig.getNicIp());
        log.info("MAIL FROM\t\t\t=" + this.emDnsConfig.getMailFrom());

        // Compares the untrimmed name. If several entries are named "common", the last one wins.
        for(EmDnsConfig.Domain domain : domains) {
            if(domain.getName().equals(COMMON)){
                this.commonDomain = domain;
            }
        }

        // A zero or empty value counts as unset. For example, buffer 0 with a common buffer of 500
        // becomes 500. Maps are copied by reference, so domains filled this way share the common
        // entry's worker and timeout maps.
        for(EmDnsConfig.Domain domain : domains){
            if(domain.getBuffer() == 0){
                domain.setBuffer(this.commonDomain.getBuffer());
            }

            if(domain.getCount() == 0){
                domain.setCount(commonDomain.getCount());
            }

            if(domain.getDelayTime() == 0){
                domain.setDelayTime(commonDomain.getDelayTime());
            }

            if(ObjectUtils.isEmpty(domain.getCompany())){
                domain.setCompany(commonDomain.getCompany());
            }

            if(ObjectUtils.isEmpty(domain.getWorker())){
                domain.setWorker(commonDomain.getWorker());
            }

            if(ObjectUtils.isEmpty(domain.getTimeout())){
                domain.setTimeout(commonDomain.getTimeout());
            }
        }

        for(EmDnsConfig.Domain domain : domains){

            // common setting
            if(COMMON.equals(domain.getName().trim())) continue;

            // retry setting
            this.retryQueue = this.emDnsConfig.getRetry().getQueue();
            // Every domain receives the same enable flag and queue instance.
            // EmDnsConfig.getRetry() must be non-null here.
            domain.setRetry(this.emDnsConfig.getRetry().isEnable());

            if(isMultiDomain(domain)){
                log.info("this domain is multi domain[{}]. one by one constructor", domain);
                oneByOneRegisteEmDomainSenderFactory(domain);
            }else{
                registeEmDomainSenderFactory(domain);
            }
        }
    }

    private void oneByOneRegisteEmDomainSenderFactory(EmDnsConfig.Domain domain) throws CloneNotSupportedException {

        // Splits on commas without trimming. For example, "a.com,b.com" registers a.com fully and
        // then registers b.com as an alias of a.com.
        String[] multiDomain = domain.getName().split(",");
        Domain firstDomain = firstDomainFromMultiDomains(multiDomain[0], domain);

        registeEmDomainSenderFactory(firstDomain);

        for(String singleDomain : multiDomain){
            // Skips the name already registered. Any repeat of the first name is skipped as well.
            if( ! singleDomain.equals( firstDomain.getName() ))
            {
                Domain cloneDomain = (Domain) domain.clone();
                cloneDomain.setName(singleDomain);
                multiRegisteEmDomainSenderFactory(firstDomain.getName(), cloneDomain);
            }
        }
    }

    private Domain firstDomainFromMultiDomains(String firstDomainName, Domain domain) throws CloneNotSupportedException {
        Domain firstDomain = (Domain) domain.clone();
        firstDomain.setName(firstDomainName);
        return firstDomain;
    }

    // Creates no threads and resolves no DNS. For each sender type key in the worker map, it only
    // links the new name to the original domain's event group and senders in that type's factory.
    private void multiRegisteEmDomainSenderFactory(String orgDomainName, Domain cloneDomain) {

        Map<String ,Integer> senderBufferSize = cloneDomain.getWorker();
        Iterator<String> senderType = senderBufferSize.keySet().iterator();

        EmDomainSenderFactory emDomainSenderFactory;
        SenderType type;

        while (senderType.hasNext()) {

            String key = senderType.next();
            type = getSenderType(key);
            emDomainSenderFactory = EmDomainUtil.detectDomainFactory(type);

            emDomainSenderFactory.multiRegisteNioEventGroup(orgDomainName, cloneDomain.getName());
            emDomainSenderFactory.multiRegiste(orgDomainName, cloneDomain.getName());

            log.info("multi domain send factory type[{}] first domain[{}], second domain[{}]", emDomainSenderFactory.name(), orgDomainName, cloneDomain.getName());
        }
    }

    private void registeEmDomainSenderFactory(EmDnsConfig.Domain domain) {

        Map<String ,Integer> senderBufferSize = domain.getWorker();
        Iterator<String> senderType = senderBufferSize.keySet().iterator();

        EmDomainSenderFactory emDomainSenderFactory;

        SenderType type;
        DnsDomainVo dnsDomainVo = null;

        String domainName = domain.getName ();

        // The "default" entry skips DNS resolution, so its senders receive a null DNS domain.
        boolean isNotDefault = ! DEFAULT.equals(domainName);
        if(isNotDefault){
            dnsDomainVo = this.dnsResolver.createDnsDomain(domainName);
            DnsDomainFactory.INS.registeDnsDomain(domainName, dnsDomainVo);
        }

        while (senderType.hasNext()) {
            // One queue per sender type, shared by all workers of that type. Its capacity is the
            // domain buffer, which must be positive or ArrayBlockingQueue throws.
            BlockingQueue<MapperSendInfo> queue = new ArrayBlockingQueue<>(domain.getBuffer ());
            String key = senderType.next();
            // For example, worker {mass: 3, auto: 2} starts 3 threads on one queue and 2 on
            // another.
            Integer wokerSize = senderBufferSize.get(key);
            type = getSenderType(key);

            // An unrecognised worker key aborts startup instead of silently skipping the type.
            if(type == null) throw new NullPointerException("SenderType is null");

            emDomainSenderFactory = EmDomainUtil.detectDomainFactory(type);
            emDomainSenderFactory.registeNioEventGroup(domainName, wokerSize);

            for (int i = 0; i < wokerSize; i++) {
                String workerName = getWorkerName(type, domainName, i);
                EmSender emSender = createEmSender(type, domain, queue, workerName, commonConfig);

                emSender.setRetryQueue(retryQueue);
                emSender.setDnsDomain(dnsDomainVo);

                // The sender thread starts before it is registered with the factory.
                new Thread(emSender).start();
                emDomainSenderFactory.registe(domainName, emSender);
            }
            log.info("sender type[{}] created worker(size)[{}({})] email domain[{}]", emDomainSenderFactory.name(), getWorkerName(type, domainName), wokerSize, domainName);
        }
    }

    private String getWorkerName(SenderType type, String name, int i){
        // For a type name starting with M, domain "a.com" and i = 0, this returns "M-A.COM-0".
        // Only the first comma-separated name is used.
        return type.name ().substring(0, 1)+"-"+name.split(",")[0].toUpperCase()+"-"+i;
    }

    private String getWorkerName(SenderType type, String name){
        return type.name ().substring(0, 1)+"-"+name.split(",")[0].toUpperCase();
    }

    // Matches case-insensitively after trimming the configured key. It returns null when nothing
    // matches.
    private SenderType getSenderType(String senderTypeTxt){
        for (SenderType type : SenderType.values()){
            if(type.name().equalsIgnoreCase(senderTypeTxt.trim())){
                return type;
            }
        }
        log.error("not found SenderType. return null. ALL sender type[mass, auto]");
        return null;
    }

    private boolean isMultiDomain(EmDnsConfig.Domain domain){
        // Any comma in the name marks it as a multi-domain entry.
        return domain.getName().contains(",")? true : false;
    }

    public EmSender createEmSender( SenderType type, EmDnsConfig.Domain domain
            , BlockingQueue<MapperSendInfo> queue, String whoami, TmsSenderCommonConfig cmConfig){
        return new EmSender(type, domain, queue, whoami, cmConfig);
    }

    public EmDomainSenderConstructor(EmDnsConfig emDnsConfig, TmsSenderCommonConfig commonConfig, DnsResolver dnsResolver) {
        this.emDnsConfig = emDnsConfig;
        this.commonConfig = commonConfig;
        this.dnsResolver = dnsResolver;
    }
}
