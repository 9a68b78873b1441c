/*
 * MyBatis mapper that reads schedule rows for a date window given as two int values.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.SchdInfoModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CleanDao {

	/**
	 * Binding is by name, so the first argument is the TODATE bound and the second is FROMDATE.
	 */
	List<SchdInfoModel> selectCleanSchd(@Param("TODATE") int toDate,
			@Param("FROMDATE") int fromDate);

}
