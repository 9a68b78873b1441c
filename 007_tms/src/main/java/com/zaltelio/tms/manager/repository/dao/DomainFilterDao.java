/*
 * MyBatis mapper that lists domain filter rows by an expiration date string and writes back their
 * processing state.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.DomainFilterModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface DomainFilterDao {


	/**
	 * The whole model is the parameter, so placeholders resolve to DomainFilterModel properties.
	 */
	int updateProcComplDomain(DomainFilterModel domainFilterModel);

	List<DomainFilterModel> selectDomainFilterList(@Param("expirationDate") String expirationDate);

}
