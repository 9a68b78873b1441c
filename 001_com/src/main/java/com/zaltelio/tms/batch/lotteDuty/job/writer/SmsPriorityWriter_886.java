/*
 * Spring Batch writer and step listener that, for one step, fetches or creates today's post
 * number, copies each chunk of queue items into an SMS message table, and marks their queue target
 * flag. At step end it loads every item accepted during the step into a send-list table and clears
 * the schedule's running flag. beforeStep must run before write: it creates the lists write uses
 * and sets the postId that every item is stamped with. Each batch statement that fails is retried
 * one row at a time, and rows that fail alone are logged and dropped.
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

public class SmsPriorityWriter_886 implements ItemWriter<SmsPriorityQueue>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(SmsPriorityWriter_886.class);
	
	/**
	 * Message type and sequence from the config bean. With the workday, they are the three
	 * positional arguments of both selectPostId and insertSchdInfo.
	 */
	@Value("#{config['lotteDuty.sms.priority.msg.type.886']}")
	String _MSG_TYPE_;
	
	@Value("#{config['lotteDuty.sms.priority.msg.type.seq.886']}")
	String _MSG_TYPE_SEQ_;
	
	@Value("#{config['lotteDuty.sms.priority.list.table.886']}")
	String _LIST_TABLE_;
	
	/**
	 * Set in beforeStep to the current date as yyyyMMdd.
	 */
	String _WORKDAY_ = null;
	
	/**
	 * Key whose running flag afterStep clears through the schedule service.
	 */
	String naCode = "886";
	
	@Autowired
	private ScheduleService<SmsPrioritySendSchedule> smsPrioritySendScheduleService;
	
	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	private PlatformTransactionManager transactionManager;
	
	/**
	 * SQL text injected by the setters below. The named-parameter statements read bean properties
	 * of SmsPriorityQueue, because createBatch wraps each item as a bean property source.
	 */
	protected String selectPostId;
	protected String insertSchdInfo;
	protected String insertSmsMsg_EMMA_SM;
	protected String insertSmsMsg_EMMA_LM;
	protected String updateQueueTargetFlag;
	protected String insertSendList;
	protected String insertResultQueue;

	// 포스트번호(workday_orderno)
	private String postId = null;

	// 변수 설정
	List<SmsPriorityQueue> smsPriorityParams = null;
	/**
	 * Per-chunk lists; smsPriorityParams holds only the items whose message insert succeeded,
	 * accumulated over the step.
	 */
	List<SmsPriorityQueue> smsPriorityParams_SM = null;
	List<SmsPriorityQueue> smsPriorityParams_LM = null;
	/**
	 * Shared scratch array, rebuilt before each batch call; index i always matches index i of the
	 * list it was built from.
	 */
	SqlParameterSource[] params =  null;
	
	/**
	 * Flag passed to LotteCryptoUtil.decrypt with each phone number.
	 */
	@Value("#{config['tms.db.enc.lotte.yn']}")
	protected String isUsingLotteEncryption;
	
	@Override
	public void write(List<? extends SmsPriorityQueue> items) throws Exception {
		log.info("SmsPriorityWriter_886 write start");
		smsPriorityParams_SM.clear();
		smsPriorityParams_LM.clear();
		
        for (SmsPriorityQueue smsPriorityQueue : items) {
            log.info("SmsPriorityWriter_886 req_uid : {}" , smsPriorityQueue.getReqUid());
            smsPriorityQueue.setPostId(this.postId);
            
            // Four digits of the millisecond clock plus four hex digits of a random UUID. For
            // example, millis 1700000123456 gives "2345", and a hex string whose characters 12 to
            // 15 are "4e8a" gives serialNo "23454e8a". In a randomUUID, hex position 12 is the
            // version digit, so the fifth character is always '4'.
            String serialNo = String.valueOf(System.currentTimeMillis()).substring(8,12) + UUID.randomUUID().toString().replaceAll("-", "").substring(12, 16);
            
            // memberId is toId + "_" + serialNo, and setMId below splits it on "_". A toId that
            // contains "_" would leave only its first segment in MId and part of toId in MIdSeq.
            smsPriorityQueue.setMemberId(smsPriorityQueue.getToId()+"_"+serialNo);
            int insertCount = 0;
            
        	log.info("SmsPriorityWriter_886 ko na_code : {}", smsPriorityQueue.getNaCode());

        	// postId must hold at least one '_': the part before it becomes the workday and the
        	// part after it the seqNo. A postId with no '_' throws ArrayIndexOutOfBoundsException
        	// here and fails the chunk.
        	smsPriorityQueue.setWorkday(smsPriorityQueue.getPostId().split("_")[0]);
        	smsPriorityQueue.setSeqNo(smsPriorityQueue.getPostId().split("_")[1]);
        	smsPriorityQueue.setMId(smsPriorityQueue.getMemberId().split("_")[0]);
        	smsPriorityQueue.setMIdSeq(smsPriorityQueue.getMemberId().split("_")[1]);
        	// Overwrites the item's phone with the decrypted value, so the SQL below receives the
        	// decrypted number.
        	smsPriorityQueue.setToPhone(LotteCryptoUtil.decrypt(this.isUsingLotteEncryption, smsPriorityQueue.getToPhone()));
        	smsPriorityQueue.setListTable(_LIST_TABLE_);
        	
        	log.info("SmsPriorityWriter EMMA SMS Send");
        	// Every item in the chunk goes to the SM list.
        	smsPriorityParams_SM.add(smsPriorityQueue);
        	
        }
        
        // The SM and LM lists are cleared at the start of each write and hold only this chunk's
        // items. The all-items list is not cleared here and keeps growing across the step.
        if( smsPriorityParams_SM.size()>0 )
    	{
    		// SM
        	log.info("smsPriorityParams_SM.size :{}",smsPriorityParams_SM.size());
        	
            // One parameter source per SM item, in list order.
            params = SqlParameterSourceUtils.createBatch(smsPriorityParams_SM.toArray());
        	try
        	{
        		// SM 처리
    			insertSmsMsg_EMMA_SM(params);
    			
    			// sms, lms, mms 우선순위 목록  insertSmsMsg_EMMA_SM 모두 처리된 경우에만 추가
    	        smsPriorityParams.addAll(smsPriorityParams_SM);
    		}
        	catch(Exception e)
        	{
	            log.error("insert SM agent(nacode=886) error {}", e.getMessage());
        		// 단건 처리
				log.info("SmsPriorityWriter_886 SM catch send start");
				int batchSize = smsPriorityParams_SM.size();
				// Walks backwards, but params[i] and the list's item i stay paired. Rows that
				// succeed are added to the step list in reverse order.
				for( int i=batchSize-1; i>=0; i-- ) {
					SqlParameterSource param = params[i];
					try
					{
						// Runs each row on its own, so one bad row does not block the rest.
						namedParameterJdbcTemplate.update(insertSmsMsg_EMMA_SM, param);
						smsPriorityParams.add(smsPriorityParams_SM.get(i));
					}
					catch (Exception ex) {
						log.error("insert SM agent(nacode=81) SM single error {}", ex.getMessage());
					}
				}
        	}
    	}

        // Same batch-then-single-row path as SM, using the LM list and the LM statement.
        if( smsPriorityParams_LM.size()>0 )
    	{
    		// LM
			log.info("smsPriorityParams_LM.size :{}",smsPriorityParams_LM.size());
			
        	params = SqlParameterSourceUtils.createBatch(smsPriorityParams_LM.toArray());
			try
			{
				// LM 처리
				insertSmsMsg_EMMA_LM(params);
				
				// sms, lms, mms 우선순위 목록  insertSmsMsg_EMMA_LM 모두 처리된 경우에만 추가
		        smsPriorityParams.addAll(smsPriorityParams_LM);
			}
			catch(Exception e)
			{
    			log.error("insert LM agent(nacode=886) error {}", e.getMessage());
    			// 단건 처리
				log.info("SmsPriorityWriter_886 LM catch send start");
				int batchSize = smsPriorityParams_LM.size();
				for( int i=batchSize-1; i>=0; i-- ) {
					SqlParameterSource param = params[i];
					try
					{
						namedParameterJdbcTemplate.update(insertSmsMsg_EMMA_LM, param);
						smsPriorityParams.add(smsPriorityParams_LM.get(i));
					}
					catch (Exception ex) {
						log.error("insert SM agent(nacode=82) LM single error {}", ex.getMessage());
					}
    	        }
    		}
    	}
        
		// sms priority queue target_flag update
		log.info("smsPriorityParams.size :{}",smsPriorityParams.size());

		// Built from the step-wide list, so each chunk also reruns the flag update for items
		// written in earlier chunks of this step.
		params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
		try
		{
			updateQueueTargetFlag(params);
			log.info("SmsPriorityWriter_886 updateQueueTargetFlag End [ count : {} ]", smsPriorityParams.size());
		}
		catch( Exception e )
		{
			log.info("SmsPriorityWriter_886 updateQueueTargetFlag error", e);
			
			// 단건 처리 (sms, lms, mms)
			int batchSize = smsPriorityParams.size();
			// Row-level failures are only logged, so write returns normally and the chunk is not
			// failed by them.
			for( int i=batchSize-1; i>=0; i-- )
			{
				SqlParameterSource param = params[i];
				
				try {
					namedParameterJdbcTemplate.update(updateQueueTargetFlag, param);
				}
				catch (Exception ex) {
					log.error("insert SM agent(nacode=886) updateQueueTargetFlag single error {}", ex.getMessage());
				}
			}
		}
	}
	
    /**
     * Runs once per step, before any write call, and resolves postId for the whole step.
     */
    @Override
    public void beforeStep(StepExecution stepExecution) 
	{
    	log.info("SmsPriorityWriter write beforeStep start");

        // Fresh lists for each step, so the step-wide list starts empty.
        smsPriorityParams = new ArrayList<SmsPriorityQueue>();
        smsPriorityParams_SM = new ArrayList<SmsPriorityQueue>();
        smsPriorityParams_LM = new ArrayList<SmsPriorityQueue>();

    	// This repeats until selectPostId returns a value. If the select still returns nothing after
    	// one insert attempt, the step fails.
    	boolean insertTried = false;
    	while(true)
    	{
			// 포스트번호 조회
        	_WORKDAY_ = new SimpleDateFormat("yyyyMMdd").format(new Date());
			log.info("SmsPriorityWriter select workday : {} msg_type : {} msg_type_seq : {}", 
					new Object[] {_WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_} );
			
			try
			{
				// Argument order must match the placeholders in selectPostId. When there is no
				// row, queryForObject throws; this is caught and logged, and postId keeps its
				// previous value, which is null on a new instance.
				postId = jdbcTemplate.queryForObject(selectPostId, new Object[]{_WORKDAY_,_MSG_TYPE_,_MSG_TYPE_SEQ_},String.class);
			}
			catch(Exception e)
			{
    			log.info("SmsPriorityWriter select postId error", e);
			}

			log.info("SmsPriorityWriter select postId : {}", postId);
			// 포스트번호가 조회 되는 경우 해당 포스트번호 사용
			if(postId != null) 
			{
				log.info("SmsPriorityWriter postId is not null");

				break;
			}

			log.info("SmsPriorityWriter postId is null");
			// The second pass without a postId ends the loop with an exception instead of retrying
			// forever.
			if (insertTried) {
				throw new IllegalStateException("SmsPriorityWriter postId not found for workday " + _WORKDAY_);
			}
			insertTried = true;
			
			// 포스트번호가 없는 경우 스케줄 정보 등록 후 재조회

			try
			{
				// Errors are swallowed. The next pass's select decides whether the step can go on.
				jdbcTemplate.update(insertSchdInfo, new Object[]{_WORKDAY_,_MSG_TYPE_,_MSG_TYPE_SEQ_});
				log.info("SmsPriorityWriter insert schd info");
			}
			catch(Exception e)
			{
    			log.info("SmsPriorityWriter insert schd error", e);
			}
    	}
    }
    
	/**
	 * Loads the accumulated items once per step, then releases the schedule.
	 */
	@Override
	public ExitStatus afterStep(StepExecution stepExecution) 
	{ 
		log.info("SmsPriorityWriter write afterStep start");
		
		// 우선순위 수신 정보 적재 수행...
		log.info("SmsPriorityWriter insertSendList [ count : {} ]", smsPriorityParams.size());
		if(!smsPriorityParams.isEmpty() || smsPriorityParams.size() >0)
		{
			// 수신자 적재 수행
			try
			{
				// This uses the same beans as write, so each row carries the postId, workday and
				// seqNo set there.
				params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
				insertSendList(params);

				log.info("SmsPriorityWriter insertSendList End [ count : {}, elapseTime : {} ]", smsPriorityParams.size());
			}
			catch(Exception e)
			{
				log.info("SmsPriorityWriter insertSendList error {} ", e);

				// 단건 처리
    	        int batchSize = smsPriorityParams.size();
    	        // Row-by-row fallback after batchUpdateAll has rolled back the failed batch's
    	        // rows. The table placeholder is replaced the same way as in the batch path.
    	        for( int i2=batchSize-1; i2>=0; i2-- ) {
    	            SqlParameterSource param = params[i2];
    	            try {
    					namedParameterJdbcTemplate.update(insertSendList.replace("@LIST_TABLE@", _LIST_TABLE_), param);
    				}
    	            catch (Exception e2) {
    	                log.error("insert SM agent(nacode=82) insertSendList single error {}", e2.getMessage());
    				}
    	        }
			}
		}
		
		// Schedule running 설정 원복
		smsPrioritySendScheduleService.setRunning(naCode, false);
		
		// In Spring Batch, returning null from afterStep leaves the step's exit status unchanged.
		return null;
    }

    /**
     * Runs one batch under a savepoint, so that a failed batch leaves none of its rows behind
     * for the single-row retry of the caller.
     */
    private int[] batchUpdateAll(String sql, SqlParameterSource[] params) {
        // A new template on each call, using the shared transaction manager.
        TransactionTemplate savepoint = new TransactionTemplate(transactionManager);
        savepoint.setPropagationBehavior(TransactionDefinition.PROPAGATION_NESTED);
        // NESTED opens a savepoint inside an existing transaction. When none is active, it runs as
        // a new transaction, which rolls back on failure.
        return savepoint.execute(status -> namedParameterJdbcTemplate.batchUpdate(sql, params));
    }

    /**
     * Each helper is marked REQUIRES_NEW so its batch would commit apart from the caller. The SM,
     * target flag and send list helpers log and rethrow a failed batch; the others only log it.
     */
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void insertSmsMsg_EMMA_SM(SqlParameterSource[] params)
	{
    	try
    	{
    		// Wrapped in a RuntimeException so that write's catch sees the failure and starts the
    		// single-row retry.
    		batchUpdateAll(insertSmsMsg_EMMA_SM, params);
    	}
    	catch( Exception e )
    	{
    		log.error("insertSmsQueue_SM error {}", e);
    		throw new RuntimeException(e);
    	}
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void insertSmsMsg_EMMA_LM(SqlParameterSource[] params)
	{
    	try
    	{
    		// No savepoint here, and a failure is only logged, so the caller goes on as if the
    		// batch succeeded.
    		namedParameterJdbcTemplate.batchUpdate(insertSmsMsg_EMMA_LM, params);
    	}
    	catch( Exception e )
    	{
    		log.error("insertSmsQueue_LM error {}", e);
    	}
    }
    
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void updateQueueTargetFlag(SqlParameterSource[] params)
	{
    	try
    	{
    		// Rethrown so that write falls back to single-row updates.
    		namedParameterJdbcTemplate.batchUpdate(updateQueueTargetFlag, params);
    	}
    	catch( Exception e )
    	{
    		log.error("updateQueueTargetFlag error {}", e);
    		throw new RuntimeException(e);
    	}
    }
    
    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void insertSendList(SqlParameterSource[] params)
	{
    	try
    	{
    		// The statement must contain @LIST_TABLE@. It is replaced with the configured list
    		// table on each call.
    		batchUpdateAll(insertSendList.replace("@LIST_TABLE@", _LIST_TABLE_), params);
    	}
    	catch( Exception e )
    	{
    		log.error("insertSendList error {}", e);
    		throw new RuntimeException(e);
    	}
    }

    @Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	protected void insertResultQueue(SqlParameterSource[] params)
	{
    	try
    	{
    		// Uses the same @LIST_TABLE@ substitution as the send-list insert; errors are logged
    		// and not rethrown.
    		namedParameterJdbcTemplate.batchUpdate(insertResultQueue.replace("@LIST_TABLE@", _LIST_TABLE_), params);
    	}
    	catch( Exception e )
    	{
    		log.error("insertResultQueue error {}", e);
    	}
    }
    
	/**
	 * @param selectPostId the selectPostId to set
	 */
	public void setSelectPostId(String selectPostId) {
		// selectPostId must return one string column for (workday, msg type, msg type seq), shaped
		// workday_seq so that write can split it.
		this.selectPostId = selectPostId;
	}

	/**
	 * @param insertSchdInfo the insertSchdInfo to set
	 */
	public void setInsertSchdInfo(String insertSchdInfo) {
		// Takes the same three positional arguments as selectPostId, and must create the row that
		// query then finds.
		this.insertSchdInfo = insertSchdInfo;
	}

	/**
	 * @param insertSmsMsg_EMMA_SM the insertSmsMsg_EMMA_SM to set
	 */
	public void setInsertSmsMsg_EMMA_SM(String insertSmsMsg_EMMA_SM) {
		this.insertSmsMsg_EMMA_SM = insertSmsMsg_EMMA_SM;
	}

	/**
	 * @param insertSmsMsg_EMMA_LM the insertSmsMsg_EMMA_LM to set
	 */
	public void setInsertSmsMsg_EMMA_LM(String insertSmsMsg_EMMA_LM) {
		this.insertSmsMsg_EMMA_LM = insertSmsMsg_EMMA_LM;
	}
	
	/**
	 * @param updateQueueTargetFlag the updateQueueTargetFlag to set
	 */
	public void setUpdateQueueTargetFlag(String updateQueueTargetFlag) {
		this.updateQueueTargetFlag = updateQueueTargetFlag;
	}

	/**
	 * @param insertSendList the insertSendList to set
	 */
	public void setInsertSendList(String insertSendList) {
		// Expected to contain the @LIST_TABLE@ placeholder, because both send-list paths replace
		// it.
		this.insertSendList = insertSendList;
	}
	
	/**
	 * @param insertResultQueue the insertResultQueue to set
	 */
	public void setInsertResultQueue(String insertResultQueue) {
		this.insertResultQueue = insertResultQueue;
	}

	
}
