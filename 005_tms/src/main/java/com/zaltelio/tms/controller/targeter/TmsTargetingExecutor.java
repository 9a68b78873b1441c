/*
 * Contract for running targeting for one job described by its PINFO map.
 */
package com.zaltelio.tms.controller.targeter;

import java.util.HashMap;

public interface TmsTargetingExecutor {

    void execute(HashMap<String, Object> mapPINFO);

}
