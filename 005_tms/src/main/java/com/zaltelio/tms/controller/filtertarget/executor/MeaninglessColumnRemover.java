/*
 * Clears placeholder values from a target map before the other filters see it: any value that
 * reads "null", ignoring case and surrounding spaces, is replaced by an empty string. doFilter
 * collects the matching keys in one pass and overwrites them in a second, then returns the same
 * map.
 */
package com.zaltelio.tms.controller.filtertarget.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtertarget.TmsMeaninglessColumnRemover;
import com.zaltelio.tms.controller.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 데이터의 필드 값이 'null' 문자열이면 빈칸으로 클리어하는 필터. <br>
 * 다른 필터들보다 먼저 적용된다.
 * <br>
 *
 */
@TmsComponent
public class MeaninglessColumnRemover implements TmsMeaninglessColumnRemover {
    private final static Logger log = LoggerFactory.getLogger(MeaninglessColumnRemover.class);

    @Autowired
    StringUtil<String> stringUtil;


    /**
     * 값이 없거나 "null" 문자열인 컬럼을 찾아, 값이 있는 경우 공백으로 바꾼다.
     */
    @Override
    public HashMap<String, String> doFilter(HashMap<String, String> mapTLIST) {
        try {
            ArrayList<String> arrRemoveKey = new ArrayList<String>();

            for (String strKey : mapTLIST.keySet()) {
                // String.valueOf makes a real null value read "null" too, so both it and " NULL "
                // are collected.
                if (!stringUtil.hasKey(mapTLIST, strKey) || (String.valueOf(mapTLIST.get(strKey)).trim().equalsIgnoreCase("null"))) {
                    arrRemoveKey.add(strKey);
                }
            }

            for (String key : arrRemoveKey) {
                // Keys collected only because hasKey failed are skipped here and keep their value.
                if (stringUtil.hasKey(mapTLIST, key)) {
                    mapTLIST.put(key, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mapTLIST.put(Column.STATUS, "CT103");
            mapTLIST.put(Column.LOG_DETAIL, this.getClass().getSimpleName() + " FAIL, has Exception. e: " + e);
            log.error("Meaningless Column Remover FAIL, has Exception. e:{} ", e);
        }

        return mapTLIST;
    }
}
