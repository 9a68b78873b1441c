/*
 * Each operation runs its configured SQL with the device id as the single bind parameter, either
 * for one device through update or for many through one JDBC batch, and returns the affected row
 * count.
 */
package com.zaltelio.tms.batch.service;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Removes the app users whose push token is no longer registered (GCM 2006): either marks the
 * device deleted at once (updateAndroidNotRegisterToken) or lists it in
 * TMS_APP_DELETE_DEVICE_LIST for later removal (insertAppRemoveDeviceList). Both statements take
 * the device id.
 */
public class AppUserRemover {

	private static final Logger log = LoggerFactory.getLogger(AppUserRemover.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * Both statements are injected through the setters and must hold exactly one placeholder, for
	 * the device id.
	 */
	private String insertAppRemoveDeviceList;
	private String updateAndroidNotRegisterToken;

	public int insertAppRemoveDeviceList(Integer deviceId) {
		return jdbcTemplate.update(insertAppRemoveDeviceList, deviceId);
	}

	public int insertAppRemoveDeviceList(List<Integer> deviceIds) {
		// The batch runs once per id and the per-row counts are added up, e.g. ids 7, 8 and 9 with
		// counts 1, 0 and 1 return 2.
		return sum(jdbcTemplate.batchUpdate(insertAppRemoveDeviceList, toArgs(deviceIds)));
	}

	public int updateAndroidNotRegisterToken(Integer deviceId) {
		return jdbcTemplate.update(updateAndroidNotRegisterToken, deviceId);
	}

	public int updateAndroidNotRegisterToken(List<Integer> deviceIds) {
		return sum(jdbcTemplate.batchUpdate(updateAndroidNotRegisterToken, toArgs(deviceIds)));
	}

	/**
	 * Wraps each id in its own one-element argument array, keeping list order and passing null ids
	 * through unchanged.
	 */
	private static List<Object[]> toArgs(List<Integer> deviceIds) {
		List<Object[]> args = new ArrayList<Object[]>(deviceIds.size());
		for (Integer deviceId : deviceIds) {
			args.add(new Object[] { deviceId });
		}
		return args;
	}

	private static int sum(int[] counts) {
		int total = 0;
		for (int cnt : counts) {
			total += cnt;
		}
		log.debug("app user remove count : {}", total);
		return total;
	}

	public void setInsertAppRemoveDeviceList(String insertAppRemoveDeviceList) {
		this.insertAppRemoveDeviceList = insertAppRemoveDeviceList;
	}

	public void setUpdateAndroidNotRegisterToken(String updateAndroidNotRegisterToken) {
		this.updateAndroidNotRegisterToken = updateAndroidNotRegisterToken;
	}
}
