/*
 * MyBatis mapper for site users and their app history. It provides a paged user list with its
 * count, a single device lookup, a paged history list with its count, and a group list.
 */
package com.zaltelio.tms.mapper.site.user;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.site.user.AppUserHistInfo;
import com.zaltelio.tms.model.site.user.SiteUserInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface SiteUserMapper {

    public List<SiteUserInfo> selectSiteUserList(@Param("userId") String userId, @Param("param") Map<String, String> param,
                                                         @Param("pageInfo") PageInfo pageInfo);
    /**
     * Takes the same userId, param and pageInfo as selectSiteUserList and returns a count.
     */
    public int selectSiteUserListCnt(@Param("userId") String userId, @Param("param") Map<String, String> param,
                                                         @Param("pageInfo") PageInfo pageInfo);
    public AppUserHistInfo selectAppUserDevice(@Param("param") Map<String, String> param);
    public List<AppUserHistInfo> selectAppUserHist(@Param("param") Map<String, String> param, @Param("pageInfo") PageInfo pageInfo);
    /**
     * Unlike the user-list count, this one selects on param alone, with no pageInfo.
     */
    public int selectAppUserHistCnt(@Param("param") Map<String, String> param);
    public List<SiteUserInfo> selectAppUserGrpList(@Param("param") Map<String, String> param);
}
