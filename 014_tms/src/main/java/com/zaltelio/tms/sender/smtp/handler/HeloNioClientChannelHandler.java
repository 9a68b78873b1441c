/*
 * Netty inbound handler that takes each message read from the channel as a TmsDefaultSmtpResponse
 * and prints it to standard output.
 */
package com.zaltelio.tms.sender.smtp.handler;

import com.zaltelio.tms.sender.smtp.TmsDefaultSmtpResponse;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles a client-side channel.
 */

public class HeloNioClientChannelHandler extends ChannelInboundHandlerAdapter {
    private static final Logger log = LoggerFactory.getLogger(HeloNioClientChannelHandler.class);

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The cast relies on an earlier pipeline stage having decoded the bytes into this type;
        // any other message throws ClassCastException.
        TmsDefaultSmtpResponse tmsDefaultSmtpResponse = (TmsDefaultSmtpResponse)msg;
        System.out.println(tmsDefaultSmtpResponse);
    }
}
