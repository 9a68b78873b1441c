/*
 * Binds the paged result lists of a campaign send (send, open, click, switched, switched-success
 * and switched-fail), each paired with a total-count statement.
 */
package com.zaltelio.tms.mapper.campaign;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SendResultInfo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface CampaignSendResultMapper {

    /**
     * The list form binds the filter bean under sendResultInfo and the paging under pageInfo. The
     * count form takes the bean alone and reads its properties without a prefix, so the two
     * statements name the same filters differently.
     */
    List<SendResultInfo> selectClickResultList(@Param("sendResultInfo") SendResultInfo sendResultInfo, @Param("pageInfo") PageInfo pageInfo);

    int selectClickResultListTotalCount(SendResultInfo sendResultInfo);

    List<SendResultInfo> selectOpenResultList(@Param("sendResultInfo") SendResultInfo sendResultInfo, @Param("pageInfo") PageInfo pageInfo);

    int selectOpenResultListTotalCount(SendResultInfo sendResultInfo);

    List<SendResultInfo> selectSendResultList(@Param("sendResultInfo") SendResultInfo sendResultInfo, @Param("pageInfo") PageInfo pageInfo);

    int selectSendResultListTotalCount(SendResultInfo sendResultInfo);

    List<SendResultInfo> selectSwitchedFailResultList(@Param("sendResultInfo") SendResultInfo sendResultInfo, @Param("pageInfo") PageInfo pageInfo);

    int selectSwitchedFailResultListTotalCount(SendResultInfo sendResultInfo);

    List<SendResultInfo> selectSwitchedResultList(@Param("sendResultInfo") SendResultInfo sendResultInfo, @Param("pageInfo") PageInfo pageInfo);

    int selectSwitchedResultListTotalCount(SendResultInfo sendResultInfo);

    /**
     * Like every count here, the paired count takes only the SendResultInfo and returns a row
     * total, with no PageInfo involved.
     */
    List<SendResultInfo> selectSwitchedSuccessResultList(@Param("sendResultInfo") SendResultInfo sendResultInfo, @Param("pageInfo") PageInfo pageInfo);

    int selectSwitchedSuccessResultListTotalCount(SendResultInfo sendResultInfo);
}
