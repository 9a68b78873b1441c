/*
 * Marks an SMS target as unsendable when StringUtils.isSmsError rejects its TMS_M_TARGET value. It
 * writes status CT102 and a log detail into the map and logs through FilterLogger, and an
 * exception yields CT103 instead. FilterChainExecutor runs it last and only for the SM channel.
 */
package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtertarget.TmsPhoneNumberFilter;
import com.zaltelio.tms.controller.logger.FilterLogger;
import com.zaltelio.tms.util.StringUtils;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * SMS채널 사용자에 대한 발송대상자의 유효한 휴대폰번호 필터 <br>
 */
@TmsComponent
public class PhoneNumberFilter implements TmsPhoneNumberFilter {
    private final static Logger log = LoggerFactory.getLogger(PhoneNumberFilter.class);

    @Autowired
    FilterLogger filterLog;

    @Override
    public HashMap<String, String> doFilter(HashMap<String, Object> mapPINFO, HashMap<String, String> mapTLIST) {
        try {
            // String.valueOf turns a missing target into the text "null", so isSmsError always
            // receives a non-null string.
            boolean isInValidSMS = StringUtils.isSmsError(String.valueOf(mapTLIST.get(Column.TMS_M_TARGET)));

            if (isInValidSMS) {
                mapTLIST.put(Column.STATUS, "CT102");
                mapTLIST.put(Column.LOG_DETAIL, "TMS_M_ID :" + String.valueOf(mapTLIST.get(Column.TMS_M_ID)) + ", phone number is invalid");

                filterLog.info(mapPINFO, getClass().getSimpleName(), "TARGETER FAIL, TMS_M_ID {}, phone number is invalid ", String.valueOf(mapTLIST.get(Column.TMS_M_ID)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // CT103 marks a processing failure, distinct from CT102 for a rejected number.
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("{} FAIL, has Exception. e:{} ", this.getClass().getSimpleName(), e);
        }
        return mapTLIST;
    }
}
