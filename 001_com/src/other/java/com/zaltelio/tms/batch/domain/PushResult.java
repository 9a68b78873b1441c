/*
 * Holds one push delivery result parsed from a composite id string. The constructor splits the id
 * into push, device, request and customer parts, picks a random chunk bucket and derives
 * sendStatus from errorCode. getErrorCode folds the two success codes into "1000" and stores that
 * back in the field. toMap reads the fields directly by reflection, so a map built before
 * getErrorCode is called still holds the unfolded code.
 */
package com.zaltelio.tms.batch.domain;

import com.zaltelio.tms.constrants.StatusType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Accessors(chain = true)
@ToString
public class PushResult {
	private static final Logger log = LoggerFactory.getLogger(PushResult.class);
	public static final int MAX_CHUNK_SIZE = 10;
	private Random rnd = new Random();
	private int appGrpId;
	private String rowId;
	private Long pushId;
	private int deviceId;
	private String reqUid;
	private String custId = "";
	private String errorCode;
	private String changedToken;
	private String appOs;
	private String sendStatus;
	private String resultData;
	private String resDate;
	private String rtnType = "S";
	private String chunkId;
	private String sendTime;
	private String recvTime;
	private boolean isMqSending = false;
	private String serverId;
	/**
	 * 
	 * @param id
	 *            [pushId]&&[deviceId]&&[reqUid]&&[custId]:[...] or
	 *            [pushId]_[deviceId]_[reqUid]_[custId] (underscore-separated parts).
	 *            A non-numeric pushId marks an MQ sending.
	 * 
	 */
	public PushResult(int appGrpId, String errorCode, String id, String appOs,String rowId) {
		this.appGrpId = appGrpId;
		this.errorCode = errorCode;
		// The id layouts are tried in order: "&&"-separated, then "_" with an "AA" marker, then
		// plain "_". An id with neither separator leaves pushId null, deviceId 0 and reqUid null,
		// and a null id throws at indexOf.
		if(id.indexOf("&&") >=0) {
			String[] ids = id.split("&&");
			// 0 : channelPostId / 1: deviceId / 2: reqUid / 3 : custId
			try {
				pushId = Long.parseLong(ids[0]);
			} catch (Exception e){
				isMqSending = true;
				// Reached only when the first part is not a number; the text after the first ':'
				// becomes serverId, e.g. "mq&&12&&R1&&C9:S1" gives serverId "S1" and custId "C9".
				serverId = id.split(":")[1];
			}
			// Not guarded: a non-numeric device part throws NumberFormatException out of the
			// constructor.
			deviceId = Integer.parseInt(ids[1]);
			reqUid = ids[2];
			if (ids.length > 3) {
				if(ids[3].split(":").length>1) {// 커스터머ID가 있는 경우
					custId = ids[3].split(":")[0];
				}else {
					custId = ids[3];
				}
			}
		}else {
			if(id.indexOf("AA") >=0 && id.indexOf("_") >=0) {
				String[] ids = id.split("_");
				try {
					pushId = Long.parseLong(ids[0]);
				} catch (Exception e){
					isMqSending = true;
				}
				deviceId = Integer.parseInt(ids[1]);
				// Parts 2 to 4 are rejoined with underscores, e.g. "5_3_AA_1_2_C" gives reqUid
				// "AA_1_2" and custId "C"; fewer than five parts throws.
				reqUid = ids[2] + "_" + ids[3] + "_" + ids[4];
				if (ids.length > 5) {
						custId = ids[5];
				}
			}else {
				if(id.indexOf("_") >=0) {
					String[] ids = id.split("_");
					// 0 : channelPostId / 1: deviceId / 2: reqUid / 3 : custId
					try {
						pushId = Long.parseLong(ids[0]);
					} catch (Exception e){
						isMqSending = true;
					}
					deviceId = Integer.parseInt(ids[1]);
					if(ids.length<=4) {
						reqUid = ids[2];
						if (ids.length > 3) {
							custId = ids[3];
						}						
					}else {
						// With more than four parts, pairs are joined without a separator, e.g.
						// "5_3_R_X_C_D" gives reqUid "RX" and custId "CD"; exactly five parts
						// leave custId empty.
						reqUid = ids[2] + ids[3];
						if (ids.length > 5) {
								custId = ids[4] + ids[5];
						}	
					}
				}
			}
		}
		// nextInt gives 0 to 9 and the +1 shifts that to 1 to MAX_CHUNK_SIZE, e.g. 4 becomes "05".
		chunkId = String.format("%02d", rnd.nextInt(MAX_CHUNK_SIZE)+1);// 01 ~ 10
		this.appOs = appOs;
		// Constant-first equals lets a null errorCode fall through to ERROR.
		if ("3000".equals(errorCode)) {
            this.sendStatus = StatusType.SENDING.getCode();
        } else if ("3001".equals(errorCode)) {
            this.sendStatus = StatusType.MQ_SENDING.getCode();
        } else if ("3002".equals(errorCode)) {
            this.sendStatus = StatusType.CCS_SENDING.getCode();
        } else if ("0000".equals(errorCode) || "1000".equals(errorCode)) {
            this.sendStatus = StatusType.COMPLETE.getCode();
        } else this.sendStatus = StatusType.ERROR.getCode();
		// A null or empty rowId leaves the field null.
		if(rowId != null && !"".equals(rowId)) {
			this.rowId = rowId;
		}
	}
	public String getErrorCode() {
		// Replaces the Lombok getter and rewrites the field itself, so later reads and toMap also
		// see "1000".
		if("0000".equals(errorCode) || "1000".equals(errorCode)) {
			errorCode = "1000";
		}
		return errorCode;
	}
	public Map<String, Object> toMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		// getClass() is the runtime class, so a subclass instance would list only the subclass's
		// own fields. The rnd field is included, and a field that fails to read is logged and left
		// out.
		for (Field field : this.getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			field.setAccessible(true);
			try {
				map.put(field.getName(), (Object) field.get(this));
			} catch (IllegalArgumentException e) {
				log.error("IllegalArgumentException", e);
			} catch (IllegalAccessException e) {
				log.error("IllegalAccessException", e);
			}
		}
		return map;
	}
}
