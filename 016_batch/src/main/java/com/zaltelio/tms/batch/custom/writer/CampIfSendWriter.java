/*
 * Writes campaign send-list rows into a table named at run time. Each chunk is tried as one JDBC
 * batch, with a fallback to row-by-row inserts when the batch throws. A shared service keeps the
 * running count of inserted rows. beforeStep resets that count and reads the post ID, table name
 * and info ID. write adds to the count for each chunk. afterStep uses the total, plus an error
 * count, to write the schedule, interface info, target info and channel info rows.
 */
package com.zaltelio.tms.batch.custom.writer;

import com.zaltelio.tms.batch.custom.domain.CampIfList;
import com.zaltelio.tms.batch.custom.service.CampIfListService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

/**
 * batch insert 처리 및 실패 시 single insert 처리.
 * step 완료 후에는 insert 결과로 발송 스케줄 및 관련 정보를 갱신한다.
 */
public class CampIfSendWriter implements ItemWriter<CampIfList>,
		StepExecutionListener {
	
	private final static Logger log = LoggerFactory
			.getLogger(CampIfSendWriter.class);

	@Value("#{config['email.add.err.code']}")
    protected String errCode;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	private String insertCampSendList;

	private String insertCampSendSchd;

	private String updateCampIfInfo;

	private String updateOptmzCampChnInfo;

	private String insertCampTargetInfo;
	
	private String selectMaxTargetSeq;
	
	private String selectErrCnt;

	@Autowired
	private CampIfListService campIfListService;

	protected String postId;

	protected String campIfInfoId;

	protected String sendListTable;


	@Override
	public void write(List<? extends CampIfList> rawData) throws Exception {

		// An empty chunk returns before any SQL is built or run.
		if (rawData.isEmpty()) {
			return;
		}
		// The SQL holds an @LIST_TABLE@ placeholder. sendListTable is set in beforeStep, so write
		// only works after that has run.
		String query = insertCampSendList.replace("@LIST_TABLE@", this.sendListTable);
		System.out.println(query);
		// Each item becomes a bean-property parameter source, so the SQL's named parameters must
		// match CampIfList property names.
		SqlParameterSource[] params = SqlParameterSourceUtils
				.createBatch(rawData.toArray());

		int[] batchUpdateResult = null;
		int insertCnt = 0;

		try {
			batchUpdateResult = campIfListService.insertSendListData(query, params);

			// Every value other than -3 counts as inserted, including -2 (SUCCESS_NO_INFO); for
			// results [1, -2, -3, 1], insertCnt ends at 3.
			for (int result : batchUpdateResult) {
				// 실패(EXECUTE_FAILED, -3)는 제외한다.
				if (-3 != result) {
					insertCnt++;
				}
			}

			// 성공만큼
			campIfListService.addInsertCnt(insertCnt);
		} catch (DataAccessException e) {
			log.debug("CampIfList Insert error(batch)");

			// On a batch error each row is retried alone with its own parameter source. A row that
			// fails again is logged and skipped, so the rest of the chunk still goes in.
			int size = rawData.size();
			SqlParameterSource param;
			for (int i = 0; i < size; i++) {
				param = params[i];
				try {
					// The single-row result is added to the shared count one row at a time.
					insertCnt = campIfListService.insertSendListData(query, param);
					campIfListService.addInsertCnt(insertCnt);
				} catch (Exception e2) {
					log.error(
							"CampIfList Insert error(single) ID : {}, MEMBER_ID : {}",
							param.getTypeName("ID"),
							param.getTypeName("MEMBER_ID"));
				}
			}
		}

	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		// The count lives in the shared service, so it is reset here; otherwise totals from an
		// earlier step run would carry over.
		campIfListService.initInsertCnt();
		
		this.postId = stepExecution.getJobExecution().getExecutionContext().getString("camp.if.post.id");
		this.sendListTable = stepExecution.getJobExecution().getExecutionContext().getString("camp.if.list.table");
		this.campIfInfoId = stepExecution.getJobParameters().getString("camp.if.info.id");
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {

		String channelType = stepExecution.getJobExecution().getExecutionContext().getString("channel.type");
		String msgId = stepExecution.getJobExecution().getExecutionContext().getString("camp.if.msg.id");
		String reqDate = stepExecution.getJobExecution().getExecutionContext().getString("req.date");
		
		Map<String, Object> campSchdInfoMap = new HashMap<>();
		// targetCnt is the total added by every write call in this step.
		campSchdInfoMap.put("targetCnt", campIfListService.getInsertCnt());
		campSchdInfoMap.put("postId", this.postId);
		campSchdInfoMap.put("msgId", msgId);
		campSchdInfoMap.put("campIfInfoId", this.campIfInfoId);
		campSchdInfoMap.put("channelType", channelType);
		campSchdInfoMap.put("reqDate", reqDate);
		int errCnt = 0;
		// If the error-count query fails, the message is logged and errCnt stays 0, so the updates
		// below still run.
		try {
			String query = selectErrCnt.replace("@LIST_TABLE@", this.sendListTable);
			errCnt = (int)namedParameterJdbcTemplate.queryForObject(query, campSchdInfoMap, Integer.class);
		} catch (Exception e) {
			log.error(e.getMessage());
			log.error("SELECT INVALID CNT ERROR");
		}
		// The four statements below share this map as their named parameters and run in this order
		// with no handling of their own, so an exception from one of them stops the ones after it.
		campSchdInfoMap.put("errCnt", errCnt);

		// TMS_CAMP_SEND_SCHD
		namedParameterJdbcTemplate.update(insertCampSendSchd, campSchdInfoMap);

		// TMS_CAMP_IF_INFO
		namedParameterJdbcTemplate.update(updateCampIfInfo, campSchdInfoMap);

		// TMS_CAMP_TARGET_INFO
		namedParameterJdbcTemplate.update(insertCampTargetInfo, campSchdInfoMap);

		// TMS_OPTMZ_CAMP_CHN_INFO
		namedParameterJdbcTemplate.update(updateOptmzCampChnInfo, campSchdInfoMap);
		
		// Returns the step's own exit status unchanged.
		return stepExecution.getExitStatus();
	}

	public void setInsertCampSendList(String insertCampSendList) {
		this.insertCampSendList = insertCampSendList;
	}

	public void setInsertCampSendSchd(String insertCampSendSchd) {
		this.insertCampSendSchd = insertCampSendSchd;
	}

	public void setUpdateCampIfInfo(String updateCampIfInfo) {
		this.updateCampIfInfo = updateCampIfInfo;
	}

	public void setUpdateOptmzCampChnInfo(String updateOptmzCampChnInfo) {
		this.updateOptmzCampChnInfo = updateOptmzCampChnInfo;
	}

	public void setInsertCampTargetInfo(String insertCampTargetInfo) {
		this.insertCampTargetInfo = insertCampTargetInfo;
	}
	
	public void setSelectMaxTargetSeq(String selectMaxTargetSeq) {
		this.selectMaxTargetSeq = selectMaxTargetSeq;
	}

	public void setSelectErrCnt(String selectErrCnt) {
		this.selectErrCnt = selectErrCnt;
	}

}
