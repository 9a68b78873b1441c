/*
 * Looks up an app by its key, and an app group id by group key or app key.
 */
package com.zaltelio.tms.batch.service;

import com.zaltelio.tms.batch.domain.App;

public interface PushInfoService<T extends App,C> {
    App getAppInfo(String appKey);
    
    Integer getAppGrpIdByAppGrpKey(String appGrpKey);
    
    Integer getAppGrpIdByAppKey(String appKey);

}
