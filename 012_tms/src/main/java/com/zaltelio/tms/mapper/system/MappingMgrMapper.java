package com.zaltelio.tms.mapper.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsMappingCodeInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * Code mapping mapper. Only the list is paged, and its total takes no filter, so it counts every
 * row whatever page is shown.
 */
public interface MappingMgrMapper {

    /**
     * 코드 매핑 매니저 리스트
     *
     * @param pageInfo
     * @return List<TmsMappingCodeInfo>
     */
    List<TmsMappingCodeInfo> mappingMgrList(@Param(value="pageInfo") PageInfo pageInfo);


    /**
     * 코드 매핑 매니저 토탈 개수
     *
     * @return int
     */
    int mappingMgrList_total();

    /**
     * 코드 매핑 매니저 카운트
     *
     * @param mappingMgrParam
     * @return int
     */
    int mappingMgrCnt(Map<String, String> mappingMgrParam);

    /**
     * 코드 매핑 매니저 생성
     *
     * @param mappingMgrParam
     * @return int
     */
    int mappingMgrCreate(Map<String, String> mappingMgrParam);


    /**
     * 코드 매핑 매니저 변경
     *
     * @param mappingMgrParam
     * @return int
     */
    int mappingMgrSave(Map<String, String> mappingMgrParam);


    /**
     * 코드 매핑 매니저 삭제
     *
     * @param mappingMgrParam
     * @return int
     */
    int mappingMgrDelete(Map<String, String> mappingMgrParam);


}
