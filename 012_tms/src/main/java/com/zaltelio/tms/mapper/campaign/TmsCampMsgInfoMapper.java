package com.zaltelio.tms.mapper.campaign;

import com.zaltelio.tms.model.TmsCampMsgInfo;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface TmsCampMsgInfoMapper {

    /**
     * Returns null, not an exception, when no message has this id.
     */
    String getMktYnByMsgId(String msgId);

    TmsCampMsgInfo selectCampMsgInfo(String msgId);

    /**
     * Returns the number of rows updated.
     */
    int updateDivideFlagCampMsgInfo(@Param("msgId") String msgId, @Param("divideSendUseYn") String divideSendUseYn);
}
