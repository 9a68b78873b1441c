/*
 * Declares named-parameter updates for check flags, send lists and schedule info, with batch forms
 * for the first two, plus a lookup that returns a schedule model.
 */
package com.zaltelio.tms.batch.custom.service;

import com.zaltelio.tms.batch.custom.domain.KakaoSwSmsUpdateModel;

import java.util.List;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface KakaoSwSmsUpdateService {

	public int updateCheckFlag(SqlParameterSource param);

	public int updateSendList(KakaoSwSmsUpdateModel sendModel);

	public int updateSchdInfo(KakaoSwSmsUpdateModel sendModel);

	public int updateCheckFlagBatch(SqlParameterSource[] params);

	public int updateSendListBatch(List<KakaoSwSmsUpdateModel> sendModel);

	public KakaoSwSmsUpdateModel selectKakaoSwSmsSchedule();
}
