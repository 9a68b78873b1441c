/*
 * Abstract SenderActor base that holds a shared config and protected lists for batch rows and
 * responses, and defines no methods of its own.
 */
package com.zaltelio.tms.sender.sms.actor;

import com.zaltelio.tms.sender.common.model.TmsResponse;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.mail.actor.SenderActor;

import java.util.List;
import java.util.Map;

public abstract class TmsSMSender implements SenderActor {

    protected TmsSenderCommonConfig tmsCommonConfig;

    protected List<Map<String,Object>> batchValues;

    protected List<TmsResponse> resultList;


}
