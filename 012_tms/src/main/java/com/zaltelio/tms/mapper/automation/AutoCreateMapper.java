/*
 * Binds the statements that create and edit an automated message. The message row, its query rows
 * and its channel info each travel in one EntityMap whose keys the statements read. The lookups
 * return list-table type codes, app groups and the enabled channels of a site.
 */
package com.zaltelio.tms.mapper.automation;

import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.TmsCodeInfo;
import com.zaltelio.tms.model.automation.TmsAutoQryInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface AutoCreateMapper {

    List<TmsCodeInfo> autoListTableTypeList(EntityMap entityMap);

    int deleteAutoMsgQuery(EntityMap entityMap);

    /**
     * Counts the query rows already stored for the message type and its sequence, which the
     * statement reads as msgType and msgTypeSeq.
     */
    int getRegistedAutoQueryCount(@Param("msgType") String msgType, @Param("msgTypeSeq") String msgTypeSeq);

    int insertAutoMsg(EntityMap entityMap);

    int insertAutoMsgQuery(EntityMap entityMap);

    int saveAutoChannelInfo(EntityMap entityMap);

    List<EntityMap> selectAppGrpbySite(int siteId);

    List<EntityMap> selectAutoMsg(EntityMap entityMap);

    List<TmsAutoQryInfo> selectAutoQueryList(EntityMap entityMap);

    SiteInfo selectEnableChannel(int siteId);

    int updateAutoMsg(EntityMap entityMap);

    int updateAutoMsgQuery(EntityMap entityMap);
}
