package com.zaltelio.tms.mapper.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsTargetTableInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Target table mapper. Only selectTgtTable and selectTgtTableTotal bind the map as "param"; the
 * tgtDB* methods take it unnamed, so the same key is written differently in their SQL.
 */
public interface TargetTableMgrMapper {

    /**
     * 대상 테이블 리스트
     *
     * @param pageInfo
     * @param targetTableMgrParam
     * @return List<TmsTargetTableInfo>
     */
    List<TmsTargetTableInfo> selectTgtTable(@Param(value = "pageInfo") PageInfo pageInfo, @Param(value = "param") Map<String, String> targetTableMgrParam);

    /**
     * 대상 테이블 토탈
     *
     * @param targetTableMgrParam
     * @return int
     */
    int selectTgtTableTotal(@Param(value = "param") Map<String, String> targetTableMgrParam);

    /**
     * 대상 DB 파라미터에 맞는 DB 조회
     *
     * @param targetTableMgrParam
     * @return List<TmsTargetTableInfo>
     */
    List<TmsTargetTableInfo> tgtDBTable(Map<String, String> targetTableMgrParam);

    /**
     * 대상 테이블 매니저 토탈 조회
     *
     * @param targetTableMgrParam
     * @return int
     */
    int tgtDBTableTotal(Map<String, String> targetTableMgrParam);

    /**
     * 대상 테이블 매니저 카운트
     *
     * @param targetTableMgrParam
     * @return int
     */
    int tgtDBTableCnt(Map<String, String> targetTableMgrParam);

    /**
     * 대상 테이블 생성
     *
     * @param targetTableMgrParam
     * @return int
     */
    int insertTgtDBTable(Map<String, String> targetTableMgrParam);

    /**
     * 대상 테이블 수정
     *
     * @param targetTableMgrParam
     * @return int
     */
    int updateTgtDBTable(Map<String, String> targetTableMgrParam);

    /**
     * 대상 테이블 삭제
     *
     * @param targetTableMgrParam
     * @return int
     */
    int deleteTgtDBTable(Map<String, String> targetTableMgrParam);

}
