/*
 * Contract for turning one target row into the list of rows actually used for that target, given
 * the job's PINFO map.
 */
package com.zaltelio.tms.controller.targeter;

import java.util.HashMap;
import java.util.List;

public interface InefficientTargeter {
    List<HashMap<String, String>> doTargeting(HashMap<String, Object> mapPINFO, HashMap<String, String> map);
}
