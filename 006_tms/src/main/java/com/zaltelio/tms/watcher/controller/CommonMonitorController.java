/*
 * Answers monitor probes. For the given process name, it looks up a check list in
 * ApiMonitorConfig.monitor and runs the HddChecker, RedisChecker and ActiveMqChecker checks whose
 * codes appear in that list. Checks run in the fixed order HDD, MG, MQ and stop at the first
 * failure, and the status is OK only if every check that ran passed. The request parameters and
 * each check's outcome are returned as a JSON string in the model's prams field, and daemon is
 * only echoed, never used in the lookup.
 */
package com.zaltelio.tms.watcher.controller;

import com.google.gson.JsonObject;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.watcher.model.MonitorModel;
import com.zaltelio.tms.watcher.monitor.ActiveMqChecker;
import com.zaltelio.tms.watcher.monitor.HddChecker;
import com.zaltelio.tms.watcher.monitor.RedisChecker;
import com.zaltelio.tms.watcher.util.ApiMonitorConfig;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CommonMonitorController {
	private static final Logger log = LoggerFactory.getLogger(CommonMonitorController.class);
	
	@Autowired
	HddChecker hddChecker;
	
	@Autowired
	RedisChecker redisChecker;
	
	@Autowired
	ActiveMqChecker activeMqChecker;
	
	@Autowired
	ApiMonitorConfig apiMonitorConfig;
	
	private final String PROCESS_OK = "OK";
	private final String PROCESS_NO = "NO";
	
	private final String CHECK_HDD = "HDD";
	private final String CHECK_MG = "MG";
	private final String CHECK_MQ = "MQ";
	

	
	@ResponseBody
	@RequestMapping(value = "/watcher/monitor")
	public MonitorModel getStatus(@RequestParam(name = "daemon") String daemon, @RequestParam(name = "process") String process) {

	    MonitorModel response = new MonitorModel();
        /* >>>>> 파라메터 Null 체크 */
        JsonObject prams = new JsonObject();
		prams.addProperty("daemon", daemon);
		prams.addProperty("process", process);

		boolean monitorResult = true;
		
		// Spring already rejects a missing required parameter, so this mainly catches empty
		// strings.
		if (daemon == null || "".equals(daemon) || process == null || "".equals(process)) {
			monitorResult = false;
		} else {
			// When the config or its map is absent, no check runs and monitorResult stays true, so
			// the reply is OK.
			if(apiMonitorConfig != null && apiMonitorConfig.monitor != null) {
				// The NOTHING process is reported OK without any lookup or check.
				if(!Constants.JobName.NOTHING.name().equals(process)) {
					String value = apiMonitorConfig.monitor.get(process);
					
					if(value == null || "".equals(value.trim())) {
						monitorResult = false;
					} else {
						// Anything from the first '#' on is dropped before matching, so HDD,MQ#MG
						// runs the HDD and MQ checks but not MG.
						if(value.contains("#")) {
							value = value.substring(0, value.indexOf("#"));
						}
						// Matching is by substring, so a code counts wherever it appears in the
						// value.
						if(value.contains(CHECK_HDD)) {
							monitorResult = hddChecker.returnFileUseable();
							prams.addProperty(CHECK_HDD, monitorResult);
						}
						// The && monitorResult guard skips later checks once one fails, so their
						// keys are missing from prams.
						if(value.contains(CHECK_MG) && monitorResult) {
							monitorResult = redisChecker.returnUseable();
							prams.addProperty(CHECK_MG, monitorResult);
						}
						if(value.contains(CHECK_MQ) && monitorResult) {
							monitorResult = activeMqChecker.returnUseable();
							prams.addProperty(CHECK_MQ, monitorResult);
						}
					}
				} else {
					monitorResult = true;
				}
			}
		}
		
		if(monitorResult) {
		    response.setStatus(PROCESS_OK);
		} else {
		    response.setStatus(PROCESS_NO);
		}
		response.setPrams(prams.toString());
		return response;
	}

	/* check Directory isReadble? */
	public File checkPath(File path) {
		// Assert.isTrue throws IllegalArgumentException with this message when the path is missing
		// or unreadable; otherwise the same File is returned.
		Assert.isTrue(path.exists(), "Path '" + path + "' does not exist");
		Assert.isTrue(path.canRead(), "Path '" + path + "' cannot be read");
		return path;
	}

	/* get percent */
	public double getPercent(long total, long target) {
		// Rounds target/total*100 to a whole number kept as a double: 37 of 120 is 30.83, which
		// becomes 31.0. A total of 0 gives Infinity or NaN, not an exception, because the division
		// is done in double.
		return (double) Math.round(((double) target / total) * 100.0);
	}

}
