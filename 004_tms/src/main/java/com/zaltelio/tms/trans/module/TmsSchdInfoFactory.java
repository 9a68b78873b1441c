/*
 * Builds a schedule record and its target record from a send definition, then writes both through
 * SendInfoDao. createAndInsertSchdInfo drives the flow: createSchdInfo copies the send fields and
 * fills defaults, createTmsSchdTarget chooses the target's queries from the stored link rows or
 * from the local TMS_TARGET_TEMP table, and insertSchdInfo writes the schedule before the target,
 * so the target can take the schedule's id. makeSelectTargetQuery later binds "@{" placeholders in
 * the chosen select query. updateSchdInfoOfRealtimePush rewrites the queries of a schedule that
 * already exists, and every public method runs under the class-level Spring transaction.
 */
package com.zaltelio.tms.trans.module;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DynamicMapSqlMapper;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSchdTarget;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetTempInfo;
import com.zaltelio.tms.trans.util.ObjectUtil;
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
import org.springframework.util.ObjectUtils;

@Component
@Transactional
public class TmsSchdInfoFactory {


    private static final Logger log = LoggerFactory.getLogger(TmsSchdInfoFactory.class);

    @Autowired
    protected SendInfoDao sendInfoDao;

    /**
     * Passed as the amount to DateUtil.addDate with the pattern yyyy-MM-dd when the send's control
     * info has no TRACKING_CLOSE; it is 7 unless the property is set.
     */
    @Value("${tms.tracking.close.day:7}")
    private int tracking_close;

    /**
     * Binds "@{" placeholders in stored queries and supplies the named statements
     * transferedSelectQuery and transferedUpdateQuery.
     */
    @Autowired
    DynamicMapSqlMapper sqlMapper;

    /**
     * Its DBType picks between the Oracle NVL form and the IFNULL form of the push target query.
     */
    @Autowired
    DefaultDatabaseConfig localDatabaseConfig;


    public TmsSchdInfo createSchdInfo(TmsSendInfo tmsSendInfo) throws Exception {
        // With noTracking false, TRACKING_CLOSE comes from control info or from the configured day
        // count.
        return createSchdInfo(tmsSendInfo, false);
    }

    public TmsSchdInfo createSchdInfo(TmsSendInfo tmsSendInfo, boolean noTracking) throws Exception {
        TmsSchdInfo tmsSchdInfo = new TmsSchdInfo(tmsSendInfo.getSEND_ID());
        // The merge runs before setAddField, so WORKDAY, END_DATE, JOB_STATUS, DEL_YN, WORKING_YN,
        // TRACKING_CLOSE and GRP_ID end up with the defaults whatever the send info held, while a
        // START_DATE copied here is kept.
        ObjectUtil.objectMerge(tmsSchdInfo, tmsSendInfo);
        setAddField(tmsSchdInfo, noTracking);

        return tmsSchdInfo;
    }




    public void makeSelectTargetQuery(TmsSchdTarget tmsSchdTarget, TmsTargetTempInfo tempInfo) {
       // Replaces the select query with a copy whose "@{...}" placeholders are filled from
       // tempInfo, so it must run after createTmsSchdTarget has set TARGET_QUERY_S.
       tmsSchdTarget.setTARGET_QUERY_S(
           sqlMapper.dynamicBoundSql(tmsSchdTarget.getTARGET_QUERY_S(), tempInfo, "@{"));
    }

    public TmsSchdTarget createTmsSchdTarget(TmsSchdInfo tmsSchdInfo, boolean isMoved) throws Exception {

        TmsSchdTarget tmsSchdTarget = new TmsSchdTarget();

        try {

            // Each target can have several link rows: QUERY_TYPE "10" holds the select query and
            // "40" the update query.
            List<TmsTargetLinkQueryInfo> tmsTargetLinkQueryInfos = sendInfoDao.
                    selectTargetLinkQueryInfo(tmsSchdInfo.getTARGET_ID(), tmsSchdInfo.getTARGET_TYPE());



            // This first merge gives the target the schedule's fields even on the early return for
            // the temp-table path, which merges nothing else.
            ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo);

            TmsTargetLinkQueryInfo selectTargetLinkQueryInfo = null;

            // For a FILE target an empty list throws IndexOutOfBoundsException here, which the
            // general catch below logs as 1102 and rethrows.
            if ("FILE".equals(tmsSchdInfo.getTARGET_TYPE())) {
                // File target have only one target link query info.
                selectTargetLinkQueryInfo = tmsTargetLinkQueryInfos.get(0);
            }else{
                // Takes the first row of type "10", or null when there is none.
                selectTargetLinkQueryInfo = getSelectTargetLinkQueryInfo(tmsTargetLinkQueryInfos);
            }



            
            // A link row is required even when the temp-table path below ignores it, so a target
            // with no select row always fails here.
            if (ObjectUtils.isEmpty(selectTargetLinkQueryInfo)) {
                throw new NullPointerException("target_id" + "=" + tmsSchdInfo.getTARGET_ID());
            }


            // A moved send or a push channel reads recipients from TMS_TARGET_TEMP instead of the
            // target's own query or file.
            if (isNecessaryQueryForTmsTargetTemp(isMoved, selectTargetLinkQueryInfo.getTARGET_TYPE(), tmsSchdInfo.getCHANNEL_TYPE())) {
                setQueryLocalTmsTargetTemp(tmsSchdInfo, tmsSchdTarget);
                return tmsSchdTarget;
            }

            if ("FILE".equals(tmsSchdInfo.getTARGET_TYPE())) {
                // A file target carries only its file name and id, so it gets no select or update
                // query strings.
                ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo, selectTargetLinkQueryInfo);
                tmsSchdTarget.setTARGET_FILE(selectTargetLinkQueryInfo.getTARGET_FILE_NAME());
                tmsSchdTarget.setTARGET_FILE_ID(selectTargetLinkQueryInfo.getFILE_ID());
                return tmsSchdTarget;
            }

            // Every row is visited: a "10" row sets the DB id and select query, and a "40" row
            // sets the update query. With two "10" rows the later one wins, and rows of any other
            // type are ignored.
            for (TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo : tmsTargetLinkQueryInfos) {
                if("10".equals(tmsTargetLinkQueryInfo.getQUERY_TYPE())){
                    ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo, tmsTargetLinkQueryInfo);
                    tmsSchdTarget.setTARGET_DB_ID(tmsTargetLinkQueryInfo.getDB_ID());
                    tmsSchdTarget.setTARGET_QUERY_S(tmsTargetLinkQueryInfo.getQUERY());
                } else if("40".equals(tmsTargetLinkQueryInfo.getQUERY_TYPE())){
                    tmsSchdTarget.setTARGET_QUERY_U(tmsTargetLinkQueryInfo.getQUERY());
                }
            }



            return tmsSchdTarget;

        } catch (NullPointerException e) {
            // NullPointerException, including the one thrown above for a missing select row, is
            // logged under 1101. Every other failure is logged under 1102, and both are rethrown
            // unchanged.
            log.error("1101| null pointer error tmsSchdTarget[{}] ", tmsSchdTarget , e);
            throw e;
        } catch (Exception e) {
            log.error("1102| error inserting DB tmsSchdTarget[{}] ", tmsSchdTarget , e);
            throw e;
        }

    }

    public void setQueryLocalTmsTargetTemp(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget) {
        // -1 replaces any link row's DB id, so this target is paired with queries over the local
        // temp table.
        tmsSchdTarget.setTARGET_DB_ID(-1);
        if(isPushChannel(tmsSchdInfo.getCHANNEL_TYPE()) ) {
            tmsSchdTarget.setTARGET_QUERY_S(makeRealtimePushTargetQuery(localDatabaseConfig.getDbType()));
            // Only trigger method C5 gets an update query on the push path. Otherwise
            // TARGET_QUERY_U keeps whatever the earlier merge gave it.
            if (Constants.TriggerMethod.C5.name().equals(tmsSchdInfo.getTRIGGER_METHOD())) {
                tmsSchdTarget.setTARGET_QUERY_U(sqlMapper.boundOriginalSql("transferedUpdateQuery"));
            }
        }else{
            // A moved send on a non-push channel uses the stored transferedSelectQuery statement.
            tmsSchdTarget.setTARGET_QUERY_S(sqlMapper.boundOriginalSql("transferedSelectQuery"));
        }
    }

    private boolean shouldUpdateQueryOfTmsTargetTemp(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget) {
        // Returns false for every input.
        return false;
    }

    private TmsTargetLinkQueryInfo getSelectTargetLinkQueryInfo(List<TmsTargetLinkQueryInfo> tmsTargetLinkQueryInfos) {
        // Returns the first row whose QUERY_TYPE is "10", in list order.
        for (TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo : tmsTargetLinkQueryInfos) {
            if ("10".equals(tmsTargetLinkQueryInfo.getQUERY_TYPE()))
                return tmsTargetLinkQueryInfo;
        }
        return null;
    }

    public void createAndInsertSchdInfo(TmsSendInfo tmsSendInfo, boolean isMoved) throws Exception {
        // With isZero false, tracking is enabled for the schedule.
        createAndInsertSchdInfo(tmsSendInfo, isMoved, false);
    }

    public void createAndInsertSchdInfo(TmsSendInfo tmsSendInfo, boolean isMoved, boolean isZero) throws Exception {
        // isZero is passed on as noTracking, which fixes TRACKING_CLOSE to 1900-01-01.
        TmsSchdInfo schdInfo = createSchdInfo(tmsSendInfo, isZero);
        TmsSchdTarget tmsSchdTarget = createTmsSchdTarget(schdInfo, isMoved);
        // ENCRYPT_YN reaches the target through the link-row merge and is copied back here so the
        // schedule row stores the same flag.
        schdInfo.setENCRYPT_YN(tmsSchdTarget.getENCRYPT_YN());

        // Only a FILE send that was not moved is marked FILE. A moved FILE send reads from the
        // temp table, so it is marked DB like every other case.
        if (!isMoved && Constants.TargetType.FILE.name().equals(tmsSendInfo.getTARGET_TYPE())) {
            tmsSchdTarget.setCT_TARGET_TYPE("FILE");
        } else {
            tmsSchdTarget.setCT_TARGET_TYPE("DB");
        }

        insertSchdInfo(schdInfo, tmsSchdTarget);
    }

    /**
     * Like the two-argument insert, this one rethrows when the count is not one.
     */
    public long insertSchdInfo(TmsSchdInfo tmsSchdInfo) throws Exception {
        // Unlike the two-argument form, this writes no target row and returns the schedule id read
        // off the object after the insert.
        int insertSchdInfoCount = sendInfoDao.insertTmsSchdInfo(tmsSchdInfo);

        if (insertSchdInfoCount != 1) {
            log.error("DS0143|schd_info insert count is not one. so throw Exception schd_info_count[{}]",
                    insertSchdInfoCount);
            throw new Exception("bad insert count schd_info_count[" + insertSchdInfoCount + "]");
        }

        return tmsSchdInfo.getSCHD_ID();
    }

    public void insertSchdInfo(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget) throws Exception {

        try {
            // The schedule row is written first, and its SCHD_ID is copied onto the target
            // afterwards, so the target links to whatever id that insert leaves on the object.
            int insertSchdInfoCount = sendInfoDao.insertTmsSchdInfo(tmsSchdInfo);
            tmsSchdTarget.setSCHD_ID(tmsSchdInfo.getSCHD_ID());
            int insertSchdTargetCount = sendInfoDao.insertTmsSchdTarget(tmsSchdTarget);

            if (log.isDebugEnabled()) {
                log.debug("for insert. tms-schd-info[{}]", tmsSchdInfo);
            }

            // The counts are checked only after both inserts have run, so a bad schedule count
            // still lets the target insert go ahead before the exception.
            if (insertSchdInfoCount != 1 || insertSchdTargetCount != 1) {
                log.error("DS0143|schd_info, schd_target insert count is not one. so throw Exception schd_info_count[{}], schd_target_count[{}]",
                        insertSchdInfoCount, insertSchdTargetCount);
                throw new Exception("bad insert count schd_info_count[" + insertSchdInfoCount + "], schd_target_count[" + insertSchdTargetCount + "]");
            }
            log.info("created schd info[schd_id={}], schd_target[schd_target_id={}] in send_id[{}]", tmsSchdInfo.getSCHD_ID(), tmsSchdTarget.getSCHD_TARGET_ID(), tmsSchdInfo.getSEND_ID());
            if (log.isDebugEnabled()) {
                log.debug("\n created schd_info[{}] \n created schd_target[{}]", tmsSchdInfo, tmsSchdTarget);
            }
        } catch (Exception e) {
            // Any failure from either insert is logged here and rethrown, so callers see the
            // error and the surrounding transaction rolls back.
            log.error("DS0144|failed insert to schd_info[{}], schd_target table rollback send_id[{}]", tmsSchdInfo.getSCHD_ID(), tmsSchdInfo.getSEND_ID(), e);
            throw e;
        }
    }

    private void setAddField(TmsSchdInfo tmsSchdInfo, boolean noTracking) {
        // These defaults override any merged values. JOB_STATUS "20" is the creation status, and
        // the realtime push update later sets "10".
        tmsSchdInfo.setWORKDAY(DateUtil.getWorkday());
        tmsSchdInfo.setEND_DATE(DateUtil.getDateEndTime());
        if (tmsSchdInfo.getSTART_DATE() == null)
            tmsSchdInfo.setSTART_DATE(DateUtil.getFullDate("yyyy-MM-dd HH:mm:ss"));
        tmsSchdInfo.setJOB_STATUS("20");
        tmsSchdInfo.setDEL_YN("N");
        tmsSchdInfo.setWORKING_YN("N");
        // Control info is read for every schedule, even when noTracking will discard its value.
        String trackingClose = sendInfoDao.selectControlInfo(tmsSchdInfo.getSEND_ID()).getTRACKING_CLOSE();

        if (noTracking) {
            // A fixed past date is used when tracking is turned off.
            tmsSchdInfo.setTRACKING_CLOSE("1900-01-01");
        } else {
            // A null or empty control value falls back to DateUtil.addDate with tracking_close,
            // which is 7 by default.
            tmsSchdInfo.setTRACKING_CLOSE(StringUtils.isEmpty(trackingClose) ? DateUtil.addDate("yyyy-MM-dd", tracking_close) : trackingClose);
        }
        // Holds the current epoch milliseconds as text, so two schedules created in the same
        // millisecond share a group id.
        tmsSchdInfo.setGRP_ID("" + System.currentTimeMillis());
    }

    private boolean isNecessaryQueryForTmsTargetTemp(boolean isMoved, String targetType, String channelType) {
        // True for any moved send, and for channel type PU compared case-insensitively. The target
        // type does not affect the result.
        if (isMoved || Constants.ChannelType.PU.name().equalsIgnoreCase(channelType))
            return true;
        else
            return false;
    }


    private boolean isPushChannel(String channelType) {
        return Constants.ChannelType.PU.name().equalsIgnoreCase(channelType);
    }


    @Deprecated
    private String makeRealtimePushUpdateQuery() {
        // Flags a single temp row from 'N' to 'Y'. It uses MyBatis "#{...}" binding rather than
        // the "@{...}" form bound by sqlMapper.
        String updateQuery = new SQL() {{
            UPDATE("TMS_TARGET_TEMP");
            SET("TARGET_FLAG='Y'");
            WHERE("TARGET_TEMP_ID=#{TARGET_TEMP_ID} AND TARGET_FLAG='N'");
        }}.toString();

        return updateQuery;
    }

    /**
     * Builds the push target select over TMS_TARGET_TEMP, joined with the app user and device lists.
     */
    private String makeRealtimePushTargetQuery(DBType dbType) {
        // Oracle gets NVL. Any other DBType, including null, falls through to the IFNULL form
        // below.
        if (DBType.ORACLE == dbType) {
            String createPushQueryHead = new SQL() {{
                SELECT("T.TMS_M_ID, "
                        + "T.TARGET_TEMP_ID, "
                        + "T.TARGET_ID, "
                        + "NVL(D.APP_GRP_ID, D2.APP_GRP_ID) AS APP_GRP_ID, "
                        + "NVL(D.APP_ID, D2.APP_ID) AS APP_ID, "
                        + "NVL(D.DEVICE_ID, D2.DEVICE_ID) AS DEVICE_ID, "
                        + "NVL(D.DEVICE, D2.DEVICE) AS DEVICE, "
                        + "NVL(D.NOTI_FLAG, D2.NOTI_FLAG) NOTI_FLAG, "
                        + "NVL(D.BMKT_FLAG, D2.BMKT_FLAG) BMKT_FLAG, "
                        + "NVL(D.UUID, D2.UUID) UUID, "
                        + "NVL(D.OS, D2.OS) OS, "
                        + "NVL(D.TOKEN, NVL(D2.TOKEN,'NO_TOKEN')) AS TMS_M_TOKEN, "
                        + "T.GRP_SEQ, "
                        + "T.WORKDAY, "
                        + "T.SEND_ID, "
                        + "T.TMS_M_NAME, "
                        + "T.TMS_M_EMAIL, "
                        + "T.TMS_M_PHONE, "
                        + "T.TARGET_FLAG, "
                        + "T.DATA01, "
                        + "T.DATA02, "
                        + "T.DATA03, "
                        + "T.ETC, "
                        + "T.REG_DATE "
                        + "");
                FROM(" TMS_TARGET_TEMP T");
                // U finds the customer's app user, and D finds that user's last device. D2 matches
                // members whose id starts with "TMS-" to a device id equal to the rest of the id,
                // so "TMS-abc" matches device "abc".
                LEFT_OUTER_JOIN("TMS_APP_USER_LIST U ON (U.CUST_ID = T.TMS_M_ID AND U.APP_GRP_ID = @{APP_GRP_ID})");
                LEFT_OUTER_JOIN("TMS_APP_DEVICE_LIST D ON (D.DEVICE_ID = U.LAST_DEVICE_ID AND D.APP_GRP_ID = @{APP_GRP_ID})");
                LEFT_OUTER_JOIN("TMS_APP_DEVICE_LIST D2 ON (D2.DEVICE_ID = SUBSTR(T.TMS_M_ID,5) AND T.TMS_M_ID LIKE 'TMS-%' AND D2.APP_GRP_ID = @{APP_GRP_ID})");
                // The builder joins these WHERE calls with AND. WORKDAY is quoted as a string, and
                // TARGET_FLAG 'N' keeps only rows not yet taken.
                WHERE(" T.TARGET_ID =@{TARGET_ID} ");
                WHERE(" T.GRP_SEQ =  @{GRP_SEQ}   ");
                WHERE(" T.SEND_ID=   @{SEND_ID}   ");
                WHERE(" T.WORKDAY = '@{WORKDAY}'  ");
                WHERE(" T.TARGET_FLAG = 'N'  ");
            }
        }.toString();
        return createPushQueryHead;
    }

    // Same columns, joins and filters as the Oracle form. Each column prefers D over D2, and the
    // token falls back to 'NO_TOKEN' when neither device has one.
    return new SQL() {{
        SELECT("T.TMS_M_ID, "
                + "T.TARGET_TEMP_ID, "
                + "T.TARGET_ID, "
                + "IFNULL(D.APP_GRP_ID, D2.APP_GRP_ID) AS APP_GRP_ID, "
                + "IFNULL(D.APP_ID, D2.APP_ID) AS APP_ID, "
                + "IFNULL(D.DEVICE_ID, D2.DEVICE_ID) AS DEVICE_ID, "
                + "IFNULL(D.DEVICE, D2.DEVICE) AS DEVICE, "
                + "IFNULL(D.NOTI_FLAG, D2.NOTI_FLAG) NOTI_FLAG, "
                + "IFNULL(D.BMKT_FLAG, D2.BMKT_FLAG) BMKT_FLAG, "
                + "IFNULL(D.UUID, D2.UUID) UUID, "
                + "IFNULL(D.OS, D2.OS) OS, "
                + "IFNULL(D.TOKEN, IFNULL(D2.TOKEN,'NO_TOKEN')) AS TMS_M_TOKEN, "
                + "T.GRP_SEQ, "
                + "T.WORKDAY, "
                + "T.SEND_ID, "
                + "T.TMS_M_NAME, "
                + "T.TMS_M_EMAIL, "
                + "T.TMS_M_PHONE, "
                + "T.TARGET_FLAG, "
                + "T.DATA01, "
                + "T.DATA02, "
                + "T.DATA03, "
                + "T.ETC, "
                + "T.REG_DATE "
                + "");
        FROM(" TMS_TARGET_TEMP T");
        LEFT_OUTER_JOIN("TMS_APP_USER_LIST U ON (U.CUST_ID = T.TMS_M_ID AND U.APP_GRP_ID = @{APP_GRP_ID})");
        LEFT_OUTER_JOIN("TMS_APP_DEVICE_LIST D ON (D.DEVICE_ID = U.LAST_DEVICE_ID AND D.APP_GRP_ID = @{APP_GRP_ID})");
        LEFT_OUTER_JOIN("TMS_APP_DEVICE_LIST D2 ON (D2.DEVICE_ID = SUBSTR(T.TMS_M_ID,5) AND T.TMS_M_ID LIKE 'TMS-%' AND D2.APP_GRP_ID = @{APP_GRP_ID})");
        WHERE(" T.TARGET_ID =@{TARGET_ID} ");
        WHERE(" T.GRP_SEQ =  @{GRP_SEQ}   ");
        WHERE(" T.SEND_ID=   @{SEND_ID}   ");
        WHERE(" T.WORKDAY = '@{WORKDAY}'  ");
        WHERE(" T.TARGET_FLAG = 'N'  ");
    }
    }.toString();
}

public void updateSchdInfoOfRealtimePush(TmsSchdInfo tmsSchdInfo, TmsSchdTarget tmsSchdTarget) throws Exception {
    // schd target
    sendInfoDao.updateSchdTargetQuery(tmsSchdInfo.getSCHD_ID(), tmsSchdInfo.getWORKDAY(), tmsSchdTarget.getTARGET_QUERY_S(), tmsSchdTarget.getTARGET_QUERY_U());
    // schd_info

    sendInfoDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "10");
}

}
