/*
 * MyBatis mapper that reads schedule rows by send id or by schedule id, filtered by job status,
 * and sets the job status of one schedule.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.SchdInfoModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface FuncDao {

	List<SchdInfoModel> selectSchdInfoBySend(@Param("SEND_ID") long sendId,
            @Param("JOB_STATUS") String jobStatus);

	List<SchdInfoModel> selectSchdInfoBySchd(@Param("SCHD_ID") long schdId,
            @Param("JOB_STATUS") String jobStatus);

	/**
	 * The Java name descJobStatus binds as JOB_STATUS. The value passed is the new status that is
	 * written.
	 */
	int updateSchdJobStateBySchd(@Param("SCHD_ID") long schdId,
            @Param("JOB_STATUS") String descJobStatus);

}
