/*
 * Template for a statistics pass. work validates, fetches rows through getStatData, converts each
 * row with convertStatData, and hands it to insert or update according to procType. Subclasses
 * supply those steps, and extending StatDataVO gives them shared fields such as procType,
 * eventType and dateValue.
 */
package com.zaltelio.tms.manager.custom.stat;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class StatProcess extends StatDataVO implements StatData{

    private static final Logger log = LoggerFactory.getLogger(StatProcess.class);
    private final String STAT_PROC_TYPE_INSERT = "INSERT";
    private final String STAT_PROC_TYPE_UPDATE = "UPDATE";

    @Override
    public boolean validationCheck() {
        boolean checkFlag = false;
        // TODO : 데이터 설정 값 오류 여부 체크~!
        return true;
    }

    @Override
    public void work() {

        // validationCheck returns true on every call, so work always proceeds.
        if (validationCheck()) {

            List<Map<String,Object>> statDatas = getStatData();
            int procCnt = 0;

            if (statDatas != null) {
                for (final Map<String, Object> statData : statDatas) {
                    Map<String, Object> convertData = convertStatData(statData);
                    // procType is matched case-insensitively against INSERT and UPDATE; any other
                    // value logs an error for each row and writes nothing. procCnt keeps only the
                    // last row's result.
                    switch (procType.toUpperCase()) {
                        case STAT_PROC_TYPE_INSERT :
                            procCnt = insertTargetTable(convertData);
                            break;
                        case STAT_PROC_TYPE_UPDATE :
                            procCnt = updateTargetTable(convertData);
                            break;
                        default :
                            log.error("Target procType is not define!");
                            break;
                    }
                }
            } else {
                // A null list, which comes from an unknown date code or a failed query, is logged
                // and not thrown.
                log.error("MN1301|this Open/Click stat Data is Null");
            }
        }
    }
}
