package com.zaltelio.tms.sender.smtp;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

/**
 * Base of the SMTP client senders: builds the client bootstrap on a given event loop group.
 */
public abstract class SmtpConnection {

	/**
	 * Returns a new, unconnected bootstrap on each call; the caller connects it. A connect attempt
	 * fails after 10 seconds, and TCP_NODELAY sends each SMTP command without Nagle's delay.
	 */
	public Bootstrap connectTargetDomain(EventLoopGroup eventLoopGroup) {
		Bootstrap bootstrap = new Bootstrap();
		bootstrap.group(eventLoopGroup)
				.channel(NioSocketChannel.class)
				.handler(new NioClientChannelInitializer())
				.option(ChannelOption.TCP_NODELAY, true)
				.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
		return bootstrap;
	}

	public abstract boolean closeConnection(Channel ch);
}
