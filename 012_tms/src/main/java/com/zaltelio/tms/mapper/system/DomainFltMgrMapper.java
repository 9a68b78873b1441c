package com.zaltelio.tms.mapper.system;

import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.system.TmsDomainFltInfo;
import com.zaltelio.tms.model.system.TmsSysCodeInfo;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

/**
 * MyBatis mapper for domain filters. Paged listing takes the filter map under the name "param",
 * while the count and write methods take the same map unnamed, so their SQL reads its keys
 * directly.
 */
public interface DomainFltMgrMapper {

    /**
     * 도메인 필터 매니저 엔진
     * @return List<TmsSysCodeInfo>
     */
    List<TmsSysCodeInfo>domainFltMgrEngList();

    /**
     * 도메인 필터 토탈 카운트
     * @param prefixTgtMgrParam
     * @return int
     */
    int domainFltEngTotal(Map<String, String> prefixTgtMgrParam);

    /**
     * 도메인 필터 리스트
     * @param pageInfo
     * @param prefixTgtMgrParam
     * @return List<TmsDomainFltInfo>
     */
    List<TmsDomainFltInfo> selectDomainFltList(@Param(value = "pageInfo") PageInfo pageInfo, @Param(value = "param") Map<String, String> prefixTgtMgrParam);

    /**
     * 도메인 필터 메니저 생성
     * @param prefixTgtMgrParam
     * @return int
     */
    int domainFltMgrCreate(Map<String, String> prefixTgtMgrParam);

    /**
     * 도메인 필터 매니저 삭제
     * @param prefixTgtMgrParam
     * @return int
     */
    int domainFltMgrDelete(Map<String, String> prefixTgtMgrParam);

    /**
     * 도메인 필터 매니저 수정
     * @param prefixTgtMgrParam
     * @return int
     */
    int domainFltMgrSave(Map<String, String> prefixTgtMgrParam);
}
