package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.rainboots.proto.messages.PushProtos.PushRequest;
import com.zaltelio.rainboots.proto.messages.PushProtos.PushResponse;
import com.zaltelio.tms.batch.service.PrivatePushService;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client of the private push server ("rainboots"): sends each request as a length-delimited
 * protobuf message over TCP to host:port and reads the delimited response. Used only when
 * enabled (usePrivate "Y"); a failed call answers null, which the callers treat as a failed send.
 */
public class PrivatePushServiceImpl implements PrivatePushService<PushResponse, PushRequest> {

	private static final Logger log = LoggerFactory.getLogger(PrivatePushServiceImpl.class);

	/**
	 * Off unless set; "y" in any case turns it on.
	 */
	private String usePrivate = "N";
	private String host;
	private int port;
	/**
	 * Milliseconds, used both for connecting and for each read.
	 */
	private int timeout = 10000;

	@Override
	public boolean useRainboots() {
		return "Y".equalsIgnoreCase(usePrivate);
	}

	@Override
	public PushResponse request(PushRequest request) {
		// One connection per request, closed on every path by try-with-resources.
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), timeout);
			socket.setSoTimeout(timeout);
			request.writeDelimitedTo(socket.getOutputStream());
			socket.getOutputStream().flush();
			// parseDelimitedFrom answers null when the stream ends before any byte, so a close
			// with no reply also yields null.
			return PushResponse.parseDelimitedFrom(socket.getInputStream());
		} catch (Exception e) {
			log.error("private push request error [host:{}, port:{}]", host, port, e);
			return null;
		}
	}

	public void setUsePrivate(String usePrivate) {
		this.usePrivate = usePrivate;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
}
