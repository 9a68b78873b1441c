/*
 * Validates a schedule's send record, held as a column-name map, and marks it as failed instead of
 * throwing. execute clears stale status columns, then doFilter checks the required columns in a
 * fixed order. Target columns are checked by targetInfoFilter and time expiry by
 * isExpiredSchedule. Each check writes ERROR_CODE and DESCRIPTION into the map it was given and
 * returns that same map, so callers test ERROR_CODE afterwards. Within doFilter the first failing
 * check returns at once, so only one missing column is reported.
 */
package com.zaltelio.tms.controller.filtercommon.executor;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.controller.filtercommon.TmsPINFOFilter;
import com.zaltelio.tms.controller.util.StringUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

@TmsComponent
public class PINFOFilter implements TmsPINFOFilter {
    private static final Logger log = LoggerFactory.getLogger(PINFOFilter.class);

    /**
     * Used for every column presence test; what counts as present is decided by its hasKey.
     */
    @Autowired
    protected StringUtil<Object> stringUtil;

    /**
     * Read from tms.controller.usingExpireHour with a default of false; while it is false,
     * isExpiredSchedule never expires a schedule.
     */
    @Value("${tms.controller.usingExpireHour:false}")
    protected boolean usingExpireHour;

    /*
     * (non-Javadoc)
     *
     * @see
     * com.zaltelio.tms.controller.filtercommon.TmsPINFOFilter#execute(java.util.
     * HashMap)
     */
    @Override
    public HashMap<String, Object> execute(HashMap<String, Object> mapSchedule) {
        // Removing these first means that any ERROR_CODE on the returned map was written during
        // this call, not left over from an earlier step.
        if (stringUtil.hasKey(mapSchedule, Column.ERROR_CODE))
            mapSchedule.remove(Column.ERROR_CODE);

        if (stringUtil.hasKey(mapSchedule, Column.JOB_STATUS))
            mapSchedule.remove(Column.JOB_STATUS);

        if (stringUtil.hasKey(mapSchedule, "SEND_JOB_STATUS"))
            mapSchedule.remove("SEND_JOB_STATUS");

        return doFilter(mapSchedule);

    }

    /**
     * Checks the required schedule columns and sets an error code on the first missing one.
     *
     * @param mapSchedule
     */
    private HashMap<String, Object> doFilter(HashMap<String, Object> mapSchedule) {

        // Resend records whose trigger method is not O8 are rejected when the resend job status is
        // 40 or more: 40 fails and 39 continues. A non-numeric value makes Long.valueOf throw out
        // of execute, because doFilter catches nothing.
        if (stringUtil.hasKey(mapSchedule, "RESEND_JOB_STATUS") && !String.valueOf(mapSchedule.get(Column.TRIGGER_METHOD)).equalsIgnoreCase(Constants.TriggerMethod.O8.name())) {
            if (Long.valueOf(String.valueOf(mapSchedule.get("RESEND_JOB_STATUS"))) >= 40) {
                return dataError(mapSchedule, "TMS_RESEND_INFO's JOB_STATUS =" + String.valueOf(mapSchedule.get("RESEND_JOB_STATUS")));
            }
        }

        if (!stringUtil.hasKey(mapSchedule, Column.CHANNEL_TYPE)) {
            return dataError(mapSchedule, Column.CHANNEL_TYPE);
        }
        // Sender columns depend on the channel: EM needs a sender name, a sender address and a
        // return path, SM needs a sender number, and any other channel type needs none of them.
        if (String.valueOf(mapSchedule.get(Column.CHANNEL_TYPE)).equalsIgnoreCase(Constants.ChannelType.EM.name())) {
            if (!stringUtil.hasKey(mapSchedule, Column.FROM_NAME)) {
                return dataError(mapSchedule, Column.FROM_NAME);
            }

            if (!stringUtil.hasKey(mapSchedule, Column.FROM_EMAIL)) {
                return dataError(mapSchedule, Column.FROM_EMAIL);
            }

            if (!stringUtil.hasKey(mapSchedule, Column.RETURN_PATH)) {
                return dataError(mapSchedule, Column.RETURN_PATH);
            }
        } else if (String.valueOf(mapSchedule.get(Column.CHANNEL_TYPE)).equalsIgnoreCase(Constants.ChannelType.SM.name())) {
            if (!stringUtil.hasKey(mapSchedule, Column.FROM_NUMBER)) {
                return dataError(mapSchedule, Column.FROM_NUMBER);
            }
        }

        // These identifiers are required for every channel. They are checked in this order, so the
        // first missing one is the one named in DESCRIPTION.
        if (!stringUtil.hasKey(mapSchedule, Column.CAMP_ID)) {
            return dataError(mapSchedule, Column.CAMP_ID);
        }
        if (!stringUtil.hasKey(mapSchedule, Column.SEND_ID)) {
            return dataError(mapSchedule, Column.SEND_ID);
        }
        if (!stringUtil.hasKey(mapSchedule, Column.CONTENT_ID)) {
            return dataError(mapSchedule, Column.CONTENT_ID);
        }
        if (!stringUtil.hasKey(mapSchedule, Column.SEND_ADD_ID)) {
            return dataError(mapSchedule, Column.SEND_ADD_ID);
        }

        if (!stringUtil.hasKey(mapSchedule, Column.CHANNEL_ID)) {
            return dataError(mapSchedule, Column.CHANNEL_ID);
        }

        if (!stringUtil.hasKey(mapSchedule, Column.TRIGGER_METHOD)) {
            return dataError(mapSchedule, Column.TRIGGER_METHOD);
        }

        // Schedule and target identifiers are required unless the trigger method is F1, the same
        // case that isExpiredSchedule exempts from expiry.
        if (!stringUtil.isEqual(mapSchedule, Column.TRIGGER_METHOD, Constants.TriggerMethod.F1.name())) {
            if (!stringUtil.hasKey(mapSchedule, Column.SCHD_ID)) {
                return dataError(mapSchedule, Column.SCHD_ID);
            }
            if (!stringUtil.hasKey(mapSchedule, Column.SCHD_TARGET_ID)) {
                return dataError(mapSchedule, Column.SCHD_TARGET_ID);
            }
            if (!stringUtil.hasKey(mapSchedule, Column.TARGET_ID)) {
                return dataError(mapSchedule, Column.TARGET_ID);
            }
        }

        // The map goes on to the expiry check whether or not targetInfoFilter set CT0503, so that
        // code can still be replaced by CT0604 or CT0501.
        mapSchedule = targetInfoFilter(mapSchedule);

        return isExpiredSchedule(mapSchedule);
    }

    /**
     * Checks the target columns required by CT_TARGET_TYPE.
     *
     * @param mapSchedule
     */
    private HashMap<String, Object> targetInfoFilter(HashMap<String, Object> mapSchedule) {
        String ctTargetType = null;

        String targetType = null;

        if (stringUtil.hasKey(mapSchedule, Column.TARGET_TYPE))
            targetType = String.valueOf(mapSchedule.get(Column.TARGET_TYPE)).trim();

        if (stringUtil.hasKey(mapSchedule, Column.CT_TARGET_TYPE))
            ctTargetType = String.valueOf(mapSchedule.get(Column.CT_TARGET_TYPE)).trim();

        // Without CT_TARGET_TYPE there is no way to choose which target columns to require, so the
        // check fails here.
        if (ctTargetType == null) {
            return dataError(mapSchedule, Column.CT_TARGET_TYPE);
        }

        // DB targets need only TARGET_DB_ID. FILE targets need the file id, encoding, head flag,
        // IDX and ENCRYPT_YN columns. Any other type is returned without further checks.
        if (ctTargetType.equalsIgnoreCase(Constants.TargetType.DB.name())) {
            if (!stringUtil.hasKey(mapSchedule, Column.TARGET_DB_ID)) {
                return dataError(mapSchedule, Column.TARGET_DB_ID);
            }
        } else if (ctTargetType.equalsIgnoreCase(Constants.TargetType.FILE.name())) {
            if (!stringUtil.hasKey(mapSchedule, Column.TARGET_FILE_ID)) {
                return dataError(mapSchedule, Column.TARGET_FILE_ID);
            }
            if (!stringUtil.hasKey(mapSchedule, Column.TARGET_FILE_ENCODING)) {
                return dataError(mapSchedule, Column.TARGET_FILE_ENCODING);
            }
            if (!stringUtil.hasKey(mapSchedule, Column.TARGET_FILE_HEAD_FLAG)) {
                return dataError(mapSchedule, Column.TARGET_FILE_HEAD_FLAG);
            }
            if (!stringUtil.hasKey(mapSchedule, Column.TARGET_FILE_IDX)) {
                return dataError(mapSchedule, Column.TARGET_FILE_IDX);
            }

            if (!stringUtil.hasKey(mapSchedule, Column.ENCRYPT_YN)) {
                return dataError(mapSchedule, Column.ENCRYPT_YN);
            }

        }

        return mapSchedule;
    }

    /**
     * 1. 스케쥴 만료 여부에 따른 조건 처리.
     *
     * @param mapSchedule
     */
    private HashMap<String, Object> isExpiredSchedule(HashMap<String, Object> mapSchedule) {
        try {
            // F1 schedules never expire and skip all of the parsing below.
            if (Constants.TriggerMethod.F1.name()
                    .equalsIgnoreCase(String.valueOf(mapSchedule.get(Column.TRIGGER_METHOD)))) {
                return mapSchedule;
            }

            // A value of -1 means no limit. It is kept when the flag is off, or when EXPIRE_HOUR
            // itself is -1. A missing EXPIRE_HOUR becomes the text null, fails Long.valueOf and
            // ends in the catch as CT0501.
            long expireHour = -1;
            if (usingExpireHour)
                expireHour = Long.valueOf(String.valueOf(mapSchedule.get(Column.EXPIRE_HOUR)));

            if (expireHour == -1) {
                return mapSchedule;
            }

            String reqDate = String.valueOf(mapSchedule.get(Column.REQ_DATE));

            SimpleDateFormat sdf = DateUtil.getSimpleDateFormat();
            sdf.applyPattern("yyyy-MM-dd HH:mm:ss");

            // Only the text before the first '.' is parsed, which drops a fractional-seconds
            // suffix. A REQ_DATE without '.' gives indexOf -1, so substring throws and the catch
            // records CT0501.
            Date d1 = sdf.parse(reqDate.substring(0, reqDate.indexOf(".")));
            long diff = System.currentTimeMillis() - d1.getTime();

            // Integer division truncates, so 25.9 elapsed hours count as 25. With expireHour 24
            // that exceeds the limit, and the message reports 1 hour over. 24.9 hours counts as 24
            // and passes.
            long diffHours = diff / (60 * 60 * 1000);
            if (diffHours > expireHour) {
                // The description begins with the error code, then SCHD_ID, joined by pipe
                // separators.
                mapSchedule.put(Column.ERROR_CODE, "CT0604");
                mapSchedule.put(Column.DESCRIPTION, String.valueOf(mapSchedule.get(Column.ERROR_CODE)) + "||"
                        + String.valueOf(mapSchedule.get(Column.SCHD_ID))
                        + "|TMS_SCHD_INFO REQ_DATE OVER THAN VALIDATE TIME. its's over than " + (diffHours - expireHour)
                        + " Hours.");
            }

        } catch (Exception e) {
            // Any failure in this method, including parsing, is reported on the map as CT0501 with
            // the exception text rather than thrown to the caller.
            e.printStackTrace();
            mapSchedule.put(Column.ERROR_CODE, "CT0501");
            mapSchedule.put(Column.DESCRIPTION, String.valueOf(mapSchedule.get(Column.ERROR_CODE)) + "||"
                    + String.valueOf(mapSchedule.get(Column.SCHD_ID)) + "|Controller has Exception. "
                    + this.getClass().getSimpleName() + " : " + e);
        }

        return mapSchedule;
    }

    /**
     * Marks the map invalid with CT0503 and names the failing column, replacing any earlier code
     * and description. It returns the same map so that callers can return it directly.
     */
    private HashMap<String, Object> dataError(HashMap<String, Object> mapPINFO, String colName) {
        mapPINFO.put(Column.ERROR_CODE, "CT0503");
        mapPINFO.put(Column.DESCRIPTION, "PINFO FILTERING. INVALID DATA : " + colName);
        return mapPINFO;
    }

}
