/*
 * Defines the campaign data operations used by the batch steps. They cover inserting send rows
 * singly or in batches, keeping a running insert count, looking up a member's push app record,
 * validating a campaign header, and recording its error or target flag.
 */
package com.zaltelio.tms.batch.custom.service;

import com.zaltelio.tms.batch.custom.domain.CampIfInfo;

import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

public interface CampIfListService {

    int[] insertSendListData(String sql, SqlParameterSource[] param) throws DataAccessException;

    int insertSendListData(String sql, SqlParameterSource param) throws DataAccessException;

    void addInsertCnt(int dataCnt);

    void initInsertCnt();

    int getInsertCnt();

    /**
     * Runs the given SQL to find the member's app row for an app group.
     */
    Map<String, Object> getAppInfo(String selectAppDevice, String custId, String appGrpId);

    boolean nullCheck(CampIfInfo campIfInfo);

    void updateErr(Map<String, String> map);

    void updateTargetFlag(String id);

}
