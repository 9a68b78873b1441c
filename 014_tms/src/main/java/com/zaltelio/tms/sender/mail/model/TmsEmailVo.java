/*
 * Mutable Lombok data object carrying one email's domain, host, sender, content location and
 * progress fields.
 */
package com.zaltelio.tms.sender.mail.model;

import lombok.Data;

@Data
public class TmsEmailVo {
	private String domain = "";
	private String host = "";
	private String memberId = "";
	private String memberIdSeq = "";
	private String fromEmail = "";
	private String tmsMEmail = "";
	private String currentStep = "";
	private String contentPath = "";
	private String contentUrl = "";
	private String startData = "";
	private boolean checkContentUrlYn = false;
	/**
	 * Kept as Y/N text, defaulting to N.
	 */
	private String fullContentCompressYn = "N";
}
