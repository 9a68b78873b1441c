/*
 * Builds the colon-joined Redis key, hash-field and value strings used by the result handlers,
 * reading ids from a PINFO map or a target record. Most builders only concatenate, but CRSLTKey
 * and the SPROC values also embed the current time or the configured daemon id, so repeated calls
 * can differ. A missing map entry becomes the text "null" through String.valueOf instead of
 * raising an error.
 */
package com.zaltelio.tms.controller.module;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.controller.util.StringUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RedisKeyMaker {

	@Autowired StringUtil stringUtil;

	@Value("${tms.daemon-id}")
	String daemonId;

	public String PINFOKey(HashMap<String,String> mapPINFO){
		return this.PINFOKey(String.valueOf(mapPINFO.get(Column.SCHD_ID)));
	}
	/**
	 * Example: schdId "77" gives "PINFO:77"; the map overload delegates here, so both forms give
	 * the same key.
	 */
	public String PINFOKey(String schdId){
		return "PINFO" + ":" + schdId;
	}

	public String realtimeLockKey(String triggerMethod, String sendId, String schdId){
		return triggerMethod + ":" + sendId + ":" + schdId;
	}

	public String TFAILCTKey(HashMap<String,String> mapPINFO){
		return "TFAIL:CT" + ":" + String.valueOf(mapPINFO.get(Column.SCHD_ID));
	}

	public String TFAILKey(HashMap<String,String> mapPINFO){
		return "TFAIL" + ":" + String.valueOf(mapPINFO.get(Column.SCHD_ID));
	}

	public String TLISTKey(HashMap<String,String> mapPINFO){
		return "TLIST" + ":" + String.valueOf(mapPINFO.get(Column.SCHD_ID))
							+ ":" + String.valueOf(mapPINFO.get(Column.TARGET_SEQ));
	}

	/**
	 * The current time to the minute is appended, so the key for one channel type changes every
	 * minute and all writes within that minute share it.
	 */
	public String CRSLTKey(HashMap<String,String> mapPINFO){
		return "CRSLT" + ":" + String.valueOf(mapPINFO.get(Column.CHANNEL_TYPE))
													+ ":" + DateUtil.getFullDate("yyyyMMddHHmm");
	}

	public String SPROCKey(HashMap<String, String> mapPINFO){
		return "SPROC" + ":" + String.valueOf(mapPINFO.get(Column.SCHD_ID));
	}

	public String TDUPTKey(HashMap<String, String> mapPINFO){
		return "TDUPT" + ":" + String.valueOf(mapPINFO.get(Column.SEND_ID));
	}

	public String TLISTField(HashMap<String,String> mapPINFO, JSONObject jsonTarget) throws Exception {
		return String.valueOf(jsonTarget.get(Column.TMS_M_ID)) + ":" + String.valueOf(jsonTarget.get(Column.UNIQUE_SEQ));
	}

	public String TLISTField(HashMap<String,String> mapPINFO, HashMap<String,Object> mapTarget){
		return String.valueOf(mapTarget.get(Column.TMS_M_ID)) + ":" + String.valueOf(mapTarget.get(Column.UNIQUE_SEQ));
	}

	public String CRSLTField(HashMap<String,String> mapPINFO, JSONObject jsonTarget) throws Exception {
		return String.valueOf(mapPINFO.get(Column.SEND_ID)) +":"
			+ String.valueOf(mapPINFO.get(Column.SCHD_ID)) + ":"
			+ String.valueOf(mapPINFO.get(Column.TARGET_SEQ)) + ":"
			+ String.valueOf(jsonTarget.get(Column.TMS_M_ID)) + ":"
			+ String.valueOf(jsonTarget.get(Column.UNIQUE_SEQ));
	}

	public String SPROCField(HashMap<String, String> mapPINFO) throws Exception{
		return String.valueOf(mapPINFO.get(Column.SCHD_ID))
				+":"+String.valueOf(mapPINFO.get(Column.TARGET_SEQ));
	}

	/**
	 * One segment ending in "|": CT, daemon id, job status, current time, then INIT_TARGET,
	 * COUNT_TARGET and FAILED_TARGET from the map.
	 */
	public String SPROCValue(HashMap<String, String> mapPINFO, String jobStatus) throws Exception{
		return "CT"+":"+daemonId+":"+jobStatus+":"+DateUtil.getFullDateDefaultFormat()+":"+String.valueOf(mapPINFO.get("INIT_TARGET")) + ":"
				+ String.valueOf(mapPINFO.get("COUNT_TARGET")) + ":" + String.valueOf(mapPINFO.get("FAILED_TARGET")) + "|";
	}
	public String SPROCNoMPValue(HashMap<String, String> mapPINFO, String jobStatus) throws Exception{
		// Same CT segment as SPROCValue, but with the count fixed at 0 and the failed slot set to
		// INIT_TARGET, e.g. INIT_TARGET 50 gives ...:50:0:50|.
		String value = "CT"+":"+daemonId+":"+jobStatus+":"+DateUtil.getFullDateDefaultFormat()+":"+String.valueOf(mapPINFO.get("INIT_TARGET"))+":0:"+String.valueOf(mapPINFO.get("INIT_TARGET"))+"|";
		// Two MP segments with fixed zero fields are appended, and the second has no trailing "|".
		value += "MP"+":"+daemonId+":"+"00"+":"+"00000000000000"+":"+"0|MP"+":"+daemonId+":"+"00"+":"+"00000000000000"+":"+"0";
		return value;
	}
}
