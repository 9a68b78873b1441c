package com.zaltelio.tms.mapper.campaign;

import com.zaltelio.tms.model.CampSchdInfo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface TmsCampSchdInfoMapper {

    /**
     * Returns an empty list when the message has no schedule.
     */
    List<CampSchdInfo> selectCampSchdInfo(String msgId);

    /**
     * Returns the schedule rows updated; 0 when none match the message and post.
     */
    int updateSchdDivideInfo(@Param("msgId") String msgId, @Param("postId") String postId, @Param("divideDetailFlag") String divideDetailFlag, @Param("divideCnt") int divideCnt, @Param("divideMinute") int divideMinute);
}
