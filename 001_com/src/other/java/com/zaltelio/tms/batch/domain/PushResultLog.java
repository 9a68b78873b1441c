/*
 * Carries a result row with request and app identifiers plus click and open counters split by OS,
 * and flattens itself into a map through toMap on top of BaseResult. The upper-case key constants
 * are not referenced in this class.
 */
package com.zaltelio.tms.batch.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
public class PushResultLog extends BaseResult {
	private static final Logger log = LoggerFactory.getLogger(PushResultLog.class);
	public static final String ROW_ID = "ROW_ID";
	public static final String APP_GRP_ID = "APP_GRP_ID";
	public static final String DATA = "DATA";
	public static final String REQ_UID = "REQ_UID";
	public static final String LINK = "LINK";
	public static final String OS = "OS";
	public static final String TYPE = "TYPE";
	/**
	 * Defaults to empty, whereas PushResult leaves rowId null when none is given.
	 */
	private String rowId ="";
	private int appGrpId;
	private String resultData;
	private String reqUid;
	private String appOs;
	private String clickId;
	private String clickUrl;
	private int clickCnt;
	private int dupClickCnt;
	private int clickCntIos;
	private int clickCntAndroid;
	private int openCnt;
	private int openCntAndroid;
	private int openCntIos;
	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> map = super.toMap();
		// For a PushResultLog instance the runtime superclass is BaseResult, so this loop re-reads
		// BaseResult's declared fields by reflection and overwrites same-named keys from
		// super.toMap(). Fields declared in PushResultLog are not read by this loop.
		for (Field field : this.getClass().getSuperclass().getDeclaredFields()) {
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
