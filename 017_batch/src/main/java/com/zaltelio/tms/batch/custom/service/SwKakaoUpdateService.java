/*
 * Declares named-parameter updates for check flags, send lists and schedule info, with batch forms
 * for the first two, plus a schedule lookup.
 */
package com.zaltelio.tms.batch.custom.service;

import com.zaltelio.tms.batch.custom.domain.SwKakaoUpdateModel;

import java.util.List;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface SwKakaoUpdateService {

	public int updateCheckFlagBatch(SqlParameterSource[] params);

	public int updateCheckFlag(SqlParameterSource param);

	public int updateSendListBatch(List<SwKakaoUpdateModel> sendModel);

	public int updateSendList(SwKakaoUpdateModel sendModel);

	public int updateSchdInfo(SwKakaoUpdateModel sendModel);

	public SwKakaoUpdateModel selectSchedule();

}
