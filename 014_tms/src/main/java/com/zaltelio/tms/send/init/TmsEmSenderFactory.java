/*
 * Fills blank settings of each configured email domain (buffer, company, worker, timeout) from the
 * domain named "common", then logs an end marker.
 */
package com.zaltelio.tms.send.init;

import com.zaltelio.tms.send.init.EmDnsConfig.Domain;
import com.zaltelio.tms.util.StringUtils;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.ObjectUtils;

@Deprecated
public class TmsEmSenderFactory {

	private static final Logger log = LoggerFactory.getLogger(TmsEmSenderFactory.class);

	private final EmDnsConfig emailDnsConfig;

	private EmDnsConfig.Domain commonDomain;

	/**
	 * 비어있는 도메인 설정값을 common 도메인 설정값으로 채운다.
	 */
	public void printDnsConfig() {

		List<Domain> domains = emailDnsConfig.getDomain();


		if (!ObjectUtils.isEmpty(domains)) {

			// If several domains are named "common", the last one wins. If none is, commonDomain
			// stays null and filling any blank field throws NullPointerException.
			for (Domain domain : domains) {
				if (domain.getName().equals("common")) {
					this.commonDomain = domain;
				}
			}

			// The common domain is visited too, and copying its own values onto it changes
			// nothing.
			for (Domain domain : domains) {
				/**
				 * Daemon Thread 수
				 */
				if (domain.getBuffer() == 0) {
					domain.setBuffer(commonDomain.getBuffer());
				}

				/**
				 * 여러 도메인들 회사명
				 */
				if (StringUtils.isEmpty((domain.getCompany()))) {
					domain.setCompany(commonDomain.getCompany());
				}

				/**
				 * 비동기 IO 처리 컨트롤
				 */
				if (ObjectUtils.isEmpty(domain.getWorker())) {
					domain.setWorker(commonDomain.getWorker());
				}

				/**
				 * 연결 TimeOut
				 */
				if (ObjectUtils.isEmpty(domain.getTimeout())) {
					domain.setTimeout(commonDomain.getTimeout());
				}

			}

			for (Domain domain : domains) {
  				if (isMultiDomain(domain)) {
					Domain tmpDomain = new Domain();

				}
			}

			log.info("==DOMAIN INFO END ===========================");
		}


	}

	/**
	 * 도메인 이름에 콤마(,)가 있으면 다중 도메인
	 *
	 * @param domain
	 * @return
	 */
	private boolean isMultiDomain(Domain domain) {
		// A name such as "a.com,b.com" counts as multi-domain.
		return domain.getName().contains(",");
	}

	public TmsEmSenderFactory(EmDnsConfig emailDnsConfig) {
		this.emailDnsConfig = emailDnsConfig;
	}
}
