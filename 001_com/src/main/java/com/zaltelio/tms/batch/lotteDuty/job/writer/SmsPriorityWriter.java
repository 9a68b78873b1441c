/*
 * Writes a chunk of queued SMS requests into per-country message tables. Each item gets a member
 * id and a short-message or long-message insert chosen by its country code. Accepted items then
 * have their queue flag updated through a named-parameter batch, and afterStep adds send-list and
 * result-queue rows from the last batch built. beforeStep must run before any write: it creates
 * the accumulating lists and fixes the postId that every item shares. State lives in instance
 * fields, so the lists, postId and params carry over across every chunk of a step.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.domain.SmsPriorityQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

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
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class SmsPriorityWriter implements ItemWriter<SmsPriorityQueue>, StepExecutionListener {
	
	private static final Logger log = LoggerFactory.getLogger(SmsPriorityWriter.class);
	
	@Value("#{config['lotteDuty.sms.priority.msg.type']}")
	String _MSG_TYPE_;
	
	@Value("#{config['lotteDuty.sms.priority.msg.type.seq']}")
	String _MSG_TYPE_SEQ_;
	
	/**
	 * Set to the current day as eight digits (year, month, day) on each pass of the beforeStep
	 * loop, and used only there.
	 */
	String _WORKDAY_ = null;

	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	/**
	 * SQL text injected through the setters below; the named-parameter statements resolve their
	 * parameters against the SmsPriorityQueue getters of each item.
	 */
	protected String selectPostId;
	protected String insertSchdInfo;
	protected String insertSmsMsg_EMMA_SM;
	protected String insertSmsMsg_EMMA_LM;
	protected String insertSmsMsg_SureM_SM;
	protected String insertSmsMsg_SureM_LM;
	protected String updateQueueTargetFlag;
	protected String insertSendList;
	protected String insertResultQueue;
	
	private String postId = null;
	/**
	 * Millisecond of the last serial handed out; it is kept across chunks so two items never share
	 * a member id suffix.
	 */
	private long lastSerialMillis = 0L;
	/**
	 * These lists are created in beforeStep and only added to afterwards, so they grow across
	 * every chunk of the step.
	 */
	List<Object[]> smsMsgParams = null;
	List<Object[]> sendListParams = null;
	List<Object[]> resultQueueParams = null;
	List<SmsPriorityQueue> smsPriorityParams = null;
	
	/**
	 * Rebuilt at the end of each write, and reused by afterStep for the send-list and result-queue
	 * inserts.
	 */
	SqlParameterSource[] params = null;
	
	@Override
	public void write(List<? extends SmsPriorityQueue> rawData) throws Exception {

		log.info("SmsPriorityWriter write start");
		// NA코드 별 인터페이스 처리
		for(SmsPriorityQueue smsPriorityQueue : rawData) {
			// Cleared only when a message insert throws; items with an unmatched country code, or
			// code 86, stay accepted and are still flagged and listed.
			boolean addParamsFlag = true;
			log.info("SmsPriorityWriter req_uid : {}", smsPriorityQueue.getReqUid());
			smsPriorityQueue.setPostId(postId);
			// Takes digits 5 to 11 of the epoch millis as a seven-digit suffix. For example,
			// 1700000123456 gives "0012345". Waits for the next millisecond if the previous item
			// already used this one.
			long serialMillis = System.currentTimeMillis();
			while(serialMillis == lastSerialMillis) {
				serialMillis = System.currentTimeMillis();
			}
			lastSerialMillis = serialMillis;
			String serialNo = String.valueOf(serialMillis).substring(5, 12);
			smsPriorityQueue.setMemberId(smsPriorityQueue.getToId() + "_" + serialNo);
			
			int rows = 0;
			
			// Content of 80 bytes or fewer in the platform's default charset uses the short
			// statement, longer content the long one with a subject; for example 30 characters
			// taking 3 bytes each in UTF-8 make 90 bytes and go to the long insert.
			if("82".equals(smsPriorityQueue.getNaCode()) && smsPriorityQueue.getNaCode() != null) {
				log.info("SmsPriorityWriter ko na_code : {}", smsPriorityQueue.getNaCode());
				try {
					//korea EMMA 
					if(smsPriorityQueue.getSmContent().getBytes().length <= 80) {
						// sms msg table insert
						log.info("SmsPriorityWriter EMMA SMS Send");
						// Argument order must match the placeholders of the configured statement;
						// the country-81 statements take the phones first and add the country code
						// at the end.
						jdbcTemplate.update(
								insertSmsMsg_EMMA_SM,
								smsPriorityQueue.getSmContent(),
								smsPriorityQueue.getFromPhone(),
								smsPriorityQueue.getToPhone(),
								smsPriorityQueue.getSendType(),
								smsPriorityQueue.getPostId(),
								smsPriorityQueue.getMemberId(),
								smsPriorityQueue.getListTable()
						);
					}else {
						// lms msg table insert
						log.info("SmsPriorityWriter EMMA LMS Send");
						jdbcTemplate.update(
								insertSmsMsg_EMMA_LM,
								smsPriorityQueue.getSmSubject(),
								smsPriorityQueue.getSmContent(),
								smsPriorityQueue.getFromPhone(),
								smsPriorityQueue.getToPhone(),
								smsPriorityQueue.getSendType(),
								smsPriorityQueue.getPostId(),
								smsPriorityQueue.getMemberId(),
								smsPriorityQueue.getListTable()
						);
					}	
					
				}catch(Exception e) {
					log.error("insert sms agent(nacode=82) error {}", e.getMessage());
					addParamsFlag = false;
				}
			}else if("81".equals(smsPriorityQueue.getNaCode()) && smsPriorityQueue.getNaCode() != null) {
				log.info("SmsPriorityWriter jp na_code : {}", smsPriorityQueue.getNaCode());
				try {
					//japan SureM 
					if(smsPriorityQueue.getSmContent().getBytes().length <= 80) {
						// sms msg table insert
						log.info("SmsPriorityWriter SureM SMS Send");
						jdbcTemplate.update(
								insertSmsMsg_SureM_SM,
								smsPriorityQueue.getFromPhone(),
								smsPriorityQueue.getToPhone(),
								smsPriorityQueue.getSmContent(),
								smsPriorityQueue.getSendType(),
								smsPriorityQueue.getPostId(),
								smsPriorityQueue.getMemberId(),
								smsPriorityQueue.getListTable(),
								smsPriorityQueue.getNaCode()
						);
					}else {
						// lms msg table insert
						log.info("SmsPriorityWriter SureM LMS Send");
						jdbcTemplate.update(
								insertSmsMsg_SureM_LM,
								smsPriorityQueue.getFromPhone(),
								smsPriorityQueue.getToPhone(),
								smsPriorityQueue.getSmSubject(),
								smsPriorityQueue.getSmContent(),
								smsPriorityQueue.getSendType(),
								smsPriorityQueue.getPostId(),
								smsPriorityQueue.getMemberId(),
								smsPriorityQueue.getListTable(),
								smsPriorityQueue.getNaCode()
						);
					}	
				}catch(Exception e) {
					log.error("insert sms agent(nacode=81) error {}", e.getMessage());
					addParamsFlag = false;
				}
			}else if("86".equals(smsPriorityQueue.getNaCode()) && smsPriorityQueue.getNaCode() != null) {
				log.info("SmsPriorityWriter ch na_code : {}", smsPriorityQueue.getNaCode());
				// 인터페이스 URL
				String smsCallURL = "http://inolink.com/ws/Send.aspx";
				String corpID = "YOUR_CORP_ID"; 		// 고객사ID
				String pwd = "YOUR_PASSWORD";				// 비밀번호
					
				// The map is filled but not sent, and result stays "0", so this branch inserts
				// nothing and the item is recorded as accepted.
				HashMap<String, Object> param = new HashMap<String, Object>();
				param.put("corpID", corpID);
				param.put("Pwd", pwd);
				param.put("Mobile", smsPriorityQueue.getToPhone());
				param.put("Content", smsPriorityQueue.getSmContent());
						
				String result = "0";	
				log.debug("MEMBER 262: {}", result);
			}else {
				log.info("SmsPriorityWriter etc or null na_code : {}", smsPriorityQueue.getNaCode());
			}
			
			if(addParamsFlag) {
				// postId must contain an underscore, with the work day before it and the sequence
				// after; without one, index 1 throws and the whole chunk fails.
				smsPriorityQueue.setWorkday(smsPriorityQueue.getPostId().split("_")[0]);
				smsPriorityQueue.setSeqNo(smsPriorityQueue.getPostId().split("_")[1]);
				smsPriorityQueue.setMId(smsPriorityQueue.getMemberId().split("_")[0]);
				smsPriorityQueue.setMIdSeq(smsPriorityQueue.getMemberId().split("_")[1]);
				smsPriorityParams.add(smsPriorityQueue);
				// Only the size of smsMsgParams is used, as the gate in updateQueueTargetFlag; the
				// batch itself is built from smsPriorityParams.
				smsMsgParams.add(new Object[] {smsPriorityQueue.getSeq()});
				// These arrays are only counted in afterStep; the rows actually inserted there
				// come from the bean properties in params.
				sendListParams.add(new Object[] {this.postId.split("_")[0], this.postId.split("_")[1], smsPriorityQueue.getMemberId().split("_")[0], smsPriorityQueue.getMemberId().split("_")[1], smsPriorityQueue.getToName(), smsPriorityQueue.getToPhone(), smsPriorityQueue.getReqUid(), smsPriorityQueue.getSystem(), smsPriorityQueue.getSysCode(), smsPriorityQueue.getIfCode(), smsPriorityQueue.getSendWorkId(), smsPriorityQueue.getNaCode()});
				resultQueueParams.add(new Object[] {this.postId.split("_")[0], this.postId.split("_")[1], smsPriorityQueue.getMemberId().split("_")[0], smsPriorityQueue.getMemberId().split("_")[1]});
			}
		}	// end_of for loop
		
		log.info("smsPriorityParams.size :{}", smsPriorityParams.size());
		/*NamedJdbcTemplate사용 준비*/
		params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
		
		// A failure here is logged and rethrown, so the chunk fails.
		try {
			/*큐 대상 플래그 UPDATE*/
			updateQueueTargetFlag(params);
			log.info("SmsPriorityWriter updateQueueTargetFlag End [ count : {}, elapseTime : {} ]", smsMsgParams.size());
		}catch(Exception e) {
			log.info("SmsPriorityWriter updateQueueTargetFlag error", e);
			throw e;
		}
		
	}

	public void beforeStep(StepExecution stepExecution) {
		
		log.info("SmsPriorityWriter write beforeStep start");
		smsPriorityParams = new ArrayList<SmsPriorityQueue>();
		smsMsgParams = new ArrayList<Object[]>();
		sendListParams = new ArrayList<Object[]>();
		resultQueueParams = new ArrayList<Object[]>();
		
		// Repeats until the select returns a postId. When none exists, a schedule row is inserted
		// and the select is retried. If the select still finds nothing after one insert attempt,
		// the step fails.
		boolean inserted = false;
		while(true) {
			// A select that finds no row throws, and the catch below logs it, leaving postId
			// unchanged.
			_WORKDAY_ = new SimpleDateFormat("yyyyMMdd").format(new Date());
			log.info("SmsPriorityWriter select workday : {} msg_type : {} msg_type_seq : {}", _WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_);
			// 1. postId 조회
			try {
				postId = jdbcTemplate.queryForObject(selectPostId
								,new Object[] {_WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_}
								,String.class);
			}catch(Exception e) {
				log.info("SmsPriorityWriter select postId error",e);
			}
					
			log.info("SmsPriorityWriter select postId : {}", postId);
			
			if(postId != null) {
				log.info("SmsPriorityWriter postId is not null");
				break;
			}else {
				log.info("SmsPriorityWriter postId is null");
				if(inserted) {
					throw new IllegalStateException("SmsPriorityWriter postId not found after schedule insert");
				}
				// 2. 스케줄 정보 INSERT 
				try {
					// A failed schedule insert is only logged; inserted is still set, so a second
					// empty select ends the step with IllegalStateException.
					jdbcTemplate.update(insertSchdInfo
									,new Object[] {_WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_});
					log.info("SmsPriorityWriter insert schd info");
				}catch(Exception e) {
					log.info("SmsPriorityWriter insert schd error",e);
				}
				inserted = true;
			}
		}
		
	}
	/**
	 * Returning null leaves the exit status the step already has, and FAILED replaces it when
	 * either insert threw. With no accepted items, both inserts are skipped.
	 */
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("SmsPriorityWriter write afterStep start");
		boolean failed = false;
		
		/*발송 리스트 INSERT*/
		log.info("SmsPriorityWriter insertSendList [ count : {} ]",sendListParams.size());
		if(!sendListParams.isEmpty() || sendListParams.size() > 0) {
			try {
				// params is the batch from the last write, which holds all accepted items of the
				// step; if write never ran it is still null.
				insertSendList(params);
				log.info("SmsPriorityWriter insertSendList End [ count : {}, elapseTime : {} ]", sendListParams.size());
			}catch(Exception e) {
				log.info("SmsPriorityWriter insertSendList error {} ",e);
				failed = true;
			}
		}
		
		/*결과 큐 INSERT*/
		log.info("SmsPriorityWriter insertResultQueue [ count : {} ]",resultQueueParams.size());
		// This runs even if the send-list insert failed; that failure is reported in the exit status.
		if(!resultQueueParams.isEmpty() || resultQueueParams.size() > 0) {
			try {
				insertResultQueue(params);
				log.info("SmsPriorityWriter insertResultQueue End [ count : {}, elapseTime : {} ]", resultQueueParams.size());
			}catch(Exception e) {
				log.info("SmsPriorityWriter insertResultQueue error {} ",e);
				failed = true;
			}
		}
		
		return failed ? ExitStatus.FAILED : null;
	}
	
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
	protected void updateQueueTargetFlag(SqlParameterSource[] params) {
		// When no item was accepted in any chunk so far, the batch update is skipped.
		if (!smsMsgParams.isEmpty() || smsMsgParams.size() > 0) {
			try {
				// Batch errors are logged here and then rethrown to the caller.
				namedParameterJdbcTemplate.batchUpdate(updateQueueTargetFlag, params);
			}catch(RuntimeException e) {
				log.error("updateQueueTargetFlag error {}", e);
				throw e;
			}
		}
	}
	
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
	protected void insertSendList(SqlParameterSource[] params) {
		try {
			// Errors are logged and rethrown, so the caller's catch in afterStep also sees
			// batch failures.
			namedParameterJdbcTemplate.batchUpdate(insertSendList, params);
		}catch (RuntimeException e) {
			log.error("insertSendList error {}", e);
			throw e;
		}
	}
	
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = Throwable.class)
	protected void insertResultQueue(SqlParameterSource[] params) {
		try {
			namedParameterJdbcTemplate.batchUpdate(insertResultQueue, params);
		}catch (RuntimeException e) {
			log.error("insertResultQueue error {}", e);
			throw e;
		}
	}

	/**
	 * Each setter stores one SQL string from configuration; none is checked, so a statement that
	 * is never set stays null until it is executed.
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

	public void setInsertSmsMsg_SureM_SM(String insertSmsMsg_SureM_SM) {
		this.insertSmsMsg_SureM_SM = insertSmsMsg_SureM_SM;
	}

	public void setInsertSmsMsg_SureM_LM(String insertSmsMsg_SureM_LM) {
		this.insertSmsMsg_SureM_LM = insertSmsMsg_SureM_LM;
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
