/*
 * Contract for processing a list of push result logs and for running a caller-supplied resend
 * query, batched or once.
 */
package com.zaltelio.tms.batch.custom.service;

import com.zaltelio.tms.batch.domain.PushResultLog;

import java.util.List;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface PushSwSendService {

	void procPushSwSend(List<PushResultLog> list);

	int batchUpdateResend(String query, SqlParameterSource[] params);

	int updateResend(String query, SqlParameterSource param);
}
