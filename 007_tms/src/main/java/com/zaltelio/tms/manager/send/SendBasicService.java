/*
 * Declares a start check and one handler per result code (10, 30, 31, 32, 38, 40, 41, 42, 43),
 * each taking a ResultSendInfoModel; CommonSendService implements all of them and TmsSendService
 * inherits them unchanged.
 */
package com.zaltelio.tms.manager.send;

import com.zaltelio.tms.manager.repository.model.ResultSendInfoModel;

public interface SendBasicService {

	public boolean isStartSendProcess(ResultSendInfoModel rsm);

	public void sendResult10Process(ResultSendInfoModel rsm);

	public void sendResult30Process(ResultSendInfoModel rsm);

	public void sendResult38Process(ResultSendInfoModel rsm);

	public void sendResult40Process(ResultSendInfoModel rsm);

	public void sendResult31Process(ResultSendInfoModel rsm);

	public void sendResult32Process(ResultSendInfoModel rsm);

	public void sendResult41Process(ResultSendInfoModel rsm);

	public void sendResult42Process(ResultSendInfoModel rsm);

	public void sendResult43Process(ResultSendInfoModel rsm);

}
