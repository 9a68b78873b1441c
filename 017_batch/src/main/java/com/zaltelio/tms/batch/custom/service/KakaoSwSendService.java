/*
 * Contract for registering failed Kakao results for resending, plus a caller-supplied query run
 * either batched over many parameter sets or once.
 */
package com.zaltelio.tms.batch.custom.service;

import com.zaltelio.tms.batch.custom.domain.KakaoUpdateModel;

import java.util.List;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface KakaoSwSendService {

	/**
	 * Takes Kakao result rows and decides which of them become resend records.
	 */
	void procKakaoSwSend(List<KakaoUpdateModel> kakaoSwUpdateModels);

	int batchUpdateResend(String query, SqlParameterSource[] params);

	int updateResend(String query, SqlParameterSource param);
}
