package com.zaltelio.tms.dataschd.repository.dao;

import com.zaltelio.tms.dataschd.repository.model.TmsTargetInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTemp;
import com.zaltelio.tms.dataschd.repository.model.TmsTestInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTestTargetUser;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Extends SchdInfoDao both directly and through SendInfoDao; the duplicate is harmless in Java.
 */
@Mapper
public interface TestSendInfoDao extends SendInfoDao, SchdInfoDao {

    /**
     * 테스트 발송 건수를 가져온다.
     * @return 발송 건수
     */
    int getTestQueryCount(@Param("TEST_ID") int testId);

    /**
     * The single unannotated parameter binds under any placeholder name.
     */
    List<TmsTestInfo> selectTestInfo(String jobStatus);

    /**
     * TmsTestInfo에 testId에 해당하는 schdId가 있는지 유무를 확인한다.
     * @param testId test id
     * @param schdId schdId
     * @return isExist
     */
    int selectTmsSchdInfoSchdId(@Param("TEST_ID") int testId, @Param("SCHD_ID") int schdId);

    /**
     * Runs the SQL text passed as DYNAMIC_SQL and returns one row as a column map.
     */
    HashMap<String, Object> selectDynamicQuery(@Param("DYNAMIC_SQL") String dynamicSql);
    HashMap<String, Object> descTargetTempList();

    int updateTestInfoResult(@Param("TEST_ID") int testId, @Param("JOB_STATUS") String jobStatus);
    
    /**
     * Returns the affected row count from the insert.
     */
    int insertTmsTargetTemp(TmsTargetTemp tmsTargetTemp);

    List<TmsTestTargetUser> selectTestTarget(@Param("TEST_ID") int testId);

    /**
     * AB Test의 Main 타겟 정보를 가져온다.
     * @param sendAddId send add id
     * @return ab main 타겟 정보.
     */
    TmsTargetInfo selectABMainTargetInfo(@Param("SEND_ADD_ID") int sendAddId);
}
