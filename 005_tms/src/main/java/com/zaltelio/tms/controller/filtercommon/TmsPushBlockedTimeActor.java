/*
 * Contract implemented by PushBlockedTimeActor: it takes a column-name map and returns it after
 * any error handling.
 */
package com.zaltelio.tms.controller.filtercommon;

import java.util.HashMap;

public interface TmsPushBlockedTimeActor {
    HashMap<String, Object> execute(HashMap<String, Object> mapPINFO);
}
