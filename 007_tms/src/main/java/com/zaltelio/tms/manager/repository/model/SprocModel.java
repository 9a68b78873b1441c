/*
 * Holds one schedule target's state as a mutable record: ids, three groups of server id, status,
 * time and input strings labelled ct, mpSt and mpEn, and a cancel flag. Lombok's @Data adds
 * accessors, equals, hashCode and toString.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.Builder;
import lombok.Data;

@Data
public class SprocModel {

	/**
	 * Fields are package-private, so code outside the package uses the generated getters and
	 * setters.
	 */
	long schdId;
	String targetSeq;
	String ctDemonServerId;
	String ctDemonStatus;
	String ctDemonTime;
	String ctDemonInput;
	String ctDemonProcess;
	String ctDemonOutput;
	String mpStDemonServerId;
	String mpStDemonStatus;
	String mpStDemonTime;
	String mpStDemonInput;
	String mpEnDemonServerId;
	String mpEnDemonStatus;
	String mpEnDemonTime;
	String mpEnDemonInput;
	boolean cancelTargetFlag;

	/**
	 * Lombok builds builder() from this constructor; any value left unset stays null, 0 or false.
	 */
	@Builder
	SprocModel(long schdId, String targetSeq, String ctDemonServerId, String ctDemonStatus, String ctDemonTime, String ctDemonInput,String ctDemonProcess, String ctDemonOutput,
					  String mpStDemonServerId, String mpStDemonStatus, String mpStDemonTime, String mpStDemonInput,
					  String mpEnDemonServerId, String mpEnDemonStatus, String mpEnDemonTime, String mpEnDemonInput, boolean cancelTargetFlag) {
		this.schdId = schdId;
		this.targetSeq = targetSeq;
		this.ctDemonServerId = ctDemonServerId;
		this.ctDemonStatus = ctDemonStatus;
		this.ctDemonTime = ctDemonTime;
		this.ctDemonInput = ctDemonInput;
		// Only the ct group carries process and output values.
		this.ctDemonProcess = ctDemonProcess;
		this.ctDemonOutput = ctDemonOutput;
		this.mpStDemonServerId = mpStDemonServerId;
		this.mpStDemonStatus = mpStDemonStatus;
		this.mpStDemonTime = mpStDemonTime;
		this.mpStDemonInput = mpStDemonInput;
		this.mpEnDemonServerId = mpEnDemonServerId;
		this.mpEnDemonStatus = mpEnDemonStatus;
		this.mpEnDemonTime = mpEnDemonTime;
		this.mpEnDemonInput = mpEnDemonInput;
		this.cancelTargetFlag = cancelTargetFlag;
	}
}
