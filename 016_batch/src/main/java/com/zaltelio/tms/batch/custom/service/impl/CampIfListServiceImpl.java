/*
 * Implements the campaign data operations on a NamedParameterJdbcTemplate. The inserts return
 * database row counts, and insertCnt lets callers total them across chunks. nullCheck checks the
 * required fields for the header's channel and records the first missing one through updateErr.
 * updateErr and updateTargetFlag run SQL supplied by setters, so those setters must be called
 * before either method is used. Several methods start their own REQUIRES_NEW transaction, so their
 * writes commit even if the caller later rolls back.
 */
package com.zaltelio.tms.batch.custom.service.impl;

import com.zaltelio.tms.batch.custom.domain.CampIfInfo;
import com.zaltelio.tms.batch.custom.service.CampIfListService;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CampIfListServiceImpl implements CampIfListService {

    private static final Logger log = LoggerFactory.getLogger(CampIfListServiceImpl.class);

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * The SQL must use the map keys as named parameters: :campIfInfoId, :targetFlag and :errMsg.
     */
    protected String updateErrMsg;

    /**
     * The SQL takes only :campIfInfoId. The flag value itself is fixed inside the SQL.
     */
    protected String updateTargetFlag;

    /**
     * This counter is shared by every caller of this instance. Only addInsertCnt is synchronized.
     */
    private int insertCnt;

    /**
     * Runs in its own transaction that rolls back on any Throwable, so a failed batch undoes only
     * its own rows. It returns one affected-row count per parameter set.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = {Throwable.class})
    public int[] insertSendListData(String sql, SqlParameterSource[] param) throws DataAccessException {
        return this.namedParameterJdbcTemplate.batchUpdate(sql, param);
    }

    /**
     * Has no transaction annotation, so it runs in whatever transaction the caller holds.
     */
    @Override
    public int insertSendListData(String sql, SqlParameterSource param) throws DataAccessException {
        return this.namedParameterJdbcTemplate.update(sql, param);
    }

    /**
     * Synchronized so that concurrent chunks adding counts do not lose updates.
     */
    @Override
    public synchronized void addInsertCnt(int dataCnt) {
        this.insertCnt += dataCnt;
    }

    /**
     * Call before a run starts, or counts carry over from the previous run.
     */
    @Override
    public void initInsertCnt() {
        this.insertCnt = 0;
    }

    @Override
    public int getInsertCnt() {
        return this.insertCnt;
    }

    /**
     * The parameter named sql receives the caller's selectAppDevice text. custId and appGrpId bind
     * to :custId and :appGrpId. queryForMap returns the single row as a column-name map and throws
     * when zero rows or more than one row match.
     */
    @Override
    public Map<String, Object> getAppInfo(String sql, String custId, String appGrpId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("custId", custId);
        map.put("appGrpId", appGrpId);

        return namedParameterJdbcTemplate.queryForMap(sql, map);
    }

    /**
     * Checks the required fields for the header's channel type in a fixed order and stops at the
     * first null. It marks that header with targetFlag "F" and an error message, then returns
     * false. For example, a PU header with a null PUSH_TYPE records "PUSH_TYPE is NULL." and
     * fails. With Spring's default proxy mode, this.updateErr runs inside this method's
     * transaction, not a separate one.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public boolean nullCheck(CampIfInfo campIfInfo) {
        String errMsg = "";
        String channelType = campIfInfo.getChannelType();
        Map<String, String> map = new HashMap<>();
        map.put("campIfInfoId", campIfInfo.getId());

        if ("EM".equals(channelType)) {
            if (campIfInfo.getSubject() == null) {
                errMsg = "SUBJECT is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            if (campIfInfo.getFromName() == null) {
                errMsg = "FROM_NAME is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            if (campIfInfo.getFromEmail() == null) {
                errMsg = "FROM_EMAIL is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            if (campIfInfo.getContentHtml() == null) {
                errMsg = "CONTENT_HTML is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }

            return true;
        } else if ("PU".equals(channelType)) {
            if (campIfInfo.getAppGrpId() == null) {
                errMsg = "APP_GRP_ID is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            if (campIfInfo.getPushType() == null) {
                errMsg = "PUSH_TYPE is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            if (campIfInfo.getPushTitle() == null) {
                errMsg = "PUSH_TITLE is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            if (campIfInfo.getPushMsg() == null) {
                errMsg = "PUSH_MSG is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }

            return true;
        } else if ("SM".equals(channelType)) {
            if (campIfInfo.getSendPhone() == null) {
                errMsg = "SEND_PHONE is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            // For SM, the sender name is read from fromName.
            if (campIfInfo.getFromName() == null) {
                errMsg = "SEND_NAME is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            // A subject is required only for LMS and MMS. Other SMS types pass without one.
            if (("LMS".equals(campIfInfo.getSmsType()) || "MMS".equals(campIfInfo.getSmsType())) && campIfInfo.getSubject() == null) {
                errMsg = "MT_SUBJECT is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            if (campIfInfo.getMsgBody() == null) {
                errMsg = "MSG_BODY is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }

            return true;
        } else if ("KA".equals(channelType)) {
            if (campIfInfo.getSenderKey() == null) {
                errMsg = "SENDER_KEY is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            // A template code is required only when kakaoType is "AT".
            if ("AT".equals(campIfInfo.getKakaoType()) && campIfInfo.getTemplateCode() == null) {
                errMsg = "TEMPLATE_CODE is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }
            if (campIfInfo.getKakaoMsg() == null) {
                errMsg = "KAKAO_MSG is NULL.";
                map.put("targetFlag", "F");
                map.put("errMsg", errMsg);
                this.updateErr(map);
                log.error(errMsg);
                return false;
            }

            return true;
        } else {
            // A null or unknown channel type always fails and records this message.
            errMsg = "Channel Type is wrong";
            map.put("targetFlag", "F");
            map.put("errMsg", errMsg);
            this.updateErr(map);
            log.error(errMsg);
            return false;
        }

    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateErr(Map<String, String> map) {
        // Writes the target flag and error message for the header whose id is in the map.
        namedParameterJdbcTemplate.update(updateErrMsg, map);
    }

    @Override
    @Transactional(propagation = Propagation.REQUIRES_NEW)
    public void updateTargetFlag(String id) {
        // Only the header id is bound. Whatever flag the configured SQL sets is applied in its own
        // transaction.
        Map<String, String> map = new HashMap<>();
        map.put("campIfInfoId", id);
        namedParameterJdbcTemplate.update(updateTargetFlag, map);
    }

    /**
     * Supplies the SQL used by updateErr. It must be set before nullCheck can record a failure.
     */
    public void setUpdateErrMsg(String updateErrMsg) {
        this.updateErrMsg = updateErrMsg;
    }

    /**
     * Supplies the SQL used by updateTargetFlag.
     */
    public void setUpdateTargetFlag(String updateTargetFlag) {
        this.updateTargetFlag = updateTargetFlag;
    }
}
