/*
 * Binds the automation list screens: a paged list of automated messages with its total, and the
 * schedule list with its count. It also covers previews and sample targets of one send, the
 * deletes and use-flag updates of messages, channels and schedules, and the removal of a site's
 * automation rows.
 */
package com.zaltelio.tms.mapper.automation;

import com.zaltelio.tms.model.AutoMsgChnInfo;
import com.zaltelio.tms.model.AutoSendListInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.vo.AutoListInfo;
import com.zaltelio.tms.model.vo.AutoPreviewInfo;
import com.zaltelio.tms.model.vo.AutoSchdlInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface AutoListMapper {

    int deleteAutoChnFromSiteDel(SiteInfo siteInfo);

    int deleteAutoMsg(Map<String,String> param);

    int deleteAutoMsgFromSiteDel(SiteInfo siteInfo);

    int deleteAutoSchdl(@Param("workDay") String workDay, @Param("seqNo") String seqNo);

    AutoMsgChnInfo getAutoMsgChnInfo(AutoSendListInfo autoSendListInfo);

    AutoSendListInfo getAutoTempInfo(AutoSendListInfo autoSendListInfo);

    List<AutoListInfo> mailTypeList();

    List<AutoSendListInfo> randomTargetList(AutoSendListInfo autoSendListInfo);

    /**
     * The statement reads the filters as autoSendListInfo.* and the row window as
     * pageInfo.startRow and pageInfo.endRow. searchPreviewTargetListCnt takes the same filter
     * object unwrapped, so it reads those properties without a prefix.
     */
    List<AutoSendListInfo> searchPreviewTargetList(@Param("autoSendListInfo") AutoSendListInfo autoSendListInfo, @Param("pageInfo") PageInfo pageInfo);

    int searchPreviewTargetListCnt(AutoSendListInfo autoSendListInfo);

    List<AutoListInfo> selectAutoListInfo(@Param("pageInfo") PageInfo pageInfo, @Param("autoListInfo") AutoListInfo autoListInfo, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    List<AutoSchdlInfo> selectAutoScheList(@Param("autoListInfo") AutoListInfo autoListInfo, @Param("pageInfo") PageInfo pageInfo);

    int selectAutoScheListCnt(AutoListInfo autoListInfo);

    AutoPreviewInfo targetAutopreView(AutoListInfo autoListInfo);

    AutoPreviewInfo targetAutopreViewPush(AutoPreviewInfo autoPreviewInfo);

    /**
     * Total for selectAutoListInfo: it takes the same filter and session but no PageInfo, so the
     * paging can be sized before the page is read.
     */
    int totalCnt(@Param("autoListInfo") AutoListInfo autoListInfo, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    int updateAutoChnYn(AutoListInfo info);

    int updateAutoMsgYn(AutoListInfo info);
}
