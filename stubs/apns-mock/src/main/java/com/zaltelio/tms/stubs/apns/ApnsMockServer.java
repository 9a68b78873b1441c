package com.zaltelio.tms.stubs.apns;

import com.eatthepath.pushy.apns.server.MockApnsServer;
import com.eatthepath.pushy.apns.server.MockApnsServerBuilder;
import com.eatthepath.pushy.apns.server.PushNotificationHandler;
import com.eatthepath.pushy.apns.server.PushNotificationHandlerFactory;
import com.eatthepath.pushy.apns.server.RejectedNotificationException;
import com.eatthepath.pushy.apns.server.RejectionReason;

import io.netty.handler.codec.http2.Http2Headers;
import io.netty.util.AsciiString;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSession;

/**
 * Stand-in of the APNs server for the SENDER (the real one can't be had here): Pushy's mock APNs
 * server on this machine (all interfaces, given port). It asks for a client certificate signed by
 * the given CA, and answers each push like APNs does: MissingTopic without apns-topic,
 * BadDeviceToken for a token that is not 64 hex digits, PayloadEmpty for an empty body, otherwise
 * 200. Each push is logged.
 *
 * Arguments: port server-cert.pem server-key.pem (PKCS#8) client-ca.pem
 */
public class ApnsMockServer {

	private static final Pattern TOKEN = Pattern.compile("[0-9a-fA-F]{64}");
	private static final AsciiString APNS_TOPIC = new AsciiString("apns-topic");

	public static void main(String[] args) throws Exception {
		if (args.length < 4) {
			System.err.println("usage: ApnsMockServer <port> <server-cert.pem> <server-key.pem> <client-ca.pem>");
			System.exit(2);
		}
		int port = Integer.parseInt(args[0]);
		MockApnsServer server = new MockApnsServerBuilder()
				.setServerCredentials(new File(args[1]), new File(args[2]), null)
				.setTrustedClientCertificateChain(new File(args[3]))
				.setHandlerFactory(new ValidatingHandlerFactory())
				.build();
		server.start(port).get();
		System.out.println("mock APNs server on port " + port);
		Thread.currentThread().join();
	}

	static class ValidatingHandlerFactory implements PushNotificationHandlerFactory {
		@Override
		public PushNotificationHandler buildHandler(SSLSession sslSession) {
			return new PushNotificationHandler() {
				@Override
				public void handlePushNotification(Http2Headers headers, io.netty.buffer.ByteBuf payload)
						throws RejectedNotificationException {
					CharSequence topic = headers.get(APNS_TOPIC);
					String path = headers.path() == null ? "" : headers.path().toString();
					String token = path.substring(path.lastIndexOf('/') + 1);
					String body = payload == null ? "" : payload.toString(StandardCharsets.UTF_8);
					System.out.println("push topic[" + topic + "] token[" + token + "] payload[" + body + "]");
					// Any non-empty topic passes here, while APNs also refuses a topic that the
					// client certificate does not cover.
					if (topic == null || topic.length() == 0) {
						throw new RejectedNotificationException(RejectionReason.MISSING_TOPIC);
					}
					if (!TOKEN.matcher(token).matches()) {
						throw new RejectedNotificationException(RejectionReason.BAD_DEVICE_TOKEN);
					}
					if (body.isEmpty()) {
						throw new RejectedNotificationException(RejectionReason.PAYLOAD_EMPTY);
					}
				}
			};
		}
	}
}
