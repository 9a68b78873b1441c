/*
 * Declares a schedule lookup and named-parameter updates for the Kakao log table, send lists and
 * schedule info, with batch forms for the log table and send lists.
 */
package com.zaltelio.tms.batch.custom.service;

import com.zaltelio.tms.batch.custom.domain.KakaoUpdateModel;

import java.util.List;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface KakaoUpdateService {

	public KakaoUpdateModel selectSchedule();

	public int updateKakaoLogTable(SqlParameterSource param);

	public int updateKakaoLogTableBatch(SqlParameterSource[] params);

	public int updateKakaoSendList(KakaoUpdateModel sendModel);

	public int updateSchdInfo(KakaoUpdateModel sendModel);

	public int updateKakaoSendListBatch(List<KakaoUpdateModel> sendModel);
}
