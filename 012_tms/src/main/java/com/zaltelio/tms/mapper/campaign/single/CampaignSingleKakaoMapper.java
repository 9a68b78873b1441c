/*
 * Declares MyBatis mapper methods that read and update CampaignChannelInfo rows for a postId, list
 * ImgUpload entries, update one TmsCampInfoAttach, and delete SwAttachFile entries by postId.
 */
package com.zaltelio.tms.mapper.campaign.single;

import com.zaltelio.tms.model.CampaignChannelInfo;
import com.zaltelio.tms.model.ImgUpload;
import com.zaltelio.tms.model.TmsCampInfoAttach;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CampaignSingleKakaoMapper {

	List<CampaignChannelInfo> selectKakaoInfo(@Param("postId") String postId);

	int updateKakaoMsg(CampaignChannelInfo ChannelInfo);

	List<ImgUpload> selectAttachFileList(ImgUpload params);

	int updateSwAttachFile(TmsCampInfoAttach tmsCampInfoAttach);

	int deleteSwAttachFile(@Param("postId") String postId);

}
