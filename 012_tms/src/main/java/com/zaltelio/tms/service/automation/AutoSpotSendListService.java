/*
 * Declares the spot send list operations: a paged list with its total, send info and target counts
 * read from string parameter maps, schedule insert and lookup, message types and a preview.
 */
package com.zaltelio.tms.service.automation;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.automation.TmsAutoSpotSendListInfo;
import com.zaltelio.tms.model.system.TmsSysCodeInfo;
import com.zaltelio.tms.model.vo.AutoListInfo;
import com.zaltelio.tms.model.vo.AutoPreviewInfo;
import com.zaltelio.tms.model.vo.EntityMap;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;

public interface AutoSpotSendListService {

    /**
     * selectSpotSendListTotal takes the same parameter map and session as this list, but no
     * PageInfo.
     */
    List<TmsAutoSpotSendListInfo> selectSpotSendList(PageInfo pageInfo, Map<String,String> param, TmsUserSession tmsUserSession);

    int selectSpotSendListTotal(Map<String, String> param, TmsUserSession tmsUserSession);

    Map<String, String> autoSpotSendInfo(Map<String, String> param);

    List<EntityMap> autoSpotMailSendTargetCount(Map<String, String> param);

    int insertAutoScheduleInfo(Map<String, String> param);

    String selectAutoScheduleInfo(Map<String, String> param);

    List<TmsSysCodeInfo> selectMsgTypeList();

    AutoPreviewInfo targetAutopreView (AutoListInfo autoListInfo);

    /**
     * Takes the int sequence number of an inserted schedule and declares a checked Exception.
     */
    void insertPushClickUrl(int insertedSeqNo) throws Exception;

}
