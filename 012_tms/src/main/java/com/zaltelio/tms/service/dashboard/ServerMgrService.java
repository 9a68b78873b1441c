package com.zaltelio.tms.service.dashboard;

import com.zaltelio.tms.model.vo.StrdServerInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * 시스템상태 모니터링
 *
 */
public interface ServerMgrService {

	/**
	 * 서버 상태 조회
	 * @param param
	 * @return
	 */
	public StrdServerInfo selectServerStatus(@Param("param") Map<String,String> param);

	/**
	 * 서버 리스트 조회
	 * @return
	 */
	public List<StrdServerInfo> selectServerList();

}
