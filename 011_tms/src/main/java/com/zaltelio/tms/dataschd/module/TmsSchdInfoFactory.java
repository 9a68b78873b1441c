/*
 * Builds a schedule record and its target record from a send record and stores both in one Spring
 * transaction. createAndInsertSchdInfo drives the path: createSchdInfo fills schedule defaults
 * through setAddField, createTmsSchdTarget picks the target's select and update queries from the
 * link-query rows, and insertSchdInfo writes the schedule row and then the target row. Moved
 * targets and push channels instead get a query that reads the local TMS_TARGET_TEMP table, built
 * by setQueryLocalTmsTargetTemp. Those query texts keep @{...} placeholders, which
 * makeSelectTargetQuery binds from a temp-queue record; updateSchdInfoOfRealtimePush writes
 * rebuilt queries back. Apart from the injected DAO, mapper and database config, the only state is
 * the tracking-close day count.
 */
package com.zaltelio.tms.dataschd.module;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DynamicMapSqlMapper;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdTarget;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTempInfo;
import com.zaltelio.tms.dataschd.util.ObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * 스케줄 등록에 필요한 데이터를 입력
 *
 * @Project : tms
 * @Class : TmsSchdInfoFactory.java
 */
@Component
@Transactional
public class TmsSchdInfoFactory {
    private static final Logger log = LoggerFactory.getLogger(TmsSchdInfoFactory.class);

    /**
     * Supplies the link queries, control info and the insert and update statements used
     * throughout, so every database read and write here goes through it.
     */
    @Autowired
    protected SendInfoDao sendInfoDao;

    /**
     * Default tracking-close day count, read from tms.tracking.close.day and 7 when that property
     * is absent; setAddField uses it only when the send's control info has no TRACKING_CLOSE
     * value.
     */
    @Value("${tms.tracking.close.day:7}")
    private int tracking_close; // 트래킹 종료일 기본 일수

    /**
     * Binds @{...} placeholders in stored query text and returns named statements such as
     * transferedSelectQuery and transferedUpdateQuery.
     */
    @Autowired
    DynamicMapSqlMapper sqlMapper;

    /**
     * Only its getDbType() is read, to decide whether the push target query uses Oracle NVL or
     * IFNULL.
     */
    @Autowired
    DefaultDatabaseConfig localDatabaseConfig;

    /**
     * 전송 정보로 스케줄 정보를 생성
     *
     * @param tmsSendInfo 전송 정보
     * @return 스케줄 정보
     * @throws Exception Mybatis Exception
     */
    public TmsSchdInfo createSchdInfo(TmsSendInfo tmsSendInfo) throws Exception {
        // Delegates with isZero false, so the tracking-close date comes from control info or the
        // configured day count.
        return createSchdInfo(tmsSendInfo, false);
    }

    /**
     * 전송 정보로 스케줄 정보를 생성
     *
     * @param tmsSendInfo 전송 정보
     * @param isZero 트래킹 종료일을 1900-01-01로 설정할지 여부
     * @return 스케줄 정보
     * @throws Exception Mybatis Exception
     */
    public TmsSchdInfo createSchdInfo(TmsSendInfo tmsSendInfo, boolean isZero)
            throws Exception {

        // SEND_ID is passed to the constructor and the rest of the send fields are merged in
        // afterwards; setAddField then sets its own fields after the merge, so its values replace
        // any the merge brought in.
        TmsSchdInfo tmsSchdInfo = new TmsSchdInfo(tmsSendInfo.getSEND_ID());
        ObjectUtil.objectMerge(tmsSchdInfo, tmsSendInfo);
        setAddField(tmsSchdInfo, isZero);
        return tmsSchdInfo;
    }

    /**
     *
     * tmsSchdTarget.setTARGET_QUERY_S 쿼리 template에 tempInfo 값을 dynamic으로 바인딩한다.
     *
     * @param tmsSchdTarget 스케줄 타겟 정보
     * @param tempInfo 바인딩할 대기열 정보
     */
    public void makeSelectTargetQuery(TmsSchdTarget tmsSchdTarget, TmsTargetTempInfo tempInfo) {
        // The query text is replaced in place, so this should run once per target object; the push
        // template from makeRealtimePushTargetQuery uses the same "@{" placeholder prefix that is
        // passed here.
        tmsSchdTarget.setTARGET_QUERY_S(sqlMapper.dynamicBoundSql(tmsSchdTarget.getTARGET_QUERY_S(), tempInfo, "@{"));
    }

    /**
     * 스케줄 타겟 정보를 생성
     *
     * @param tmsSchdInfo 스케줄 정보
     * @param isMoved 이관 방식인지 여부
     * @return 스케줄 타겟 정보
     * @throws Exception Mybatis Exception
     */
    public TmsSchdTarget createTmsSchdTarget(TmsSchdInfo tmsSchdInfo, boolean isMoved) throws Exception {
        // Created before the try so the catch can log whatever was built before a failure.
        TmsSchdTarget tmsSchdTarget = new TmsSchdTarget();
        try {
            // Rows are looked up by the schedule's TARGET_ID and TARGET_TYPE; each row carries a
            // QUERY_TYPE, and only "10" and "40" are used below.
            List<TmsTargetLinkQueryInfo> tmsTargetLinkQueryInfos = sendInfoDao.selectTargetLinkQueryInfo(
                    tmsSchdInfo.getTARGET_ID(), tmsSchdInfo.getTARGET_TYPE()); // 링크 쿼리 조회
            ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo);

            TmsTargetLinkQueryInfo selectTargetLinkQueryInfo;
            if("FILE".equals(tmsSchdInfo.getTARGET_TYPE())) {
                // FILE targets take the first row, so an empty result throws
                // IndexOutOfBoundsException, which the catch logs and rethrows.
                selectTargetLinkQueryInfo = tmsTargetLinkQueryInfos.get(0);
            } else {
                // Other target types use the first row whose QUERY_TYPE is "10"; if none exists
                // this is null and the next call throws.
                selectTargetLinkQueryInfo = getSelectTargetLinkQueryInfo(tmsTargetLinkQueryInfos);
            }

            // True when isMoved or the channel is PU; such targets are read from the local temp
            // table, so the link queries are not copied onto the target.
            if (isNecessaryQueryForTmsTargetTemp(isMoved, selectTargetLinkQueryInfo.getTARGET_TYPE(), tmsSchdInfo.getCHANNEL_TYPE())) {
                setQueryLocalTmsTargetTemp(tmsSchdInfo, tmsSchdTarget);
                return tmsSchdTarget;
            }
            if("FILE".equals(tmsSchdInfo.getTARGET_TYPE())){
                // For non-moved FILE targets, only the file name and file id are taken from the
                // link row; no select or update query is set here.
                ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo, selectTargetLinkQueryInfo);
                tmsSchdTarget.setTARGET_FILE(selectTargetLinkQueryInfo.getTARGET_FILE_NAME());
                tmsSchdTarget.setTARGET_FILE_ID(selectTargetLinkQueryInfo.getFILE_ID());
                return tmsSchdTarget;
            }

            //타겟쿼리 정보들
            for (TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo : tmsTargetLinkQueryInfos) {
                // A "10" row supplies the database id and the select query, and a "40" row
                // supplies the update query; if several rows share a type, the last one in the
                // list wins, and other types are ignored.
                if ("10".equals(tmsTargetLinkQueryInfo.getQUERY_TYPE())) {
                    ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo, tmsTargetLinkQueryInfo);
                    tmsSchdTarget.setTARGET_DB_ID(tmsTargetLinkQueryInfo.getDB_ID());
                    tmsSchdTarget.setTARGET_QUERY_S(tmsTargetLinkQueryInfo.getQUERY());
                } else if ("40".equals(tmsTargetLinkQueryInfo.getQUERY_TYPE())) {
                    tmsSchdTarget.setTARGET_QUERY_U(tmsTargetLinkQueryInfo.getQUERY());
                }
            }
            return tmsSchdTarget;
        } catch (Exception e) {
            // The exception is rethrown unchanged, so the caller's transaction handling still sees
            // it.
            log.error("DS0142| error inserting DB tmsSchdTarget[{}] ", tmsSchdTarget, e);
            throw e;
        }

    }

    /**
     * remote db 대기열을 local db 대기열 테이블로 복사하는 타겟 쿼리 정보 셋팅
     *
     * @param tmsSchdInfo 스케줄 정보
     * @param tmsSchdTarget 스케줄 타겟 정보
     */
    public void setQueryLocalTmsTargetTemp(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget) {
        tmsSchdTarget.setTARGET_DB_ID(-1); // remote db local 로 복사 하는 케이스 -1

        // Push channels need device data joined to each temp row, while other moved targets use
        // the plain transferedSelectQuery statement.
        if (isPushChannel(tmsSchdInfo.getCHANNEL_TYPE())) {
            // 발송타겟이 PUSH인 경우 TMS_APP_USER_LIST, TMS_APP_DEVICE_LIST 테이블을 join하여 데이터 생성
            tmsSchdTarget.setTARGET_QUERY_S(makeRealtimePushTargetQuery(localDatabaseConfig.getDbType()));
            // 현재 실시간 작업이 C5라면 target_query_u을 tms_target_temp table을 사용하도록 update문 변경한다.
            if(Constants.TriggerMethod.C5.name().equals(tmsSchdInfo.getTRIGGER_METHOD())) {
                // Only the C5 trigger method gets this update statement; for any other trigger,
                // TARGET_QUERY_U keeps the value the earlier merge gave it.
                tmsSchdTarget.setTARGET_QUERY_U(sqlMapper.boundOriginalSql("transferedUpdateQuery"));
            }
        } else {
            tmsSchdTarget.setTARGET_QUERY_S(sqlMapper.boundOriginalSql("transferedSelectQuery"));
        }

    }

    private boolean shouldUpdateQueryOfTmsTargetTemp(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget) {
        return false;
    }

    /**
     * Returns the first row with QUERY_TYPE "10" in list order, or null when there is none.
     */
    private TmsTargetLinkQueryInfo getSelectTargetLinkQueryInfo(List<TmsTargetLinkQueryInfo> tmsTargetLinkQueryInfos) {
        for (TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo : tmsTargetLinkQueryInfos) {
            if ("10".equals(tmsTargetLinkQueryInfo.getQUERY_TYPE())) {
                return tmsTargetLinkQueryInfo;
            }
        }
        return null;
    }

    /**
     * 전송정보로 스케줄정보를 생성하고 DB 에 저장
     *
     * @param tmsSendInfo 전송 정보
     * @param isMoved 이동 방식 여부
     * @throws Exception Mybatis Exception
     */
    public void createAndInsertSchdInfo(TmsSendInfo tmsSendInfo, boolean isMoved) throws Exception {
        // Delegates with isZero false, so the tracking-close date follows control info or the
        // configured default.
        createAndInsertSchdInfo(tmsSendInfo, isMoved, false);
    }

    /**
     * 전송정보로 스케줄정보를 생성하고 DB 에 저장
     *
     * @param tmsSendInfo 전송 정보
     * @param isMoved 이동 방식 여부
     * @param isZero 트래킹 종료일을 1900-01-01로 설정할지 여부
     * @throws Exception Mybatis Exception
     */
    public void createAndInsertSchdInfo(TmsSendInfo tmsSendInfo, boolean isMoved, boolean isZero)
            throws Exception {
        // The schedule must be built first because createTmsSchdTarget reads its TARGET_ID,
        // TARGET_TYPE, CHANNEL_TYPE and TRIGGER_METHOD.
        TmsSchdInfo schdInfo = createSchdInfo(tmsSendInfo, isZero);
        TmsSchdTarget tmsSchdTarget = createTmsSchdTarget(schdInfo, isMoved);

        // db에 저장하는 쿼리id(tmsTargetLinkQueryInfo)가 암호화여부 컬럼을 가지고 있으므로 schinfo에 붙여서 저장한다.
        schdInfo.setENCRYPT_YN(tmsSchdTarget.getENCRYPT_YN());
        //타겟이  이관방식이 아니면서 파일타입인 경우만 CT_TARGET_TYPE을 파일로 저장한다.
        if(!isMoved && Constants.TargetType.FILE.name().equals(tmsSendInfo.getTARGET_TYPE())) {
            tmsSchdTarget.setCT_TARGET_TYPE("FILE");
        } else {
            tmsSchdTarget.setCT_TARGET_TYPE("DB");
        }

        // Both objects are complete at this point; insertSchdInfo stores them in a fixed order and
        // handles rollback on failure.
        insertSchdInfo(schdInfo, tmsSchdTarget);
    }

    /**
     * 생성한 스케줄 정보를 DB에 저장
     *
     * @param tmsSchdInfo 스케줄 정보
     * @param tmsSchdTarget 스케줄 타겟 정보
     * @throws Exception Mybatis Exception
     */
    public void insertSchdInfo(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget)
            throws Exception {
        try {
            // The schedule row goes in first because the target row needs its SCHD_ID.
            int insertSchdInfoCount = sendInfoDao.insertTmsSchdInfo(tmsSchdInfo);
            // SCHD_ID is read from tmsSchdInfo after its insert and copied to the target, linking
            // the target row to the schedule row.
            tmsSchdTarget.setSCHD_ID(tmsSchdInfo.getSCHD_ID());
            int insertSchdTargetCount = sendInfoDao.insertTmsSchdTarget(tmsSchdTarget);

            if (log.isDebugEnabled()) {
                log.debug("for insert. tms-schd-info[{}]", tmsSchdInfo);
            }

            // Each insert must affect exactly one row; any other count, such as 0, is turned into
            // an exception.
            if (insertSchdInfoCount == 1 && insertSchdTargetCount == 1) {
                log.info("created schd info[schd_id={}], schd_target[schd_target_id={}] in send_id[{}]",
                        tmsSchdInfo.getSCHD_ID(), tmsSchdTarget.getSCHD_TARGET_ID(), tmsSchdInfo.getSEND_ID());
                if (log.isDebugEnabled()) {
                    log.debug("\n created schd_info[{}] \n created schd_target[{}]", tmsSchdInfo, tmsSchdTarget);
                }
            } else {
                log.error(
                        "DS0143|schd_info, schd_target insert count is not one. so throw Exception schd_info_count[{}], schd_target_count[{}]",
                        insertSchdInfoCount, insertSchdTargetCount);
                // This exception is caught by the catch below, so a bad count logs both DS0143 and
                // DS0144 and marks the transaction for rollback.
                throw new Exception("bad insert count schd_info_count[" + insertSchdInfoCount + "], schd_target_count["
                        + insertSchdTargetCount + "]");
            }

        } catch (Exception e) {
            log.error("DS0144|failed insert to schd_info[{}], schd_target table rollback send_id[{}]", tmsSchdInfo.getSCHD_ID(),
                    tmsSchdInfo.getSEND_ID(), e);
            // Spring's default rollback rule covers only unchecked exceptions, and this method
            // throws the checked Exception type, so marking rollback-only keeps the first insert
            // from committing when the second fails. currentTransactionStatus() needs an active
            // transaction, which the class-level @Transactional provides when this bean is called
            // through its proxy.
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            throw e;
        }
    }

    /**
     * 스케줄정보 추가 필드 설정
     *
     * @param tmsSchdInfo 스케줄 정보
     * @param isZero 트래킹 종료일을 1900-01-01로 설정할지 여부
     */
    private void setAddField(TmsSchdInfo tmsSchdInfo, boolean isZero) {
        // Workday and end time come from DateUtil at the moment the schedule is built.
        tmsSchdInfo.setWORKDAY(DateUtil.getWorkday());
        tmsSchdInfo.setEND_DATE(DateUtil.getDateEndTime());

        // JOB_STATUS을 대기로 설정
        tmsSchdInfo.setJOB_STATUS("10");
        // New schedules start as not deleted and not working, with JOB_STATUS "10".
        tmsSchdInfo.setDEL_YN("N");
        tmsSchdInfo.setWORKING_YN("N");
        // The send's control info is looked up even when isZero is true, where its value is then
        // not used.
        String trackingClose = sendInfoDao.selectControlInfo(tmsSchdInfo.getSEND_ID()).getTRACKING_CLOSE();
        if(isZero) {
            tmsSchdInfo.setTRACKING_CLOSE("1900-01-01");
        } else {
            // StringUtils.isEmpty treats null and "" alike; in both cases the configured day
            // count, for example the default 7, is passed to DateUtil.addDate with the yyyy-MM-dd
            // pattern, and otherwise the control info's value is used unchanged.
            tmsSchdInfo.setTRACKING_CLOSE(
                    StringUtils.isEmpty(trackingClose) ? DateUtil.addDate("yyyy-MM-dd", tracking_close) : trackingClose);
        }
        // The current epoch milliseconds as a string, for example 123456789 becomes "123456789";
        // two schedules built in the same millisecond get the same GRP_ID.
        tmsSchdInfo.setGRP_ID("" + System.currentTimeMillis());
    }

    /**
     * 쿼리가 어떤 형식의 쿼리를 만들어야 하는지 판단.
     *
     * @return 이관방식 여부 또는 푸시 발송 채널여부
     */
    private boolean isNecessaryQueryForTmsTargetTemp(boolean isMoved, String targetType, String channelType) {

        // Channel names are compared case-insensitively, so "pu" and "PU" both count as push.
        if (!isMoved && !Constants.ChannelType.PU.name().equalsIgnoreCase(channelType)) {
            return false;
        }

        return true;
    }


    /**
     * Uses the same case-insensitive PU check as isNecessaryQueryForTmsTargetTemp, so both methods
     * agree on which sends are push.
     */
    private boolean isPushChannel(String channelType){
        return Constants.ChannelType.PU.name().equalsIgnoreCase(channelType);
    }


    /**
     *
     * 사용하지 않는 대기열 update 쿼리
     *
     * @return 대기열의 데이터를 처리한 update 쿼리
     */
    @Deprecated
    private String makeRealtimePushUpdateQuery() {
        return new SQL() {
            {
                UPDATE("TMS_TARGET_TEMP");
                SET("TARGET_FLAG='Y'");
                WHERE("TARGET_TEMP_ID=#{TARGET_TEMP_ID} AND TARGET_FLAG='N'");
            }
        }.usingAppender(new StringBuilder()).toString();
    }

    /**
     * 실시간 push 쿼리를 만들기위해서 호출
     *
     * @param dbType 스키마 타입
     * @return push 대기열 타겟 조회 쿼리
     */
    private String makeRealtimePushTargetQuery(DBType dbType) {
        // Only ORACLE selects NVL; every other DBType, including null, gets the IFNULL variant,
        // and the two queries are otherwise the same.
        if (DBType.ORACLE == dbType) {

            // 사용자 기기(D)가 없으면 'TMS-' 접두 ID로 찾은 기기(D2) 정보를 NVL로 사용
            return new SQL() {
                {

                    // MyBatis's SQL builder puts this text into one SELECT clause, so the trailing
                    // padding spaces only add whitespace to the generated SQL.
                    SELECT("T.TMS_M_ID,                                                    "
                            + "T.TARGET_TEMP_ID,                                              "
                            + "T.TARGET_ID,                                                   "
                            + "NVL(D.APP_GRP_ID, D2.APP_GRP_ID) AS APP_GRP_ID,             "
                            + "NVL(D.APP_ID, D2.APP_ID) AS APP_ID,                         "
                            + "NVL(D.DEVICE_ID, D2.DEVICE_ID) AS DEVICE_ID,                "
                            + "NVL(D.DEVICE, D2.DEVICE) AS DEVICE,                         "
                            + "NVL(D.NOTI_FLAG, D2.NOTI_FLAG) NOTI_FLAG,                   "
                            + "NVL(D.BMKT_FLAG, D2.BMKT_FLAG) BMKT_FLAG,                   "
                            + "NVL(D.UUID, D2.UUID) UUID,                                  "
                            + "NVL(D.OS, D2.OS) OS,                                        "
                            + "NVL(D.TOKEN, NVL(D2.TOKEN,'NO_TOKEN')) AS TMS_M_TOKEN,      "
                            + "T.GRP_SEQ,                                                     "
                            + "T.WORKDAY,                                                     "
                            + "T.SEND_ID,                                                     "
                            + "T.TMS_M_NAME,                                                  "
                            + "T.TMS_M_EMAIL,                                                 "
                            + "T.TMS_M_PHONE,                                                 "
                            + "T.TARGET_FLAG,                                                 "
                            + "T.DATA01,                                                      "
                            + "T.DATA02,                                                      "
                            + "T.DATA03,                                                      "
                            + "T.ETC,                                                         "
                            + "T.REG_DATE                                                     "
                    );
                    FROM(" TMS_TARGET_TEMP T");
                    // U finds the user's app record for the send's app group, and D then takes the
                    // device recorded as that user's LAST_DEVICE_ID.
                    LEFT_OUTER_JOIN("TMS_APP_USER_LIST U ON (U.CUST_ID = T.TMS_M_ID AND U.APP_GRP_ID = @{APP_GRP_ID})");
                    LEFT_OUTER_JOIN(
                            "TMS_APP_DEVICE_LIST D ON (D.DEVICE_ID = U.LAST_DEVICE_ID AND D.APP_GRP_ID = @{APP_GRP_ID})");
                    // D2 covers members whose id is 'TMS-' followed by a device id: SUBSTR from
                    // position 5 drops the four-character prefix, so 'TMS-ABC' matches device
                    // 'ABC'. In the select list, D2 values are used only where D is null, and
                    // TMS_M_TOKEN becomes 'NO_TOKEN' when both are null.
                    LEFT_OUTER_JOIN(
                            "TMS_APP_DEVICE_LIST D2 ON (D2.DEVICE_ID = SUBSTR(T.TMS_M_ID,5) AND T.TMS_M_ID LIKE 'TMS-%' AND D2.APP_GRP_ID = @{APP_GRP_ID})");
                    // MyBatis joins successive WHERE calls with AND, so a row must match all five
                    // conditions.
                    WHERE(" T.TARGET_ID =@{TARGET_ID} ");
                    WHERE(" T.GRP_SEQ =  @{GRP_SEQ}   ");
                    WHERE(" T.SEND_ID=   @{SEND_ID}   ");
                    // WORKDAY is the only placeholder wrapped in quotes, so it is compared as a
                    // string literal, while TARGET_ID, GRP_SEQ and SEND_ID are left unquoted.
                    WHERE(" T.WORKDAY = '@{WORKDAY}'  ");
                    WHERE(" T.TARGET_FLAG = 'N'  ");
                }
            }.usingAppender(new StringBuilder()).toString();
        } else {

            // 사용자 기기(D)가 없으면 'TMS-' 접두 ID로 찾은 기기(D2) 정보를 IFNULL로 사용
            return new SQL() {
                {
                    SELECT("T.TMS_M_ID,                                                    "
                            + "T.TARGET_TEMP_ID,                                              "
                            + "T.TARGET_ID,                                                   "
                            + "IFNULL(D.APP_GRP_ID, D2.APP_GRP_ID) AS APP_GRP_ID,             "
                            + "IFNULL(D.APP_ID, D2.APP_ID) AS APP_ID,                         "
                            + "IFNULL(D.DEVICE_ID, D2.DEVICE_ID) AS DEVICE_ID,                "
                            + "IFNULL(D.DEVICE, D2.DEVICE) AS DEVICE,                         "
                            + "IFNULL(D.NOTI_FLAG, D2.NOTI_FLAG) NOTI_FLAG,                   "
                            + "IFNULL(D.BMKT_FLAG, D2.BMKT_FLAG) BMKT_FLAG,                   "
                            + "IFNULL(D.UUID, D2.UUID) UUID,                                  "
                            + "IFNULL(D.OS, D2.OS) OS,                                        "
                            + "IFNULL(D.TOKEN, IFNULL(D2.TOKEN,'NO_TOKEN')) AS TMS_M_TOKEN,   "
                            + "T.GRP_SEQ,                                                     "
                            + "T.WORKDAY,                                                     "
                            + "T.SEND_ID,                                                     "
                            + "T.TMS_M_NAME,                                                  "
                            + "T.TMS_M_EMAIL,                                                 "
                            + "T.TMS_M_PHONE,                                                 "
                            + "T.TARGET_FLAG,                                                 "
                            + "T.DATA01,                                                      "
                            + "T.DATA02,                                                      "
                            + "T.DATA03,                                                      "
                            + "T.ETC,                                                         "
                            + "T.REG_DATE                                                     "
                    );
                    FROM(" TMS_TARGET_TEMP T");
                    LEFT_OUTER_JOIN("TMS_APP_USER_LIST U ON (U.CUST_ID = T.TMS_M_ID AND U.APP_GRP_ID = @{APP_GRP_ID})");
                    LEFT_OUTER_JOIN(
                            "TMS_APP_DEVICE_LIST D ON (D.DEVICE_ID = U.LAST_DEVICE_ID AND D.APP_GRP_ID = @{APP_GRP_ID})");
                    // Same D2 fallback as the Oracle branch: a 'TMS-'-prefixed member id minus its
                    // first four characters is matched to a device id in the same app group.
                    LEFT_OUTER_JOIN(
                            "TMS_APP_DEVICE_LIST D2 ON (D2.DEVICE_ID = SUBSTR(T.TMS_M_ID,5) AND T.TMS_M_ID LIKE 'TMS-%' AND D2.APP_GRP_ID = @{APP_GRP_ID})");
                    WHERE(" T.TARGET_ID =@{TARGET_ID} ");
                    WHERE(" T.GRP_SEQ =  @{GRP_SEQ}   ");
                    WHERE(" T.SEND_ID=   @{SEND_ID}   ");
                    // The @{...} placeholders stay in the returned text; makeSelectTargetQuery
                    // fills them from a temp-queue record before the query can run.
                    WHERE(" T.WORKDAY = '@{WORKDAY}'  ");
                    WHERE(" T.TARGET_FLAG = 'N'  ");
                }
            }.usingAppender(new StringBuilder()).toString();

        }
    }

    /**
     * 실시간 푸쉬 스케줄 타겟 쿼리 갱신 및 작업 상태 변경
     *
     * @param tmsSchdInfo 스케줄 정보
     * @param tmsSchdTarget 스케줄 타겟 정보
     */
    public void updateSchdInfoOfRealtimePush(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget) throws Exception{
        // 쿼리정보 업데이트
        sendInfoDao.updateSchdTargetQuery(tmsSchdInfo.getSCHD_ID(), tmsSchdInfo.getWORKDAY(),
                tmsSchdTarget.getTARGET_QUERY_S(),
                tmsSchdTarget.getTARGET_QUERY_U());

        // schd_info JOB_STATUS 설정
        sendInfoDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10");
    }
}
