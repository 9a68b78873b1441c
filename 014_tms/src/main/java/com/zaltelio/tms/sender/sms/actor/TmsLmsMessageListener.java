/*
 * Handles LMS targets. checkTargetData accepts a target only when its DOMAIN is LMS and it carries
 * no STATUS. sendProcess and sendBulkProcess hand targets to a sender chosen by the smsCompany
 * setting in the shared config. "imc" selects the IMC sender, while "infobank" and every other
 * value select the Infobank LMS sender.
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
public class TmsLmsMessageListener extends TmsMessageListener {

    private static final Logger log = LoggerFactory.getLogger(TmsLmsMessageListener.class);

    @Autowired
    TmsInfoBankLmsSender tmsLmsActor;

    @Autowired
    TmsImcSmsSender  tmsImcSmsActor;


    /**
     * The config goes to the superclass, which provides the commonConfig field that the send
     * methods read.
     */
    public TmsLmsMessageListener(TmsSenderCommonConfig commonConfig) {
        super(commonConfig);
    }

    /**
     * LMS TargetData 에 대한 validation 체크는 아직 없음
     */
    @Override
    public boolean validationCheck(JSONObject targetData ,TMSCommonPInfo pinfo) {
        return true;
    }

    /**
     * 설정된 SMS 업체에 따라 전송한다.
     */
    @Override
    public TmsResponse sendProcess(JSONObject targetData,TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {
        log.info("Thread : {}", this.getClass().getName());

        // The company name is compared case-sensitively, so "Infobank" lands in the fallback
        // branch, which uses the same Infobank sender.
        String smsCompany = commonConfig.getTmsSmsConfig().getSmsCompany();
        TmsResponse result = null;
        if (smsCompany.equals("infobank")) {
            result = tmsLmsActor.targetDataSendToServer(targetData,pinfo,chinfo);
        } else if (smsCompany.equals("imc")) {
            result = tmsImcSmsActor.targetDataSendToServer(targetData,pinfo,chinfo);
        }else{
            result = tmsLmsActor.targetDataSendToServer(targetData,pinfo,chinfo);
        }

        return result;
    }

    @Override
    public List<TmsResponse> sendBulkProcess(List<JSONObject> targetListData, TMSCommonPInfo pinfo, TmsChannelInfo chinfo) {

        log.info("Thread : {}", this.getClass().getName());

        // Same company choice as sendProcess, applied to the whole list in one call.
        String smsCompany = commonConfig.getTmsSmsConfig().getSmsCompany();

        List<TmsResponse> resultList = new ArrayList<>();

        if (smsCompany.equals("infobank")) {
            resultList = tmsLmsActor.targetDataListSendToServer(targetListData, pinfo, chinfo);
        } else if (smsCompany.equals("imc")) {
            resultList = tmsImcSmsActor.targetDataListSendToServer(targetListData, pinfo, chinfo);
        }else{
            resultList = tmsLmsActor.targetDataListSendToServer(targetListData,pinfo, chinfo);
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
        // For example, {DOMAIN:"lms"} passes because the domain is upper-cased before comparing,
        // while {DOMAIN:"LMS", STATUS:"X"} and {} are rejected. If reading DOMAIN or STATUS
        // throws, the error is only logged and the check uses whatever was read before it.
        if(domain.equals("") || !status.equals("") ) return false;
        if(domain.toUpperCase().equals("LMS"))  return true;


        return false;
    };
}
