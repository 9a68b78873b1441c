/*
 * Spring bean bundling the shared configs and Redis wrapper. The six required ones come through
 * the constructor and are final, while the SMS and biz-talk configs are field-injected. Lombok
 * @Getter exposes every field, and the three extra getters pass through to TmsCommonConfig under
 * sender-side names.
 */
package com.zaltelio.tms.sender.config;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.send.init.error.ErrorConfig;

import lombok.Getter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Settings and shared clients handed to every sender part. The SMS and biz-talk configs exist only
 * when their channel is on, so they may be null.
 */
@Getter
@Component
public class TmsSenderCommonConfig {

	private final TmsCommonConfig tmsCommonConfig;
	private final WrapperRedisTemplate wrapperRedisTemplate;
	private final ErrorConfig errorConfig;
	private final TmsMailConfig tmsMailConfig;
	private final TmsPushConfig tmsPushConfig;
	private final TmsXmppConfig xmppConfig;

	/**
	 * Field injection runs after the constructor, so these fields are still null inside it and
	 * stay null when no bean of the type exists.
	 */
	@Autowired(required = false)
	private TmsSmsConfig tmsSmsConfig;

	@Autowired(required = false)
	private TmsLineMessageConfig tmsBizTalkConfig;

	public TmsSenderCommonConfig(TmsCommonConfig tmsCommonConfig, WrapperRedisTemplate wrapperRedisTemplate,
			ErrorConfig errorConfig, TmsMailConfig tmsMailConfig, TmsPushConfig tmsPushConfig, TmsXmppConfig xmppConfig) {
		this.tmsCommonConfig = tmsCommonConfig;
		this.wrapperRedisTemplate = wrapperRedisTemplate;
		this.errorConfig = errorConfig;
		this.tmsMailConfig = tmsMailConfig;
		this.tmsPushConfig = tmsPushConfig;
		this.xmppConfig = xmppConfig;
	}

	/** tms.daemon-id */
	public String getServerID() {
		return tmsCommonConfig.getNode();
	}

	/** tms.daemon-type */
	public String getDaemonType() {
		return tmsCommonConfig.getEngine();
	}

	/**
	 * Reads the key from the common config on each call; nothing is cached here.
	 */
	public String getZaltelioEncKey() {
		return tmsCommonConfig.getZaltelioKey();
	}
}
