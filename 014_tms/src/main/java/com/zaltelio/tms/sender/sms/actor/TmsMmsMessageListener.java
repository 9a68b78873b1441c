/*
 * Handles MMS targets. checkTargetData accepts a target only when its DOMAIN is MMS and it has no
 * STATUS. The send methods route targets to a sender picked from the channel info's target
 * company, not from the shared SMS config. "imc" selects the IMC sender, and any other company,
 * including "infobank", uses TmsInfoBankMmsSender.
 */
package com.zaltelio.tms.sender.sms.actor;

import com.zaltelio.tms.sender.common.TmsMessageListener;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TmsMmsMessageListener extends TmsMessageListener {

    private static final Logger log = LoggerFactory.getLogger(TmsMmsMessageListener.class);

    @Autowired
    TmsInfoBankMmsSender tmsMmsActor;

    @Autowired
    TmsImcSmsSender  tmsImcSmsActor;

    public TmsMmsMessageListener(TmsSenderCommonConfig commonConfig) {
        super(commonConfig);
    }

    /**
     * MMS TargetData 에 대한 validation 체크는 아직 없음
     */
    @Override
    public boolean validationCheck(JSONObject targetData ,TMSCommonPInfo pinfo) {
        return true;
    }


    @Override
    public TmsResponse sendProcess(JSONObject targetData,TMSCommonPInfo pinfo,TmsChannelInfo chinfo) {

        log.debug("Thread : {}", this.getClass().getName());

        // Lower-casing makes the company match case-insensitive, so "InfoBank" and "IMC" route as
        // their lower-case forms do. chinfo must carry a target company.
        String mmsCompany = chinfo.getTargetCompany().toLowerCase();
        TmsResponse result = null;
        if (mmsCompany.equals("infobank")) {
            result = tmsMmsActor.targetDataSendToServer(targetData,pinfo,chinfo);
        } else if (mmsCompany.equals("imc")) {
            result = tmsImcSmsActor.targetDataSendToServer(targetData,pinfo,chinfo);
        }else{
            result = tmsMmsActor.targetDataSendToServer(targetData,pinfo,chinfo);
        }

        // The single-send path logs the whole response, while the bulk path below logs only the
        // count.
        log.info("MMS Single SEND RESULT] : {}", result.toString());

        return result;

    }

    @Override
    public List<TmsResponse> sendBulkProcess(List<JSONObject> targetListData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {

        log.debug("Thread : {}", this.getClass().getName());

        List<TmsResponse> resultList = new ArrayList<>();

        String mmsCompany = chinfo.getTargetCompany().toLowerCase();
        if (mmsCompany.equals("infobank")) {
            resultList = tmsMmsActor.targetDataListSendToServer(targetListData, pinfo, chinfo);
        } else if (mmsCompany.equals("imc")) {
            resultList = tmsImcSmsActor.targetDataListSendToServer(targetListData, pinfo, chinfo);
        }else{
            resultList = tmsMmsActor.targetDataListSendToServer(targetListData,pinfo, chinfo);
        }

        // Logs only the number of responses, which for TmsInfoBankMmsSender equals the number of
        // targets.
        log.info("MMS Single SEND RESULT] : {}", resultList.size());

        return resultList;
    }

    @Override
    public boolean checkTargetData(JSONObject targetJson){
        String domain = "";
        String status = "";
        try {
            if (targetJson.has("DOMAIN")) {
                domain = targetJson.getString("DOMAIN");
            }

            if (targetJson.has("STATUS")) {
                status = targetJson.getString("STATUS");
            }
        }
        catch (JSONException e){
            log.error("print stack trace",e);
        }
        // For example, {DOMAIN:"mms"} passes, while {DOMAIN:"MMS", STATUS:"done"} and a target
        // with no DOMAIN are rejected. A JSONException while reading is logged, and the check
        // continues with the values read so far.
        if(domain.equals("") || !status.equals("") ) return false;
        if(domain.toUpperCase().equals("MMS"))  return true;

        return false;
    };
}
