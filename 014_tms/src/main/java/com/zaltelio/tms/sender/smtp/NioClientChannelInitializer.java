/*
 * Sets up the pipeline of each new SMTP client channel. Outbound requests pass through the
 * encoder. Inbound bytes are decoded into SmtpResponse objects and wrapped as
 * TmsDefaultSmtpResponse before they reach the handler. The wrapper must sit between the decoder
 * and the handler, because the handler only accepts TmsDefaultSmtpResponse.
 */
package com.zaltelio.tms.sender.smtp;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.MessageToMessageDecoder;
import io.netty.handler.codec.smtp.SmtpRequestEncoder;
import io.netty.handler.codec.smtp.SmtpResponse;
import io.netty.handler.codec.smtp.SmtpResponseDecoder;

import java.util.List;

/**
 * Pipeline of an SMTP client channel: request encoder, reply decoder, reply to
 * TmsDefaultSmtpResponse, then NioClientChannelHandler.
 */
public class NioClientChannelInitializer extends ChannelInitializer<SocketChannel> {

	/**
	 * Bounds the length of one server reply line that the decoder will accept.
	 */
	private static final int MAX_LINE_LENGTH = 8192;

	@Override
	protected void initChannel(SocketChannel ch) {
		ch.pipeline().addLast(new SmtpRequestEncoder());
		ch.pipeline().addLast(new SmtpResponseDecoder(MAX_LINE_LENGTH));
		ch.pipeline().addLast(new MessageToMessageDecoder<SmtpResponse>() {
			@Override
			protected void decode(ChannelHandlerContext ctx, SmtpResponse msg, List<Object> out) {
				// The returnCode of the wrapped reply is left unset here.
				out.add(new TmsDefaultSmtpResponse(msg.code(), msg.details()));
			}
		});
		// A new handler is made for each channel, since it holds that connection's future and its
		// queue of pending replies.
		ch.pipeline().addLast(new NioClientChannelHandler());
	}
}
