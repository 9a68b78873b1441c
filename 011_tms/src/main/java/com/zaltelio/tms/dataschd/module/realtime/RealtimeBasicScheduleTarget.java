/*
 * Builds and stores the schedule-target row for a real-time send whose target comes from database
 * queries. insertTmsSchdTarget reads the target's DB link queries, copies schedule and
 * select-query fields into a new TmsSchdTarget, and for a single-channel push send replaces the
 * queries with ones over the staged TMS_TARGET_TEMP rows. A target with no update query (type
 * "40") sets the schedule's job status to "41" and throws instead of inserting.
 * RealtimeScheduleFactory picks this bean for every target type other than FILE.
 */
package com.zaltelio.tms.dataschd.module.realtime;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdTarget;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.dataschd.util.ObjectUtil;

import java.util.List;

import org.apache.ibatis.jdbc.SQL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RealtimeBasicScheduleTarget extends RealtimeScheduleTarget {

    private static final Logger log = LoggerFactory.getLogger(RealtimeBasicScheduleTarget.class);

    @Autowired
    DefaultDatabaseConfig localDatabaseConfig;

    /**
     * <pre>
     * 실시간 발송으로 타겟추출 쿼리 조회후 스케줄대상정보(tms_schd_target) 테이블에 insert
     * </pre>
     *
     * @param tmsSchdInfo
     * @return TmsSchdTarget
     * @throws Exception
     */
    @Override
    TmsSchdTarget insertTmsSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception {
        TmsSchdTarget tmsSchdTarget = new TmsSchdTarget();
        boolean isExistUpdateSql = false;

        // This check runs before the try block, so a DuplicationSchdTargetException is not logged
        // as DS0128 here; the factory catches it and marks the send as failed ("31").
        if (alreadyExists(tmsSchdInfo.getSCHD_ID(), tmsSchdInfo.getWORKDAY())) {
            throw new DuplicationSchdTargetException(tmsSchdInfo.getSCHD_ID());
        }

        try {
            // Each link query row has a QUERY_TYPE. "10" is handled as the select query and "40"
            // as the update query, and rows of other types are ignored. If several "10" rows are
            // returned, each overwrites the fields set by the previous one, so the last row wins.
            List<TmsTargetLinkQueryInfo> tmsTargetLinkQueryInfos = targetInfoDao.selectTargetLinkQueryInfo(tmsSchdInfo.getTARGET_ID(), "DB");
            for (TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo : tmsTargetLinkQueryInfos) {
                if ("10".equals(tmsTargetLinkQueryInfo.getQUERY_TYPE())) {
                    ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo, tmsTargetLinkQueryInfo);
                    // A push send whose campaign is not type "T" reads its targets from the staged
                    // temp table instead of the linked database. For example, CHANNEL_TYPE "pu"
                    // with CAMP_TYPE "S" takes this branch, while CAMP_TYPE "t" takes the else
                    // branch.
                    if (isPushChannel(tmsSchdInfo.getCHANNEL_TYPE()) && !isMultiChannel(tmsSchdInfo.getSEND_ID())) {
                        // NOTE: push 단일, 멀티 구분 값
                        tmsSchdTarget.setTARGET_DB_ID(-1);
                        tmsSchdTarget.setTARGET_QUERY_S(makeRealtimePushTargetQuery(localDatabaseConfig.getDbType()));
                    } else {
                        tmsSchdTarget.setTARGET_DB_ID(tmsTargetLinkQueryInfo.getDB_ID());
                        tmsSchdTarget.setTARGET_QUERY_S(tmsTargetLinkQueryInfo.getQUERY());
                    }
                } else if ("40".equals(tmsTargetLinkQueryInfo.getQUERY_TYPE())) {
                    // For other channels and for multi-channel push, TARGET_QUERY_U is not set in
                    // this branch. Only the presence of a "40" row is recorded.
                    if (isPushChannel(tmsSchdInfo.getCHANNEL_TYPE()) && !isMultiChannel(tmsSchdInfo.getSEND_ID())) {
                        tmsSchdTarget.setTARGET_QUERY_U(makeRealtimePushUpdateQuery());
                    }
                    // Set for any "40" row, whatever the channel. Without at least one such row,
                    // the send is rejected below.
                    isExistUpdateSql = true;
                }
            }

            // The type is "DB" for both branches above, including the push case that reads the
            // temp table.
            tmsSchdTarget.setCT_TARGET_TYPE("DB");
            // update 쿼리가 없으면 job_status 를 41 로 변경하고 예외 발생

            if (!isExistUpdateSql) {
                log.error("DS0126| it is not exist update query. so update job_status(41) tmsSchdInfo[{}] ", tmsSchdInfo.getSCHD_ID());
                // The status is written before the exception is thrown. The exception then passes
                // through the catch below, is logged again as DS0128, and is rethrown.
                schdInfoDao.updateSchdInfoJobStatus(tmsSchdInfo.getSCHD_ID(), "41");
                throw new NotExistUpdateQueryException("schd_id=" + tmsSchdInfo.getSCHD_ID());
            }

            // An insert count other than 1 is only logged. The object is still returned and the
            // caller treats the registration as successful.
            if (schdInfoDao.insertTmsSchdTarget(tmsSchdTarget) != 1) {
                log.error("DS0127|don't inserted. count zero DB tmsSchdTarget[{}] ", tmsSchdTarget);
            }

            return tmsSchdTarget;
        } catch (Exception e) {
            log.error("DS0128| error inserting DB tmsSchdTarget[{}] ", tmsSchdTarget, e);
            throw e;
        }
    }

    private boolean alreadyExists(int schdId, String workday) {
        return false;
    }

    /**
     * push 실시간 발송시 target temp update 해야하는 쿼리 생성메서드
     *
     * @return String
     */
    @SuppressWarnings("serial")
    private String makeRealtimePushUpdateQuery() {
        // Marks one staged row as taken by flipping TARGET_FLAG from 'N' to 'Y'. Because the WHERE
        // also requires 'N', running it a second time for the same TARGET_TEMP_ID updates zero
        // rows. The #{...} markers are MyBatis parameter placeholders that are filled in when the
        // stored query runs.
        return new SQL() {
            {
                // @formatter:off
                UPDATE("TMS_TARGET_TEMP");
                SET("TARGET_FLAG='Y'");
                WHERE("TARGET_TEMP_ID=#{TARGET_TEMP_ID} AND TARGET_FLAG='N'");
                // @formatter:on
            }

        }.toString();
    }

    /**
     * push 실시간 target temp 테이블에서 data 뽑아내는 쿼리 생성메서드
     *
     * @param dbType
     * @return
     */
    @SuppressWarnings("serial")
    private String makeRealtimePushTargetQuery(DBType dbType) {
        // The two branches differ only in the null-fallback function: NVL for Oracle and IFNULL
        // for every other DBType.
        if (DBType.ORACLE == dbType) {
            return new SQL() {
                {
                    // @formatter:off
                    SELECT("DISTINCT T.TMS_M_ID," +
                             "    T.TARGET_ID," +
                             "   D.APP_GRP_ID," +
                             "  D.APP_ID," +
                             "      D.DEVICE_ID," +
                             "   D.DEVICE," +
                             "      D.NOTI_FLAG," +
                             "   D.BMKT_FLAG," +
                             "   D.UUID," +
                             "        D.OS," +
                             "          NVL(T.TMS_M_TOKEN, D.TOKEN) AS TMS_M_TOKEN," +
                                         "T.GRP_SEQ," +
                                         "     T.WORKDAY," +
                                     "     T.SEND_ID," +
                                     "     T.TMS_M_NAME," +
                                     "  T.TMS_M_EMAIL," +
                                     " T.TMS_M_PHONE," +
                                     " T.TARGET_FLAG," +
                                     " T.DATA01," +
                                     "      T.DATA02," +
                                     "      T.DATA03," +
                                     "      T.ETC," +
                                     "         T.REG_DATE     ");

                    // T holds the staged rows, D holds app devices matched by customer id, and U
                    // holds app users. The selected token comes from the staged row and falls back
                    // to the device token when the staged token is null.
                    FROM(" TMS_TARGET_TEMP T");
                    JOIN("TMS_APP_DEVICE_LIST D  on T.TMS_M_ID = D.CUST_ID");
                    // The inner join keeps only each customer's last registered device, so staged
                    // rows that have no device are dropped.
                    INNER_JOIN("TMS_APP_USER_LIST U on  U.SITE_ID = D.SITE_ID  AND U.CUST_ID = D.CUST_ID  AND U.LAST_DEVICE_ID = D.DEVICE_ID");

                    WHERE(" T.TARGET_ID = #{TARGET_ID} ");
                    WHERE(" T.GRP_SEQ = #{GRP_SEQ} ");
                    WHERE(" T.SEND_ID= #{SEND_ID} ");
                    // Only unsent rows ('N') are selected, which pairs with the update query that
                    // sets 'Y'.
                    WHERE(" T.TARGET_FLAG = 'N' ");
                    WHERE(" T.WORKDAY = #{WORKDAY} ");
                    // Limits devices to the app group linked to this send through
                    // TMS_SEND_INFO.SEND_ADD_ID and TMS_ADDITION_INFO. Devices with a null app
                    // group are excluded.
                    WHERE(" (D.APP_GRP_ID IS NOT NULL AND D.APP_GRP_ID = (SELECT APP_GRP_ID FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = (SELECT SEND_ADD_ID FROM TMS_SEND_INFO WHERE SEND_ID=#{SEND_ID} )))");
                    // @formatter:on
                }

            }.toString();
        } else {
            return new SQL() {
                {
                    // @formatter:off
                    SELECT("DISTINCT T.TMS_M_ID," +
                             "    T.TARGET_ID," +
                             "   D.APP_GRP_ID," +
                             "  D.APP_ID," +
                             "      D.DEVICE_ID," +
                             "   D.DEVICE," +
                             "      D.NOTI_FLAG," +
                             "   D.BMKT_FLAG," +
                             "   D.UUID," +
                             "        D.OS," +
                             "          IFNULL(T.TMS_M_TOKEN, D.TOKEN) AS TMS_M_TOKEN," +
                                     "T.GRP_SEQ," +
                                         "     T.WORKDAY," +
                                         "     T.SEND_ID," +
                                     "     T.TMS_M_NAME," +
                                     "  T.TMS_M_EMAIL," +
                                     " T.TMS_M_PHONE," +
                                     " T.TARGET_FLAG," +
                                     " T.DATA01," +
                                     "      T.DATA02," +
                                     "      T.DATA03," +
                                     "      T.ETC," +
                                     "         T.REG_DATE     ");

                    FROM(" TMS_TARGET_TEMP T");
                    JOIN("TMS_APP_DEVICE_LIST D  on T.TMS_M_ID = D.CUST_ID");
                    INNER_JOIN("TMS_APP_USER_LIST U on  U.SITE_ID = D.SITE_ID  AND U.CUST_ID = D.CUST_ID  AND U.LAST_DEVICE_ID = D.DEVICE_ID");

                    WHERE(" T.TARGET_ID = #{TARGET_ID} ");
                    WHERE(" T.GRP_SEQ = #{GRP_SEQ} ");
                    WHERE(" T.SEND_ID= #{SEND_ID} ");
                    WHERE(" T.TARGET_FLAG = 'N' ");
                    WHERE(" T.WORKDAY = #{WORKDAY} ");
                    WHERE(" (D.APP_GRP_ID IS NOT NULL AND D.APP_GRP_ID = (SELECT APP_GRP_ID FROM TMS_ADDITION_INFO WHERE SEND_ADD_ID = (SELECT SEND_ADD_ID FROM TMS_SEND_INFO WHERE SEND_ID=#{SEND_ID} )))");
                    // @formatter:on
                }

            }.toString();
        }
    }

    /**
     * push 채널 여부 (대소문자 무시)
     *
     * @param channelType
     * @return boolean
     */
    private boolean isPushChannel(String channelType) {
        // Matches case-insensitively, so "PU", "pu" and "Pu" all count as push. A null channel
        // type returns false.
        return Constants.ChannelType.PU.name().equalsIgnoreCase(channelType);
    }

}
