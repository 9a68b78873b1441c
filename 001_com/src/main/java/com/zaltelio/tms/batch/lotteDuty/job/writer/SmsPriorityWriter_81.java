/*
 * Spring Batch writer and step listener that takes each chunk of queued SMS items, fills in their
 * post, member and phone fields, inserts them in one batch, and then flags the queue rows.
 * beforeStep finds or creates the day's post id for the configured message type and seq, and
 * resets the lists; write needs that id to be set first. Items whose insert succeeds collect in
 * smsPriorityParams across every chunk of the step. afterStep writes that whole list into the send
 * list and the result queue, then calls setRunning(naCode, false). Each batch that throws is
 * retried row by row, last row first, and a row that fails again is only logged.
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

public class SmsPriorityWriter_81 implements ItemWriter<SmsPriorityQueue>, StepExecutionListener {
	private static final Logger log = LoggerFactory.getLogger(SmsPriorityWriter_81.class);
	
	/**
	 * Message type and seq come from config and are passed, with the workday, as the three
	 * positional arguments of both the postId select and the schedule insert in beforeStep.
	 */
	@Value("#{config['lotteDuty.sms.priority.msg.type.81']}")
	String _MSG_TYPE_;
	
	@Value("#{config['lotteDuty.sms.priority.msg.type.seq.81']}")
	String _MSG_TYPE_SEQ_;
	
	@Value("#{config['lotteDuty.sms.priority.list.table.81']}")
	String _LIST_TABLE_;
	
	/**
	 * Recomputed as today's yyyyMMdd on each pass of the beforeStep loop.
	 */
	String _WORKDAY_ = null;
	
	String naCode = "81";
	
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
	
	protected String insertSmsMsg_SureM;
	
	protected String updateQueueTargetFlag;
	
	protected String insertSendList;
	
	protected String insertResultQueue;
	
	/**
	 * Found or created in beforeStep and stamped on every item; write splits it on '_' and reads
	 * parts 0 and 1.
	 */
	private String postId = null;
	
	/**
	 * Collects every item inserted in any chunk of the step; it is created afresh in beforeStep
	 * and read again by afterStep.
	 */
	List<SmsPriorityQueue> smsPriorityParams = null;
	List<SmsPriorityQueue> smsPriorityParams_SureM = null;
	
	/**
	 * Scratch batch shared by write and afterStep; it is rebuilt before each use, and the
	 * single-row retries read params[i] from the batch just built.
	 */
	SqlParameterSource[] params = null;
	
	@Value("#{config['tms.db.enc.lotte.yn']}")
	protected String isUsingLotteEncryption;
	
	@Override
	public void write(List<? extends SmsPriorityQueue> rawData) throws Exception {
		log.info("SmsPriorityWriter_81 write start");
		
		// per-chunk buffer; items already sent in earlier chunks are kept in smsPriorityParams
		smsPriorityParams_SureM.clear();
		
		for(SmsPriorityQueue smsPriorityQueue : rawData) {
			log.info("SmsPriorityWriter_81 req_uid : {}", smsPriorityQueue.getReqUid());
			smsPriorityQueue.setPostId(postId);
			
			String millis = System.currentTimeMillis() + "";
			// Epoch millis currently have 13 digits, so substring(8, 12) takes digits 9 to 12; for
			// 1712345678901 that is 7890. The dashless UUID has 32 hex chars and (12, 16) takes
			// four of them, the first being the version digit 4 for randomUUID, so serialNo is
			// eight chars, e.g. 78904abc.
			String serialNo = millis.substring(8, 12) + UUID.randomUUID().toString().replaceAll("-", "").substring(12, 16);
			
			// memberId is toId + "_" + serialNo. setMId and setMIdSeq below split it again on "_", so
			// index 0 is the whole toId only when toId itself holds no underscore.
			smsPriorityQueue.setMemberId(smsPriorityQueue.getToId() + "_" + serialNo);
			
			int rows = 0;
			
			log.info("SmsPriorityWriter_81 jp na_code : {}", smsPriorityQueue.getNaCode());
			
			// postId must have the form "<workday>_<seq>", as built by the schedule row found in
			// beforeStep. It is set at the loop's top, so this split has to come after that assignment.
			smsPriorityQueue.setWorkday(smsPriorityQueue.getPostId().split("_")[0]);
			// A postId of W_7 gives workday W and seqNo 7.
			smsPriorityQueue.setSeqNo(smsPriorityQueue.getPostId().split("_")[1]);
			smsPriorityQueue.setMId(smsPriorityQueue.getMemberId().split("_")[0]);
			// With toId A1 and serialNo 78904abc, mId is A1 and mIdSeq is 78904abc.
			smsPriorityQueue.setMIdSeq(smsPriorityQueue.getMemberId().split("_")[1]);
			// The decrypted number replaces the stored one on the same object, so every later
			// statement, including those in afterStep, binds the decrypted value.
			smsPriorityQueue.setToPhone(LotteCryptoUtil.decrypt(isUsingLotteEncryption, smsPriorityQueue.getToPhone()));
			smsPriorityQueue.setListTable(_LIST_TABLE_);
			smsPriorityParams_SureM.add(smsPriorityQueue);
		}
		
		// An empty chunk skips the insert, but the flag update below still runs over whatever
		// earlier chunks collected.
		if(smsPriorityParams_SureM.size() > 0) {
			log.info("na_code = 81 smsPriorityParams.size :{}", smsPriorityParams_SureM.size());
			// createBatch turns each item into a bean-property source, so the named parameters in
			// the SQL are bound from the item's getters.
			params = SqlParameterSourceUtils.createBatch(smsPriorityParams_SureM.toArray());
			try{
				insertSmsMsg_SureM(params);
				// Items join the step-wide list only after the whole batch succeeds.
				smsPriorityParams.addAll(smsPriorityParams_SureM);
			} catch(Exception e) {
				log.error("insert SM agent(nacode=81) error {}",e.getMessage());
				log.info("SmsPriorityWriter_81 SM catch single send start");
				// single insert
				for(int i=rawData.size()-1; i>=0; i--) {
					SqlParameterSource param = params[i];
					try {
						namedParameterJdbcTemplate.update(insertSmsMsg_SureM, param);
						smsPriorityParams.add(rawData.get(i));
					}
					catch(Exception ex) {
						log.error("insert SM agent(nacode=81) single error {}",ex.getMessage());
					}
				}
			}
		}
		
		log.info("smsPriorityParams.size :{}", smsPriorityParams.size());
	
		// The flag batch covers the whole collected list, not just this chunk, so rows from
		// earlier chunks are updated again on each call.
		params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
		try{
			updateQueueTargetFlag(params);
			log.info("SmsPriorityWriter_81 updateQueueTargetFlag End [ count : {} ]", smsPriorityParams.size());
		}catch(Exception e){
			log.info("SmsPriorityWriter_81 updateQueueTargetFlag error", e);
			// single update
			for(int i=smsPriorityParams.size()-1; i>=0; i--) {
				SqlParameterSource param = params[i];
				try {
					namedParameterJdbcTemplate.update(updateQueueTargetFlag, param);
				}
				catch(Exception ex) {
					log.error("insert SM agent(nacode=81) updateQueueTargetFlag single error {}",ex.getMessage());
				}
			}
		}
	}
	
	@Override
	public void beforeStep(StepExecution stepExecution) {
		log.info("SmsPriorityWriter write beforeStep start");
		// Fresh lists for each step, so nothing carries over from an earlier run of the same
		// writer.
		smsPriorityParams = new ArrayList<SmsPriorityQueue>();
		smsPriorityParams_SureM = new ArrayList<SmsPriorityQueue>();
		
		/*
		 * POST_ID 조회. 없으면 생성 후 재조회. If the select still returns nothing after one insert
		 * attempt, the step fails.
		 */
		boolean insertTried = false;
		// Runs at most twice: select, then on no result insert once and select again.
		while(true) {
			_WORKDAY_ = new SimpleDateFormat("yyyyMMdd").format(new Date());
			
			log.info("SmsPriorityWriter select workday : {} msg_type : {} msg_type_seq : {}", _WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_);
			
			try{
				// queryForObject throws when no row comes back, so an empty result lands in the
				// catch and postId keeps its earlier value.
				postId = jdbcTemplate.queryForObject(selectPostId,new Object[]{_WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_}, String.class);
			}catch(Exception e){
				log.info("SmsPriorityWriter select postId error" , e);
			}
			
			log.info("SmsPriorityWriter select postId : {}", postId);
			
			if(postId != null){
				log.info("SmsPriorityWriter postId is not null");
				break;
			}
			
			log.info("SmsPriorityWriter postId is null");
			if (insertTried) {
				throw new IllegalStateException("SmsPriorityWriter postId not found for workday " + _WORKDAY_);
			}
			insertTried = true;
			
			try{
				// Insert errors are only logged; the second select decides whether the step goes
				// on.
				jdbcTemplate.update(insertSchdInfo, new Object[]{_WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_});
				log.info("SmsPriorityWriter insert schd info");
			}catch(Exception e){
				log.info("SmsPriorityWriter insert schd error" , e);
			}
		}
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("SmsPriorityWriter write afterStep start");
		
		log.info("SmsPriorityWriter insertSendList [ count : {} ]", smsPriorityParams.size());
		
		// The send list and the result queue both read the full list of items inserted during the
		// step.
		if( !smsPriorityParams.isEmpty() || smsPriorityParams.size() > 0){
			try{
				params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
				insertSendList(params);
				log.info("SmsPriorityWriter insertSendList End [ count : {}, elapseTime : {} ]", smsPriorityParams.size());
			}catch(Exception e){
				log.info("SmsPriorityWriter insertSendList error {} ", e);
				
				// On failure each row is retried alone, last first, with the table token replaced
				// as in the batch.
				for(int i=smsPriorityParams.size()-1; i>=0; i--) {
					SqlParameterSource param = params[i];
					try {
						namedParameterJdbcTemplate.update(insertSendList.replace("@LIST_TABLE@", _LIST_TABLE_), param);
					}
					catch(Exception ex) {
						log.error("insert SM agent(nacode=81) insertSendList single error {}",ex.getMessage());
					}
				}
			}
		}
		
		log.info("SmsPriorityWriter insertResultQueue [ count : {} ]", smsPriorityParams.size());
		
		if( !smsPriorityParams.isEmpty() || smsPriorityParams.size() > 0 ){
			try{
				params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
				insertResultQueue(params);
				log.info("SmsPriorityWriter insertResultQueue End [ count : {}, elapseTime : {} ]", smsPriorityParams.size());
			}catch(Exception e){
				log.info("SmsPriorityWriter insertResultQueue error {} ", e);
			
				for(int i=smsPriorityParams.size()-1; i>=0; i--) {
					SqlParameterSource param = params[i];
					try {
						namedParameterJdbcTemplate.update(insertResultQueue.replace("@LIST_TABLE@", _LIST_TABLE_), param);
					}
					catch(Exception ex) {
						log.error("insert SM agent(nacode=81) insertResultQueue single error {}",ex.getMessage());
					}
				}
			}
		}
		
		// Reached after both inserts whatever their outcome, since every error above is caught and
		// logged.
		smsPrioritySendScheduleService.setRunning(naCode, false);
		
		// A null return leaves the step's exit status as Spring Batch already set it.
		return null;
	}
	
	/**
	 * Runs one batch under a savepoint, so that a failed batch leaves none of its rows behind
	 * for the single-row retry of the caller.
	 */
	private int[] batchUpdateAll(String sql, SqlParameterSource[] params) {
		// PROPAGATION_NESTED sets a savepoint inside an open transaction and starts a new one when
		// none is open; rolling back to it undoes only this batch.
		TransactionTemplate savepoint = new TransactionTemplate(transactionManager);
		savepoint.setPropagationBehavior(TransactionDefinition.PROPAGATION_NESTED);
		return savepoint.execute(status -> namedParameterJdbcTemplate.batchUpdate(sql, params));
	}

	/**
	 * Each helper logs and rethrows its own exception, so the caller's single-row retry runs. The
	 * statements are named-parameter SQL set through the setters below.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void insertSmsMsg_SureM(SqlParameterSource[] params){
		try{
			batchUpdateAll(insertSmsMsg_SureM, params);
		} catch(Exception e){
			log.error("insertSmsMsg_SureM error {}", e);
			throw new RuntimeException(e);
		}
	}
	
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void updateQueueTargetFlag(SqlParameterSource[] params){
		try{
			namedParameterJdbcTemplate.batchUpdate(updateQueueTargetFlag, params);
		} catch(Exception e){
			log.error("updateQueueTargetFlag error {}", e);
			throw new RuntimeException(e);
		}
	}

	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void insertSendList(SqlParameterSource[] params){
		try{
			// The token is replaced on each call, so the SQL given to the setter keeps
			// @LIST_TABLE@ as written.
			batchUpdateAll(insertSendList.replace("@LIST_TABLE@", _LIST_TABLE_), params);
		} catch(Exception e){
			log.error("insertSendList error {}", e);
			throw new RuntimeException(e);
		}
	}
	
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void insertResultQueue(SqlParameterSource[] params){
		try{
			batchUpdateAll(insertResultQueue.replace("@LIST_TABLE@", _LIST_TABLE_), params);
		} catch(Exception e){
			log.error("insertResultQueue error {}", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * selectPostId and insertSchdInfo are used in beforeStep, so they must be set before the step
	 * starts; each takes three positional parameters in the order workday, message type, seq.
	 */
	public void setSelectPostId(String selectPostId) {
		this.selectPostId = selectPostId;
	}

	public void setInsertSchdInfo(String insertSchdInfo) {
		this.insertSchdInfo = insertSchdInfo;
	}

	/**
	 * This and the statements set below use named parameters, bound by bean property names from
	 * the SmsPriorityQueue items.
	 */
	public void setInsertSmsMsg_SureM(String insertSmsMsg_SureM) {
		this.insertSmsMsg_SureM = insertSmsMsg_SureM;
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
