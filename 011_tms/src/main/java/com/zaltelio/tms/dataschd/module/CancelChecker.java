/*
 * Looks up the send info for a schedule id and reports the send as cancelled when no record is
 * found or its job status is 42.
 */
package com.zaltelio.tms.dataschd.module;

import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

/**
 *
 * <pre>
 * 발송 정보를 읽어서 취소 상태 체크
 */
@Component
public class CancelChecker {

    private static final Logger log = LoggerFactory.getLogger(CancelChecker.class);

    @Autowired
    private SendInfoDao sendInfoDao;

    /**
     * <p>
     * 발송이 취소되었는지 판단
     */
    public boolean isCancel(int schdId) {
        // A missing record is treated the same as a cancelled one and also returns true.
        TmsSendInfo tmsSendInfo = sendInfoDao.selectSendInfo(schdId);
        // 발송 정보가 없거나 취소 상태(42)인 경우
        if (ObjectUtils.isEmpty(tmsSendInfo) || "42".equals(tmsSendInfo.getJOB_STATUS())) {
            return true;
        }

        return false;
    }

}
