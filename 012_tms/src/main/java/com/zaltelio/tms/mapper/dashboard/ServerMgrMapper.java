/*
 * MyBatis mapper for server records: one status lookup filtered by a param map, and a list query
 * that takes no parameters.
 */
package com.zaltelio.tms.mapper.dashboard;

import com.zaltelio.tms.model.vo.StrdServerInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ServerMgrMapper {

    public StrdServerInfo selectServerStatus(@Param("param") Map<String, String> ParamMap);
    public List<StrdServerInfo> selectServerList();
}
