/*
 * Declares message report operations: a per-channel map of message lists and a paged message list,
 * both filtered by a string search map and the user session. It also provides a spreadsheet
 * download over a PeriodInfo range.
 */
package com.zaltelio.tms.service.report;

import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

public interface ReportService {

    /**
     * Each String key of the result holds its own list of MessageInfo.
     */
    Map<String, List<MessageInfo>> reportMsgChnList(PageInfo pageInfo, Map<String, String> searchParams, TmsUserSession tmsUserSession);
    List<MessageInfo> reportPageingMsgList(PageInfo pageInfo, Map<String, String> searchParams, TmsUserSession tmsUserSession);

    void downloadXLS(HttpServletResponse response, Map<String, String> searchParams, PeriodInfo periodInfo, TmsUserSession tmsUserSession);

}
