/*
 * Contract implemented by PushBlockFilter: it takes a column-name map and returns it, possibly
 * marked with an error.
 */
package com.zaltelio.tms.controller.filtercommon;

import java.util.HashMap;

public interface TmsPushBlockFilter {
    HashMap<String, Object> execute(HashMap<String, Object> mapPINFO);
}
