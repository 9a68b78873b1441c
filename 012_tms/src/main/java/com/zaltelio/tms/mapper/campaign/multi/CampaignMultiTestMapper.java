/*
 * Binds test sending: the post ids of a message and its A/B variant, the test recipients of an app
 * group and channel, the test-send insert and its list.
 */
package com.zaltelio.tms.mapper.campaign.multi;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.account.TmsTestUserInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface CampaignMultiTestMapper {

    int insertTestSend(Map<String,String> param);

    List<CampaignChannelInfo> selectABPostId(String msgId);

    List<CampaignChannelInfo> selectPostId(String msgId);

    /**
     * Each row comes back as a map from column label to value.
     */
    List<Map<String, String>> selectTestSendList(String msgId);

    List<TmsTestUserInfo> testUserList(@Param("tmsUserSession") TmsUserSession tmsUserSession, @Param("appGrpId") int appGrpId, @Param("channelType") String channelType);
}
