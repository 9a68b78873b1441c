/*
 * Holds one schedule job's data as a mutable bean: identifiers, status codes, configuration
 * strings, date-time strings and delivery counters, with no logic beyond storing values. Lombok
 * generates the getters, equals, hashCode and toString from all the fields. Every field also has a
 * hand-written setter that returns this, so a caller can build an instance in one chained
 * expression. Values enter only through these setters or through direct field access from the same
 * package, and nothing checks formats, ranges or consistency between fields. Dates and flags are
 * kept as strings, so any parsing or comparison happens in the code that reads them.
 */
package com.zaltelio.tms.manager.repository.model;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok does not generate a setter when a method with the same name and parameter count already
 * exists. Here the explicit fluent setters below take the place of every generated one, so callers
 * get the chained return type.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
public class SchdInfoModel {

    /**
     * Job ID
     */
    long schdId;

    /**
     * 업무일자 YYYYMMDD
     */
    String workday;

    /**
     * SEND_ID
     */
    long sendId;

    /**
     * Job 등록일시
     */
    String reqDate;

    /**
     * Job 상태
     */
    String jobStatus;

    /**
     * Job Type : SCHD
     */
    String schdJobStatus;

    /**
     * Job Type : TRGT, PUSH, LINK...
     */
    String sendJobStatus;

    /**
     * 채널 SPOOL 설정
     */
    String spoolConf;

    /**
     * 연동 컨텐츠 설정
     */
    String contentConf;

    /**
     * 스케줄링 시작일시
     */
    String startDate;

    /**
     * 스케줄링 종료일시
     */
    String endDate;

    /**
     * 스케줄링 재시작 일시
     */
    String restartDate;

    /**
     * 스케줄링 재시작 종료일시
     */
    String restartEndDate;

    /**
     * 채널 오류 시작일시
     */
    String errStartDate;

    /**
     * 채널 오류 종료일시
     */
    String errEndDate;

    /**
     * 전송 정지일시
     */
    String stopDate;

    /**
     * 삭제여부
     */
    String delYn;

    /**
     * 1:SEND_LIST 테이블만 삭제, 9:전체 삭제
     */
    String sendDelYn;

    /**
     * 1:MAIN_SCHD 테이블만 삭제, 9:전체 삭제
     */
    String schdDelYn;

    /**
     * 사용여부
     */
    String useYn;

    /**
     * 재처리 유형 -> Trigger Method
     */
    String triggerMethod;

    /**
     * 작업 등록일시
     */
    String regDate;

    /**
     * 작업 변경일시
     */
    String uptDate;

    /**
     * 전체 건수
     */
    int totalCnt;

    /**
     * TOT_PUSH
     */
    int totalPush;

    /**
     * 타켓팅된 TARGET 발송수
     */
    int targetCnt;

    /**
     * PUSHED 발송수
     */
    int pushedCnt;

    /**
     * 필터링된 발송수
     */
    int filterCnt;

    /**
     * Push 발송 성공 수
     */
    int successCnt;

    /**
     * Push 발송 실패 수
     */
    int failCnt;

    /**
     * 오픈수
     */
    int openCnt;

    /**
     * 클릭수
     */
    int clickCnt;

    /**
     * 채널 전환된 수
     */
    int switchedCnt;

    /**
     * 발송 제외된 수
     */
    int exceptCnt;

    /**
     * 생성된 SendLIst 수
     */
    int sendListCnt;

    /**
     * INIT_TARGET
     */
    int initTarget;

    /**
     * 연동된 Push 성공 수
     */
    int receivedSuccess;

    /**
     * 연동된 Push 실패 수
     */
    int receivedFailCnt;

    /**
     * 통계 시작일시
     */
    String statStDate;

    /**
     * 통계 종료일시
     */
    String statEnDate;

    /**
     * 모니터링 및 성능 보정 시작일시
     */
    String moniteStDate;

    /**
     * 모니터링 및 성능 보정 종료일시
     */
    String moniteEnDate;

    /**
     * 채널 전환 모니터링 및 성능 보정 상태
     */
    String moniteCTStat;

    /**
     * Push 메세지 모니터링 및 성능 보정 상태
     */
    String moniteMPStat;

    /**
     * 재처리(Push 메세지) 타켓 수
     */
    long mpTargetCnt;

    /**
     * 재처리(Push 메세지) 발송 수
     */
    long mpPushedCnt;

    /**
     * 재처리(채널 전환) 타켓 수
     */
    long ctTargetCnt;

    /**
     * 재처리(채널 전환) 발송 수
     */
    long ctPushedCnt;

    /**
     * 테스트 ID
     */
    String testId;

    /**
     * 대상회원 ID
     */
    String resendId;

    /**
     * 트래킹 여부
     */
    String trackingYn;

    /**
     * 조회기간
     */
    String trackingClose;

    /**
     * R일 때 SEND_ID로 재처리 필수, C일 때 청약일로 재처리 필수, Y일 때 재처리 가능
     */
    String cycleType;
    
    /**
     * XT, PU, LM 채널 타입
     */
    String channelType;

    /**
     * GCM, CEC
     */
    String company;
    
    /**
     * Has no doc comment; like the other Yn fields it is a plain String, and any value, including
     * null, is stored as given.
     */
    String hasSendListYn;

    /**
     * Sets no field, so a new instance has 0 in every int and long counter and null in every
     * String until a setter runs; a caller that reads an unset date or flag must handle null.
     */
    public SchdInfoModel() {

    }

    public String toLogString() {
        StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    /**
     * Each setter assigns its field and returns this; for example, new
     * SchdInfoModel().setSchdId(10).setSendId(20) yields one object with schdId 10 and sendId 20,
     * and the same pattern holds for every setter below.
     */
    public SchdInfoModel setSchdId(long schdId) {
        this.schdId = schdId;
        return this;
    }

    /**
     * Stores the string without checking the YYYYMMDD form described on the field.
     */
    public SchdInfoModel setWorkday(String workday) {
        this.workday = workday;
        return this;
    }

    public SchdInfoModel setSendId(long sendId) {
        this.sendId = sendId;
        return this;
    }

    public SchdInfoModel setReqDate(String reqDate) {
        this.reqDate = reqDate;
        return this;
    }

    public SchdInfoModel setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
        return this;
    }

    public SchdInfoModel setSchdJobStatus(String schdJobStatus) {
        this.schdJobStatus = schdJobStatus;
        return this;
    }

    public SchdInfoModel setSendJobStatus(String sendJobStatus) {
        this.sendJobStatus = sendJobStatus;
        return this;
    }

    public SchdInfoModel setSpoolConf(String spoolConf) {
        this.spoolConf = spoolConf;
        return this;
    }

    public SchdInfoModel setContentConf(String contentConf) {
        this.contentConf = contentConf;
        return this;
    }

    /**
     * Start, end, restart and error dates are independent strings; nothing here requires a start
     * to come before its end.
     */
    public SchdInfoModel setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public SchdInfoModel setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public SchdInfoModel setRestartDate(String restartDate) {
        this.restartDate = restartDate;
        return this;
    }

    public SchdInfoModel setRestartEndDate(String restartEndDate) {
        this.restartEndDate = restartEndDate;
        return this;
    }

    public SchdInfoModel setErrStartDate(String errStartDate) {
        this.errStartDate = errStartDate;
        return this;
    }

    public SchdInfoModel setErrEndDate(String errEndDate) {
        this.errEndDate = errEndDate;
        return this;
    }

    public SchdInfoModel setStopDate(String stopDate) {
        this.stopDate = stopDate;
        return this;
    }

    public SchdInfoModel setDelYn(String delYn) {
        this.delYn = delYn;
        return this;
    }

    /**
     * The 1 and 9 codes named on the field are not checked, and any string is kept.
     */
    public SchdInfoModel setSendDelYn(String sendDelYn) {
        this.sendDelYn = sendDelYn;
        return this;
    }

    public SchdInfoModel setSchdDelYn(String schdDelYn) {
        this.schdDelYn = schdDelYn;
        return this;
    }

    public SchdInfoModel setUseYn(String useYn) {
        this.useYn = useYn;
        return this;
    }

    public SchdInfoModel setTriggerMethod(String triggerMethod) {
        this.triggerMethod = triggerMethod;
        return this;
    }

    public SchdInfoModel setRegDate(String regDate) {
        this.regDate = regDate;
        return this;
    }

    public SchdInfoModel setUptDate(String uptDate) {
        this.uptDate = uptDate;
        return this;
    }

    /**
     * Counter setters take int, so the caller must keep counts within int range; a negative or
     * overflowed value is stored as given, and totalCnt is neither derived from nor compared with
     * the other counters.
     */
    public SchdInfoModel setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
        return this;
    }

    public SchdInfoModel setTotalPush(int totalPush) {
        this.totalPush = totalPush;
        return this;
    }

    public SchdInfoModel setTargetCnt(int targetCnt) {
        this.targetCnt = targetCnt;
        return this;
    }

    public SchdInfoModel setPushedCnt(int pushedCnt) {
        this.pushedCnt = pushedCnt;
        return this;
    }

    public SchdInfoModel setFilterCnt(int filterCnt) {
        this.filterCnt = filterCnt;
        return this;
    }

    public SchdInfoModel setSuccessCnt(int successCnt) {
        this.successCnt = successCnt;
        return this;
    }

    public SchdInfoModel setFailCnt(int failCnt) {
        this.failCnt = failCnt;
        return this;
    }

    public SchdInfoModel setOpenCnt(int openCnt) {
        this.openCnt = openCnt;
        return this;
    }

    public SchdInfoModel setClickCnt(int clickCnt) {
        this.clickCnt = clickCnt;
        return this;
    }

    public SchdInfoModel setSwitchedCnt(int switchedCnt) {
        this.switchedCnt = switchedCnt;
        return this;
    }

    public SchdInfoModel setExceptCnt(int exceptCnt) {
        this.exceptCnt = exceptCnt;
        return this;
    }

    public SchdInfoModel setSendListCnt(int sendListCnt) {
        this.sendListCnt = sendListCnt;
        return this;
    }

    public SchdInfoModel setInitTarget(int initTarget) {
        this.initTarget = initTarget;
        return this;
    }

    public SchdInfoModel setReceivedSuccess(int receivedSuccess) {
        this.receivedSuccess = receivedSuccess;
        return this;
    }

    public SchdInfoModel setReceivedFailCnt(int receivedFailCnt) {
        this.receivedFailCnt = receivedFailCnt;
        return this;
    }

    public SchdInfoModel setStatStDate(String statStDate) {
        this.statStDate = statStDate;
        return this;
    }

    public SchdInfoModel setStatEnDate(String statEnDate) {
        this.statEnDate = statEnDate;
        return this;
    }

    public SchdInfoModel setMoniteStDate(String moniteStDate) {
        this.moniteStDate = moniteStDate;
        return this;
    }

    public SchdInfoModel setMoniteEnDate(String moniteEnDate) {
        this.moniteEnDate = moniteEnDate;
        return this;
    }

    public SchdInfoModel setMoniteCTStat(String moniteCTStat) {
        this.moniteCTStat = moniteCTStat;
        return this;
    }

    public SchdInfoModel setMoniteMPStat(String moniteMPStat) {
        this.moniteMPStat = moniteMPStat;
        return this;
    }

    /**
     * The retry counters for the two monitoring paths are long, unlike the int counters above, so
     * arithmetic that mixes the two kinds widens to long.
     */
    public SchdInfoModel setMpTargetCnt(long mpTargetCnt) {
        this.mpTargetCnt = mpTargetCnt;
        return this;
    }

    public SchdInfoModel setMpPushedCnt(long mpPushedCnt) {
        this.mpPushedCnt = mpPushedCnt;
        return this;
    }

    public SchdInfoModel setCtTargetCnt(long ctTargetCnt) {
        this.ctTargetCnt = ctTargetCnt;
        return this;
    }

    public SchdInfoModel setCtPushedCnt(long ctPushedCnt) {
        this.ctPushedCnt = ctPushedCnt;
        return this;
    }

    public SchdInfoModel setTestId(String testId) {
        this.testId = testId;
        return this;
    }

    public SchdInfoModel setResendId(String resendId) {
        this.resendId = resendId;
        return this;
    }

    public SchdInfoModel setTrackingYn(String trackingYn) {
        this.trackingYn = trackingYn;
        return this;
    }

    public SchdInfoModel setTrackingClose(String trackingClose) {
        this.trackingClose = trackingClose;
        return this;
    }

    /**
     * The R, C and Y meanings on the field are not enforced here; a caller that relies on
     * cycleType to choose a retry path must check the value itself.
     */
    public SchdInfoModel setCycleType(String cycleType) {
        this.cycleType = cycleType;
        return this;
    }

    public SchdInfoModel setChannelType(String channelType) {
        this.channelType = channelType;
        return this;
    }

    /**
     * Stores any string; the two values named on the field are not the only ones accepted.
     */
    public SchdInfoModel setCompany(String company) {
        this.company = company;
        return this;
    }

    /**
     * Last fluent setter. A new field needs a setter like this one, or it gets the setter Lombok
     * generates, which returns void unless Lombok is configured to chain, so calls on that field
     * could not be chained.
     */
    public SchdInfoModel setHasSendListYn(String hasSendListYn) {
        this.hasSendListYn = hasSendListYn;
        return this;
    }
}
