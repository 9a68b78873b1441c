/*
 * Declares the automation main screen operations: a paged list with its total, use-flag updates,
 * schedule lists, previews, test targets, and an XLS export written straight to the HTTP response.
 * Calls take AutoListInfo or AutoSendListInfo beans, the signed-in session and PageInfo.
 */
package com.zaltelio.tms.service.automation;

import com.zaltelio.tms.model.AutoMsgChnInfo;
import com.zaltelio.tms.model.AutoSendListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.vo.AutoListInfo;
import com.zaltelio.tms.model.vo.AutoPreviewInfo;
import com.zaltelio.tms.model.vo.AutoSchdlInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletResponse;

public interface AutoMainService {

    /**
     * totalCnt takes the same filter bean and session as this call, but no PageInfo.
     */
    List<AutoListInfo> selectAutoListInfo(PageInfo pg, AutoListInfo autoListInfo, TmsUserSession tmsUserSession);

    int totalCnt(AutoListInfo autoListInfo, TmsUserSession tmsUserSession);

    /**
     * This flag update returns a String, while updateAutoMsgYn and updateAutoChnYn return an int.
     */
    String updateAutoUseYn(AutoListInfo autoInfo);

    int updateAutoMsgYn(AutoListInfo autoInfo);

    int updateAutoChnYn(AutoListInfo autoInfo);

    List<AutoSchdlInfo> selectAutoScheList(AutoListInfo autoListInfo, PageInfo pageInfo);

    List<AutoListInfo> mailTypeList();

    void deleteAutoMsg(Map<String, String> param);

    AutoPreviewInfo targetAutopreView(AutoListInfo autoListInfo);

    AutoPreviewInfo getPreviewContent(String msgType, String msgTypeSeq);

    void downloadXLS(HttpServletResponse response, AutoListInfo autoListInfo, TmsUserSession tmsUserSession, PeriodInfo periodInfo);

    void deleteAutoSchdl(String workDay, String seqNo);

    AutoSendListInfo getAutoTempInfo(AutoSendListInfo autoSendListInfo);

    /**
     * The second argument has the type that getAutoTempInfo returns, so building a template takes
     * the request bean and its looked-up info side by side.
     */
    String getAutoTemplate(AutoSendListInfo autoSendListInfo, AutoSendListInfo autoTempInfo);

    AutoMsgChnInfo getAutoMsgChnInfo(AutoSendListInfo autoSendListInfo);

    List<AutoSendListInfo> randomTargetList(AutoSendListInfo autoSendListInfo);

    void deleteAutoMsgChnFromSiteDel(SiteInfo siteInfo);

    List<AutoSendListInfo> previewSearchTargetList(AutoSendListInfo autoSendListInfo, PageInfo pageInfo);

}
