/*
 * Declares test sending: test users of an app group and channel, saving a test send from a string
 * map, post ids by message and abTestYn flag, and past test sends.
 */
package com.zaltelio.tms.service.campaign.multi;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.account.TmsTestUserInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;

public interface CampaignMultiTestService {

    List<TmsTestUserInfo> testUserList(TmsUserSession tmsUserSession, int appGrpId, String channelType);

    int insertTestSend(Map<String, String> param);

    List<CampaignChannelInfo> selectPostId(String msgId, String abTestYn);

    List<Map<String, String>> selectTestSendList(String msgId);

}
