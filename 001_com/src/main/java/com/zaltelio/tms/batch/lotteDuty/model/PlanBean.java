package com.zaltelio.tms.batch.lotteDuty.model;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Accessors(chain = true)
public class PlanBean {

    private static final Logger log = LoggerFactory.getLogger(PlanBean.class);

    /** workday
     * 업무일자
     * */
    private String workday;

    /** listTable
     * 리스트 테이블명
     * */
    private String listTable;

    /** seqNo
     * 리스트 테이블 SeqNo
     * */
    private String seqNo;

    /** deliverTime
     * 전송횟수
     * */
    private String deliverTime;

    private String memberId;

    private String memberIdSeq;

    /** msgType
     * 메세지 유형
    */
    private String msgType;

    private String msgTypeSeq;

    /** planDay
     * 담당 영업일
    * */
    private String planDay;

    /** planHour
     * 담당 시간
    */
    private String planHour;

    /** planStatus
     * 영업일 마지막 영업일 여부
    */
    private String planStatus;

    /** planId
    * 플랜 ID
    */
    private String planId;

    /** channelType
     * 채널 유형
     * */
    private String channelType;

    /**
     * static 이 아닌 필드를 필드명을 키로 하는 Map 으로 변환한다.
     */
    @SuppressWarnings("rawtypes")
    public Map<String, Object> toMap() {

        @SuppressWarnings("unchecked")
        Map<String, Object> map = new HashMap();

        // Only fields declared on this class are read, not inherited ones. HashMap keeps no field
        // order, so callers should look values up by name.
        for (Field field : getClass().getDeclaredFields()) {
            // Static fields such as the logger are left out, so the map holds only per-instance
            // bean values.
            if (!Modifier.isStatic(field.getModifiers())) {
                // The fields are private, so reflective reads need this call.
                field.setAccessible(true);
                try {
                    // A null field value is still stored under its name. If the read throws, the
                    // key is left out entirely.
                    map.put(field.getName(), field.get(this));
                } catch (IllegalArgumentException e){
                    log.error("IllegalArgumentException", e);
                } catch (IllegalAccessException e){
                    log.error("IllegalAccessException", e);
                }
            }
        }
        return map;
    }
}
