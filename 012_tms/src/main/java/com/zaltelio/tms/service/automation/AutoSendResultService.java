/*
 * Declares paged send-result lists of an automation schedule, one for each result kind, and two
 * CSV exports. All of them are driven by one AutoSendResultSearchForm.
 */
package com.zaltelio.tms.service.automation;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SendResultInfo;
import com.zaltelio.tms.model.automation.AutoSendResultSearchForm;
import java.util.List;
import javax.servlet.http.HttpServletResponse;

public interface AutoSendResultService {

    /**
     * Every list variant has this same signature, so a caller can pick one by result type and pass
     * the same form and PageInfo.
     */
    List<SendResultInfo> getList(AutoSendResultSearchForm searchForm, PageInfo pageInfo);

    List<SendResultInfo> getSuccessList(AutoSendResultSearchForm searchForm, PageInfo pageInfo);

    List<SendResultInfo> getFailList(AutoSendResultSearchForm searchForm, PageInfo pageInfo);

    List<SendResultInfo> getOpenList(AutoSendResultSearchForm searchForm, PageInfo pageInfo);

    List<SendResultInfo> getClickList(AutoSendResultSearchForm searchForm, PageInfo pageInfo);

    List<SendResultInfo> getSwitchedList(AutoSendResultSearchForm searchForm, PageInfo pageInfo);

    void downloadCSV(HttpServletResponse response, List<SendResultInfo> sendResultInfoList, AutoSendResultSearchForm searchForm);

    List<SendResultInfo> getSwitchedSuccList(AutoSendResultSearchForm searchForm, PageInfo pageInfo);

    List<SendResultInfo> getSwitchedFailList(AutoSendResultSearchForm searchForm, PageInfo pageInfo);

    /**
     * downloadCSV receives an already loaded result list, but this export takes only the search
     * form.
     */
    void downloadCSVSxssf(HttpServletResponse response, AutoSendResultSearchForm searchForm);

}
