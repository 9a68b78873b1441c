package com.zaltelio.tms.sender.smtp;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Hands each server reply to the future set for the current step. A reply that arrives before the
 * future is set (the write listener runs after the flush) is kept until the next future is set.
 */
public class NioClientChannelHandler extends SimpleChannelInboundHandler<TmsDefaultSmtpResponse> {

	private SmtpResponseFuture responseFuture;
	private final Queue<TmsDefaultSmtpResponse> pending = new ArrayDeque<TmsDefaultSmtpResponse>();

	/**
	 * All three methods lock this handler, so a reply cannot slip between the queue check and
	 * storing the future.
	 */
	public synchronized void setResponseFuture(SmtpResponseFuture responseFuture) {
		TmsDefaultSmtpResponse response = pending.poll();
		if (response != null) {
			// A reply that came early completes the new future at once. That future is not kept,
			// so the next reply is queued.
			responseFuture.complete(response);
		} else {
			this.responseFuture = responseFuture;
		}
	}

	@Override
	protected synchronized void channelRead0(ChannelHandlerContext ctx, TmsDefaultSmtpResponse msg) {
		// A done future, for example one that timed out, is not reused, and the reply waits for
		// the next future.
		if (responseFuture != null && !responseFuture.isDone()) {
			responseFuture.complete(msg);
			// Cleared so that one future never takes two replies.
			responseFuture = null;
		} else {
			pending.add(msg);
		}
	}

	@Override
	public synchronized void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		// Only a waiting step fails. Queued replies stay, and the channel is closed either way.
		if (responseFuture != null) {
			responseFuture.completeExceptionally(cause);
			responseFuture = null;
		}
		ctx.close();
	}
}
