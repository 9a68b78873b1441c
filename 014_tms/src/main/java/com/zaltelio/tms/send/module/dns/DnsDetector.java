/*
 * Contract that builds a DnsDomainVo for a given domain name.
 */
package com.zaltelio.tms.send.module.dns;

import com.zaltelio.tms.send.repository.model.DnsDomainVo;

public interface DnsDetector {

    DnsDomainVo createDnsDomain(String domain);
}
