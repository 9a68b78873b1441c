package com.zaltelio.tms.mapper.campaign;

import com.zaltelio.tms.model.TmsCampChnInfo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface TmsCampChnInfoMapper {

    List<TmsCampChnInfo> selectCampChnInfoByMsgId(String msgId);

    /**
     * Single result: null if absent, an exception if several rows match the message.
     */
    TmsCampChnInfo selectParentCampChnInfoByMsgId(String msgId);

    /**
     * Returns the updated rows; divideCnt and divideMinute are primitive, so null cannot be bound.
     */
    int updateCampChnInfo(@Param("msgId") String msgId, @Param("postId") String postId, @Param("divideSendUseYn") String divideSendUseYn, @Param("divideCnt") int divideCnt, @Param("divideMinute") int divideMinute);
}
