/*
 * MyBatis mapper for each user's received-message history and for resend targets. The history list
 * and its total take identical arguments. Campaign resends and auto resends each pair a target
 * select with an insert, and both are driven by a TMSResendInfo.
 */
package com.zaltelio.tms.mapper.report;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TMSResendInfo;
import com.zaltelio.tms.model.UserHistoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface UserHistoryMapper {
    /**
     * month is a list of strings that the statement can iterate over. It is combined with the date
     * range, the keyword, the channel, kakao and search-type filters, and the int siteId.
     */
    public List<UserHistoryInfo> userReceiveMessageList(@Param("pageInfo") PageInfo pageInfo,
                                                        @Param("startDate") String startDate,
                                                        @Param("endDate") String endDate,
                                                        @Param("searchKeyword") String searchKeyword,
                                                        @Param("month") ArrayList<String> month,
                                                        @Param("channelType") String channelType,
                                                        @Param("kakaoType") String kakaoType,
                                                        @Param("searchType") String searchType,
                                                        @Param("siteId") int siteId);
    /**
     * Takes exactly the same arguments as userReceiveMessageList, pageInfo included, and returns a
     * count instead of rows.
     */
    public int userReceiveMessageTotal(@Param("pageInfo") PageInfo pageInfo,
                                       @Param("startDate") String startDate,
                                       @Param("endDate") String endDate,
                                       @Param("searchKeyword") String searchKeyword,
                                       @Param("month") ArrayList<String> month,
                                       @Param("channelType") String channelType,
                                       @Param("kakaoType") String kakaoType,
                                       @Param("searchType") String searchType,
                                       @Param("siteId") int siteId);

    /**
     * Selects campaign resend targets that match the given TMSResendInfo.
     * insertCampResendTargetData writes from the same type and returns the affected row count.
     */
    public List<TMSResendInfo> selectCampResendTargetList(TMSResendInfo tmsResendInfo);
    public int insertCampResendTargetData(TMSResendInfo tmsResendInfo);

    /**
     * Auto resends mirror the campaign pair above, with a select and an insert on TMSResendInfo.
     */
    public List<TMSResendInfo> selectAutoResendTargetList(TMSResendInfo tmsResendInfo);
    public int insertAutoResendTargetData(TMSResendInfo tmsResendInfo);
}
