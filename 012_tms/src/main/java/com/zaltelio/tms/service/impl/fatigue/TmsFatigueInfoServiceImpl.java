/*
 * Reads and writes per-site fatigue limits, a day count and a month count for each channel type,
 * each method being one pass-through call to TmsFatigueInfoMapper that returns its result as is.
 */
package com.zaltelio.tms.service.impl.fatigue;

import com.zaltelio.tms.mapper.TmsFatigueInfoMapper;
import com.zaltelio.tms.model.FatigueInfo;
import com.zaltelio.tms.service.fatigue.TmsFatigueInfoService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TmsFatigueInfoServiceImpl implements TmsFatigueInfoService {
	@Autowired
	private TmsFatigueInfoMapper tmsFatigueInfoMapper;

	@Override
	public List<FatigueInfo> selectFatigueInfo(int siteId) {
		return tmsFatigueInfoMapper.selectFatigueInfo(siteId);
	}

	@Override
	public int insertFatigue(int siteId, String channelType, int dayLimitCnt, int monthLimitCnt, String regId) {
		return tmsFatigueInfoMapper.insertFatigue(siteId, channelType, dayLimitCnt, monthLimitCnt, regId);
	}

	/**
	 * Unlike insert and merge, update takes no regId, so the mapper gets only the site, the
	 * channel and the two limits.
	 */
	@Override
	public int updateFatigue(int siteId, String channelType, int dayLimitCnt, int monthLimitCnt) {
		return tmsFatigueInfoMapper.updateFatigue(siteId, channelType, dayLimitCnt, monthLimitCnt);
	}

	@Override
	public int mergeFatigue(int siteId, String channelType, int dayLimitCnt, int monthLimitCnt, String regId) {
		return tmsFatigueInfoMapper.mergeFatigue(siteId, channelType, dayLimitCnt, monthLimitCnt, regId);
	}
}
