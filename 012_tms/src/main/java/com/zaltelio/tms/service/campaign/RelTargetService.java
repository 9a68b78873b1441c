/*
 * Declares related-target operations: building a SQL string from condition rows, saving a form's
 * conditions, and listing completed messages and click info by post.
 */
package com.zaltelio.tms.service.campaign;

import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.RelTargetForm;
import com.zaltelio.tms.model.TmsCampLinkInfo;
import com.zaltelio.tms.model.targeting.TmsCampTargetRel;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;

public interface RelTargetService {

    String getRelTargetSql(List<TmsCampTargetRel> relTargetCondList, String channelType, int siteId, String mktYn);

    void insertRelTargetInfo(RelTargetForm relTargetForm, String regId, int siteId);

    /**
     * Besides the session, regId and deptId are passed as separate strings.
     */
    List<MessageInfo> getCompletedSendMsgList(String channelType, String searchWord, PageInfo pageInfo, TmsUserSession tmsUserSession, String regId, String deptId);

    List<TmsCampLinkInfo> getClickInfoList(String postId);

    int getSelectedClickTotalCnt(Map<String, String> param);

}
