/*
 * Declares the test-send operations for single campaigns: listing test users for a session, app
 * group and channel; inserting a test send from string parameters; and reading channel rows and
 * test-send lists by message id, one list paged.
 */
package com.zaltelio.tms.service.campaign.single;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.account.TmsTestUserInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;

public interface CampaignSingleTestService {

    List<TmsTestUserInfo> testUserList(TmsUserSession tmsUserSession, int appGrpId, String channelType);

    int insertTestSend(Map<String,String> param);

    List<CampaignChannelInfo>selectPostId(String msgId, String abTestYn);

    List<Map<String, String>> selectTestSendList(String msgId);

    List<Map<String, String>> selectTestCampSendList(String msgId, PageInfo pageInfo);

}
