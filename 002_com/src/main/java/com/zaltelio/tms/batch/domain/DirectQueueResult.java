/*
 * Holds the result row for one direct-queue item. Each constructor copies the channel, message
 * type, request uid and recipient from a DirectQueue, and two of them also override the return
 * type or return code. toMap turns the instance fields into a map from field name to value by
 * reflection.
 */
package com.zaltelio.tms.batch.domain;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Accessors(chain = true)
@ToString
public class DirectQueueResult {
    private static final Logger log = LoggerFactory.getLogger(DirectQueueResult.class);

    public static final String SEQ               = "SEQ";

    /**
     * No constructor sets seq, so it stays 0 unless the setter is called.
     */
    private long                seq;
    private String              chGubun;
    private String              msgTpCd;
    private String              reqUid;
    private String              toId;
    /**
     * These defaults stay in place unless a constructor replaces them. The one-argument
     * constructor keeps both "S" and "--", and the two-argument one replaces only rtnCode.
     */
    private String              rtnType          = "S";
    private String              rtnCode          = "--";

    public DirectQueueResult(DirectQueue item) {
        this.chGubun = item.getChGubun();
        this.msgTpCd = item.getMsgTpCd();
        this.reqUid  = item.getReqUid();
        this.toId    = item.getToId();
    }

    public DirectQueueResult(DirectQueue item, String rtnCode) {
        this.chGubun = item.getChGubun();
        this.msgTpCd = item.getMsgTpCd();
        this.reqUid  = item.getReqUid();
        this.toId    = item.getToId();
        this.rtnCode = rtnCode;
    }

    public DirectQueueResult(DirectQueue item, String rtnType, String rtnCode) {
        this.chGubun = item.getChGubun();
        this.msgTpCd = item.getMsgTpCd();
        this.reqUid  = item.getReqUid();
        this.toId    = item.getToId();
        this.rtnType = rtnType;
        this.rtnCode = rtnCode;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        Class<?> clazz = getClass();

        for (Field field : clazz.getDeclaredFields()) {
            // Static members such as the SEQ constant and the logger are skipped, so only
            // per-instance values reach the map. The keys are Java field names like chGubun, not
            // column names. A field that cannot be read is logged and left out.
            if (Modifier.isStatic(field.getModifiers())) continue;
            field.setAccessible(true);
            try {
                map.put(field.getName(), field.get(this));
            } catch (IllegalArgumentException e) {
                log.error("IllegalArgumentException", e);
            } catch (IllegalAccessException e) {
                log.error("IllegalAccessException", e);
            }
        }
        return map;
    }

}
