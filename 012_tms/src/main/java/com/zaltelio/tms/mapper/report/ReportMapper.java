/*
 * MyBatis mapper for message report listings. Each paged query takes pageInfo plus a filter map of
 * strings.
 */
package com.zaltelio.tms.mapper.report;

import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ReportMapper {
    /**
     * Count companion to reportMsgChnList: it takes the same filter map and session but no
     * pageInfo.
     */
    public int reportMsgChnTotal(@Param("param") Map<String, String> searchInfoMap,
                                                    @Param("tmsUserSession") TmsUserSession tmsUserSession);

    public List<MessageInfo> reportMsgChnList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> searchInfoMap,
                                         @Param("tmsUserSession") TmsUserSession tmsUserSession);

    public List<MessageInfo> reportPageingMsgList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> searchInfoMap,
                                                  @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * Unlike the other list queries here, it receives no session object.
     */
    public List<MessageInfo> multiMsgList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String, String> searchInfoMap);
}
