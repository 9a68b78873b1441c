/*
 * Declares a schedule lookup and named-parameter updates for check flags, send lists and schedule
 * info, with batch forms for the first two.
 */
package com.zaltelio.tms.batch.custom.service;

import com.zaltelio.tms.batch.custom.domain.SwSmsUpdateModel;

import java.util.List;

import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface SwSmsUpdateService {

	public SwSmsUpdateModel selectSchedule();

	public int updateCheckFlagBatch(SqlParameterSource[] params);

	public int updateCheckFlag(SqlParameterSource param);

	public int updateSendListBatch(List<SwSmsUpdateModel> sendModel);

	public int updateSendList(SwSmsUpdateModel sendModel);

	public int updateSchdInfo(SwSmsUpdateModel sendModel);
}
