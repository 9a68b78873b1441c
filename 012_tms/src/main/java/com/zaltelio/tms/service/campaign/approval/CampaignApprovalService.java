/*
 * Declares the approval list operations: a paged message list, the channels of those messages
 * grouped in a map, and an XLS export written to the HTTP response.
 */
package com.zaltelio.tms.service.campaign.approval;

import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletResponse;

public interface CampaignApprovalService {

    List<MessageInfo> approvalPagingMsgList(PageInfo pageInfo, Map<String,String> param, TmsUserSession tmsUserSession);

    /**
     * The map's keys are strings, and each one holds a list of MessageInfo rows.
     */
    Map<String, List<MessageInfo>> approvalMsgChnList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession);

    void downloadXLS(HttpServletResponse response, Map<String, String> param, PeriodInfo periodInfo, TmsUserSession tmsUserSession);

}
