/*
 * Binds the spot-send screens of automation: a paged list of spot sends with its total, and the
 * message-type code list. It also covers the query and send info of one message, a preview of its
 * target, and the read and insert of a schedule row.
 */
package com.zaltelio.tms.mapper.automation;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.automation.TmsAutoQryInfo;
import com.zaltelio.tms.model.automation.TmsAutoSpotSendListInfo;
import com.zaltelio.tms.model.system.TmsSysCodeInfo;
import com.zaltelio.tms.model.vo.AutoListInfo;
import com.zaltelio.tms.model.vo.AutoPreviewInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface AutoSpotSendListMapper {

    List<TmsAutoQryInfo> autoSpotMsgQueryInfo(EntityMap entityMap);

    Map<String, String> autoSpotSendInfo(Map<String,String> param);

    int insertAutoScheduleInfo(EntityMap entityMap);

    String selectAutoScheduleInfo(EntityMap entityMap);

    List<TmsSysCodeInfo> selectMsgTypeList();

    /**
     * The filters arrive in a string map read as param.*, the login scope as tmsUserSession and
     * the row window as pageInfo. selectSpotSendListTotal takes the same filters without a
     * PageInfo.
     */
    List<TmsAutoSpotSendListInfo> selectSpotSendList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    int selectSpotSendListTotal(@Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    AutoPreviewInfo targetAutopreView(AutoListInfo autoListInfo);
}
