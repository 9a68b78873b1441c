package com.zaltelio.tms.send.init;

import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.send.module.dns.DnsResolver;
import com.zaltelio.tms.send.repository.model.DnsDomainVo;

import java.util.concurrent.ConcurrentHashMap;

import org.springframework.util.ObjectUtils;

/**
 * DNS service와 도메인과 상호를 매핑하기 위한 Factory
 */
public enum DnsDomainFactory {

    /**
     * Single enum constant, so the container and the cached resolver are shared by the whole JVM.
     */
    INS;
    
    /**
     * DNS Resolve 결과를 담고있는 dnsDomainVo와 MX 도메인을 key로.. dnsDomainVo를 Value로 매핑한다. 
     */
    private ConcurrentHashMap<String, DnsDomainVo> dnsDomainContainer
        = new ConcurrentHashMap<>();
    
    /**
     * dnsResolver가 비어있으면 ApplicationContext에서 가져온다.
     */
    private DnsResolver dnsResolver;

    public ConcurrentHashMap<String, DnsDomainVo> getDnsDomainContainer() {

        return dnsDomainContainer;
    }

    /**
     * 도메인을 등록한다.
     */
    public void registeDnsDomain(String domainName, DnsDomainVo vo) {

        // The first value stored for a domain wins; a later call with the same name leaves it
        // unchanged.
        if (!dnsDomainContainer.containsKey(domainName)) {
            dnsDomainContainer.put(domainName, vo);
        }
    }

    /**
     * 도메인으로 DnsDomainVo를 반환한다.
     */
    public DnsDomainVo getDnsDomain(String hostName) throws Exception {

        // The lookup uses the raw host name while the read uses the trimmed one, so a name with
        // spaces can pass this check and still return null.
        if (dnsDomainContainer.containsKey(hostName)) {
            return dnsDomainContainer.get(hostName.trim());
        }

        if (ObjectUtils.isEmpty(dnsResolver)) {
            // The resolver is fetched from the application context on first miss and cached; this
            // is not synchronized, so two threads may both fetch it.
            dnsResolver = ClassDispatcher.getApplicationContext().getBean(DnsResolver.class);
        }

        DnsDomainVo dnsDomainVo = dnsResolver.createDnsDomain(hostName);

        // Two threads missing on the same host may both resolve it; the last put replaces the
        // earlier value.
        dnsDomainContainer.put(hostName, dnsDomainVo);

        return dnsDomainVo;
    }

    /**
     * 도메인으로 DNS 설정
     */
    public void setHostIps(String hostName) {

        if (!dnsDomainContainer.containsKey(hostName)) {
            return;
        }

        DnsDomainVo dnsDomainVo = dnsDomainContainer.get(hostName.trim());
        // Uses the cached resolver, fetching it from the application context if no getDnsDomain
        // miss has set it yet.
        if (ObjectUtils.isEmpty(dnsResolver)) {
            dnsResolver = ClassDispatcher.getApplicationContext().getBean(DnsResolver.class);
        }
        dnsResolver.hostIps(dnsDomainVo.getNames(), dnsDomainVo.getMX_IPS());

    }

}
