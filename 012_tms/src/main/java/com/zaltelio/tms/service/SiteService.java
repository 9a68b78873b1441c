/*
 * Declares the site administration contract: site rows (SiteInfo), their app groups and apps
 * (AppGrpInfo, AppInfo), sender list rows (ListInfo) and key records (AmcInfo). Lookups take an
 * int site id, an app group or app id, or a user id string, and return these beans or lists of
 * them. Most writes return an int, while insertEmailList and saveSiteImgByTempImg return a String.
 */
package com.zaltelio.tms.service;

import com.zaltelio.tms.convert.bind.Encrypt;
import com.zaltelio.tms.model.AmcInfo;
import com.zaltelio.tms.model.AppGrpInfo;
import com.zaltelio.tms.model.ListInfo;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.form.AppManageForm;
import com.zaltelio.tms.model.vo.AppInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import java.util.List;
import java.util.Map;
import org.springframework.web.bind.annotation.RequestParam;

public interface SiteService {

    List<SiteInfo> selectSiteInfo(String userId);

    List<SiteInfo> selectSiteList(String userId);

    List<SiteInfo> selectAppCountBySite();

    int selectAppGrpCnt(int siteId);

    List<AppGrpInfo> selectAppGrpInfo(int siteId);

    int selectDirectSiteId(String userId);

    int insertSiteInfo(SiteInfo siteInfo);

    int insertAppGrpInfo(AppInfo appInfo);

    int insertAppInfo(AppInfo appInfo);

    /**
     * Unlike insertSMSList and insertKAKAOList, this takes the signed-in session and the raw
     * request parameter map, and returns a String instead of an int. The Encrypt annotation names
     * the eMail key of that map.
     */
    String insertEmailList(TmsUserSession tmsUserSession, @Encrypt(prop = "eMail") @RequestParam Map<String, String> params);

    int insertSMSList(@Encrypt ListInfo listInfo);

    int insertKAKAOList(@Encrypt ListInfo listInfo);

    int selectEmailListId(int siteId);

    int selectPhoneListId(int siteId);

    int selectKakaoListId(int siteId);

    int deleteAppInfo(AppInfo appInfo);

    int deleteSiteInfo(SiteInfo siteInfo);

    /**
     * Creating an app group needs the session, the AppInfo bean and the submitted AppManageForm
     * together. updateAppGrp takes the same three plus the int id of the group to change.
     */
    int insertAppGrp(TmsUserSession tmsUserSession, AppInfo appInfo, AppManageForm appManageform);

    List<SiteInfo> selectSiteInfoBySiteId(int siteId);

    int updateSiteInfo(SiteInfo siteInfo);

    int updateTotalUserCnt(int siteId);

    List<ListInfo> selectEmailListBySiteId(int siteId);

    List<ListInfo> selectEmailInfoBySiteIdAndRegId(int siteId, String regId);

    List<ListInfo> selectPhoneListBySiteId(int siteId);

    List<ListInfo> selectKakaoSenderInfoListBySiteId(int siteId);

    List<ListInfo> selectPhoneListBySiteIdAndRegId(int siteId, String regId);

    List<ListInfo> selectSenderKeyListBySiteIdAndRegId(int siteId, String regId);

    int updateEmailList(@Encrypt ListInfo listInfo);

    int deleteEmailList(ListInfo listInfo);

    int updatePhoneList(@Encrypt ListInfo listInfo);

    int updateKakaoList(@Encrypt ListInfo listInfo);

    int deletePhoneList(ListInfo listInfo);

    int deleteKakaoList(ListInfo listInfo);

    int deleteAppGrp(AppGrpInfo appGrpInfo);

    List<AppInfo> selectAppInfo(int appGrpId);

    int updateAppGrpInfo(AppInfo appInfo);

    /**
     * updateAppInfoTypeAndroid and updateAppInfoTypeiOS are two separate update calls that take
     * the same AppInfo argument.
     */
    int updateAppInfoTypeAndroid(AppInfo appInfo);

    int updateAppInfoTypeiOS(AppInfo appInfo);

    int updateAppGrp(TmsUserSession tmsUserSession, AppInfo appInfo, AppManageForm appManageform, int appGrpId);

    int updateDirectSiteId(int siteId, String userId);

    int selectAppGrpCount(int siteId);

    int selectPhoneCount(int siteId);

    int selectKakaoCount(int siteId);

    int selectEmailCount(int siteId);

    int deleteCancelPhone(int siteId);

    int deleteCancelEmail(int siteId);

    int deleteCancelAppGrp(int siteId);

    int cancelSite(int siteId);

    int insertSiteAccessUserInfo(SiteInfo siteInfo);

    String saveSiteImgByTempImg(String tempImgFileName);

    /**
     * The AmcInfo lookups are keyed in different ways: by site and message id, by site and post
     * id, by message type and its sequence, or by a site or app id alone.
     */
    AmcInfo getAmcUserInfo(int siteId, String msgId);

    AmcInfo getCampAmcUserInfo(int siteId, String postId);

    AmcInfo getAutoAmcUserInfo(String msgType, String msgTypeSeq);

    AmcInfo getAmcWebKey(int siteId);

    AmcInfo getAmcAppKey(int appId);

    int updateAmcSiteKey(int siteId, String amcSiteKey);

    int updateAmcWebKey(int siteId, String amcWebKey);

    int updateAmcAppKey(int appId, String amcAppKey);

    /**
     * Each of these lookups returns an int count for a candidate site name, email, sender key or
     * phone number, together with the site and an int id (siteId or seq).
     */
    int selectSiteInfoCntBySiteName(String siteName, int siteId);

    int selectEmailInfoBySiteIdAndRegIdAndEmail(int siteId, int seq, String regId, String email);

    int selectKakaoCntBySiteIdAndSenderKey(int siteId, int seq, String senderKey);

    int selectSmsCntBySiteIdAndPhone(int siteId, int seq, String phone);

    String getTeamId(int appGrpId);

    String getFatigueUseYnBySiteId(int siteId);

}
