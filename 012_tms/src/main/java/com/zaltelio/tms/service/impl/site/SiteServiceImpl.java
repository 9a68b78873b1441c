/*
 * Implements the site service. Most methods pass straight through to SiteMapper, while a few build
 * records for email opt-out lists and push app groups. Creating an app group inserts the group row
 * first, then one Android app and/or one iOS app depending on the form's OS code ("A", "I" or
 * "AI"). Updating compares the original and new OS codes to decide, per platform, whether to
 * delete, add or modify the app row. An iOS app's APNs certificate is stored by certFileSubmit
 * under a unique file name before its row is written. Site lookups are cached in siteInfoCache,
 * and update, delete and cancel evict entries from it.
 */
package com.zaltelio.tms.service.impl.site;

import com.zaltelio.tms.common.security.ZaltelioEncryptor;
import com.zaltelio.tms.common.util.FileUtil;
import com.zaltelio.tms.common.util.PrivateServerAppKeyManage;
import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.Decrypt;
import com.zaltelio.tms.convert.bind.Encrypt;
import com.zaltelio.tms.mapper.SiteMapper;
import com.zaltelio.tms.model.AmcInfo;
import com.zaltelio.tms.model.AppGrpInfo;
import com.zaltelio.tms.model.ListInfo;
import com.zaltelio.tms.model.SiteInfo;
import com.zaltelio.tms.model.form.AppManageForm;
import com.zaltelio.tms.model.vo.AppInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.SiteService;
import com.zaltelio.tms.service.TempImgUploadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

/**
 * 사이트 서비스
 */
@Service
public class SiteServiceImpl implements SiteService {

	private static final Logger log = LoggerFactory.getLogger(SiteServiceImpl.class);

	@Autowired
	private SiteMapper siteMapper;

	@Autowired
	PrivateServerAppKeyManage psam;

	/**
	 * OS codes compared against AppManageForm.getOs() and getOriginOs(): "A" is Android only, "I"
	 * is iOS only and "AI" is both. "A" and "I" are also written to AppInfo.os for each app row.
	 */
	private String typeAndroid = "A";
	private String typeiOS = "I";
	private String typeAll = "AI";
	
	/**
	 * Directory where certFileSubmit writes uploaded APNs certificate files. When it is missing,
	 * mkdir creates it, and mkdir makes only the last path level.
	 */
	@Value("${apns.file.path}")
	private String apnsFilePath;
	
	/**
	 * Key passed to ZaltelioEncryptor.encrypt when addiOS and modifyiOS store the APNs password.
	 */
	@Value("${db.enc.key}")
	private String dbEncKey;
	
	/**
	 * Base directory that saveSiteImgByTempImg moves site images into from temporary upload
	 * storage.
	 */
	@Value("${img.upload.path}")
	private String iconPath;
	
	@Autowired
	private TempImgUploadService tempImgUploadService;

	/**
	 * Cached in siteInfoCache under the user id. selectSiteInfoBySiteId uses the same cache with
	 * Integer site ids, and a String key never equals an Integer key, so the two lookups do not
	 * collide.
	 */
	@Override
	@Cacheable(value="siteInfoCache", key="#userId")
	public List<SiteInfo> selectSiteInfo(String userId) {
		return siteMapper.selectSiteInfo(userId);
	}

	/**
	 * 사이트 목록 조회
	 */
	@Override
	public List<SiteInfo> selectSiteList(String userId) {
		return siteMapper.selectSiteList(userId);
	}

	@Override
	public List<SiteInfo> selectAppCountBySite() {
		return siteMapper.selectAppCountBySite();
	}
	
	/**
	 * PUSH 개수 조회
	 */
	@Override
	public int selectAppGrpCnt(int siteId){
		return siteMapper.selectAppGrpCnt(siteId);
	}
	

	/**
	 * 앱 그룹 정보 조회
	 */
	@Override
	public List<AppGrpInfo> selectAppGrpInfo(int siteId) {
		return siteMapper.selectAppGrpInfo(siteId);
	}

	/**
	 * 사이트 관계사  조회
	 */
	@Override
	public int selectDirectSiteId(String userId) {
			return siteMapper.selectDirectSiteId(userId);
	}


	/**
	 * 사이트 정보 등록
	 */
	@Override
	public int insertSiteInfo(SiteInfo siteInfo) {
		return siteMapper.insertSiteInfo(siteInfo);
	}

	/**
	 * APP 그룹 등록
	 */
	@Override
	public int insertAppGrpInfo(AppInfo appInfo) {
		return siteMapper.insertAppGrpInfo(appInfo);
	}
	

	/**
	 * APP 등록
	 */
	@Override
	public int insertAppInfo(AppInfo appInfo) {
		return siteMapper.insertAppInfo(appInfo);
	}
	
	/**
	 * 사용자 수신거부 그룹 등록
	 */
	@Override
	@ConvertTarget
	@Transactional(readOnly = false, rollbackFor = Exception.class)
	public String insertEmailList(TmsUserSession tmsUserSession, @Encrypt(prop = "eMail") @RequestParam Map<String, String> params) {
		// The result is a JSON string whose "result" field is "duplicate", "fail" or "success", so
		// callers read that field rather than catching an exception.
		JSONObject resultJSON = new JSONObject();

		// siteId must be present and numeric, or parseInt throws NumberFormatException, and the
		// transaction rolls back.
		int siteId = Integer.parseInt(params.get("siteId"));
		int seq = 0;
		String email = params.get("eMail");
		String regId = tmsUserSession.getRegId();

		// The duplicate check and the insert both read "eMail" from the same params map, so they
		// see the same value after the @Encrypt handling of that property. seq is passed as 0.
		int dupCnt = siteMapper.selectEmailInfoBySiteIdAndRegIdAndEmail(siteId, seq, regId, email);
		if( dupCnt > 0 ) {
			resultJSON.put("result", "duplicate");
			log.info("insertEmailList Fail!!! -> duplicate");
    		return resultJSON.toString();
		}

		ListInfo listInfo = new ListInfo();
		listInfo.setSiteId(siteId);
		listInfo.setEMail(params.get("eMail"));
		listInfo.setName(params.get("name"));
		listInfo.setReturnPath(params.get("returnPath"));
		listInfo.setTrackingDate(params.get("trackingDate"));
		listInfo.setTrackingFlag(params.get("trackingFlag"));
		listInfo.setRegisterId(tmsUserSession.getRegId());

		int count = siteMapper.insertEmailList(listInfo);

		log.info("Insert Email Information: {}, {}", listInfo, count);
		
		// count is the mapper's affected-row count; 0 means nothing was inserted and is reported
		// as "fail".
		if (count < 1) {
			resultJSON.put("result", "fail");
    		return resultJSON.toString();
		}
		resultJSON.put("result", "success");
		return resultJSON.toString();
	}
	
	/**
	 * 사용자 수신거부 번호 등록
	 */
	@Override
	@ConvertTarget
	public int insertSMSList(@Encrypt ListInfo listInfo) {
		return siteMapper.insertSMSList(listInfo);
	}

	/**
	 * 사용자 카카오 정보 등록
	 */
	@Override
	@ConvertTarget
	public int insertKAKAOList(@Encrypt ListInfo listInfo) {
		return siteMapper.insertKAKAOList(listInfo);
	}

	@Override
	public int selectEmailListId(int siteId) {
		return siteMapper.selectEmailListId(siteId);
	}

	@Override
	public int selectPhoneListId(int siteId) {
		return siteMapper.selectPhoneListId(siteId);
	}

	@Override
	public int selectKakaoListId(int siteId) {
		return siteMapper.selectKakaoListId(siteId);
	}

	/**
	 * APP 삭제
	 */
	@Override
	public int deleteAppInfo(AppInfo appInfo) {
		return siteMapper.deleteAppInfo(appInfo);
	}

	/**
	 * 사이트 정보 삭제
	 */
	@Override
	@CacheEvict(value="siteInfoCache", key="#siteInfo.siteId")
	public int deleteSiteInfo(SiteInfo siteInfo) {
		return siteMapper.deleteSiteInfo(siteInfo);
	}
	

	/**
	 * Android 추가
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int addAndroid(TmsUserSession tmsUserSession, int appGrpId, AppManageForm argForm, String job, AppInfo app) {
		// A UUID with its hyphens removed is 32 hex characters; the app key keeps only the first
		// 20.
		String appKey = UUID.randomUUID().toString().replaceAll("-", "");

		// The caller's AppInfo is filled in and inserted. In insertAppGrp, the same object that
		// inserted the group row is overwritten here with the Android app's fields.
		app.setAppGrpId(appGrpId);
		app.setAppName(argForm.getAppGrpName() + "_Android");
		setApiKey(app, argForm);
		app.setRegisterId(tmsUserSession.getRegId());
		app.setOs( typeAndroid);
		app.setAppKey(appKey.substring(0, 20));
		app.setAutoBlockStart( argForm.getAutoBlockStart());
		app.setAutoBlockEnd( argForm.getAutoBlockEnd());
		// The form's invalid list is copied only when job is "insert".
		if( job.equals( "insert")) {
			app.setInvalidList( argForm.getInvalidList());
		}
		
		// Private Server 용 앱 키를 Redis에 등록
		int insertCnt = insertAppInfo(app);
		// The key is registered with PrivateServerAppKeyManage after the insert. If that throws,
		// the insert is rolled back, because rollbackFor covers Throwable.
		psam.appKeyRegistRedis( app);
		return insertCnt;
	}

	/**
	 * Normalizes the three API keys: null or empty counts as empty. An empty first slot is filled
	 * by shifting the later keys forward, then each empty slot copies the one before it. Examples:
	 * ("A","","") gives A,A,A; ("","B","C") gives B,C,C; ("","","C") gives C,C,C; ("A","","C")
	 * gives A,A,C; all empty stays empty.
	 */
	public void setApiKey(AppInfo argAppInfo, AppManageForm argForm) {
		String gcmKey1 = argForm.getApiKey1() != null &&  argForm.getApiKey1().length() > 0 ? argForm.getApiKey1() : "";
		String gcmKey2 = argForm.getApiKey2() != null &&  argForm.getApiKey2().length() > 0 ? argForm.getApiKey2() : "";
		String gcmKey3 = argForm.getApiKey3() != null &&  argForm.getApiKey3().length() > 0 ? argForm.getApiKey3() : "";

		if (gcmKey1.equals("")) {
			if(!gcmKey2.equals("")) {
				gcmKey1 = gcmKey2;
				gcmKey2 = gcmKey3;

			} else if(!gcmKey3.equals("")) {
				gcmKey1 = gcmKey3;
			}
			// After a shift the third slot is cleared, so the step below refills it from the
			// second slot instead of keeping its old value.
			gcmKey3 = "";

		}
		if (gcmKey2.equals("")) {
			gcmKey2 = gcmKey1;
		}

		if (gcmKey3.equals("")) {
			gcmKey3 = gcmKey2;
		}

		argAppInfo.setApiKey1(gcmKey1);
		argAppInfo.setApiKey2(gcmKey2);
		argAppInfo.setApiKey3(gcmKey3);
	}

	/**
	 * iOS 추가
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int addiOS(TmsUserSession tmsUserSession, int argGrpId, AppManageForm argForm, MultipartFile argCertFile, String job, String productionYn) {
		// Derives the 20-character app key the same way as addAndroid. The certificate file is
		// saved before anything is written to the database.
		String appKey = UUID.randomUUID().toString().replaceAll("-", "");
		String saveFileName = certFileSubmit( argForm.getUpfile());


		// certFileSubmit returns null when saving fails; the insert is then skipped and 0 is
		// returned. With no upload it returns an empty string, and the row is still inserted with
		// that empty certificate name.
		if (saveFileName != null) {
			AppInfo app = new AppInfo();
			app.setAppGrpId(argGrpId);
			app.setAppName(argForm.getAppGrpName() + "_iOS");
			app.setPushCert(saveFileName);
			app.setOs(typeiOS);
			app.setAppKey(appKey.substring(0, 20));
			// The APNs password is stored encrypted with dbEncKey, and modifyiOS encrypts it the
			// same way on every update.
			app.setPushPwd(ZaltelioEncryptor.encrypt(argForm.getApnsPW(), dbEncKey));
			app.setBadgeFlag(argForm.getBadgeFlag());
			app.setPushSound(argForm.getPushSound());
			app.setRegisterId(tmsUserSession.getRegId());
			app.setAutoBlockStart( argForm.getAutoBlockStart());
			app.setAutoBlockEnd( argForm.getAutoBlockEnd());
			app.setProductionYn( productionYn);
			if( job.equals( "insert")) {
				app.setInvalidList( argForm.getInvalidList());
			}

			// jwt
			app.setTeamId(argForm.getTeamId());
			app.setKeyId(argForm.getKeyId());
			app.setAppBundleId(argForm.getAppBundleId());
			

			return insertAppInfo(app);
		}

		return 0;
	}
	
	/**
	 * Saves an uploaded certificate into apnsFilePath and returns the stored name. It returns an
	 * empty string when uploadfile is null and null when the transfer throws. The name is "apns_"
	 * plus the base file name, with a counter inserted until FileUtil.existsLocal finds no such
	 * file. For example, uploading "keys\push.p12" when apns_push.p12 exists saves
	 * apns_1_push.p12, and if that exists too, apns_2_push.p12.
	 */
	public String certFileSubmit(MultipartFile uploadfile) {

		String savedfileName	= "";

		if( uploadfile != null ) {
			try
			{
				File f = new File( apnsFilePath);
		        if (!f.exists()) {
		            log.debug("directory no exist : create path : {}" + apnsFilePath);
		            f.mkdir();
		        }		       
		        // Only the file-name part of the client-supplied name is kept, so the saved name
		        // has no directory component.
		        String fileName = stripPath( uploadfile.getOriginalFilename());
		        int indexNum 	= 0;
		        do {
		        	savedfileName	= "apns_" + (indexNum == 0 ? "" : indexNum + "_") + fileName;
		        	indexNum++;
		        } while( FileUtil.existsLocal( savedfileName, apnsFilePath));
				uploadfile.transferTo( new File(apnsFilePath, savedfileName ));
			} catch (IllegalStateException e) {
				log.error("Exception", e);
				return null;
			} catch (IOException e) {
				log.error("Exception", e);
				return null;
			}
		}
		
		return savedfileName;
	}

	/**
	 * Returns the text after the last '/' or '\'. When neither occurs, lastIndexOf gives -1 and
	 * the whole name is returned; for example, "a/b\c.p12" gives "c.p12".
	 */
	private static String stripPath(String name) {
		if (name == null) {
			return null;
		}
		int idx = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return name.substring(idx + 1);
	}

	/**
	 * APP 그룹 등록
	 */ 
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int insertAppGrp(TmsUserSession tmsUserSession, AppInfo appInfo, AppManageForm appManageform) {

		int result = 0;
		int appGrpId = 0;

		int addResultAndroid = 0;
		int addResultiOS = 0;

		// The group insert must succeed first, because the Android and iOS rows use the group id
		// read back from appInfo after insertAppGrpInfo.
		result = insertAppGrpInfo(appInfo);
		if (result > 0) {
			appGrpId = appInfo.getAppGrpId();
			log.info("OS : " + appManageform.getOs());
			// OS "A" or "AI" adds the Android app. Any other code marks Android as passed with 1.
			if (appManageform.getOs().equals(typeAndroid) || appManageform.getOs().equals(typeAll)) {
				addResultAndroid = addAndroid(tmsUserSession, appInfo.getAppGrpId(), appManageform, "insert", appInfo);
				if (addResultAndroid > 0) {
					log.debug("addGrpInfo Android Success");
				} else {
					log.debug("addGrpInfo Android Fail");
				}
			} else {
				log.debug("addGrpInfo Android PASS");
				addResultAndroid = 1;
			}

			// iOS is handled the same way for "I" or "AI", using job "insert" and the production
			// flag from appInfo. appInfo may already carry the Android app's fields by this point.
			if (appManageform.getOs().equals(typeiOS) || appManageform.getOs().equals(typeAll)) {
				addResultiOS = addiOS(tmsUserSession, appInfo.getAppGrpId(), appManageform, appManageform.getUpfile()
						, "insert", appInfo.getProductionYn());
				if (addResultiOS > 0) {
					log.debug("addGrpInfo iOS Success");
				} else {
					log.debug("addGrpInfo iOS Fail");
				}
			} else {
				log.debug("addGrpInfo iOS PASS");
				addResultiOS = 1;
			}
		} else {
			log.debug("addGrpInfo Fail");
		}
		// Returns the new group id, or 0 when the group insert affected no rows. The per-platform
		// results are only logged; they neither change the return value nor roll back the
		// transaction.
		return appGrpId;
	}

	@Override
	@Cacheable(value="siteInfoCache", key="#siteId")
	public List<SiteInfo> selectSiteInfoBySiteId(int siteId) {
		return siteMapper.selectSiteInfoBySiteId(siteId);
	}

	
	/**
	 * Clears every entry, covering lists cached by user id as well as by site id.
	 */
	@Override
	@CacheEvict(value="siteInfoCache", allEntries=true)
	public int updateSiteInfo(SiteInfo siteInfo) {

		return siteMapper.updateSiteInfo(siteInfo);
	}

	@Override
	public int updateTotalUserCnt(int siteId) {
		return siteMapper.updateTotalUserCnt(siteId);
	}
	
	@Override
	@ConvertTarget @Decrypt
	public List<ListInfo> selectEmailListBySiteId(int siteId) {
		return siteMapper.selectEmailListBySiteId(siteId);
	}

	@Override
	@ConvertTarget @Decrypt
	public List<ListInfo> selectEmailInfoBySiteIdAndRegId(int siteId, String regId) {
		return siteMapper.selectEmailInfoBySiteIdAndRegId(siteId, regId);
	}
	
	@Override
	@ConvertTarget @Decrypt
	public List<ListInfo> selectPhoneListBySiteId(int siteId) {
		return siteMapper.selectPhoneListBySiteId(siteId);
	}
	
	@Override
	@ConvertTarget @Decrypt
	public List<ListInfo> selectKakaoSenderInfoListBySiteId(int siteId) {
		return siteMapper.selectKakaoSenderInfoListBySiteId(siteId);
	}
	
	@Override
	@ConvertTarget @Decrypt
	public List<ListInfo> selectPhoneListBySiteIdAndRegId(int siteId, String regId) {
		return siteMapper.selectPhoneListBySiteIdAndRegId(siteId, regId);
	}
	
	@Override
	@ConvertTarget @Decrypt
	public List<ListInfo> selectSenderKeyListBySiteIdAndRegId(int siteId, String regId) {
		return siteMapper.selectSenderKeyListBySiteIdAndRegId(siteId, regId);
	}
	
	/**
	 * 사용자 수신거부 그룹정보 변경 
	 */
	@Override
	@ConvertTarget
	public int updateEmailList(@Encrypt ListInfo listInfo) {
		return siteMapper.updateEmailList(listInfo);
	}
	
	/**
	 * 사용자 수신거부 그룹정보 삭제
	 */
	@Override
	public int deleteEmailList(ListInfo listInfo) {
		return siteMapper.deleteEmailList(listInfo);
	}
	
	@Override
	@ConvertTarget
	public int updatePhoneList(@Encrypt ListInfo listInfo) {
		return siteMapper.updatePhoneList(listInfo);
	}
	
	@Override
	@ConvertTarget
	public int updateKakaoList(@Encrypt ListInfo listInfo) {
		return siteMapper.updateKakaoList(listInfo);
	}
	
	@Override
	public int deletePhoneList(ListInfo listInfo) {
		return siteMapper.deletePhoneList(listInfo);
	}
	
	@Override
	public int deleteKakaoList(ListInfo listInfo) {
		return siteMapper.deleteKakaoList(listInfo);
	}
	
	/**
	 * APP그룹 APP 삭제
	 */
	@Override
	public int deleteAppGrp(AppGrpInfo appGrpInfo) {
		return siteMapper.deleteAppGrp(appGrpInfo);
	}

	/**
	 * APP 그룹정보 APP 조회
	 */
	@Override
	public List<AppInfo> selectAppInfo(int appGrpId) {
		return siteMapper.selectAppInfo(appGrpId);
	}

	/**
	 * APP 그룹 정보 변경
	 */
	@Override
	public int updateAppGrpInfo(AppInfo appInfo) {
		return siteMapper.updateAppGrpInfo(appInfo);
	}
	
	/**
	 * APP 정보 변경 - Android
	 */
	@Override
	public int updateAppInfoTypeAndroid(AppInfo appInfo) {
		return siteMapper.updateAppInfoTypeAndroid(appInfo);
	}

	/**
	 * APP 정보 변경 - iOS
	 */
	@Override
	public int updateAppInfoTypeiOS(AppInfo appInfo) {
		return siteMapper.updateAppInfoTypeiOS(appInfo);
	}

	/**
	 * APP 그룹 수정
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int updateAppGrp(TmsUserSession tmsUserSession, AppInfo appInfo,
			AppManageForm appManageform, int appGrpId) {

		int result = 0;

		int resultAndroid = 0;
		int resultiOS = 0;

		// Per-platform changes run only after the group update reports at least one row.
		result = updateAppGrpInfo(appInfo);
		if (result > 0) {
			log.info("updateGrpInfo Success with GrpID : " + appGrpId);

			String originOs = appManageform.getOriginOs();
			String newOs = appManageform.getOs();

			log.info("originOs:" + originOs + " newOs:" + newOs);
			// The Android row is decided as follows. Origin "A"/"AI" to new "I" deletes it, and
			// origin "I" to new "A"/"AI" adds it. When Android is on both sides it is modified;
			// otherwise nothing happens. For example, "AI" to "I" deletes the Android app.
			if ((originOs.equals(typeAndroid) || originOs.equals(typeAll)) && newOs.equals(typeiOS)) {
				log.info("Delete originOs:" + originOs + " newOs:" + newOs);
				// appInfo is reused as the delete criteria, so its group id and OS are overwritten
				// here.
				appInfo.setAppGrpId(appGrpId);
				appInfo.setOs(typeAndroid);
				resultAndroid = deleteAppInfo(appInfo);
				if (resultAndroid <= 0) {
					log.error("delete Android Fail [{}]", appInfo.toString());
				}
			} else if (originOs.equals(typeiOS) && (newOs.equals(typeAndroid) || newOs.equals(typeAll))) {
				log.info("Add originOs:" + originOs + " newOs:" + newOs);
				// addAndroid fills in and inserts appInfo itself, with job "insert", so the form's
				// invalid list is copied.
				resultAndroid = addAndroid(tmsUserSession, appGrpId, appManageform, "insert", appInfo);
			} else if ((originOs.equals(typeAndroid) || originOs.equals(typeAll)) && (newOs.equals(typeAndroid) || newOs.equals(typeAll))) {
				log.info("Modify originOs:" + originOs + " newOs:" + newOs);
				resultAndroid = modifyAndroid(appGrpId, appManageform);
				if (resultAndroid <= 0) {
					log.error("modify Android Fail [grpId:{}, form:{}]", appGrpId, appManageform.toString());
				}
			} else {
				resultAndroid = 1;
				log.debug("modify Android PASS");
			}

			// The iOS row mirrors the Android decision. Origin "I"/"AI" to new "A" deletes it, and
			// origin "A" to new "I"/"AI" adds it. When iOS is on both sides it is modified. For
			// example, "A" to "AI" adds an iOS app while the Android app is modified.
			if ((originOs.equals(typeiOS) || originOs.equals(typeAll)) && newOs.equals(typeAndroid)) {
				log.info("Delete originOs:" + originOs + " newOs:" + newOs);
				appInfo.setAppGrpId(appGrpId);
				appInfo.setOs(typeiOS);
				resultiOS = deleteAppInfo(appInfo);
				if (resultiOS <= 0) {
					log.error("delete iOS Fail [{}]", appInfo.toString());
				}
			} else if (originOs.equals(typeAndroid) && (newOs.equals(typeiOS) || newOs.equals(typeAll))) {
				log.info("Add originOs:" + originOs + " newOs:" + newOs);

				// Job "update" means the form's invalid list is not copied onto the new iOS row.
				resultiOS = addiOS(tmsUserSession, appGrpId, appManageform, appManageform.getUpfile()
						, "update", appInfo.getProductionYn());
				if (resultiOS <= 0) 
				{
					log.error("add iOS Fail [grpId:{}, form:{}]", appGrpId, appManageform.toString());
				}
			} else if ((originOs.equals(typeiOS) || originOs.equals(typeAll)) && (newOs.equals(typeiOS) || newOs.equals(typeAll))) {
				log.info("Modify originOs:" + originOs + " newOs:" + newOs);
				resultiOS = modifyiOS(appGrpId, appManageform, appManageform.getUpfile(), appInfo.getProductionYn());
				if (resultiOS <= 0) {
					log.debug("modify iOS Fail [grpId:{}, form:{}]", 
						appGrpId, appManageform.toString());
				}
			} else {
				resultiOS = 1;
				log.debug("modify iOS PASS");
			}
		}
		// Returns only the group update count; platform outcomes are only logged.
		return result;
	}

	/**
	 * Android 수정
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int modifyAndroid(int argGrpId,  AppManageForm argForm) {
		// Builds a fresh AppInfo rather than loading the stored row, so only the fields set below
		// reach updateAppInfoTypeAndroid. No new app key is generated.
		AppInfo app = new AppInfo();

		app.setAppGrpId(argGrpId);
		app.setAppName(argForm.getAppGrpName() + "_Android");
		// setApiKey applies the same key filling as on insert.
		setApiKey(app, argForm);
		app.setOs(typeAndroid);
		app.setAutoBlockStart(argForm.getAutoBlockStart());
		app.setAutoBlockEnd(argForm.getAutoBlockEnd());
		app.setPrivateFlag(argForm.getPrivateYN());
		app.setPrivateProtocol(argForm.getPrivateProtocol());
		
		app.setGcmNum(argForm.getGcmNum());

		return updateAppInfoTypeAndroid(app);
	}

	/**
	 * iOS 수정
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int modifyiOS(int argGrpId,  AppManageForm argForm,
			MultipartFile argCertFile, String productionYn) {
		AppInfo app = new AppInfo();

		app.setAppGrpId(argGrpId);
		app.setOs(typeiOS);
		app.setAppName(argForm.getAppGrpName() + "_iOS");
		app.setPushSound(argForm.getPushSound());
		app.setBadgeFlag(argForm.getBadgeFlag());
		
		// jwt
		app.setTeamId(argForm.getTeamId());
		app.setKeyId(argForm.getKeyId());
		app.setAppBundleId(argForm.getAppBundleId());
		app.setProductionYn( productionYn);

		// The password is taken from the form and re-encrypted with dbEncKey on every modify.
		app.setPushPwd(ZaltelioEncryptor.encrypt(argForm.getApnsPW(), dbEncKey));
		app.setAutoBlockStart(argForm.getAutoBlockStart());
		app.setAutoBlockEnd(argForm.getAutoBlockEnd());

		// isCertFileChange equal to 1 means a new certificate was uploaded; a null or empty saved
		// name then returns 0 before any update. Otherwise the previously stored name from the
		// form is kept.
		if (argForm.getIsCertFileChange() == 1) {
			String saveFileName = certFileSubmit( argCertFile);
			if (saveFileName == null || saveFileName.equals("")) {
				return 0;
			} else {
				app.setPushCert(saveFileName);
			}
		} else {
			app.setPushCert(argForm.getOriginFileName());
		}

		return updateAppInfoTypeiOS(app);
	}

	
	@Override
	public int updateDirectSiteId(int siteId, String userId) {
		return siteMapper.updateDirectSiteId(siteId, userId);
	}

	@Override
	public int selectAppGrpCount(int siteId){
		return siteMapper.selectAppGrpCount(siteId);
	}
	
	@Override
	public int selectPhoneCount(int siteId) {
		return siteMapper.selectPhoneCount(siteId);
	}
	
	@Override
	public int selectKakaoCount(int siteId) {
		return siteMapper.selectKakaoCount(siteId);
	}
	
	@Override
	public int selectEmailCount(int siteId) {
		return siteMapper.selectEmailCount(siteId);
	}
	
	@Override
	public int deleteCancelPhone(int siteId) {
		return siteMapper.deleteCancelPhone(siteId);
	}
	
	@Override
	public int deleteCancelEmail(int siteId) {
		return siteMapper.deleteCancelEmail(siteId);
	}
	
	@Override
	public int deleteCancelAppGrp(int siteId) {
		return siteMapper.deleteCancelAppGrp(siteId);
	}
	
	/**
	 * Evicts the cache entry keyed by this site id before the transactional cancel.
	 */
	@Override
	@CacheEvict(value="siteInfoCache", key="#siteId")
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Throwable.class)
	public int cancelSite(int siteId) {
		// 사이트 정보를 조회한 뒤 사이트를 삭제하고,
		// 사용 중(Y)인 채널(EMAIL/SMS/PUSH)의 하위 정보를 삭제
		 
		List<SiteInfo> list = new ArrayList<SiteInfo>();
		// siteInfo carries only the id, which is all that deleteSiteInfo receives.
		SiteInfo siteInfo = new SiteInfo();
		siteInfo.setSiteId(siteId);
		
		// The channel flags must be read before the site row is deleted. An empty result makes
		// get(0) throw IndexOutOfBoundsException, which rolls back the transaction.
		list = selectSiteInfoBySiteId(siteId);
		String emailFlag = list.get(0).getEmailFlag();
		String smsFlag = list.get(0).getSmsFlag();
		String pushFlag = list.get(0).getPushFlag();
		
		deleteSiteInfo(siteInfo);
		// Only channels flagged "Y" have their child data removed: email lists, phone lists, then
		// app groups.
		if(emailFlag.equals("Y")){
				deleteCancelEmail(siteId);
		}
		if(smsFlag.equals("Y")){
				deleteCancelPhone(siteId);
		}
		if(pushFlag.equals("Y")){
				deleteCancelAppGrp(siteId);
		}
				
		// Always returns 0, however many rows were deleted.
		return 0;
	}
	
	/**
	 * 사이트 권한 추가
	 */
	@Override
	public int insertSiteAccessUserInfo(SiteInfo siteInfo) {
		return siteMapper.insertSiteAccessUserInfo(siteInfo);
	}

	@Override
	public String saveSiteImgByTempImg(String tempImgFileName) {
		
		// The image is moved into iconPath under its temporary name. That name, not the full path,
		// is returned to the caller.
		String imgPath = iconPath + File.separator + tempImgFileName;
		tempImgUploadService.moveTempImgToPath(tempImgFileName, imgPath);
		
		return tempImgFileName;
	}
	
	/**
	 * AMC 실시간 반응형 분석를 위한 수신자별ID 정보 조회
	 */
	@Override
	public AmcInfo getAmcUserInfo(int siteId, String msgId) {
		return siteMapper.getAmcUserInfo(siteId, msgId);
	}
	
	/**
	 * AMC 실시간 반응형 분석를 위한 캠페인수신자 ID 정보 조회
	 */
	@Override
	public AmcInfo getCampAmcUserInfo(int siteId, String postId) {
		return siteMapper.getCampAmcUserInfo(siteId, postId);
	}

	/**
	 * AMC 실시간 반응형 분석를 위한 타입별ID 정보 조회
	 */
	@Override
	public AmcInfo getAutoAmcUserInfo(String msgType, String msgTypeSeq) {
		return siteMapper.getAutoAmcUserInfo(msgType, msgTypeSeq);
	}
	
	/**
	 * AMC 실시간 반응형 분석를 위한 사이트별 WEB AMC KEY 조회
	 */
	@Override
	public AmcInfo getAmcWebKey(int siteId) {
		return siteMapper.getAmcWebKey(siteId);
	}
	
	/**
	 * AMC 실시간 반응형 분석를 위한 APP별 APP AMC KEY 조회
	 */
	@Override
	public AmcInfo getAmcAppKey(int appId) {
		return siteMapper.getAmcAppKey(appId);
	}
	
	/**
	 * AMC 실시간 반응형 분석를 위한 사이트별 AMC KEY 변경
	 */
	@Override
	public int updateAmcSiteKey(int siteId, String amcSiteKey) {
		return siteMapper.updateAmcSiteKey(siteId, amcSiteKey);
	}
	
	/**
	 * AMC 실시간 반응형 분석를 위한 사이트별 WEB AMC KEY 변경
	 */
	@Override
	public int updateAmcWebKey(int siteId, String amcWebKey) {
		return siteMapper.updateAmcWebKey(siteId, amcWebKey);
	}
	
	/**
	 * AMC 실시간 반응형 분석를 위한 APP별 APP AMC KEY 변경
	 */
	@Override
	public int updateAmcAppKey(int appId, String amcAppKey) {
		return siteMapper.updateAmcAppKey(appId, amcAppKey);
	}
	
	/**
	 * 사이트 이름 중복 건수 조회
	 */
	@Override
	public int selectSiteInfoCntBySiteName(String siteName, int siteId) {
		return siteMapper.selectSiteInfoCntBySiteName(siteName, siteId);
	}
	
	/**
	 * 사이트, 사용자 이메일 중복 체크
	 */
	@Override
	public int selectEmailInfoBySiteIdAndRegIdAndEmail(int siteId, int seq, String regId, String email) {
		return siteMapper.selectEmailInfoBySiteIdAndRegIdAndEmail(siteId, seq, regId, email);
	}
	
	/**
	 * 사이트, 사용자 발신프로필 키 중복 체크
	 */
	@Override
	public int selectKakaoCntBySiteIdAndSenderKey(int siteId, int seq, String senderKey) {
		return siteMapper.selectKakaoCntBySiteIdAndSenderKey(siteId, seq, senderKey);
	}
	
	/**
	 * 사이트, 사용자 SMS 수신거부 번호 중복 체크
	 */
	@Override
	public int selectSmsCntBySiteIdAndPhone(int siteId, int seq, String phone) {
		return siteMapper.selectSmsCntBySiteIdAndPhone(siteId, seq, phone);
	}

	/**
	 * 그룹 테이블에서 teamId 조회 
	 */
	@Override
	public String getTeamId(int appGrpId) {
		return siteMapper.selectTeamId(appGrpId);
	}

	@Override
	public String getFatigueUseYnBySiteId(int siteId) {
		return siteMapper.selectFatigueUseYnBySiteId(siteId);
	}
}
