/*
 * Exposes one scheduled group's send info, moved flag, group sequence and select mapper values.
 */
package com.zaltelio.tms.dataschd.module;

import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;

import java.util.Map;

public interface TmsBatchTargetSchdInfo {
	public TmsSendInfo getTmsSendInfo();
	public boolean isMoved();
	public int getGroupSeq();
	public Map<String,Object> getSelectMappers();
}
