/*
 * Handles one push-response message. It resolves the app group from the response's app key through
 * PushInfoService, turns each payload into a PushResult and hands the whole list to
 * PushResultService as a single batched update.
 */
package com.zaltelio.tms.batch.service.impl;

import com.zaltelio.tms.batch.domain.App;
import com.zaltelio.tms.batch.domain.PushMessage;
import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.batch.service.MgsMDP;
import com.zaltelio.tms.batch.service.PushInfoService;
import com.zaltelio.tms.batch.service.PushResultService;
import com.zaltelio.tms.mq.model.MgsPush.Response;
import com.zaltelio.tms.mq.model.MgsPush.Response.ResponsePayload;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MgsResponseMDP implements MgsMDP<Response> {
    private static final Logger log = LoggerFactory.getLogger(MgsResponseMDP.class);

    @Autowired
    private PushResultService pushResultService;
    @Autowired
    protected PushInfoService<App, PushMessage> pushInfoService;

    @Override
    public void handleMessage(Response response) {
        if (log.isDebugEnabled()) log.debug("resonseMDP : {}", response.toString());

        List<ResponsePayload> list = response.getResPayloadList();

        // Looked up once per message, so all payloads in one response share the app group of its
        // app key. When backed by PushInfoServiceImpl, this lookup is cached per app key.
        int appGrpId = pushInfoService.getAppGrpIdByAppKey(response.getAppKey());
        List<PushResult> resList = new ArrayList<PushResult>();
        // Every result built here is tagged "A". No OS value is read from the response.
        String os = "A";
        for (ResponsePayload resPayload : list) {
            // The payload's numeric return code is converted to a string and paired with the
            // payload id, one PushResult per payload.
            resList.add(new PushResult(appGrpId, String.valueOf(resPayload.getReturnCode().getNumber())
                                                                                                , resPayload.getId(), os));
        }
        pushResultService.batchUpdatePushResult(resList);
    }

}
