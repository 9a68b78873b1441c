/*
 * MyBatis mapper for clearing old data. It covers batch job records, app sessions, deleted app
 * users and devices, table partitions and aged rows. Select methods take a day interval and return
 * the ids to act on. Delete, update and drop methods take those ids, or a partition key, and
 * return the count MyBatis reports.
 */
package com.zaltelio.tms.manager.repository.dao;

import com.zaltelio.tms.manager.repository.model.BatchJobExeModel;
import com.zaltelio.tms.manager.repository.model.LongIdModel;
import com.zaltelio.tms.manager.repository.model.SendListModel;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface CleanRdbDao {

	/**
	 * Each BatchJobExeModel pairs a job execution id with its job instance id. The delete methods
	 * below are keyed by one or the other.
	 */
	List<BatchJobExeModel> selectJobInstanceIdSql(
			@Param("DB_INTERVAL") int dbInterval);

	/**
	 * This and the next four deletes are keyed by a job execution id. Only deleteBatchJobInstance
	 * takes the instance id.
	 */
	int deleteStepExecutionContext(
			@Param("JOB_EXECUTION_ID") long jobExecutionId);

	int deleteBatchJobExecutionContext(
			@Param("JOB_EXECUTION_ID") long jobExecutionId);

	int deleteStepExecution(@Param("JOB_EXECUTION_ID") long jobExecutionId);

	int deleteBatchJobExecutionParam(
			@Param("JOB_EXECUTION_ID") long jobExecutionId);

	int deleteBatchJobExecution(@Param("JOB_EXECUTION_ID") long jobExecutionId);

	int deleteBatchJobInstance(@Param("JOB_INSTANCE_ID") long jobInstanceId);

	List<LongIdModel> selectCleanAppSess(
			@Param("DB_INTERVAL") int dbInterval);

	int deleteAppSessRaw(
			LongIdModel longIdModel);

	List<LongIdModel> selectAppDeletedTarget();

	int updateAppDeletedUser(LongIdModel longIdModel);

	int updateAppDeletedDevice(LongIdModel longIdModel);

	/**
	 * The partition key is passed as a String bound to the name "key". The four drop methods share
	 * this form.
	 */
	int dropPartitionSendList(@Param("key") String key);

	int dropPartitionSendListFlag(@Param("key") String key);

	int dropPartitionWebResult(@Param("key") String key);

	int dropPartitionTargetTemp(@Param("key") String key);

	/**
	 * Takes no arguments.
	 */
	int truncateTargetTemp();


	List<LongIdModel> selectRecordSendListFlag(
			@Param("DB_INTERVAL") int dbInterval);

	List<SendListModel> selectRecordWebResult(
			@Param("DB_INTERVAL") int dbInterval);

	List<LongIdModel> selectRecordTargetTemp(
			@Param("DB_INTERVAL") int dbInterval);

	int deleteRecordSendList(LongIdModel longIdModel);

	int deleteRecordSendListFlag(LongIdModel longIdModel);

	/**
	 * Unlike the other record deletes, this one takes a SendListModel, matching what
	 * selectRecordWebResult returns.
	 */
	int deleteRecordWebResult(SendListModel sendListModel);

	int deleteRecordTargetTemp(LongIdModel longIdModel);

}
