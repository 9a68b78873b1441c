package com.zaltelio.tms.trans.module;

/**
 * PINFO 를 만들 수 없는 채널 유형
 */
public class NotFoundPinfoChannelException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * The channel type is put into the message, and a null type shows as "null".
	 */
	public NotFoundPinfoChannelException(String channelType) {
		super("not found pinfo channel type[" + channelType + "]");
	}
}
