package com.zaltelio.tms.controller.repository.dao;

import java.util.HashMap;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PushTargeterDao {

	/**
	 * 
	 * @param appGrpId
	 * @param siteId
	 * @param custId
	 * @MethodName selectTokenByLastID
	 * @Description 최종 등록된 토큰 조회
	 */
	HashMap<String, Object> selectTokenByLastID(@Param("APP_GRP_ID") String appGrpId, @Param("SITE_ID") String siteId, @Param("CUST_ID") String custId);
	
	/**
	 * 
	 * @param appGrpId
	 * @param siteId
	 * @param custId
	 * @MethodName selectTokenByCustID
	 * @Description 동일 고객에 해당하는 모든 토큰 정보 조회
	 */
	List<HashMap<String, Object>> selectTokenByCustID(@Param("APP_GRP_ID") String appGrpId, @Param("SITE_ID") String siteId, @Param("CUST_ID") String custId);
	
	/**
	 * 
	 * @param appGrpId
	 * @param siteId
	 * @param uuid
	 * @MethodName selectAppDeviceByUUID
	 * @Description device_id로 다른 사이트 구독 여부 조회
	 */
	HashMap<String, Object> selectAppDeviceByUUID(@Param("APP_GRP_ID") String appGrpId, @Param("SITE_ID") String siteId, @Param("UUID") String uuid);

}
