/*
 * Turns a batch of target rows into Redis hash entries and uploads them, keeping the FAILED_TARGET
 * and COUNT_TARGET counters in the PINFO map up to date. makeTlistCrslt expands each row and its
 * nested multi-target list into TLIST field/JSON pairs. It returns them together with the updated
 * PINFO under the keys PINFO, TLIST and CRSLT. redisSend takes that map and writes TLIST, then
 * CRSLT, to the hashes named by KEY_TLIST and KEY_CRSLT. makeCRSLT separately builds one result
 * record for a target, and Redis access, key building, daemon id and the log flag come from
 * inherited fields.
 */
package com.zaltelio.tms.controller.module.result;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@Qualifier("ResultBatchHandler")
public class ResultBatchHandler extends ResultHandler {
	private static final Logger log = LoggerFactory.getLogger(ResultBatchHandler.class);


	/*
	 * TLIST, CRSLT 생성
	 * @description
	 *		- tlist field, value 생성, tlist count 세어줌
	 * @param totalItems
	 * @return PINFO, TLIST, CRSLT map
	 * */
	public HashMap<String,HashMap<String,String>> makeTlistCrslt(HashMap<String,String> mapPINFO, ArrayList<HashMap<String,String>> totalItems) throws Exception {

		/* makeTargetList를 통해 나눈 targetList들을 TLIST, CRSLT 형태로 만들기 */
		long tfailCount = Long.valueOf(String.valueOf(mapPINFO.get("FAILED_TARGET")));
		// FAILED_TARGET, parsed just above, must already hold a number or parsing throws before
		// any row is read; the failure count starts from it.
		HashMap<String,String> mapCrslt = new HashMap<>();
		HashMap<String,String> mapTlist = new HashMap<>();
		// String.valueOf turns a missing flag into "null", so only a value of Y (any case,
		// trimmed) marks the batch as cancelled.
		String isCancled = String.valueOf(mapPINFO.get("UserCancleException"));

		for(HashMap<String,String> target : totalItems){
			// Empty rows are skipped and are not counted as failures.
			if(target.isEmpty()){
				continue;
			}

			try {
				JSONObject jsonTarget = new JSONObject(target);
				JSONArray arrJsonTlist = new JSONArray();

				// A row with a nested list is expanded: the list is detached and the row itself is
				// appended, so a row with two nested entries yields three records, with the row
				// last.
				if (jsonTarget.has(Column.MULTI_TARGET_JSON_LIST) && !jsonTarget.isNull(Column.MULTI_TARGET_JSON_LIST)) {
					arrJsonTlist = jsonTarget.getJSONArray(Column.MULTI_TARGET_JSON_LIST);
					jsonTarget.remove(Column.MULTI_TARGET_JSON_LIST);
				}
				arrJsonTlist.put(jsonTarget);

				for (int i = 0; i < arrJsonTlist.length(); i++) {
					jsonTarget = arrJsonTlist.getJSONObject(i);
					jsonTarget.put(Column.MEMBER_ID, jsonTarget.get(Column.TMS_M_ID));

					// The TLIST field is TMS_M_ID:UNIQUE_SEQ, e.g. "m1:3". Records with the same
					// pair overwrite each other in the map, so COUNT_TARGET counts distinct
					// fields, not records.
					String redisTlistField = redisKeyMaker.TLISTField(mapPINFO, jsonTarget);
					String redisCrsltField = redisKeyMaker.CRSLTField(mapPINFO, jsonTarget);


					// Schedule-level columns and CT_ prefixed columns are stripped from the JSON
					// before it is stored as the TLIST value.
					if (jsonTarget.has(Column.SEND_ID)) jsonTarget.remove(Column.SEND_ID);
					if (jsonTarget.has(Column.SCHD_ID)) jsonTarget.remove(Column.SCHD_ID);
					if (jsonTarget.has(Column.WORKDAY)) jsonTarget.remove(Column.WORKDAY);
					if (jsonTarget.has(Column.TARGET_ID)) jsonTarget.remove(Column.TARGET_ID);
					if (jsonTarget.has(Column.TARGET_SEQ)) jsonTarget.remove(Column.TARGET_SEQ);
					if (jsonTarget.has(Column.CHANNEL_TYPE)) jsonTarget.remove(Column.CHANNEL_TYPE);
					if (jsonTarget.has(Column.REG_ID)) jsonTarget.remove(Column.REG_ID);
					if (jsonTarget.has("CT_MEMBER_ID")) jsonTarget.remove("CT_MEMBER_ID");
					if (jsonTarget.has("CT_MEMBER_ID_SEQ")) jsonTarget.remove("CT_MEMBER_ID_SEQ");
					if (jsonTarget.has("CT_MEMBER_NAME")) jsonTarget.remove("CT_MEMBER_NAME");
					if (jsonTarget.has("CT_CODE_DETAIL")) jsonTarget.remove("CT_CODE_DETAIL");
					if (jsonTarget.has("CT_EVENT_TIME")) jsonTarget.remove("CT_EVENT_TIME");
					if (jsonTarget.has("CT_EVENT_TYPE")) jsonTarget.remove("CT_EVENT_TYPE");
					if (jsonTarget.has("CT_CONTENT_DATA")) jsonTarget.remove("CT_CONTENT_DATA");

					// 종료확인이면 상태값 CT601로 세팅
					if(isCancled.trim().equalsIgnoreCase("Y")){
						jsonTarget.put(Column.STATUS, "CT601");
					}

					try {
						mapTlist.put(redisTlistField, jsonTarget.toString());

					} catch (Exception e) {
						// A failing put adds one failure and removes any entry already stored
						// under the same TLIST field.
						log.debug("[makeTlistCrslt] tlist & crslt({}) putting map has an error. remove this data. and increase tfailCount ", jsonTarget.get(Column.TMS_M_ID));
						tfailCount++;

						if (mapTlist.containsKey(redisTlistField)) mapTlist.remove(redisTlistField);
						if (mapCrslt.containsKey(redisCrsltField)) mapCrslt.remove(redisCrsltField);
					}
				}

			} catch (Exception e) {
				// An error while parsing or expanding a row counts the whole row as one failure,
				// even if some of its expanded records were already added to the TLIST map.
				log.debug("{} : makeTlistCrslt has an exception. this target change TFAIL user", this.getClass().getSimpleName());
				tfailCount++;
			}
		}
		// Counts go back into the caller's PINFO as strings. Example: three distinct fields,
		// FAILED_TARGET "1" and one bad row give COUNT_TARGET "3" and FAILED_TARGET "2".
		mapPINFO.put("FAILED_TARGET", tfailCount+"");
		mapPINFO.put("COUNT_TARGET", mapTlist.size()+"");

		// The result holds the same PINFO object that was passed in, now changed, plus the TLIST
		// and CRSLT maps that redisSend reads.
		HashMap<String,HashMap<String,String>> arrMergedList = new HashMap<>();
		arrMergedList.put("PINFO", mapPINFO);
		arrMergedList.put("TLIST", mapTlist);
		arrMergedList.put("CRSLT", mapCrslt);


		return arrMergedList;
	}


	/**
	 * @description: CRSLT 데이터 생성
	 * @param mapPINFO
	 * @param originTarget
	 * @return
	 */
	public JSONObject makeCRSLT(HashMap<String,String> mapPINFO, JSONObject originTarget) throws Exception {


		// Start and end both get the current time, and the type is S. originTarget must contain
		// STATUS, TMS_M_ID, DOMAIN and UNIQUE_SEQ, because JSONObject.get throws when a key is
		// absent. LOG_DETAIL is appended to the error text only when it is present and not JSON
		// null.
		JSONObject jsonCrslt = new JSONObject();
		jsonCrslt.put(Column.START_TIME,DateUtil.getFullDate("yyyyMMddHHmmss"));
		jsonCrslt.put(Column.END_TIME,DateUtil.getFullDate("yyyyMMddHHmmss"));
		jsonCrslt.put(Column.RESULT_TYPE, "S");
		jsonCrslt.put(Column.SERVER_ID, "CT"+daemonId);
		jsonCrslt.put(Column.SITE_ID, String.valueOf(mapPINFO.get(Column.SITE_ID)));
		jsonCrslt.put(Column.SCHD_ID, String.valueOf(mapPINFO.get(Column.SCHD_ID)));
		jsonCrslt.put(Column.TARGET_SEQ, String.valueOf(mapPINFO.get(Column.TARGET_SEQ)));
		jsonCrslt.put(Column.WORKDAY, String.valueOf(mapPINFO.get(Column.WORKDAY)));
		jsonCrslt.put(Column.ERROR_DETAIL, "CT Filtering");
		if(originTarget.has(Column.LOG_DETAIL) && !originTarget.isNull(Column.LOG_DETAIL)){
			jsonCrslt.put(Column.ERROR_DETAIL,"CT Filtering : "+originTarget.get(Column.LOG_DETAIL));
		}
		jsonCrslt.put(Column.ERROR_CODE, originTarget.get(Column.STATUS));
		jsonCrslt.put(Column.MEMBER_ID, originTarget.get(Column.TMS_M_ID));
		jsonCrslt.put(Column.DOMAIN, originTarget.get(Column.DOMAIN));
		jsonCrslt.put(Column.UNIQUE_SEQ, originTarget.get(Column.UNIQUE_SEQ));
		return jsonCrslt;
	}

	/**
	 * @description: redis send
	 * @param arrTlistCrslt
	 */
	public HashMap<String,String> redisSend(HashMap<String,String> mapPINFO, HashMap<String, HashMap<String, String>> arrTlistCrslt) throws Exception {

		// Both counters must already be numeric strings, as makeTlistCrslt leaves them. If
		// KEY_TLIST or KEY_CRSLT is unset, the hash key becomes the text "null".
		long tfailCount = Long.valueOf(String.valueOf(mapPINFO.get("FAILED_TARGET")));
		long processCount = Long.valueOf(String.valueOf(mapPINFO.get("COUNT_TARGET")));
		String keyTLIST = String.valueOf(mapPINFO.get("KEY_TLIST"));
		String keyCRSLT = String.valueOf(mapPINFO.get("KEY_CRSLT"));

		// TLIST 정상 업로드 여부
		boolean isTlistUploadFail = false;
		// TLIST
		HashMap<String,String> mapTlist = new HashMap<>();
		try {
			// The TLIST map is used by reference, so the finally block empties the caller's map
			// whether or not the upload worked.
			if (arrTlistCrslt.containsKey("TLIST")) {
				mapTlist = arrTlistCrslt.get("TLIST");
			}
			if (mapTlist != null && mapTlist.size() > 0) {
				redisUtil.hmSetAll(keyTLIST, mapTlist);
				if (isResultLog) {
					log.info("Redis::[TLIST].hmsetAll. DONE =====SEND_ID[{}], key : {}, size : {}", String.valueOf(mapPINFO.get(Column.SEND_ID)), keyTLIST, mapTlist.size());
				}
			}
		} catch (Exception e) {
			// On a failed TLIST upload every entry moves from processed to failed, e.g.
			// COUNT_TARGET 10 and FAILED_TARGET 2 become 0 and 12. The flag then suppresses the
			// CRSLT upload.
			log.error("{}|||Redis  ({ }) has an Exception. TLIST doesn't upload. and it turned TLIST count(+{}). e: {}","CM0201", keyTLIST, mapTlist.size(), e);
			tfailCount +=  mapTlist.size();
			processCount -= mapTlist.size();
			isTlistUploadFail=true;
		} finally {
			mapTlist.clear();
		}

		// CRSLT
		HashMap<String,String> mapCrslt = new HashMap<>();

		try {
			// CRSLT is written only after TLIST succeeded. If it fails, its size shifts between
			// the two counters in the same way.
			if(!isTlistUploadFail){
				if (arrTlistCrslt.containsKey("CRSLT")) {
					mapCrslt = arrTlistCrslt.get("CRSLT");
				}

				if (mapCrslt != null && mapCrslt.size() > 0) {
					redisUtil.hmSetAll(keyCRSLT, mapCrslt);
					if (isResultLog) {
						log.info("Redis::[CRSLT].hmsetAll. DONE =====SEND_ID[{}], key : {}, size : {}", String.valueOf(mapPINFO.get(Column.SEND_ID)), keyCRSLT, mapCrslt.size());
					}

				}
			}
		} catch (Exception e) {
			log.error("{}|||Redis  ({ }) has an Exception. CRSLT doesn't upload. and it turned TFAIL count(+{}). e:{}","CM0201", keyCRSLT, mapCrslt.size(), e);
			tfailCount += mapCrslt.size();
			processCount -= mapCrslt.size();
		} finally {
			mapCrslt.clear();
		}

		// The adjusted counters are stored into the same PINFO map that is returned.
		mapPINFO.put("FAILED_TARGET", tfailCount+"");
		mapPINFO.put("COUNT_TARGET", processCount+"");
		return mapPINFO;
	}
}
