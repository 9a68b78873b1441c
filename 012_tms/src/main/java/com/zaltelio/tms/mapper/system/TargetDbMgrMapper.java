package com.zaltelio.tms.mapper.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsDbInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Target DB mapper. Paged queries bind the filter object as "tmsDbInfo" next to "pageInfo"; the
 * total and write methods bind the same object unnamed, so their SQL uses its properties directly.
 */
public interface TargetDbMgrMapper {

    /**
     * 대상 DB 매니저
     * @param pageInfo
     * @param tmsDbInfo
     * @return List<TmsDbInfo>
     */
    List<TmsDbInfo> selectTgtDB(@Param(value = "pageInfo") PageInfo pageInfo, @Param(value = "tmsDbInfo") TmsDbInfo tmsDbInfo);

    /**
     * 대상 DB 토탈 개수
     * @param tmsDbInfo
     * @return int
     */
    int selectTgtDBTotal(TmsDbInfo tmsDbInfo);

    /**
     * 대상 DB 등록
     * @param tmsDbInfo
     * @return int
     */
    int insertTgtDB(TmsDbInfo tmsDbInfo);

    /**
     * 대상 DB 수정
     * @param tmsDbInfo
     * @return int
     */
    int updateTgtDB(TmsDbInfo tmsDbInfo);

    /**
     * 대상 DB 삭제
     * @param tmsDbInfo
     * @return int
     */
    int deleteTgtDB(TmsDbInfo tmsDbInfo);

    /**
     * 대상 DB 엔진 조회
     * @return List<TmsDbInfo>
     */
    List<TmsDbInfo> selectTgtList();
}
