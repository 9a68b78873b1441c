/*
 * MyBatis mapper that returns a page of dashboard message listings.
 */
package com.zaltelio.tms.mapper.dashboard;

import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface DashboardManageMapper {
    /**
     * Filters come from the param map and paging comes from pageInfo. The session object is passed
     * to the statement alongside them.
     */
    public List<MessageInfo> msgList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> paramMap
                                    , @Param("tmsUserSession") TmsUserSession tmsUserSession);
}
