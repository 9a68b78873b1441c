/*
 * Declares the multi-campaign list screens: campaign and message lists, each with a total,
 * channels grouped by message, and register, modify and delete from string parameter maps. It also
 * declares an XLS export and target previews per post and channel.
 */
package com.zaltelio.tms.service.campaign.multi;

import com.zaltelio.tms.model.MassSendListInfo;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.MultiCampListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.TmsCampInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletResponse;

public interface CampaignMultiService {

    /**
     * multiCampTotal and multiCampList share the parameter map and session, but multiMsgTotal
     * takes the map alone, even though multiMsgList also takes the session.
     */
    int multiCampTotal(Map<String, String> param, TmsUserSession tmsUserSession);

    int multiMsgTotal(Map<String, String> param);

    List<MultiCampListInfo> multiCampList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession);

    List<MessageInfo> multiMsgList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession);

    List<MessageInfo> multiPageingMsgList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession);

    Map<String, List<MessageInfo>> multiMsgChnList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession);

    int multiCampRegist(Map<String, String> param);

    int multiCampDelete(Map<String, String> param);

    int deleteMsg(Map<String, String> param);

    TmsCampInfo getCampInfo(Map<String, String> param);

    int multiCampModify(Map<String, String> param);

    void downloadXLS(HttpServletResponse response, Map<String, String> param, PeriodInfo periodInfo, TmsUserSession tmsUserSession);

    MassSendListInfo getPreviewContent(String msgId, String postId);

    /**
     * The preview target calls take msgId, postId and channelType. previewSearch adds a search
     * type and value, and the member variant adds a member id.
     */
    List<MassSendListInfo> randomTargetList(String msgId, String postId, String channelType);

    List<MassSendListInfo> previewSearch(String msgId, String postId, String searchType, String searchValue, String channelType);

    List<MassSendListInfo> randomTargetListByMemberId(String msgId, String postId, String memberId, String channelType);

}
