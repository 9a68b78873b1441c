/*
 * Declares paged campaign send-result lists by result kind, each taking a SendResultInfo filter
 * and PageInfo, plus two CSV exports to the HTTP response.
 */
package com.zaltelio.tms.service.campaign;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SendResultInfo;
import java.util.List;
import javax.servlet.http.HttpServletResponse;

public interface CampaignSendResultService {

    List<SendResultInfo> selectSendResultList(SendResultInfo sendResultInfo, PageInfo pageInfo);

    List<SendResultInfo> selectClickResultList(SendResultInfo sendResultInfo, PageInfo pageInfo);

    List<SendResultInfo> selectSwitchedResultList(SendResultInfo sendResultInfo, PageInfo pageInfo);

    List<SendResultInfo> selectOpenResultList(SendResultInfo sendResultInfo, PageInfo pageInfo);

    /**
     * Both exports take the chosen column names and a mode string. This one receives a loaded
     * list, while downloadCSVSxssf receives the filter bean instead.
     */
    void downloadCSV(HttpServletResponse response, List<SendResultInfo> sendResultInfoList, List<String> columnListTemp, String mode);

    List<SendResultInfo> selectSwitchedSuccessResultList(SendResultInfo sendResultInfo, PageInfo pageInfo);

    List<SendResultInfo> selectSwitchedFailResultList(SendResultInfo sendResultInfo, PageInfo pageInfo);

    void downloadCSVSxssf(HttpServletResponse response, SendResultInfo sendResultInfo, List<String> columnListTemp, String mode);

}
