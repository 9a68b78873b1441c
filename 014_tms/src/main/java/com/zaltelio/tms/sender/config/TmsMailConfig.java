package com.zaltelio.tms.sender.config;

import com.zaltelio.tms.sender.common.domain.MailPropSetConfiger;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PreDestroy;

import lombok.Data;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * SMTP client settings of the mail senders. HELO name and local NIC address are the em.smtp ones
 * (EmDnsConfig); the event loop groups are kept per queue name, "etc.default" for all others.
 */
@Data
@Component
public class TmsMailConfig {

	@Value("${em.smtp.localhost}")
	private String localhost;

	@Value("${em.smtp.nicIp}")
	private String nicIp;

	@Value("${mail.relay.enable:false}")
	private String relayEnable;

	@Value("${mail.relay.domain:}")
	private String relayDomain;

	@Value("${mail.dns-off:false}")
	private boolean dnsOff;

	private Map<String, EventLoopGroup> mailEventGrp = new ConcurrentHashMap<String, EventLoopGroup>();

	@Autowired
	private MailPropSetConfiger mailPropSetConfiger;

	public TmsMailConfig() {
		// The default group exists from construction, so queues without their own group always
		// have one.
		mailEventGrp.put("etc.default", new NioEventLoopGroup());
	}

	@PreDestroy
	public void close() {
		// Shuts down every group in the map when the bean is destroyed, including groups added
		// later for a queue.
		for (EventLoopGroup group : mailEventGrp.values()) {
			group.shutdownGracefully();
		}
	}
}
