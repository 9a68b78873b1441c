/*
 * Declares up to three TmsCreateSenderFactory beans, for SMS, biz and push, each created only when
 * tms.sender.<channel>.useYn is "true". Each waits for applicationContextProvider, so the static
 * context is set before the factory is built. The shared helper builds each factory from its
 * channel's list and tags it with the channel type value.
 */
package com.zaltelio.tms.sender.factory;

import com.zaltelio.tms.sender.common.domain.BizPropSetConfiger;
import com.zaltelio.tms.sender.common.domain.CommonPropSetConfiger;
import com.zaltelio.tms.sender.common.domain.PushPropSetConfiger;
import com.zaltelio.tms.sender.common.domain.SmsPropSetConfiger;
import com.zaltelio.tms.sender.handler.model.ChannelTypeInfo;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;

/**
 * Attaches the channel listeners (TmsMessageListener beans named by "clazz") to the queues that
 * TmsChannelHandler routes to, "type.channel.company.domain", one TmsCreateSenderFactory per
 * switched-on channel, from its "*.mass" list.
 */
@Configuration
public class TmsSenderFactoryConfig {

	@Bean
	@DependsOn("applicationContextProvider")
	@ConditionalOnProperty(prefix = "tms.sender.sms", name = "useYn", havingValue = "true")
	public TmsCreateSenderFactory smsSenderFactory(SmsPropSetConfiger smsPropSetConfiger) {
		return createSenderFactory(smsPropSetConfiger, ChannelTypeInfo.SMS);
	}

	@Bean
	@DependsOn("applicationContextProvider")
	@ConditionalOnProperty(prefix = "tms.sender.biz", name = "useYn", havingValue = "true")
	public TmsCreateSenderFactory bizSenderFactory(BizPropSetConfiger bizPropSetConfiger) {
		return createSenderFactory(bizPropSetConfiger, ChannelTypeInfo.BIZ);
	}

	@Bean
	@DependsOn("applicationContextProvider")
	@ConditionalOnProperty(prefix = "tms.sender.push", name = "useYn", havingValue = "true")
	public TmsCreateSenderFactory pushSenderFactory(PushPropSetConfiger pushPropSetConfiger) {
		return createSenderFactory(pushPropSetConfiger, ChannelTypeInfo.PUSH);
	}

	/**
	 * Reuses one path for all three channels, so only the config object and channel type differ.
	 */
	private TmsCreateSenderFactory createSenderFactory(CommonPropSetConfiger propSetConfiger, ChannelTypeInfo channelType) {
		TmsCreateSenderFactory factory = new TmsCreateSenderFactory(propSetConfiger.getMass());
		// The channel type is set after construction, so the factory constructor sees only the
		// list.
		factory.setChannelTypeName(channelType.getValue());
		return factory;
	}
}
