/*
 * Declares the MyBatis statements for sites and the data attached to them: app groups and apps
 * with their Amc keys, e-mail, phone and Kakao sender lists, cancel lists and site access. MyBatis
 * builds the implementation and maps each method to the statement with the same id in this
 * interface's namespace, so renaming a method also requires renaming its statement id. A single
 * unannotated argument is bound as the statement's parameter object; when there are several
 * arguments, each is named by its @Param.
 */
package com.zaltelio.tms.mapper;

import com.zaltelio.tms.model.AmcInfo;
import com.zaltelio.tms.model.AppGrpInfo;
import com.zaltelio.tms.model.ListInfo;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.vo.AppInfo;
import java.util.List;
import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper (statements in the namespace of this interface); methods as the services call them.
 */
public interface SiteMapper {

    /**
     * For insert, update and delete statements, MyBatis returns the number of affected rows as the
     * int result, so 0 means no row matched.
     */
    int deleteAppGrp(AppGrpInfo appGrpInfo);

    int deleteAppInfo(AppInfo appInfo);

    int deleteCancelAppGrp(int siteId);

    int deleteCancelEmail(int siteId);

    int deleteCancelPhone(int siteId);

    int deleteEmailList(ListInfo listInfo);

    int deleteKakaoList(ListInfo listInfo);

    int deletePhoneList(ListInfo listInfo);

    int deleteSiteInfo(SiteInfo siteInfo);

    AmcInfo getAmcAppKey(int appId);

    AmcInfo getAmcUserInfo(@Param("siteId") int siteId, @Param("msgId") String msgId);

    AmcInfo getAmcWebKey(int siteId);

    AmcInfo getAutoAmcUserInfo(@Param("msgType") String msgType, @Param("msgTypeSeq") String msgTypeSeq);

    AmcInfo getCampAmcUserInfo(@Param("siteId") int siteId, @Param("postId") String postId);

    int insertAppGrpInfo(AppInfo appInfo);

    int insertAppInfo(AppInfo appInfo);

    int insertEmailList(ListInfo listInfo);

    int insertKAKAOList(ListInfo listInfo);

    int insertSMSList(ListInfo listInfo);

    int insertSiteAccessUserInfo(SiteInfo siteInfo);

    int insertSiteInfo(SiteInfo siteInfo);

    /**
     * A select that returns a List yields an empty list when no row matches, not null.
     */
    List<SiteInfo> selectAppCountBySite();

    int selectAppGrpCnt(int siteId);

    int selectAppGrpCount(int siteId);

    List<AppGrpInfo> selectAppGrpInfo(int siteId);

    List<AppInfo> selectAppInfo(int appGrpId);

    /**
     * The statement must return a row; MyBatis cannot return null through a primitive int and
     * throws instead.
     */
    int selectDirectSiteId(String userId);

    int selectEmailCount(int siteId);

    List<ListInfo> selectEmailInfoBySiteIdAndRegId(@Param("siteId") int siteId, @Param("regId") String regId);

    int selectEmailInfoBySiteIdAndRegIdAndEmail(@Param("siteId") int siteId, @Param("seq") int seq, @Param("regId") String regId, @Param("email") String email);

    List<ListInfo> selectEmailListBySiteId(int siteId);

    int selectEmailListId(int siteId);

    String selectFatigueUseYnBySiteId(int siteId);

    int selectKakaoCntBySiteIdAndSenderKey(@Param("siteId") int siteId, @Param("seq") int seq, @Param("senderKey") String senderKey);

    int selectKakaoCount(int siteId);

    int selectKakaoListId(int siteId);

    List<ListInfo> selectKakaoSenderInfoListBySiteId(int siteId);

    int selectPhoneCount(int siteId);

    List<ListInfo> selectPhoneListBySiteId(int siteId);

    List<ListInfo> selectPhoneListBySiteIdAndRegId(@Param("siteId") int siteId, @Param("regId") String regId);

    int selectPhoneListId(int siteId);

    List<ListInfo> selectSenderKeyListBySiteIdAndRegId(@Param("siteId") int siteId, @Param("regId") String regId);

    List<SiteInfo> selectSiteInfo(String userId);

    List<SiteInfo> selectSiteInfoBySiteId(int siteId);

    int selectSiteInfoCntBySiteName(@Param("siteName") String siteName, @Param("siteId") int siteId);

    List<SiteInfo> selectSiteList(String userId);

    int selectSmsCntBySiteIdAndPhone(@Param("siteId") int siteId, @Param("seq") int seq, @Param("phone") String phone);

    String selectTeamId(int appGrpId);

    /**
     * Sets the key of one app identified by appId; the returned row count shows whether that app
     * exists.
     */
    int updateAmcAppKey(@Param("appId") int appId, @Param("amcAppKey") String amcAppKey);

    int updateAmcSiteKey(@Param("siteId") int siteId, @Param("amcSiteKey") String amcSiteKey);

    int updateAmcWebKey(@Param("siteId") int siteId, @Param("amcWebKey") String amcWebKey);

    int updateAppGrpInfo(AppInfo appInfo);

    int updateAppInfoTypeAndroid(AppInfo appInfo);

    int updateAppInfoTypeiOS(AppInfo appInfo);

    int updateDirectSiteId(@Param("siteId") int siteId, @Param("userId") String userId);

    int updateEmailList(ListInfo listInfo);

    int updateKakaoList(ListInfo listInfo);

    int updatePhoneList(ListInfo listInfo);

    int updateSiteInfo(SiteInfo siteInfo);

    int updateTotalUserCnt(int siteId);
}
