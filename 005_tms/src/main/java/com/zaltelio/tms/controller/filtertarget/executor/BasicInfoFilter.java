/*
 * Checks one target row before sending and marks failures on the row map itself. doFilter first
 * clears any STATUS already on the row. It then runs common checks on TMS_M_ID and DEL_YN, then
 * checks chosen by PINFO's CHANNEL_TYPE: email for EM, phone for SM and KA, and app group, token,
 * device and NOTI_FLAG for PU. Each failed check writes STATUS CT102 and a LOG_DETAIL, logs
 * through FilterLogger and returns at once, so later checks never run for that row. Passing rows
 * can have TMS_M_TARGET copied from the channel's source column, and any exception becomes STATUS
 * CT103.
 */
package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.config.CTConstants;
import com.zaltelio.tms.controller.filtertarget.TmsBasicFilter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.controller.util.StringUtil;
import com.zaltelio.tms.util.StringUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;

@Slf4j
@TmsComponent
public class BasicInfoFilter implements TmsBasicFilter {

    @Autowired
    FilterLogger filterLog;

    @Autowired
    StringUtil stringUtil;

    @Override
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST){
        // String.valueOf turns a missing channel into the text "null", which matches no channel
        // type, so such rows get only the common checks.
        String channel = String.valueOf(mapPINFO.get(Column.CHANNEL_TYPE));

		// A PINFO without APP_GRP_ID yields "0", which the PU branch rejects; a present but
		// non-numeric value makes Long.valueOf throw there, which ends in CT103.
		String appGrpId = mapPINFO.containsKey(Column.APP_GRP_ID) ? String.valueOf(mapPINFO.get(Column.APP_GRP_ID)) : "0";

        try {
        	// A STATUS left on the row is logged and removed so that the checks below decide the
        	// status afresh.
        	if(stringUtil.hasKey(mapTLIST, Column.STATUS)) {
        		filterLog.info(mapPINFO,this.getClass().getSimpleName(), " TARGETER FAIL, TMS_M_ID({}) has STATUS({}). will delete STATUS",
        				String.valueOf(mapTLIST.get(Column.TMS_M_ID)), String.valueOf(mapTLIST.get(Column.STATUS)));
        		mapTLIST.remove(Column.STATUS);
        	}

            // 공통 처리
            if (!stringUtil.hasKey(mapTLIST, Column.TMS_M_ID) || isInvalidId(String.valueOf(mapTLIST.get(Column.TMS_M_ID)))) {
            	mapTLIST.put(Column.STATUS, "CT102");
				mapTLIST.put(Column.LOG_DETAIL, "original TMS_M_ID is NULL or EMPTY or INVALID data. will change INVALID_ID");
				if (!stringUtil.hasKey(mapTLIST, Column.TMS_M_ID)) {
					filterLog.info(mapPINFO, this.getClass().getSimpleName(),
							"TARGETER FAIL, TMS_M_ID null or empty, TMS_M_ID  will change :{} ", String.valueOf(
									mapTLIST.get(Column.TMS_M_ID)), "INVALID_ID");
            	}else {
            		filterLog.info(mapPINFO, this.getClass().getSimpleName(),
							"TARGETER FAIL, TMS_M_ID {}, TMS_M_ID  will change :{} ", String.valueOf(
									mapTLIST.get(Column.TMS_M_ID)), "INVALID_ID");
            	}
				// The id is replaced only after logging, so the log keeps the original value while
				// the row carries the INVALID_ID marker.
				mapTLIST.put(Column.TMS_M_ID, "INVALID_ID");
				return mapTLIST;
            }
            
            // Past this point the id is known to be present and valid; it is reused in every later
            // detail message.
            String id = String.valueOf(mapTLIST.get(Column.TMS_M_ID));
			// 공통 처리 - 삭제 여부
			if (stringUtil.hasKey(mapTLIST, "DEL_YN") && stringUtil.isEqual(mapTLIST, "DEL_YN", "Y")) {
				mapTLIST.put(Column.STATUS, "CT102");
				mapTLIST.put(Column.LOG_DETAIL,
						"TMS_M_ID :" + id + ", DEL_YN : " + String.valueOf(mapTLIST.get("DEL_YN")));
				filterLog.info(mapPINFO, this.getClass().getSimpleName(),
						" TARGETER FAIL, TMS_M_ID {}, DEL_YN : {}  ", id, String.valueOf(mapTLIST.get("DEL_YN")));
				return mapTLIST;
			}

            // Channel names are compared ignoring case, so "em" and "EM" both take the email
            // branch.
            if (channel.equalsIgnoreCase(Constants.ChannelType.EM.name())) {
                //TMS_M_EMAIL, TMS_M_TARGET 컬럼이 모두 없거나 둘 다 @가 없는경우 실패처리
                if((stringUtil.hasKey(mapTLIST, Column.TMS_M_EMAIL) || stringUtil.hasKey(mapTLIST, Column.TMS_M_TARGET))
					&& (String.valueOf(mapTLIST.get(Column.TMS_M_EMAIL)).contains("@")
							|| String.valueOf(mapTLIST.get(Column.TMS_M_TARGET)).contains("@"))){
                    // When TMS_M_EMAIL is present it overwrites TMS_M_TARGET; otherwise
                    // TMS_M_TARGET is the value that held the "@" and is checked as it stands.
                    if (stringUtil.hasKey(mapTLIST, Column.TMS_M_EMAIL)) {
                        mapTLIST.put(Column.TMS_M_TARGET, mapTLIST.get(Column.TMS_M_EMAIL));
                    }

                    // The address must pass both StringUtils.isEmailError and the regex below;
                    // either one failing gives CT102.
                    if(StringUtils.isEmailError(String.valueOf(mapTLIST.get(Column.TMS_M_TARGET)))){
                        mapTLIST.put(Column.STATUS, "CT102");
                        mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", Email address is invalid ");
                        filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, Email address is invalid  ", id);
						return mapTLIST;
                    }
                    // find() accepts a match anywhere in the address; it does not require the
                    // whole string to match.
                    Matcher matcher = CTConstants.VALID_EMAIL_ADDRESS_REGEX.matcher(String.valueOf(mapTLIST.get(Column.TMS_M_TARGET)));
                    if(!matcher.find()) {
                        mapTLIST.put(Column.STATUS, "CT102");
                        mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", Email address is invalid ");
                        filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, Email address is invalid  ", id);
                        return mapTLIST;
                    }
                } else {
					// This branch runs when neither column exists or neither value contains "@". A
					// missing value reads as "null" and so has no "@".
					mapTLIST.put(Column.STATUS, "CT102");
					mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", Email address is invalid ");
					filterLog.info(mapPINFO, this.getClass().getSimpleName(),
							"TARGETER FAIL, TMS_M_ID {}, Email address is invalid  ", id);
					return mapTLIST;
                }
            } else if (channel.equalsIgnoreCase(Constants.ChannelType.SM.name()) || channel.equalsIgnoreCase(Constants.ChannelType.KA.name())) {
                // TMS_M_TARGET is overwritten from TMS_M_PHONE when TMS_M_PHONE is present;
                // otherwise the existing TMS_M_TARGET is kept.
                if (stringUtil.hasKey(mapTLIST, Column.TMS_M_PHONE) || stringUtil.hasKey(mapTLIST, Column.TMS_M_TARGET)) {
                    if (stringUtil.hasKey(mapTLIST, Column.TMS_M_PHONE)) {
                        mapTLIST.put(Column.TMS_M_TARGET, mapTLIST.get(Column.TMS_M_PHONE));
                    }
                } else {
                    // Neither phone nor target is present, so the row has no address to send to.
                    mapTLIST.put(Column.STATUS, "CT102");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", Phone number is not exist");
                    filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, Phone number is not exist.  ", id);
                    return mapTLIST;
                }

            } else if (channel.equalsIgnoreCase(Constants.ChannelType.PU.name())) {
                //app_grp_id가 0이면 input 데이터 확인 불가능 에러
                if (Long.valueOf(appGrpId) == 0) {
                    // A "0" app group, including the default for a PINFO without the key, leaves
                    // nothing to check the row's group against.
                    mapTLIST.put(Column.STATUS, "CT102");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", PINFO's APP_GRP_ID is not exist");
                    filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, PInfo's APP_GRP_ID is not exist  ", id);
                    return mapTLIST;
                }
                //pinfo의 app_grp_id 정보가 tlist의 app_grp_id와 다를때
                if(stringUtil.hasKey(mapTLIST, Column.APP_GRP_ID)
                		&& !String.valueOf(mapTLIST.get(Column.APP_GRP_ID)).equalsIgnoreCase(appGrpId)) {
                	// The groups are compared as text ignoring case, so "07" and "7" count as
                	// different. Rows without APP_GRP_ID skip this check.
                	mapTLIST.put(Column.STATUS, "CT102");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", PINFO's APP_GRP_ID(" + appGrpId + ") is not equal Target's APP_GRP_ID(" + String.valueOf(mapTLIST.get(Column.APP_GRP_ID)) + ")");
                    filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, PInfo's APP_GRP_ID({}) is not equal Target's APP_GRP_ID({})", id, appGrpId, String.valueOf(mapTLIST.get(Column.APP_GRP_ID)));
                    return mapTLIST;
                }
                //token, target 컬럼이 모두 없으면 에러
                if (!stringUtil.hasKey(mapTLIST, Column.TMS_M_TOKEN) && !stringUtil.hasKey(mapTLIST, Column.TMS_M_TARGET)) {
                    // The row fails only when both the token and the target are absent; either one
                    // alone passes this step.
                    mapTLIST.put(Column.STATUS, "CT102");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", TMS_M_TOKEN is not exist ");
                    filterLog.info(mapPINFO, this.getClass().getSimpleName(),
                            "TARGETER FAIL, TMS_M_ID {}, TMS_M_TOKEN is not exist ", id);
                    return mapTLIST;
                // TMS_M_TOKEN 값이 noToken 또는 null 이면 에러
                } else if (String.valueOf(mapTLIST.get(Column.TMS_M_TOKEN)).equalsIgnoreCase(Column.NO_TOKEN)) {
                    // The token is compared with the NO_TOKEN constant ignoring case.
                    mapTLIST.put(Column.STATUS, "CT102");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", TMS_M_TOKEN is noToken ");
                    filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, TMS_M_TOKEN is noToken  ", id);
                    return mapTLIST;
                } else if (String.valueOf(mapTLIST.get(Column.TMS_M_TOKEN)).trim().equalsIgnoreCase("null")) {
                    mapTLIST.put(Column.STATUS, "CT102");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", TMS_M_TOKEN is null ");
                    filterLog.info(mapPINFO, this.getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, TMS_M_TOKEN is null  ", id);
                    return mapTLIST;
                }
                //DEVICE_ID 컬럼이 존재 하지 않을 때 실패처리
                if (!stringUtil.hasKey(mapTLIST, Column.DEVICE_ID)) {
                    // Push rows need a DEVICE_ID; only rows with one, plus a NOTI_FLAG, get the
                    // token copied into TMS_M_TARGET.
                    mapTLIST.put(Column.STATUS, "CT102");
                    mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", DEVICE_ID is not exist ");
                    filterLog.info(mapPINFO, this.getClass().getSimpleName(),
                            "TARGETER FAIL, TMS_M_ID {}, DEVICE_ID is not exist ", id);
                    return mapTLIST;
                }else {
					// PU 모바일 메세지 수신 동의/거부 컬럼 존재 여부 확인
					if (stringUtil.hasKey(mapTLIST, Column.NOTI_FLAG)) {
						//TMS_M_TOKEN 정보를 TMS_M_TARGET으로 넣어줌
						mapTLIST.put(Column.TMS_M_TARGET, mapTLIST.get(Column.TMS_M_TOKEN));
					} else {
						//실패처리
						mapTLIST.put(Column.STATUS, "CT102");
						mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + id + ", NOTI_FLAG is not exist ");
						filterLog.info(mapPINFO, this.getClass().getSimpleName(),
								"TARGETER FAIL, TMS_M_ID {}, NOTI_FLAG is not exist ", id);
						return mapTLIST;
					}
				}
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception thrown in the checks above is recorded on the row as CT103 instead of
            // being thrown on. Long.valueOf on a non-numeric app group is one such exception. The
            // row is still returned.
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
        }

        // Reached when every check passed or after an exception. The map passed in is returned,
        // modified in place.
        return mapTLIST;
    }
    
	/**
	 * Returns true for a blank id, or for an id that the Hangul pattern matches. doFilter passes
	 * String.valueOf output, so id is not null there.
	 */
	public static boolean isInvalidId(String id) {
		try {
			if (id.trim().isEmpty()) {
				return true;
			}
			// Pattern.matches must cover the whole id. The class spans Hangul jamo and syllables,
			// and the trailing "." needs one more character after the run, e.g. "가1" matches.
			if (Pattern.matches(".*[ㄱ-ㅎㅏ-ㅣ가-힣]+.*.",id)) {
				return true;
			}
		} catch (PatternSyntaxException ex) {
			// A pattern error marks the id as invalid instead of throwing.
			return true;		
		}
		return false;
	}
}
