package com.zaltelio.tms.sender.smtp;

import io.netty.handler.codec.smtp.SmtpResponse;

import java.util.concurrent.CompletableFuture;

/**
 * Completed by NioClientChannelHandler with the next reply the server sends.
 */
public class SmtpResponseFuture extends CompletableFuture<SmtpResponse> {
}
