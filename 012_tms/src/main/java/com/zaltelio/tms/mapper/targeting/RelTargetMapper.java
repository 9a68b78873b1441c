/*
 * MyBatis queries for a message schedule list and its count, plus a click total; the list and the
 * count take the same search arguments.
 */
package com.zaltelio.tms.mapper.targeting;

import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface RelTargetMapper {

	public int selectSuccessMsgSchdListCnt(@Param("channelType") String channelType,
										   @Param("searchWord") String searchWord,
										   @Param("tmsUserSession") TmsUserSession tmsUserSession,
										   @Param("regId") String regId,
										   @Param("deptId") String deptId);
	
	public List<MessageInfo> selectSuccessMsgSchdList(@Param("channelType") String channelType,
													  @Param("searchWord") String searchWord,
													  @Param("pageInfo") PageInfo pageInfo,
													  @Param("tmsUserSession") TmsUserSession tmsUserSession,
													  @Param("regId") String regId,
													  @Param("deptId") String deptId);

	/**
	 * Here the map is reachable only as param.key.
	 */
	int getSelectedClickTotalCnt(@Param("param") Map<String, String> param);

}
