/*
 * Declares daemon monitoring operations: a list query filtered by a string map bound under the
 * name param, a single lookup by a StrdDaemonInfo, and four updates that each return an int.
 */
package com.zaltelio.tms.service.dashboard;

import com.zaltelio.tms.model.vo.StrdDaemonInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 데몬 모니터링
 *
 */
public interface DaemonListService {

	public List<StrdDaemonInfo> selectDaemonList(@Param("param") Map<String,String> param);

	public StrdDaemonInfo selectDaemon(StrdDaemonInfo daemon);
	
	public int updateDaemonData(StrdDaemonInfo daemon);

	public int updateDaemon(StrdDaemonInfo daemon);

	public int updateFlag(StrdDaemonInfo daemon);

	public int updateIsAuto(StrdDaemonInfo daemon);

}
