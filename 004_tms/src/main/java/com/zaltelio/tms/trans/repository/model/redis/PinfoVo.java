/*
 * Holds one send schedule's settings and writes them to Redis as a hash keyed by the schedule id.
 * Callers fill the fields through the setters, then call execute with a template. execute first
 * fills in missing update and start dates, then turns the bean's properties into a map, drops null
 * values and stores the rest with one hmset call. fieldName and fieldValue expose only
 * TARGET_SEQ_MAX as a name/value pair, and field returns null.
 */
package com.zaltelio.tms.trans.repository.model.redis;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.util.date.DateUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.Data;
import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
public class PinfoVo implements RedisUploader, Serializable {
    private static final Logger log = LoggerFactory.getLogger(PinfoVo.class);

    private static final long serialVersionUID = 1L;
    private static final String PINFO = "PINFO";

    protected long SEND_ID;
    protected long SCHD_ID;
    protected long COUNT_TARGET;
    protected long TARGET_SEQ_MAX;
    protected long FAILED_TARGET;

    protected String CHANNEL_TYPE;
    protected String CONTENT_TYPE;
    protected String WORKDAY;
    protected String REG_ID;
    protected String GRP_ID;
    protected String CAMP_TYPE;
    protected String NLS_LANG;
    protected String FATIGUE_YN;
    protected String STEP_APPROVAL_YN;
    protected String SUBJECT;
    protected String CLICK_YN;
    protected String REG_DATE;
    protected String ADD_SITE_USER_YN;
    protected String ATTACH_YN;
    protected String TARGET_QUERY_S = "";
    protected String UPT_DATE;
    protected String TARGET_DB_ID = "-1";
    protected String DUPLICATION_YN;
    protected String TRIGGER_METHOD;
    protected String INIT_TARGET;
    protected String TARGET_TYPE;
    protected String RETURN_PATH;
    protected String AB_YN;
    protected String WORKING_YN;
    protected String ENCRYPT_YN;
    protected String TRIGGER_ID;
    protected String CONTENT_REUSE;
    protected String START_DATE;
    protected String CAMP_ID;
    protected String FILTER_USE_YN = "Y";
    protected String SITE_NAME;
    protected String TRANSFER_YN = "Y";
    protected String CONTENT_ID;
    protected String APP_GRP_ID;
    protected String REQ_DATE;
    protected String DEPT_ID;
    protected String SWITCH_FLAG;
    protected String SEND_USE_YN = "Y";
    protected String TARGET_WEB_COUNT;
    protected String DEL_YN;
    protected String PRIORITY;
    protected String COMPANY = "tms";
    protected String CONTENT_PATH;
    protected String SEND_ADD_ID;
    protected String EXPIRE_HOUR;
    protected String SEND_DEL_YN = "N";
    protected String SITE_ID;
    protected String CHANNEL_ID;
    protected String DIVIDE_CNT;
    protected String TARGET_ID;
    protected String TARGET_FILE_ID = "0";
    protected String MKT_YN;
    protected String DIVIDE_SEND_USE_YN = "N";
    protected String DIVIDE_MINUTE = "-1";
    protected String MULTI_DEVICE_YN = "N";
    protected String CONTENT_URL;

    // hour
    protected int HOUR_LIMIT ;
    // day
    protected int DAY_LIMIT ;
    // week
    protected int WEEK_LIMIT ;
    // month
    protected int MON_LIMIT ;


    /**
     * True only when all four limits are nonzero; for example hour 3, day 5, week 10 and month 0
     * gives false.
     */
    public boolean isFatigue() {
        return HOUR_LIMIT != 0 && DAY_LIMIT != 0 && WEEK_LIMIT != 0 && MON_LIMIT != 0;
    }

    @Override
    public String key() {
        // SCHD_ID 42 gives "PINFO:42"; SEND_ID is not part of the key, so sends sharing a schedule
        // write to the same hash.
        return new StringBuilder(PINFO).append(":").append(SCHD_ID).toString();
    }

    @Override
    public String field() {
        return null;
    }

    public String fieldName() {
        return "TARGET_SEQ_MAX";
    }

    public String fieldValue() {
        return Long.toString(TARGET_SEQ_MAX);
    }

    @Override
    public PinfoVo value() {
        return this;
    }

    @Override
    public void execute(WrapperRedisTemplate template) throws Exception {
        // UPT_DATE must be set before START_DATE copies it, or a null start date would stay null.
        if (UPT_DATE == null) {
            UPT_DATE = DateUtil.getFullDateDefaultFormat();
        }
        if (START_DATE == null) {
            START_DATE = UPT_DATE;
        }

        Map<Object, Object> vo = new HashMap<>();
        // describe turns each readable property into a string keyed by its property name, so the
        // long fields arrive as decimal text.
        Map<String, String> pinfoMap = BeanUtils.describe(this);
        vo.putAll(pinfoMap);
        // Removing null values leaves unset fields out of the hash, so hmset leaves any existing
        // hash fields of those names unchanged instead of writing nulls.
        vo.values().removeIf(Objects::isNull);
        template.hmsetAllObject(key(), vo);

        log.info("RD created pinfo key={} field/value={}", key(), vo);
    }
}
