package com.zaltelio.tms.mapper.system;

import com.zaltelio.tms.model.system.SysDomainSendMgrInfo;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 *
 * Class Name : SysDomainSendMgrMapper
 * Description :
 * sys_domain_send 테이블의 데이터를 조회하여
 * 시간대에 따른 도메인별 발송량을 확인하기 위하여 사용한다.
 *
 * </pre>
 *
 */
public interface SysDomainSendMgrMapper {

    /**
     * 검색 범위에 해당하는 도메인별 발송량 다건을 조회 후 List를 반환한다.
     *
     * @param param
     * @return List<SysDomainSendMgrInfo> 날짜 범위에 해당하는 전체 도메인별 발송량, 해당 일시에 발송된 도메인별 발송량 정보
     */
    List<SysDomainSendMgrInfo> getDomainSendDateList(Map<String, String> param);

    /**
     * 검색 기준이자 특정 일시에 해당하는 도메인별 발송량 다건을 조회 후 List를 반환한다.
     *
     * @param param
     * @return List<SysDomainSendMgrInfo> 특정 일시에 대하여 전체 도메인별 발송량, 해당 일시에 발송된 도메인별 발송량 정보
     */
    List<SysDomainSendMgrInfo> getDomainSendHourList(Map<String, String> param);
}
