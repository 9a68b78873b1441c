/*
 * MyBatis mapper for safe-mail entries in two parallel sets, campaign and auto. Each set has a
 * paged list, a total count that takes the same filters and session, and a state update.
 */
package com.zaltelio.tms.mapper.safemail;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.safemail.TmsSafeMailInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface TmsSafeMailMapper {

    /**
     * The param map holds string filters, and pageInfo supplies the paging.
     */
    public List<TmsSafeMailInfo> campSafeMailPagingList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> param,
                                   @Param("tmsUserSession") TmsUserSession tmsUserSession);

    public int campSafeMailTotalCnt(@Param("param") Map<String, String> param,
                                    @Param("tmsUserSession") TmsUserSession tmsUserSession);

    public List<TmsSafeMailInfo> autoSafeMailPagingList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> param,
                                   @Param("tmsUserSession") TmsUserSession tmsUserSession);

    public int autoSafeMailTotalCnt(@Param("param") Map<String, String> param,
                                    @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * State updates take a map with Object values, unlike the string-only filter maps, and return
     * the affected row count.
     */
    public int updateCampSafeState(@Param("param") Map<String, Object> param);

    public int updateAutoSafeState(@Param("param") Map<String, Object> param);
}
