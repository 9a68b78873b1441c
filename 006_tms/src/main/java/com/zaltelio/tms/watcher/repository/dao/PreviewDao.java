/*
 * MyBatis mapper for preview lookups. Its queries take numeric IDs and return a schedule/send row,
 * a target, a channel and content rows, plus one member's in-app messages, either as column maps
 * or as model lists.
 */
package com.zaltelio.tms.watcher.repository.dao;

import com.zaltelio.tms.watcher.model.ContentInfoModel;
import com.zaltelio.tms.watcher.model.InAppMsgModel;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PreviewDao {
	
	/**
	 * Map keys are the column names chosen by the mapped SQL, and the call returns null when no
	 * row matches.
	 */
	Map<String, Object> selectTargetSchd(@Param("schdId") long schdId, @Param("sendId") long sendId);
	
	Map<String, Object> selectTargetInfo(@Param("targetId") long targetId);

	Map<String, Object> selectTargetChannelInfo(@Param("channelId") long channelId);

	List<ContentInfoModel> selectTargetContent(@Param("contentId") long contentId);

	List<InAppMsgModel> selectTargetInAppMsg(@Param("memberId") String memberId, @Param("schdId") long schdId, @Param("sendId") long sendId);

}
