/*
 * Binds the approval screens: a paged list of messages with their channels and its total, and a
 * second paged message list. All of them are filtered by a string map and the user session.
 */
package com.zaltelio.tms.mapper.campaign.approval;

import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface CampaignApprovalMapper {

    List<MessageInfo> approvalMsgChnList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * Count for approvalMsgChnList over the same filters and session, without a PageInfo.
     */
    int approvalMsgChnTotal(@Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    List<MessageInfo> approvalPagingMsgList(@Param("pageInfo") PageInfo pageInfo, @Param("param") Map<String,String> param, @Param("tmsUserSession") TmsUserSession tmsUserSession);
}
