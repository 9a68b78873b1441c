/*
 * Binds the statements behind saving and editing a multi-channel campaign message: new message and
 * post ids, message and channel rows, and the optimisation plan of steps per post. Each step row
 * ties a post to a parent post, a channel, a step number and a targeted reaction. Child steps also
 * carry a wait unit and value. selectOptmzPlan reads the plan back as CampaignOptmzChnInfo rows.
 */
package com.zaltelio.tms.mapper.campaign.multi;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.CampaignMsgInfo;
import com.zaltelio.tms.model.CampaignOptmzChnInfo;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface CampaignMultiManagerMapper {

    int checkOptmzChnInfo(String msgId);

    int deleteChnInfo(String postId);

    int deleteOptmzChnInfo(String postId);

    String getFirstChannelType(String postId);

    String getFirstPostId(String msgId);

    CampaignMsgInfo getMsgInfo(String msgId);

    /**
     * Takes no input, so the id comes entirely from the statement; getNewPostId is the matching
     * call for posts.
     */
    String getNewMsgId();

    String getNewPostId();

    List<Map<String, String>> getPostIds(String msgId);

    String getPpostId(String msgId);

    String getResultPostId(String msgId);

    int insertChildChnInfo(@Param("channel") String channel, @Param("postId") String postId, @Param("msgId") String msgId, @Param("chnName") String chnName, @Param("regId") String regId, @Param("filterUseYn") String filterUseYn);

    /**
     * This child step insert binds secondPpostId where the first-level insert binds pPostId, and
     * it adds the wait as timeUnit and timeValue, the same fields MultiMsgPlanGson carries.
     */
    int insertChildOptmzChnInfo(@Param("postId") String postId, @Param("secondPpostId") String secondPpostId, @Param("msgId") String msgId, @Param("channel") String channel, @Param("step") int step, @Param("target") String target, @Param("timeUnit") String timeUnit, @Param("timeValue") String timeValue);

    int insertOptmzChnInfo(@Param("postId") String postId, @Param("pPostId") String pPostId, @Param("msgId") String msgId, @Param("channel") String channel, @Param("step") int step, @Param("target") String target);

    List<Map<String, String>> maxTimeValue();

    int multiMsgSave(CampaignMsgInfo campaignMsgInfo);

    int multiMsgUpdate(CampaignMsgInfo campaignMsgInfo);

    int saveCampChannelInfo(CampaignChannelInfo campaignChannelInfo);

    String selectFirstFilterUseYn(String msgId);

    CampaignChannelInfo selectFirstMsgChn(String msgId);

    String selectMaxPostId(String msgId);

    String selectMsgChnList(String msgId);

    List<CampaignOptmzChnInfo> selectOptmzPlan(String msgId);

    int updateChildChnInfo(@Param("chnName") String chnName, @Param("postId") String postId, @Param("channel") String channel);

    int updateChildOptmzChnInfo(@Param("postId") String postId, @Param("channel") String channel, @Param("target") String target, @Param("timeUnit") String timeUnit, @Param("timeValue") String timeValue);

    /**
     * Selects the channel rows by firstPpostId and sets their name, type and filter flag;
     * updateOptmzChnInfo changes the channel type through the same key.
     */
    int updateChnInfo(@Param("chnName") String chnName, @Param("channelType") String channelType, @Param("firstPpostId") String firstPpostId, @Param("filterUseYn") String filterUseYn);

    int updateMultiChn(@Param("msgId") String msgId, @Param("filterUseYn") String filterUseYn);

    int updateOptmzChnInfo(@Param("firstPpostId") String firstPpostId, @Param("channelType") String channelType);

    int updatePostId(@Param("msgId") String msgId, @Param("pPostId") String pPostId);
}
