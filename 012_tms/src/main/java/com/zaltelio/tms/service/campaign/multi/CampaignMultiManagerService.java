/*
 * Declares multi-channel campaign management keyed by message id: new ids, saving channels and the
 * plan, post id maintenance, and reads of the plan, the first channel and the filter flag.
 */
package com.zaltelio.tms.service.campaign.multi;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.MultiMsgPlanGson;
import java.util.List;
import java.util.Map;

public interface CampaignMultiManagerService {

    String getNewMsgId();

    String multiMsgChnSave(CampaignMsgInfo campaignMsgInfo, CampaignChannelInfo campaignChannelInfo);

    /**
     * The argument order is msgId then abTestYn; CampaignSingleManagerService.updatePostIdTask
     * takes them reversed.
     */
    String updatePostIdTask(String msgId, String abTestYn);

    /**
     * Takes the plan as a JSON string plus the removed post ids and the filter flag, and returns a
     * string map rather than a count.
     */
    Map<String, String> multiMsgPlanSave(String planJson, String regId, String removedPostIds, String filterUseYn);

    String selectMaxPostId(String msgId);

    int updatePostId(String msgId, String pPostId);

    MultiMsgPlanGson getMultiMsgPlan(String msgId);

    String selectMsgChnList(String msgId);

    CampaignChannelInfo selectFirstMsgChn(String msgId);

    CampaignMsgInfo getMsgInfo(String msgId);

    int multiMsgUpdate(CampaignMsgInfo campaignMsgInfo);

    String getFirstPostId(String msgId);

    String getFirstChannelType(String postId);

    String getResultPostId(String msgId);

    List<Map<String, String>> maxTimeValue();

    String selectFirstFilterUseYn(String msgId);

    int updateMultiChn(String msgId, String filterUseYn);

    String getPpostId(String msgId);

}
