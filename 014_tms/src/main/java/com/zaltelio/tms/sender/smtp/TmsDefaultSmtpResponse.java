package com.zaltelio.tms.sender.smtp;

import io.netty.handler.codec.smtp.SmtpResponse;

import java.util.Collections;
import java.util.List;

/**
 * One SMTP server reply (code and text lines), plus the step (returnCode: INIT, HELO, RCPT, ...)
 * that the sender was waiting on when it arrived.
 */
public class TmsDefaultSmtpResponse implements SmtpResponse {

	private final int code;
	private final List<CharSequence> details;
	/**
	 * Unlike code and details, this field is mutable and stays null until setReturnCode is called.
	 */
	private String returnCode;

	public TmsDefaultSmtpResponse(int code, List<CharSequence> details) {
		this.code = code;
		// details() never returns null. A given list is kept as the same reference, not copied.
		this.details = (details == null) ? Collections.<CharSequence>emptyList() : details;
	}

	@Override
	public int code() {
		return code;
	}

	@Override
	public List<CharSequence> details() {
		return details;
	}

	public String getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	@Override
	public String toString() {
		return "TmsDefaultSmtpResponse{code=" + code + ", details=" + details + ", returnCode=" + returnCode + "}";
	}
}
