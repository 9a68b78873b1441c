/*
 * Handles SMS targets by routing them to the Infobank or IMC SMS sender according to the
 * smsCompany setting in the shared config. The single-send path matches the company ignoring case
 * and returns null for an unknown company. The bulk path matches case-sensitively and sends
 * anything that is not exactly "imc" through the Infobank sender.
 */
package com.zaltelio.tms.sender.sms.actor;

import com.zaltelio.tms.sender.common.TmsMessageListener;
import com.zaltelio.tms.sender.common.model.TMSCommonPInfo;
import com.zaltelio.tms.sender.common.model.TmsChannelInfo;
import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TmsSmsMessageListener extends TmsMessageListener {

    private static final Logger log = LoggerFactory.getLogger(TmsSmsMessageListener.class);

    @Autowired
    TmsInfoBankSmsSender tmsSmsActor;

    @Autowired
    TmsImcSmsSender  tmsImcSmsActor;


    /**
     * Passes the config to the superclass, which provides the commonConfig field read by the send
     * methods.
     */
    public TmsSmsMessageListener(TmsSenderCommonConfig commonConfig) {
        super(commonConfig);
    }

    /**
     * SMS TargetData 에 대한 validation 체크는 아직 없음
     */
    @Override
    public boolean validationCheck(JSONObject targetData ,TMSCommonPInfo pinfo) {
        return true;
    }

    @Override
    public TmsResponse sendProcess(JSONObject targetData,TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        String smsCompany = commonConfig.getTmsSmsConfig().getSmsCompany();
        TmsResponse result = null;

        // For example, "InfoBank" routes to the Infobank sender here, while "other" logs an error
        // and returns null instead of a response, so callers of sendProcess must handle null.
        if("infobank".equalsIgnoreCase(smsCompany)) {
            result = tmsSmsActor.targetDataSendToServer(targetData,pinfo,chinfo);
        }else if("imc".equalsIgnoreCase(smsCompany)){
            result = tmsImcSmsActor.targetDataSendToServer(targetData,pinfo,chinfo);
        }else{
            log.error("unSurppoted smsCompany :{}",smsCompany);
            return null;
        }

        log.info("SMS Single SEND RESULT] : {}", result.toString());

        return result;
    }

    @Override
    public List<TmsResponse> sendBulkProcess(List<JSONObject> targetListData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        String smsCompany = commonConfig.getTmsSmsConfig().getSmsCompany();

        List<TmsResponse> resultList = null;
        // Unlike sendProcess, an unknown or differently cased company falls back to the Infobank
        // sender here, so "IMC" goes to Infobank and no company value produces a null from this
        // choice alone.
        if (smsCompany.equals("infobank")) {
            resultList = tmsSmsActor.targetDataListSendToServer(targetListData, pinfo, chinfo);
        } else if (smsCompany.equals("imc")) {
            resultList = tmsImcSmsActor.targetDataListSendToServer(targetListData, pinfo, chinfo);
        }else{
            resultList = tmsSmsActor.targetDataListSendToServer(targetListData,pinfo, chinfo);
        }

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
        if(!"".equals(domain) && "".equals(status) && domain.toUpperCase().equals("SMS"))  return true;

        return true;
    };

}
