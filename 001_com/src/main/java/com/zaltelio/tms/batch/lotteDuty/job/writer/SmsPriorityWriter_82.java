/*
 * Spring Batch writer for the "82" SMS priority queue. Each chunk's items are stamped with a post
 * id, given a generated member id and a decrypted phone number, then split by message byte length
 * into short (SM) and long (LM) agent inserts. A failed batch insert is retried row by row. Rows
 * that went in are added to a step-wide list, which drives the target-flag update on every chunk
 * and the send-list insert in afterStep. beforeStep must run first, since it creates the lists and
 * resolves postId.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.domain.SmsPriorityQueue;
import com.zaltelio.tms.batch.lotteDuty.domain.SmsPrioritySendSchedule;
import com.zaltelio.tms.batch.lotteDuty.util.LotteCryptoUtil;
import com.zaltelio.tms.batch.service.ScheduleService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Sms 순위검색 Duty Writer
 */
public class SmsPriorityWriter_82 implements ItemWriter<SmsPriorityQueue>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(SmsPriorityWriter_82.class);

	@Value("#{config['lotteDuty.sms.priority.msg.type.82']}")
	String _MSG_TYPE_;

	@Value("#{config['lotteDuty.sms.priority.msg.type.seq.82']}")
	String _MSG_TYPE_SEQ_;

	@Value("#{config['lotteDuty.sms.priority.list.table.82']}")
	String _LIST_TABLE_;

	/**
	 * Set by beforeStep to today's date as yyyyMMdd, and recomputed on each lookup attempt.
	 */
	String _WORKDAY_ = null;
	
	/**
	 * Key passed to the schedule service in afterStep to clear this code's running state.
	 */
	String naCode = "82";
	
	@Autowired
	private ScheduleService<SmsPrioritySendSchedule> smsPrioritySendScheduleService;

	@Autowired
	protected JdbcTemplate jdbcTemplate;
	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired
	private PlatformTransactionManager transactionManager;

	protected String selectPostId;
	protected String insertSchdInfo;
	protected String insertSmsMsg_EMMA_SM;
	protected String insertSmsMsg_EMMA_LM;
	protected String updateQueueTargetFlag;
	protected String insertSendList;
	protected String insertResultQueue;

	/**
	 * Resolved once per step in beforeStep; it must hold an underscore, because write splits it
	 * into workday and sequence number.
	 */
	private String postId = null;

	/**
	 * Collects every item whose agent insert succeeded since beforeStep; write never clears it, so
	 * it spans all chunks of the step.
	 */
	List<SmsPriorityQueue> smsPriorityParams = null;
	/**
	 * Per-chunk SM and LM buckets, cleared at the start of each write.
	 */
	List<SmsPriorityQueue> smsPriorityParams_SM = null;
	List<SmsPriorityQueue> smsPriorityParams_LM = null;

	/**
	 * Reused for each batch. The single-row retries index into it, so it must still hold the batch
	 * that just failed.
	 */
	SqlParameterSource[] params = null;
	
	@Value("#{config['tms.db.enc.lotte.yn']}") protected String isUsingLotteEncryption;

	/**
	 * Inserts one chunk. SM items are sent first, then LM items, then the target flag is updated.
	 * A batch failure falls back to per-row updates whose individual errors are only logged.
	 */
	@Override
	public void write(List<? extends SmsPriorityQueue> items) throws Exception {
		log.info("SmsPriorityWriter_82 write start");
		smsPriorityParams_SM.clear();
		smsPriorityParams_LM.clear();

		// 1건씩 처리 위해 분리
		for (SmsPriorityQueue item : items) {

			log.info("SmsPriorityWriter_82 req_uid : {}", item.getReqUid());

			// Throws NullPointerException here or at the split below if beforeStep has not set
			// postId.
			item.setPostId(postId);

			// 현재 타임 밀리세컨드와 난수를 조합하여 mid 뒷자리 문자열 생성
			String timePart = Long.toString(System.currentTimeMillis()).substring(8, 12);
			// The suffix joins 4 digits of the clock with 4 hex chars of a random UUID. For millis
			// 1700000012345, chars 8 to 11 give "1234", so the result looks like "1234a1b2".
			String randomPart = UUID.randomUUID().toString().replaceAll("-", "").substring(12, 16);

			String seq = timePart + randomPart;
			item.setMemberId(item.getToId() + "_" + seq);

			int ko_na_code = 0;
			log.info("SmsPriorityWriter_82 ko na_code : {}", item.getNaCode());
			// split takes the first two underscore-separated parts; a postId without "_" makes
			// index 1 throw ArrayIndexOutOfBoundsException.
			item.setWorkday(item.getPostId().split("_")[0]);
			item.setSeqNo(item.getPostId().split("_")[1]);
			// mId equals toId and mIdSeq equals the 8-char suffix only while toId itself contains
			// no underscore.
			item.setMId(item.getMemberId().split("_")[0]);
			item.setMIdSeq(item.getMemberId().split("_")[1]);
			item.setToPhone(LotteCryptoUtil.decrypt(isUsingLotteEncryption,item.getToPhone()));
			
			item.setListTable(_LIST_TABLE_);

			// 메시지 길이(80바이트)에 따라 SM / LM 분리
			if (item.getSmContent().getBytes().length <= 80) {
				log.info("SmsPriorityWriter EMMA SMS Send");
				smsPriorityParams_SM.add(item);
				
			} else {
				log.info("SmsPriorityWriter_82 EMMA LMS Send");
				smsPriorityParams_LM.add(item);
				
			}
		}// end of for
		
		// SM 발송 요청 batchUpdate 호출
		if(smsPriorityParams_SM.size() > 0){
			log.info("smsPriorityParams_SM.size :{}",smsPriorityParams_SM.size());
			
			// createBatch keeps list order, so params[i] matches smsPriorityParams_SM.get(i) in
			// the retry below.
			params = SqlParameterSourceUtils.createBatch(smsPriorityParams_SM.toArray());
			
			try {
				insertSmsMsg_EMMA_SM(params);
				smsPriorityParams.addAll(smsPriorityParams_SM);
			} catch (Exception e) {
				log.error("insert SM agent(nacode=82) error {}", e.getMessage());
				
				// batch 처리 중 오류 발생 시 단건 처리
				log.info("SmsPriorityWriter_82 SM catch send start");
				// Runs in reverse, so rows that succeed are appended to smsPriorityParams in
				// reverse chunk order.
				for (int i = params.length - 1; i >= 0; i--) {
					SqlParameterSource param = params[i];
					try {
						namedParameterJdbcTemplate.update(insertSmsMsg_EMMA_SM, param);
						smsPriorityParams.add(smsPriorityParams_SM.get(i));
					} catch (Exception ex) {
						log.error("insert SM agent(nacode=81) SM single error {}", ex.getMessage());
					}
				}
			}
		}
		
		// LM 발송 요청 batchUpdate 호출
		if(smsPriorityParams_LM.size() > 0){
			log.info("smsPriorityParams_LM.size :{}",smsPriorityParams_LM.size());
			
			params = SqlParameterSourceUtils.createBatch(smsPriorityParams_LM.toArray());
			
			try {
				insertSmsMsg_EMMA_LM(params);
				smsPriorityParams.addAll(smsPriorityParams_LM);
			} catch (Exception e) {
				log.error("insert LM agent(nacode=82) error {}", e.getMessage());
				
				// batch 처리 중 오류 발생 시 단건 처리
				log.info("SmsPriorityWriter_82 LM catch send start");
				for (int i = params.length - 1; i >= 0; i--) {
					SqlParameterSource param = params[i];
					try {
						namedParameterJdbcTemplate.update(insertSmsMsg_EMMA_LM, param);
						smsPriorityParams.add(smsPriorityParams_LM.get(i));
					} catch (Exception ex) {
						log.error("insert SM agent(nacode=82) LM single error {}", ex.getMessage());
					}
				}
			}
		}
			
		// 타켓 처리여부 변경
		log.info("smsPriorityParams.size :{}",smsPriorityParams.size());
		
		// Built from the whole step-wide list, so each chunk also re-updates flags of items
		// written by earlier chunks.
		params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
		
		try {
			updateQueueTargetFlag(params);

			log.info("SmsPriorityWriter_82 updateQueueTargetFlag End [ count : {} ]", smsPriorityParams.size());
		} catch (Exception e) {
			log.info("SmsPriorityWriter_82 updateQueueTargetFlag error", e);
			
			// batch 처리 중 오류 발생 시 단건 처리
			for (int i = params.length - 1; i >= 0; i--) {
				SqlParameterSource param = params[i];
				try {
					namedParameterJdbcTemplate.update(updateQueueTargetFlag, param);
				} catch (Exception ex) {
					log.error("insert SM agent(nacode=82) updateQueueTargetFlag single error {}", ex.getMessage());
				}
			}
		}
	}

	/**
	 * Creates the three lists and resolves postId for today. If the lookup finds nothing, it
	 * inserts a schedule row once and looks again. A second miss throws IllegalStateException,
	 * which stops the step before any write.
	 */
	@Override
	public void beforeStep(StepExecution stepExecution) {
		
		log.info("SmsPriorityWriter write beforeStep start");

		smsPriorityParams = new ArrayList<SmsPriorityQueue>();
		smsPriorityParams_SM = new ArrayList<SmsPriorityQueue>();
		smsPriorityParams_LM = new ArrayList<SmsPriorityQueue>();

		String searchDatePattern = "yyyyMMdd";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(searchDatePattern);

		// post_id가 조회될 때까지 조회 및 발송 일정 등록 반복. If the select still returns nothing
		// after one insert attempt, the step fails.
		boolean insertTried = false;
		// At most two passes: the first miss sets insertTried, and the second miss throws.
		while (true) {

			Date sendDate = new Date();
			_WORKDAY_ = simpleDateFormat.format(sendDate);
			log.info("SmsPriorityWriter select workday : {} msg_type : {} msg_type_seq : {}", _WORKDAY_, _MSG_TYPE_,
					_MSG_TYPE_SEQ_);

			// 발송 정보 조회 시작 (post_id, 발송일자, 채널, 순번 조회)
			try {
				// A query error is only logged, so it is handled like a missing row.
				postId = jdbcTemplate.queryForObject(selectPostId, new Object[] { _WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_ },
						String.class);
			} catch (Exception e) {
				log.info("SmsPriorityWriter select postId error", e);
			}

			log.info("SmsPriorityWriter select postId : {}", postId);
			if (postId == null) {
				log.info("SmsPriorityWriter postId is null");
				if (insertTried) {
					throw new IllegalStateException("SmsPriorityWriter postId not found for workday " + _WORKDAY_);
				}
				insertTried = true;
				try {
					// An insert error is also only logged; the retry lookup then decides whether
					// the step fails.
					jdbcTemplate.update(insertSchdInfo, new Object[] { _WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_ });
					log.info("SmsPriorityWriter insert schd info");
				} catch (Exception e) {
					log.info("SmsPriorityWriter insert schd error", e);
				}
			} else {
				log.info("SmsPriorityWriter postId is not null");
				break;
			}
			// 발송 정보 조회 시작 (post_id, 발송일자, 채널, 순번 조회) 완료
		}
	}

	/**
	 * Writes the accumulated items to the list table, then marks code "82" as no longer running.
	 * Returning null leaves the step's exit status unchanged.
	 */
	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("SmsPriorityWriter write afterStep start");

		log.info("SmsPriorityWriter insertSendList [ count : {} ]", smsPriorityParams.size());

		// When nothing was accumulated, no insert is attempted, but the running flag is still
		// cleared.
		if (!smsPriorityParams.isEmpty() || smsPriorityParams.size() > 0) {
			try {
				params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());

				insertSendList(params);

				log.info("SmsPriorityWriter insertSendList End [ count : {}, elapseTime : {} ]", smsPriorityParams.size());
			} catch (Exception e) {
				log.info("SmsPriorityWriter insertSendList error {} ", e);
				
				// batch 처리 중 오류 발생 시 단건 처리
				int size = smsPriorityParams.size();
				// Retries each row with the same @LIST_TABLE@ substitution as the batch path,
				// logging failures without rethrowing.
				for (int i = size - 1; i >= 0; i--) {
					SqlParameterSource param = params[i];
					try {
						namedParameterJdbcTemplate.update(insertSendList.replace("@LIST_TABLE@", _LIST_TABLE_), param);
					} catch (Exception ex) {
						log.error("insert SM agent(nacode=82) insertSendList single error {}", ex.getMessage());
					}
				}
			}
		}

		// running 중이 아니라고 설정.
		smsPrioritySendScheduleService.setRunning(naCode, false);
		return null;
	}

	/**
	 * Runs one batch under a savepoint, so that a failed batch leaves none of its rows behind
	 * for the single-row retry of the caller.
	 */
	private int[] batchUpdateAll(String sql, SqlParameterSource[] params) {
		// With NESTED propagation, an open transaction gets a savepoint that is rolled back if the
		// batch throws. With no open transaction, a new one is started. The exception still
		// propagates, so the caller's retry runs.
		TransactionTemplate savepoint = new TransactionTemplate(transactionManager);
		savepoint.setPropagationBehavior(TransactionDefinition.PROPAGATION_NESTED);
		return savepoint.execute(status -> namedParameterJdbcTemplate.batchUpdate(sql, params));
	}

	/**
	 * EMMA 에이전트용 SM 테이블 insert
	 * 
	 * @param params
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	protected void insertSmsMsg_EMMA_SM(SqlParameterSource[] params) {

		// Logs the failure and rethrows, so write's catch block can fall back to single-row
		// inserts.
		try {
			batchUpdateAll(insertSmsMsg_EMMA_SM, params);
		} catch (RuntimeException e) {
			log.error("insertSmsQueue_SM error {}", e);
			throw e;
		}
	}
	
	/**
	 * EMMA 에이전트용 LM 테이블 insert
	 * 
	 * @param params
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	protected void insertSmsMsg_EMMA_LM(SqlParameterSource[] params) {

		// Same rethrow contract as the SM insert, for the LM statement.
		try {
			batchUpdateAll(insertSmsMsg_EMMA_LM, params);
		} catch (RuntimeException e) {
			log.error("insertSmsQueue_LM error {}", e);
			throw e;
		}
	}

	/**
	 * 타켓 처리여부 변경
	 * 
	 * @param params
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	protected void updateQueueTargetFlag(SqlParameterSource[] params) {

		try {
			// Runs without batchUpdateAll's savepoint, so rows updated before a failure are not
			// rolled back by this method.
			namedParameterJdbcTemplate.batchUpdate(updateQueueTargetFlag, params);
		} catch (RuntimeException e) {
			log.error("updateQueueTargetFlag error {}", e);
			throw e;
		}
	}

	/**
	 * 발송 리스트 insert
	 * 
	 * @param params
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	protected void insertSendList(SqlParameterSource[] params) {

		try {
			// Replaces the table token and then runs the batch; on failure it logs and rethrows,
			// so afterStep retries row by row.
			batchUpdateAll(insertSendList.replace("@LIST_TABLE@", _LIST_TABLE_), params);
		} catch (RuntimeException e) {
			log.error("insertSendList error {}", e);
			throw e;
		}
	}

	/**
	 * 결과 큐 insert
	 * 
	 * @param params
	 */
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	protected void insertResultQueue(SqlParameterSource[] params) {
		// Any failure is logged and swallowed, so a caller cannot detect it.
		try {
			namedParameterJdbcTemplate.batchUpdate(insertResultQueue.replace("@LIST_TABLE@", _LIST_TABLE_), params);
		} catch (Exception e) {
			log.error("insertResultQueue error {}", e);
		}
	}

	/**
	 * The setters below inject the SQL texts; each must be set before the step runs, because the
	 * statements are executed as given.
	 */
	public void setSelectPostId(String selectPostId) {
		this.selectPostId = selectPostId;
	}

	public void setInsertSchdInfo(String insertSchdInfo) {
		this.insertSchdInfo = insertSchdInfo;
	}

	public void setInsertSmsMsg_EMMA_SM(String insertSmsMsg_EMMA_SM) {
		this.insertSmsMsg_EMMA_SM = insertSmsMsg_EMMA_SM;
	}

	public void setInsertSmsMsg_EMMA_LM(String insertSmsMsg_EMMA_LM) {
		this.insertSmsMsg_EMMA_LM = insertSmsMsg_EMMA_LM;
	}
	
	public void setUpdateQueueTargetFlag(String updateQueueTargetFlag) {
		this.updateQueueTargetFlag = updateQueueTargetFlag;
	}

	public void setInsertSendList(String insertSendList) {
		this.insertSendList = insertSendList;
	}

	public void setInsertResultQueue(String insertResultQueue) {
		this.insertResultQueue = insertResultQueue;
	}

}
