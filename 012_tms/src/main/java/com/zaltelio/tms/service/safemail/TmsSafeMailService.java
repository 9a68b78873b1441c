package com.zaltelio.tms.service.safemail;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.safemail.TmsSafeMailInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Desc : 안심인증 서비스
 */
public interface TmsSafeMailService {

    /**
     * Desc : 안심인증 조회
     */
    List<TmsSafeMailInfo> campSafeMailPagingList(@Param("pageInfo") PageInfo pageInfo,
                                                        @Param("param") Map<String, String> searchParams, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * Desc : 안심인증 전체 수
     */
    int campSafeMailTotalCnt(@Param("param") Map<String, String> searchParams, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * Desc : 안심인증 조회
     */
    List<TmsSafeMailInfo> autoSafeMailPagingList(@Param("pageInfo") PageInfo pageInfo,
                                                        @Param("param") Map<String, String> searchParams, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * Desc : 안심인증 전체 수
     */
    int autoSafeMailTotalCnt(@Param("param") Map<String, String> searchParams, @Param("tmsUserSession") TmsUserSession tmsUserSession);

    /**
     * Desc : 캠페인 안심인증상태 업데이트
     */
    int updateCampSafeState(@Param("param") Map<String, Object> param);

    /**
     * Desc : 자동 안심인증상태 업데이트
     */
    int updateAutoSafeState(@Param("param") Map<String, Object> param);

}
