/*
 * Builds one flat map that describes a send. get calls selectJoinTables, which reads the schedule
 * row and then merges rows from related tables, one DAO lookup at a time. Each lookup is keyed by
 * an id read from the map built so far, and the finished map goes to getTargetInfo. A missing
 * required row or a thrown exception stops the chain, and joinTableError marks the map with
 * ERROR_CODE CT0502, so callers check ERROR_CODE instead of catching. Only a successful map gets
 * the keys from TmsAdditionPINFO.
 */
package com.zaltelio.tms.controller.module;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.controller.repository.dao.SchedulerDao;
import com.zaltelio.tms.controller.repository.dao.TargeterDao;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * com.zaltelio.tms.controller.module
 * PINFOMaker
 * desc : 프로세싱에 필요한 정보들을 만들어 줍니다.
 * </pre>
 */
@Component
public class PINFOMaker {

	@Autowired protected StringUtil<Object> stringUtil;
	@Autowired protected SchedulerDao schedulerDao;
	@Autowired protected TargeterDao targeterDao;

	/**
	 * addition 프로젝트별로 따로 정의하여 적용합니다.
	 */
	@Autowired protected TmsAdditionPINFO tmsAdditionPinfo;

	public HashMap<String, Object> get(long sendId, long schdId) {

		HashMap<String, Object> mapPINFO = selectJoinTables(sendId, schdId);
		// An error map is returned without the addition step, so its ERROR_CODE and DESCRIPTION
		// reach the caller unchanged.
		if(stringUtil.hasKey(mapPINFO, Column.ERROR_CODE) ) {
			return mapPINFO;
		}

		// 프로젝트 마다 필요한 key를 추가 할수 있습니다.
		Map<String, Object> mapAdditionPInfo = tmsAdditionPinfo.execute(mapPINFO);

		// Addition keys overwrite keys with the same name. A null or empty result, or the input
		// map itself as AdditionPINFO returns, adds nothing.
		if(mapAdditionPInfo != null && mapAdditionPInfo.size() > 0)
			mapPINFO.putAll(mapAdditionPInfo);

		return mapPINFO;
	}

	/**
	 * <pre>
	 * selectJoinTables
	 * desc : Table join 한 데이터를 정리합니다.
	 * </pre>
	 * @param sendId
	 * @param schdId
	 * @return
	 */
	protected HashMap<String, Object> selectJoinTables(long sendId, long schdId) {
		HashMap<String, Object> mapSchedule  = new HashMap<>();
		// Names the table group of the step in progress. It is reassigned before each lookup so
		// the catch block reports the step that failed.
		String errorTable = "TMS_SEND_INFO or TMS_SCHD_INFO or TMS_SCHD_TARGET";

		try {
			// 예약 기초 정보를 가져옴
			mapSchedule = schedulerDao.selectDefaultInfo(schdId);

			// Without a schedule row there are no ids to read, so a new map carrying only the two
			// argument ids is marked as an error.
			if(mapSchedule == null || mapSchedule.size() == 0) {
				mapSchedule = new HashMap<>();
				mapSchedule.put(Column.SEND_ID, sendId);
				mapSchedule.put(Column.SCHD_ID, schdId);
				return joinTableError(mapSchedule, errorTable);
			}

			// 사이트 , 캠페인 정보를 가져옴
			errorTable = "TMS_SITE_INFO or TMS_CAMP_INFO";

			// Ids are read as text, trimmed and parsed. A missing CAMP_ID becomes "null",
			// Long.valueOf throws NumberFormatException, and the catch reports TMS_SITE_INFO or
			// TMS_CAMP_INFO.
			HashMap<String, Object> mapInfo = schedulerDao.selectSiteInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.CAMP_ID)).trim()));
			if(mapInfo == null || mapInfo.size() == 0)
				return joinTableError(mapSchedule, errorTable);
			// putAll lets each later table overwrite keys with the same name from earlier ones, so
			// the order of lookups decides which value wins.
			if(mapInfo.size() > 0) mapSchedule.putAll(mapInfo);

			// 컨텐츠정보를 가져옴
			errorTable = "TMS_CONTENT_INFO";
			mapInfo = schedulerDao.selectContentInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.CONTENT_ID)).trim()));
			if(mapInfo == null || mapInfo.size() == 0)
				return joinTableError(mapSchedule, errorTable);
			if(mapInfo.size() > 0) mapSchedule.putAll(mapInfo);

			// 채널 정보를 가져옴
			errorTable = "TMS_CHANNEL_INFO";
			mapInfo = schedulerDao.selectChannelInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.CHANNEL_ID)).trim()));
			if(mapInfo == null || mapInfo.size() == 0)
				return joinTableError(mapSchedule, errorTable);
			if(mapInfo.size() > 0) mapSchedule.putAll(mapInfo);

			// The target row is required unless TRIGGER_METHOD is F1, compared trimmed and
			// ignoring case. For F1, TARGET_ID is never read.
			errorTable = "TMS_TARGET_INFO";
			// trigger_method 가 F1 이 아닐 때만 타겟 정보를 가져옴
			if (!Constants.TriggerMethod.F1.name().equalsIgnoreCase(String.valueOf(mapSchedule.get(Column.TRIGGER_METHOD)).trim())) {
				mapInfo = schedulerDao.selectTargetInfo(
						Long.valueOf(String.valueOf(mapSchedule.get(Column.TARGET_ID)).trim()));
				if (mapInfo == null || mapInfo.size() == 0) {
					return joinTableError(mapSchedule, errorTable);
				}
				if (mapInfo.size() > 0) mapSchedule.putAll(mapInfo);
			}

			// send_add_id 에 해당하는 부가 정보를 가져옴
			errorTable = "TMS_ADDITION_INFO";
			// TMS_ADDITION_INFO and TMS_CONTROL_INFO are both looked up by SEND_ADD_ID, and both
			// rows are required.
			mapInfo = schedulerDao.selectAdditionInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.SEND_ADD_ID)).trim()));
			if(mapInfo == null || mapInfo.size() == 0)
				return joinTableError(mapSchedule, errorTable);
			if(mapInfo != null && mapInfo.size() > 0)
				mapSchedule.putAll(mapInfo);

			errorTable = "TMS_CONTROL_INFO";
			mapInfo = schedulerDao.selectControlInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.SEND_ADD_ID)).trim()));
			if(mapInfo == null || mapInfo.size() == 0)
				return joinTableError(mapSchedule, errorTable);
			if(mapInfo != null && mapInfo.size() > 0)
				mapSchedule.putAll(mapInfo);

			// FATIGUE Y 라면 FATIGUE 데이터를 가져와 뿌려줍니다.
			errorTable = "TMS_FATIGUE_INFO";
			// Fatigue data is required only when FATIGUE_YN is Y. It is keyed by SITE_ID and
			// CHANNEL_TYPE, which earlier merges must have supplied.
			if(stringUtil.hasKey(mapSchedule, Column.FATIGUE_YN) && stringUtil.isEqual(mapSchedule, Column.FATIGUE_YN, "Y") ) {
				mapInfo = schedulerDao.selectFatigueInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.SITE_ID)).trim()),
														 String.valueOf(mapSchedule.get(Column.CHANNEL_TYPE)).trim());
				if(mapInfo == null || mapInfo.size() == 0)
					return joinTableError(mapSchedule, errorTable);
				if(mapInfo != null && mapInfo.size() > 0)
					mapSchedule.putAll(mapInfo);
			}

			// SECURE_YN
			errorTable = "TMS_SECURE_MAIL_INFO";
			if(stringUtil.hasKey(mapSchedule, Column.SECURE_YN) && stringUtil.isEqual(mapSchedule, Column.SECURE_YN, "Y") ) {
				mapInfo = schedulerDao.selectSecureMailInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.SEND_ADD_ID)).trim()));
				if(mapInfo == null || mapInfo.size() == 0)
					return joinTableError(mapSchedule, errorTable);
				if(mapInfo != null && mapInfo.size() > 0)
					mapSchedule.putAll(mapInfo);
			}

			// PU 면 첫번째 앱 정보를 붙임
			errorTable = "TMS_APP_INFO";
			// For a push channel, an empty app list is an error. Only the first app row of the
			// group is merged.
			if(Constants.ChannelType.PU.name().equalsIgnoreCase(String.valueOf(mapSchedule.get(Column.CHANNEL_TYPE)).trim())) {
				List<HashMap<String, Object>>  mapList= schedulerDao.selectAppInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.APP_GRP_ID)).trim()));
				if(mapList == null || mapList.size() == 0)
					return joinTableError(mapSchedule, errorTable);
				if(mapList != null && mapList.size() > 0)
					mapSchedule.putAll(mapList.get(0));
			}

			// RESEND_ID가 존재할시 재발송 정보를 가져옴
			errorTable = "TMS_RESEND_INFO";
			// Resend info is keyed by both RESEND_ID and the sendId argument. When RESEND_ID is
			// present, the row is required.
			if(stringUtil.hasKey(mapSchedule, Column.RESEND_ID)) {
				mapInfo = schedulerDao.selectResendInfo(Long.valueOf(String.valueOf(mapSchedule.get(Column.RESEND_ID)).trim()), sendId);
				if(mapInfo == null || mapInfo.size() == 0)
					return joinTableError(mapSchedule, errorTable);
				if(mapInfo != null && mapInfo.size() > 0)
					mapSchedule.putAll(mapInfo);
			}

			errorTable = "TMS_SEND_SUB_INFO";
			// Sub info is optional, so an empty result is not an error. The lookup uses the sendId
			// argument, not the SEND_ID in the map.
			if(stringUtil.hasKey(mapSchedule, Column.SEND_ID)) {
				mapInfo = schedulerDao.selectSendSubInfo(sendId);
				if(mapInfo != null && mapInfo.size() > 0)
					mapSchedule.putAll(mapInfo);
			}

		} catch(Exception e) {
			// The ids are put again because mapSchedule may still be the empty initial map, or a
			// partly filled one, when the exception occurs.
			mapSchedule.put(Column.SEND_ID, sendId);
			mapSchedule.put(Column.SCHD_ID, schdId);
			return joinTableError(mapSchedule, errorTable);
		}


		return getTargetInfo(mapSchedule);
	}

	/**
	 * <pre>
	 * getTargetInfo
	 * desc : Target table 을 참조하는 메소드
	 * </pre>
	 * @param mapSchedule
	 * @return
	 */
	protected HashMap<String, Object>  getTargetInfo(HashMap<String, Object>  mapSchedule) {
		HashMap<String, Object>  mapInfo = null;
		// If neither TARGET_TYPE nor CT_TARGET_TYPE is present, targetType stays null and
		// equalsIgnoreCase throws. The catch then returns an error naming TMS_TARGET_DB_INFO.
		String errorTable = "TMS_TARGET_DB_INFO";

		try {
			String targetType = null;

			if(stringUtil.hasKey(mapSchedule, Column.TARGET_TYPE))
				targetType = String.valueOf(mapSchedule.get(Column.TARGET_TYPE)).trim();

			// CT_TARGET_TYPE 이 있으면 TARGET_TYPE 보다 우선함
			if(stringUtil.hasKey(mapSchedule, Column.CT_TARGET_TYPE))
				targetType = String.valueOf(mapSchedule.get(Column.CT_TARGET_TYPE)).trim();

			// DB targets only check that the TARGET_DB_ID row exists. Its columns are not merged
			// into the map.
			if(targetType.equalsIgnoreCase(Constants.TargetType.DB.name())) {
				errorTable = "TMS_TARGET_DB_INFO";
				String dbId = String.valueOf(mapSchedule.get(Column.TARGET_DB_ID));

				mapInfo = targeterDao.selectTargetDBInfo(dbId);
				if(mapInfo == null || mapInfo.size() == 0) return joinTableError(mapSchedule, errorTable);

				return mapSchedule;
			} else if(targetType.equalsIgnoreCase(Constants.TargetType.FILE.name())) {
				errorTable = "TMS_TARGET_FILE_INFO";
				// FILE targets require the TARGET_FILE_ID row and merge its columns.
				mapInfo = targeterDao.selectTargetFileInfo(String.valueOf(mapSchedule.get(Column.TARGET_FILE_ID)));
						if(mapInfo == null || mapInfo.size() == 0)
							return joinTableError(mapSchedule, errorTable);
						if(mapInfo != null && mapInfo.size() > 0)
							mapSchedule.putAll(mapInfo);
					return mapSchedule;
			}
		} catch(Exception e) {
			return joinTableError(mapSchedule, errorTable);
		}
		// Any other target type passes through unchanged, with no lookup.
		return mapSchedule;
	}

	/**
	 * <pre>
	 * joinTableError
	 * desc : table join error 를 핸들링 하기 위한 메소드 입니다.
	 * </pre>
	 * @param mapSchedule
	 * @param tableName
	 * @return
	 */
	protected HashMap<String, Object> joinTableError(HashMap<String, Object>  mapSchedule, String tableName) {
		// Changes and returns the given map. DESCRIPTION replaces any DESCRIPTION merged from
		// earlier tables: TMS_CONTENT_INFO gives "JOIN TABLE(TMS_CONTENT_INFO) IS INVALID. ...".
		mapSchedule.put(Column.ERROR_CODE, "CT0502");
		mapSchedule.put(Column.DESCRIPTION, "JOIN TABLE("+tableName+") IS INVALID. Maybe not exist or Deleted(DEL_YN=Y)");
		return mapSchedule;
	}
}
