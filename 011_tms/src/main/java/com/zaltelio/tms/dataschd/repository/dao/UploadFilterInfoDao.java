package com.zaltelio.tms.dataschd.repository.dao;

import com.zaltelio.tms.dataschd.repository.model.Hardbounce;
import com.zaltelio.tms.dataschd.repository.model.SiteUser;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Each list query is filtered by the UPT_INDI update flag passed in.
 */
@Mapper
public interface UploadFilterInfoDao {

    /**
     * 하드바운스 수신거부 고객을 조회한다.
     *
     * @param uptIndi 갱신 구분
     */
    List<Hardbounce> selectHardbounceErrList(@Param("UPT_INDI") String uptIndi);

    /**
     * 앱푸시 수신거부 리스트를 조회한다.
     *
     * @param uptIndi 갱신 구분
     */
    List<SiteUser> selectPushBmktList(@Param("UPT_INDI") String uptIndi);

    /**
     * App 수신동의 유저리스트를 조회한다.
     *
     * @param uptIndi 갱신 구분
     */
    List<SiteUser> selectSiteUser(@Param("UPT_INDI") String uptIndi);

    /**
     * 이메일 채널의 기존 유저 수 및 중복된 유저 수를 조회한다.
     *
     * @param uptIndi 갱신 구분
     * @param siteId 이메일 채널 구분자
     */
    List<Map<String, String>> selectSiteUserCnt(@Param("UPT_INDI") String uptIndi, @Param("SITE_ID") int siteId);

    /**
     * 푸쉬 채널의 기존 유저 수 및 중복된 유저 수를 조회한다.
     *
     * @param uptIndi 갱신 구분
     * @param siteId 푸쉬 채널 구분자
     */
    List<Map<String, String>> selectAppDeviceCnt(@Param("UPT_INDI") String uptIndi, @Param("SITE_ID") int siteId);
}
