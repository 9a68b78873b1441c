/*
 * Records a failed parameter check as an error-list row tagged with this daemon's configured type
 * and id, the numeric send id and the given error code.
 */
package com.zaltelio.tms.dataschd.module;

import com.zaltelio.tms.dataschd.repository.dao.CommonSendInfoDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * <pre>
 * 파라미터가패스되지않을경우, 해당 정보를 기록하기위해 사용되는 클래스
 */
@Component
public class ResultSender {
    private static final Logger log = LoggerFactory.getLogger(ResultSender.class);

    @Autowired
    CommonSendInfoDao commonSendInfoDao;

    @Value("${tms.daemon-type}")
    String daemonType;

    @Value("${tms.daemon-id}")
    String daemonId;

    public void errorSendInfo(String className, String sendId, String errorCode, String description) {
        try {
            // The stored text joins the class name and description with " ==> ". A sendId that is
            // not a number makes Long.valueOf throw, and that, like any database error, is only
            // logged here, so callers never see an exception.
            commonSendInfoDao.insertErrorList(daemonType, daemonId, Long.valueOf(sendId), -1l, errorCode, className + " ==> " + description);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("{}|UPDATE TMS_SEND_INFO & INSERT TMS_ERROR_LIST. error : {}", "DS0509", e);
        }
    }
}
