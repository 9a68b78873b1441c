/*
 * Implements the InefficientTargeter contract by passing each target row through unchanged:
 * doTargeting wraps the given row in a new one-element list and never reads mapPINFO. The private
 * helpers look up device tokens through PushTargeterDao and merge the returned columns into a
 * target row. A row with no device, or one whose lookup throws, gets STATUS CT102 and a LOG_DETAIL
 * naming its TMS_M_ID. Such a row is kept rather than dropped.
 */
package com.zaltelio.tms.controller.targeter;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.controller.repository.dao.PushTargeterDao;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@TmsComponent
public class TmsInefficientTargeter implements InefficientTargeter{
    private static final Logger log = LoggerFactory.getLogger(TmsInefficientTargeter.class);
    @Autowired
    FilterLogger filterLog;
    @Autowired
    PushTargeterDao pushTargeterDao;
    @Autowired
    StringUtil stringUtil;


    @Override
    public List<HashMap<String, String>> doTargeting(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
        // The list is new and empty here, so the size check always passes and the result is
        // exactly [mapTLIST]: the caller's own map object, not a copy.
        List<HashMap<String, String>> listResult = new ArrayList<>();

        if(listResult.size() == 0){
            listResult.add(mapTLIST);
        }
        return listResult;
    }

    /**
     * Mutates and returns targetInfo. The lookup is skipped when PINFO has no UUID or the row
     * already holds a TMS_M_TOKEN; otherwise the device is fetched by APP_GRP_ID, SITE_ID and that
     * UUID.
     */
    private HashMap<String, String> checkUUID(HashMap<String, Object> mapPInfo, HashMap<String, String> targetInfo){
        try{
            if(!stringUtil.hasKey(mapPInfo, Column.UUID) || stringUtil.hasKey(targetInfo, Column.TMS_M_TOKEN)){
                //UUID가 없거나 이미 target된 대상인 경우
                return targetInfo;
            }
            String uuid = String.valueOf(mapPInfo.get(Column.UUID));

            Map<String, Object> mapToken = pushTargeterDao.selectAppDeviceByUUID(String.valueOf(mapPInfo.get(Column.APP_GRP_ID)), String.valueOf(mapPInfo.get(Column.SITE_ID)), uuid);
            // A null or empty result, or one without a token column, counts as no device. On
            // success the converted device columns overwrite any same-named values in the row.
            if(mapToken == null || mapToken.size() == 0 || !mapToken.containsKey(Column.TMS_M_TOKEN)){
                //Error 처리
                targetInfo.put(Column.STATUS, "CT102");
                targetInfo.put(Column.LOG_DETAIL, "TMS_M_ID :" + targetInfo.get(Column.TMS_M_ID) + ", Doesn't have device ");
                return targetInfo;
            }
            targetInfo.putAll(stringUtil.convertMap(mapToken));

        }catch (Exception e){
            e.printStackTrace();
            targetInfo.put(Column.STATUS, "CT102");
            targetInfo.put(Column.LOG_DETAIL, "TMS_M_ID :" + targetInfo.get(Column.TMS_M_ID) + ", has an exception. ");
            log.error("TARGETER FAIL, checkUUID has an exception. error : {} " + e);
        }

        return targetInfo;
    }

    /**
     * Mutates and returns targetInfo with the token row of the customer's last device, keyed by
     * TMS_M_ID. A result without a token, or any exception, marks the row CT102 instead.
     */
    private HashMap<String, String> getLastDeviceToken(String siteId, String appGrpId, HashMap<String, String> targetInfo){
        try{
            String custId = targetInfo.get(Column.TMS_M_ID);
            Map<String, Object> mapToken = pushTargeterDao.selectTokenByLastID(appGrpId, siteId, custId);
            if(mapToken != null && mapToken.size() > 0 && stringUtil.hasKey(mapToken, Column.TMS_M_TOKEN)){
                targetInfo.putAll(stringUtil.convertMap(mapToken));
            }else{
                //Error처리
                targetInfo.put(Column.STATUS, "CT102");
                targetInfo.put(Column.LOG_DETAIL, "TMS_M_ID :" + targetInfo.get(Column.TMS_M_ID) + ", Doesn't have device ");
            }

        }catch (Exception e){
            e.printStackTrace();
            targetInfo.put(Column.STATUS, "CT102");
            targetInfo.put(Column.LOG_DETAIL, "TMS_M_ID :" + targetInfo.get(Column.TMS_M_ID) + ", has an exception. ");
        }
        return targetInfo;
    }

    /**
     * Fans one row out to one copy per device of the customer, so a customer with two devices
     * gives two maps that share the row's fields, each topped with its own device's columns.
     */
    private List<HashMap<String, String>> getMultiDeviceToken(String siteId, String appGrpId, HashMap<String, String> targetInfo){
        List<HashMap<String, String>> listResult = new ArrayList<>();
        try{
            String custId = targetInfo.get(Column.TMS_M_ID);
            List<HashMap<String, Object>> listDevicess = pushTargeterDao.selectTokenByCustID(appGrpId, siteId, custId);
            if(listDevicess.size() > 0) {
                for (HashMap<String, Object> mapDevice : listDevicess) {
                    //targetInfo의 값을 덮어 씌운다.
                    HashMap<String, String> eachMap = new HashMap<>(targetInfo);
                    eachMap.putAll(stringUtil.convertMap(mapDevice));
                    listResult.add(eachMap);
                }
            }else{
                // With no devices, the original row is marked and returned as the only element.
                targetInfo.put(Column.STATUS, "CT102");
                targetInfo.put(Column.LOG_DETAIL, "TMS_M_ID :" + targetInfo.get(Column.TMS_M_ID) + ", Doesn't have device. ");
                listResult.add(targetInfo);
            }
        }catch (Exception e){
            // A null device list from the DAO also lands here. If the failure comes partway
            // through the loop, the copies already added stay in the list ahead of the marked
            // original.
            e.printStackTrace();
            targetInfo.put(Column.STATUS, "CT102");
            targetInfo.put(Column.LOG_DETAIL, "TMS_M_ID :" + targetInfo.get(Column.TMS_M_ID) + ", has an exception. ");
            listResult.add(targetInfo);
            log.error("TARGETER FAIL, getMultiDeviceToken has an exception. error : {} " + e);
        }

        return listResult;
    }
}
