/*
 * Builds MyBatis SQL strings for real-time push targets: one selects pending rows of
 * TMS_TARGET_TEMP with their device data, the other changes a row's TARGET_FLAG. The #{...}
 * markers are MyBatis parameter placeholders, left to be bound where the string is run.
 */
package com.zaltelio.tms.dataschd.module.query;

import org.apache.ibatis.jdbc.SQL;
import org.springframework.stereotype.Component;

@Component
public class RealTimeOnlyPushQueryAssembly {

    /**
     * The WHERE limits the update to the row with that ID whose TARGET_FLAG is still N.
     */
    private String makeRealtimePushUpdateQuery() {
        return new SQL() {
            {
                UPDATE("TMS_TARGET_TEMP");
                SET("TARGET_FLAG=Y");
                WHERE("ID=#{ID} AND TARGET_FLAG='N'");
            }
        }.toString();
    }

    /**
     * Rows must match the target, group, send and workday parameters and still be flagged N; a
     * device row only joins when it is the user's last device.
     */
    private String makeRealtimePushTargetQuery() {
        return new SQL() {{
            // IFNULL takes the token stored on the target row and falls back to the device token
            // when that is null.
            SELECT("DISTINCT T.TMS_M_ID,    " +
                   "T.TARGET_ID,   " +
                   "D.APP_GRP_ID,  " +
                   "D.APP_ID,      " +
                   "D.DEVICE_ID,   " +
                   "D.DEVICE,      " +
                   "D.NOTI_FLAG,   " +
                   "D.BMKT_FLAG,   " +
                   "D.UUID,        " +
                   "D.OS,          " +
                   "IFNULL(T.TMS_M_TOKEN, D.TOKEN) AS TMS_M_TOKEN," +
                   "T.GRP_SEQ,     " +
                   "T.WORKDAY,     " +
                   "T.SEND_ID,     " +
                   "T.TMS_M_NAME,  " +
                   "T.TMS_M_EMAIL, " +
                   "T.TMS_M_PHONE, " +
                   "T.TARGET_FLAG, " +
                   "T.DATA01,      " +
                   "T.DATA02,      " +
                   "T.DATA03,      " +
                   "T.ETC,         " +
                   "T.REG_DATE     ");

            FROM(" TMS_TARGET_TEMP T");
            LEFT_OUTER_JOIN("TMS_APP_DEVICE_LIST D  on T.TMS_M_ID = D.CUST_ID");
            INNER_JOIN("TMS_APP_USER_LIST U on  U.SITE_ID = D.SITE_ID  AND U.CUST_ID = D.CUST_ID  AND U.LAST_DEVICE_ID = D.DEVICE_ID");
            WHERE(" T.TARGET_ID = #{TARGET_ID} ");
            WHERE(" T.GRP_SEQ = #{GRP_SEQ} ");
            WHERE(" T.SEND_ID= #{SEND_ID} ");
            WHERE(" T.TARGET_FLAG = 'N' ");
            WHERE(" T.WORKDAY = #{WORKDAY} ");
            WHERE(" T.WORKDAY = #{WORKDAY} ");
            // The device's app group must equal the group recorded in TMS_ADDITION_INFO for the
            // send's SEND_ADD_ID, which is looked up in TMS_SEND_INFO by SEND_ID.
            WHERE(" (D.APP_GRP_ID IS NOT NULL AND D.APP_GRP_ID =" +
                  " (SELECT APP_GRP_ID FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = (SELECT SEND_ADD_ID FROM TMS_SEND_INFO WHERE SEND_ID=#{SEND_ID} )))");
        }}.toString();
    }

}
