/*
 * Builds and refreshes DnsDomainVo entries for mail domains. createDnsDomain gives a fresh entry
 * zeroed counters and hands it to updateDnsDomain. updateDnsDomain stamps the next detect time,
 * looks up MX hosts (or the domain itself when it has none), then gathers their IPv4 addresses
 * through hostIps. Each lookup builds its own resolver and cache from EmDnsConfig. Any failure
 * marks the entry unusable with a 550 / 5.1.2 status instead of throwing.
 */
package com.zaltelio.tms.send.module.dns;

import com.zaltelio.tms.send.init.EmDnsConfig;
import com.zaltelio.tms.send.repository.model.DnsDomainVo;

import java.net.UnknownHostException;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;
import org.xbill.DNS.ARecord;
import org.xbill.DNS.Cache;
import org.xbill.DNS.ExtendedResolver;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.MXRecord;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * Resolves a mail domain to its MX hosts and their addresses for the e-mail senders. The DNS
 * servers are em.dns (system resolver when empty), with em.dns_timeout seconds; an entry is
 * detected again once em.dns_cycle ms have passed.
 */
@Component("DnsResolver")
public class DnsResolver implements DnsDetector {

    private static final Logger log = LoggerFactory.getLogger(DnsResolver.class);

    private final EmDnsConfig emDnsConfig;

    /**
     * Used both as CYCLE_MIN_TIME and as the millisecond offset of the next detect time.
     */
    @Value("${em.dns_cycle}")
    private long dnsCycle;

    public DnsResolver(EmDnsConfig emDnsConfig) {
        this.emDnsConfig = emDnsConfig;
    }

    @Override
    public DnsDomainVo createDnsDomain(String domain) {
        // A null domain throws NullPointerException here, before any lookup.
        String host = domain.trim();
        DnsDomainVo dnsDomainVo = DnsDomainVo.builder()
                .CYCLE_MIN_TIME(dnsCycle)
                .CREATE_TIME(LocalDateTime.now())
                .HOST_NAME(host)
                .retryCount(new AtomicInteger(0))
                .sentCount(new AtomicLong(0))
                .MX_IPS(new ArrayList<String>())
                .names(new Name[0])
                .build();
        // The entry is returned even when detection failed, so callers must check its use flag.
        updateDnsDomain(host, dnsDomainVo);
        return dnsDomainVo;
    }

    public void updateDnsDomain(String host, DnsDomainVo dnsDomainVo) {
        // Set before the lookup, so a failed entry also carries a detect time one cycle ahead; a
        // cycle of 600000 gives now plus ten minutes.
        dnsDomainVo.setDetectTime(LocalDateTime.now().plus(dnsCycle, ChronoUnit.MILLIS));
        try {
            Lookup lookup = lookup(host, Type.MX);
            Record[] records = lookup.run();
            Name[] names;
            if (lookup.getResult() == Lookup.SUCCESSFUL && records != null) {
                // lowest preference first
                Arrays.sort(records, new Comparator<Record>() {
                    @Override
                    public int compare(Record a, Record b) {
                        // The cast relies on the lookup being for Type.MX. Arrays.sort on objects
                        // is stable, so hosts with equal preference keep their answer order;
                        // preferences 20 and 10 put the 10 host first.
                        return Integer.compare(((MXRecord) a).getPriority(), ((MXRecord) b).getPriority());
                    }
                });
                names = new Name[records.length];
                for (int i = 0; i < records.length; i++) {
                    names[i] = ((MXRecord) records[i]).getTarget();
                }
            } else if (lookup.getResult() == Lookup.TYPE_NOT_FOUND) {
                // no MX record: the domain itself is the mail host (RFC 5321 5.1)
                names = new Name[] { Name.fromString(host, Name.root) };
            } else {
                // Results such as HOST_NOT_FOUND or TRY_AGAIN end here.
                notUse(dnsDomainVo, "MX lookup of " + host + " failed: " + lookup.getErrorString());
                return;
            }

            List<String> ips = new ArrayList<String>();
            hostIps(names, ips);
            // An MX host with only IPv6 records adds nothing here, because only A records are
            // queried.
            if (ips.isEmpty()) {
                notUse(dnsDomainVo, "no address of MX host(s) " + Arrays.toString(names) + " for " + host);
                return;
            }
            dnsDomainVo.setNames(names);
            // MX_HOST_NAME is the best-preference name, but MX_IP is the first address gathered,
            // which comes from the first name that resolved.
            dnsDomainVo.setMX_HOST_NAME(names[0].toString());
            dnsDomainVo.setMX_IPS(ips);
            dnsDomainVo.setMX_IP(ips.get(0));
            dnsDomainVo.setDNS_IP(ObjectUtils.isEmpty(emDnsConfig.getDns()) ? "default" : emDnsConfig.getDns().toString());
            // The entry is refreshed in place, so a success must clear the status left by an
            // earlier failure.
            dnsDomainVo.setEnhancedStatus(null);
            dnsDomainVo.setMessage(DnsDomainVo.SUCCESS_CODE);
            dnsDomainVo.setUse(true);
            log.info("dns detected host[{}] mx[{}] ips{}", host, names[0], ips);
        } catch (Exception e) {
            notUse(dnsDomainVo, "dns error of " + host + ": " + e.toString());
        }
    }

    /**
     * Adds the IPv4 addresses of each name to ips (no duplicates).
     */
    public void hostIps(Name[] names, List<String> ips) {
        if (names == null || ips == null) return;
        for (Name name : names) {
            try {
                Lookup lookup = lookup(name.toString(), Type.A);
                Record[] records = lookup.run();
                // A failed A lookup skips only this name; the others are still tried.
                if (lookup.getResult() != Lookup.SUCCESSFUL || records == null) continue;
                for (Record record : records) {
                    String ip = ((ARecord) record).getAddress().getHostAddress();
                    // Keeps first-seen order, so addresses shared by several MX hosts appear once,
                    // under the highest-preference host.
                    if (!ips.contains(ip)) ips.add(ip);
                }
            } catch (Exception e) {
                log.error("address lookup error of [{}]", name, e);
            }
        }
    }

    private Lookup lookup(String name, int type) throws TextParseException, UnknownHostException {
        Lookup lookup = new Lookup(name, type);
        // A new cache per lookup means every call queries the servers again.
        lookup.setCache(new Cache());
        List<String> dns = emDnsConfig.getDns();
        // The no-argument ExtendedResolver takes its servers from the system configuration.
        Resolver resolver = ObjectUtils.isEmpty(dns) ? new ExtendedResolver() : new ExtendedResolver(dns.toArray(new String[0]));
        resolver.setTimeout(emDnsConfig.getDnsTimeout());
        lookup.setResolver(resolver);
        return lookup;
    }

    private void notUse(DnsDomainVo dnsDomainVo, String message) {
        log.error("1012|{}", message);
        dnsDomainVo.setUse(false);
        dnsDomainVo.setMessage(message);
        // Names and addresses from an earlier success are left in place; only the use flag,
        // message and status change.
        dnsDomainVo.setEnhancedStatus(new EnhancedStatus(550, "5.1.2", message));
    }
}
