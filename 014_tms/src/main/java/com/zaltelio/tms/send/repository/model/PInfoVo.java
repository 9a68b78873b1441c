/*
 * Holds the send fields common to every subclass here as Lombok-accessed strings, plus a cancel
 * flag, and can be copied with clone.
 */
package com.zaltelio.tms.send.repository.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString
@EqualsAndHashCode
@Getter
@Setter
public class PInfoVo implements Cloneable{

	/**
	 * Object.clone copies every field, subclass fields included; those declared here are String or
	 * boolean, so the copy shares no mutable state.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}

	/**
	 * Jackson reads and writes this value under the JSON key RD_PINFO_KEY rather than rdPInfoKey,
	 * through both field and setter.
	 */
	@JsonProperty("RD_PINFO_KEY")
	protected String rdPInfoKey;
	protected String workday;
	protected String nlsLang;
	protected String subject;
	protected String sendId;
	protected String schdId;
	protected String targetSeq;
	protected String fromNumber;
	protected String siteId;
	protected String trackingClose;
	/**
	 * Starts as N until a setter replaces it.
	 */
	protected String campType = "N";
	protected String channelType;
	
	protected String targetSeqMax;
	
	protected String returnPath;
	protected String mktYn;
	private boolean cancel = false;

	@JsonProperty("RD_PINFO_KEY")
	public void setRdPInfoKey(String rdPInfoKey) {
		this.rdPInfoKey = rdPInfoKey;
	}

}
