/*
 * Declares lookups of the messages one user received and of resend targets. The receive list and
 * its total take identical filters, so one set of filters can drive both a page and its count.
 * Those filters are dates, keyword, month list, channel and kakao types, search type and userSeq.
 * Resend handling is split into campaign and automatic pairs, each listing targets and registering
 * resend data from a TMSResendInfo.
 */
package com.zaltelio.tms.service.report;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.TMSResendInfo;
import com.zaltelio.tms.model.UserHistoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Service;

@Service
public interface UserHistoryService {

    List<UserHistoryInfo> userReceiveMessageList(@Param("pageInfo") PageInfo pageInfo,
            @Param("startDate") String startDate, @Param("endDate") String endDate, @Param("searchKeyword") String searchKeyword,
            @Param("month") ArrayList<String> months,
            @Param("channelType") String channelType, @Param("kakaoType") String kakaoType, @Param("searchType") String searchType,
            int userSeq);

    int userReceiveMessageTotal(@Param("pageInfo") PageInfo pageInfo,
            @Param("startDate") String startDate, @Param("endDate") String endDate, @Param("searchKeyword") String searchKeyword,
            @Param("month") ArrayList<String> months,
            @Param("channelType") String channelType, @Param("kakaoType") String kakaoType, @Param("searchType") String searchType,
            int userSeq);

    List<TMSResendInfo> resendCampTargetList(TMSResendInfo resendInfo);

    /**
     * Registration returns an int, while the list methods return TMSResendInfo rows built from the
     * same input type.
     */
    int registCampResendTargetData(TMSResendInfo resendInfo);

    List<TMSResendInfo> resendAutoTargetList(TMSResendInfo resendInfo);

    int registAutoResendTargetData(TMSResendInfo resendInfo);

}
