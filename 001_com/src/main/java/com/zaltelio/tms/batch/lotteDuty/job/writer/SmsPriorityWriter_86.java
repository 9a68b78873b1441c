/*
 * Spring Batch writer that sends each queued SMS item as an HTTP multipart POST to a configured
 * gateway and records the items that were sent. beforeStep must run first: it resets the shared
 * item list and finds or creates the schedule row whose id (postId) is stamped on every item.
 * write sends the items, collects each successful one into the list, which persists across chunks,
 * and runs the queue-flag update over the collected list. afterStep batch-inserts the whole
 * collected list into the send list and the result queue, then clears the running mark for code
 * 86. Every batch statement falls back to row-by-row updates when the batch throws, so one bad row
 * does not drop the rest.
 */
package com.zaltelio.tms.batch.lotteDuty.job.writer;

import com.zaltelio.tms.batch.lotteDuty.domain.SmsPriorityQueue;
import com.zaltelio.tms.batch.lotteDuty.domain.SmsPrioritySendSchedule;
import com.zaltelio.tms.batch.lotteDuty.util.LotteCryptoUtil;
import com.zaltelio.tms.batch.service.ScheduleService;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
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

public class SmsPriorityWriter_86 implements ItemWriter<SmsPriorityQueue>, StepExecutionListener {
	
	private static final Logger log = LoggerFactory.getLogger(SmsPriorityWriter_86.class);
	
	/**
	 * Three configuration keys give the message type, its sequence and the list table name. The
	 * first two are the lookup key of the schedule row in beforeStep.
	 */
	@Value("#{config['lotteDuty.sms.priority.msg.type.86']}")
	String _MSG_TYPE_;
	
	@Value("#{config['lotteDuty.sms.priority.msg.type.seq.86']}")
	String _MSG_TYPE_SEQ_;
	
	@Value("#{config['lotteDuty.sms.priority.list.table.86']}")
	String _LIST_TABLE_;
	
	/**
	 * Reset to the current date in yyyyMMdd form on each pass of the beforeStep lookup loop.
	 */
	String _WORKDAY_ = null;
	String naCode = "86";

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
	 * Schedule row id read in beforeStep. Its part before the first '_' becomes each item's
	 * workday and the part after it becomes seqNo.
	 */
	private String postId = null;
	
	/**
	 * Items accepted by write across all chunks of the step. afterStep inserts this whole list,
	 * and it is only replaced at the next beforeStep.
	 */
	List<SmsPriorityQueue> smsPriorityParams = null;
	
	/**
	 * Rebuilt from smsPriorityParams before each batch call, so its length matches that list when
	 * the fallback loops index into it.
	 */
	SqlParameterSource[] params = null;
	
	/** Address of the China SMS gateway (setting lotteDuty.sms.86.url). */
	@Value("#{config['lotteDuty.sms.86.url']}") protected String smsCallUrl;

	@Value("#{config['tms.db.enc.lotte.yn']}")
	protected String isUsingLotteEncryption;
	
	/*
	* item write
	*/
	@Override
	public void write(List<? extends SmsPriorityQueue> rawData) throws Exception {
		log.info("SmsPriorityWriter_86 write start");

		String corpID = "YOUR_CORP_ID";
		String pwd = "YOUR_PASSWORD";
		
		for (SmsPriorityQueue smsPriorityQueue : rawData) {
			log.info("SmsPriorityWriter_86 req_uid : {}", smsPriorityQueue.getReqUid());
			
			smsPriorityQueue.setPostId(postId);
			// Four digits from positions 8 to 11 of the millisecond clock string plus four hex
			// characters of a random UUID with dashes removed, giving an 8-character serial. For
			// example, millis 1700000123456 yields "2345". In a version-4 UUID the first of those
			// hex characters is the version digit '4'.
			String serialNo = (System.currentTimeMillis() + "").substring(8, 12) + UUID.randomUUID().toString().replaceAll("-", "").substring(12, 16);
			smsPriorityQueue.setMemberId( smsPriorityQueue.getToId() + "_" + serialNo);
			log.info("SmsPriorityWriter_86 ch na_code : {}", smsPriorityQueue.getNaCode());
			
			HashMap<String,Object> param = new HashMap<String,Object>();
			param.put("corpID", corpID);
			param.put("Pwd", pwd);
			param.put("Mobile", LotteCryptoUtil.decrypt(isUsingLotteEncryption, smsPriorityQueue.getToPhone()));
			param.put("Content", smsPriorityQueue.getSmContent());

			String result = "0";
			// loadHtml returns null on any failure. Such an item is skipped, so it is neither
			// recorded nor flagged.
			result = loadHtml(smsCallUrl,null,param);
			log.info("MEMBER 262: {}", result);
			if (result == null) {
				log.error("SmsPriorityWriter_86 send failed req_uid : {}", smsPriorityQueue.getReqUid());
				continue;
			}
			// These splits rely on the formats built above. memberId is toId + "_" + serial, so
			// index 0 is the text before the first underscore and index 1 the text after it. A
			// toId that itself contains '_' would split at its own underscore.
			smsPriorityQueue.setWorkday(smsPriorityQueue.getPostId().split("_")[0]);
			smsPriorityQueue.setSeqNo(smsPriorityQueue.getPostId().split("_")[1]);
			smsPriorityQueue.setMId(smsPriorityQueue.getMemberId().split("_")[0]);
			smsPriorityQueue.setMIdSeq(smsPriorityQueue.getMemberId().split("_")[1]);
			smsPriorityQueue.setToPhone(LotteCryptoUtil.decrypt(isUsingLotteEncryption, smsPriorityQueue.getToPhone()));
			smsPriorityQueue.setListTable(_LIST_TABLE_);
			smsPriorityParams.add(smsPriorityQueue);
		}
		
		log.info("smsPriorityParams.size :{}", smsPriorityParams.size());
		// createBatch wraps each item as a bean-property parameter source, so the named parameters
		// in the SQL resolve through the item's getters.
		params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
		
		try {
			updateQueueTargetFlag(params);
			log.info("SmsPriorityWriter_86 updateQueueTargetFlag End [ count : {} ]", smsPriorityParams.size());
		} catch (Exception e) {
			log.info("SmsPriorityWriter_86 updateQueueTargetFlag error", e);
			// Fallback: each row is updated on its own, from last to first. A failing row is
			// logged and skipped, so the others still apply.
			for (int i = smsPriorityParams.size()-1; i >= 0 ; i--){
				 SqlParameterSource param = params[i];
					try {
						namedParameterJdbcTemplate.update(updateQueueTargetFlag, param);
					} catch (Exception e2) {
						log.error("insert SM agent(nacode=86) updateQueueTargetFlag single error {}", e2.getMessage());
						continue;
					}
			}
		}
	}

	/*
	* Beforestep 
	*/
	@Override
	public void beforeStep(StepExecution stepExecution) {
		log.info("SmsPriorityWriter write beforeStep start");
		
		// A fresh list per step execution, which write then fills and afterStep reads.
		smsPriorityParams = new ArrayList<SmsPriorityQueue>();

		// Loop until a schedule row exists for today's workday and message type. If it is missing,
		// insert one and query again. If the select still returns nothing after one insert
		// attempt, the step fails.
		boolean insertTried = false;
		while (true) {
			// Read from the system clock on each pass, so a retry that crosses midnight looks up
			// the new day.
			_WORKDAY_ = new SimpleDateFormat("yyyyMMdd").format(new Date());
			log.info("SmsPriorityWriter select workday : {} msg_type : {} msg_type_seq : {}", _WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_);
			
			try {
				// queryForObject throws when zero or more than one row matches. The exception is
				// only logged, which leaves postId holding whatever it held before.
				postId = jdbcTemplate.queryForObject(selectPostId, new Object[] { _WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_}, String.class);
			} catch (Exception e) {
				log.info("SmsPriorityWriter select postId error", e);
			}

			log.info("SmsPriorityWriter select postId : {}", postId);

			if (postId != null) {
				log.info("SmsPriorityWriter postId is not null");
				break;
			} else {
				log.info("SmsPriorityWriter postId is null");
				if (insertTried) {
					throw new IllegalStateException("SmsPriorityWriter postId not found for workday " + _WORKDAY_);
				}
				insertTried = true;
				try {
					// A failed insert is only logged. The next select decides whether a row
					// exists, for example one made by a concurrent run.
					jdbcTemplate.update(insertSchdInfo, new Object[] { _WORKDAY_, _MSG_TYPE_, _MSG_TYPE_SEQ_});
					log.info("SmsPriorityWriter insert schd info");
				} catch (Exception e) {
					log.info("SmsPriorityWriter insert schd error", e);
				}
			}
		}
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("SmsPriorityWriter write afterStep start");

		log.info("SmsPriorityWriter insertSendList [ count : {} ]", smsPriorityParams.size());
		// Skipped when write accepted no items.
		if (!smsPriorityParams.isEmpty() || smsPriorityParams.size() > 0) {
			try {
				params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
				insertSendList(params);
				log.info("SmsPriorityWriter insertSendList End [ count : {}, elapseTime : {} ]", smsPriorityParams.size());
			} catch (Exception e) {
				log.info("SmsPriorityWriter insertSendList error {} ", e);
				for (int i = smsPriorityParams.size()-1; i >= 0 ; i--){
					 SqlParameterSource param = params[i];
						try {
							// @LIST_TABLE@ in the SQL is replaced with the configured table name
							// for the single-row path as well, matching the batch path.
							namedParameterJdbcTemplate.update(insertSendList.replace("@LIST_TABLE@", _LIST_TABLE_), param);
						} catch (Exception e2) {
							log.error("insert SM agent(nacode=86) insertSendList single error {}", e2.getMessage());
							continue;
						}
				}
			}
		}

		log.info("SmsPriorityWriter insertResultQueue [ count : {} ]", smsPriorityParams.size());
		if (!smsPriorityParams.isEmpty() || smsPriorityParams.size() > 0) {
			try {
				params = SqlParameterSourceUtils.createBatch(smsPriorityParams.toArray());
				insertResultQueue(params);
				log.info("SmsPriorityWriter insertResultQueue End [ count : {}, elapseTime : {} ]", smsPriorityParams.size());
			} catch (Exception e) {
				log.info("SmsPriorityWriter insertResultQueue error {} ", e);
				for (int i = smsPriorityParams.size()-1; i >= 0 ; i--){
					 SqlParameterSource param = params[i];
						try {
							namedParameterJdbcTemplate.update(insertResultQueue.replace("@LIST_TABLE@", _LIST_TABLE_), param);
						} catch (Exception e2) {
							log.error("insert SM agent(nacode=86) insertResultQueue single error {}", e2.getMessage());
							continue;
						}
				}
			}
		}
		// Runs after both insert blocks, whose errors are caught, so the running mark is cleared
		// even when inserts fail.
		smsPrioritySendScheduleService.setRunning(naCode, false);
		// Returning null from afterStep leaves the step's exit status as Spring Batch already set
		// it.
		return null;
	}
	
	/**
	 * Runs one batch under a savepoint, so that a failed batch leaves none of its rows behind
	 * for the single-row retry of the caller.
	 */
	private int[] batchUpdateAll(String sql, SqlParameterSource[] params) {
		// With an outer transaction, NESTED runs the batch under a savepoint, which needs a
		// transaction manager that supports savepoints. With none, it starts a new transaction as
		// REQUIRED would.
		TransactionTemplate savepoint = new TransactionTemplate(transactionManager);
		savepoint.setPropagationBehavior(TransactionDefinition.PROPAGATION_NESTED);
		return savepoint.execute(status -> namedParameterJdbcTemplate.batchUpdate(sql, params));
	}

	/**
	 * REQUIRES_NEW asks for a separate transaction for each batch. The body logs and rethrows a
	 * failed batch, so the caller's single-row retry runs.
	 */
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor={Throwable.class})
	protected void updateQueueTargetFlag(SqlParameterSource[] params) {
		try {
			// Runs the plain batch update without batchUpdateAll's savepoint, unlike the two
			// insert methods.
			namedParameterJdbcTemplate.batchUpdate(updateQueueTargetFlag, params);
		} catch(RuntimeException e) {
			log.error("updateQueueTargetFlag error {}", e);
			throw e;
		}
	}
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor={Throwable.class})
	protected void insertSendList(SqlParameterSource[] params) {
		try {
			batchUpdateAll(insertSendList.replace("@LIST_TABLE@", _LIST_TABLE_), params);
		} catch(RuntimeException e) {
			log.error("insertSendList error {}", e);
			throw e;
		}
	}
	
	@Transactional(propagation=Propagation.REQUIRES_NEW, rollbackFor={Throwable.class})
	protected void insertResultQueue(SqlParameterSource[] params) {
		try {
			batchUpdateAll(insertResultQueue.replace("@LIST_TABLE@", _LIST_TABLE_), params);
		} catch(RuntimeException e) {
			log.error("insertResultQueue error {}", e);
			throw e;
		}
	}
	

    /**
     *  Send China SMS as a multipart POST; returns the response body, or null on failure
     */
    public String loadHtml(String  address, HashMap<String,String> header, HashMap<String,Object> params) { 
        log.debug("MEMBER 460: loadHtml ");
        log.info("SmsFixedDomainSingleRcpt.. Send China SMS start ");
        // Connect, socket and pool-lease timeouts are each 5000 ms, so a stalled gateway ends up
        // in the catch below with a null result.
        RequestConfig requestConfig = RequestConfig.custom().setSocketTimeout(5000).setConnectTimeout(5000).setConnectionRequestTimeout(5000).build();
        CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(requestConfig).build();
        HttpPost request = new HttpPost(address);
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        // Browser-compatible mode writes only the name and filename in each part header.
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        InputStream is = null;
        String result = null;
        log.info("SmsFixedDomainSingleRcpt.. Send China SMS Build Compleat ");
        try {
	        try {
	            log.debug("MEMBER 460: header {}", header);
	            // When the header map is null, no extra headers are set. The caller in write
	            // always passes null.
	            if( header != null ) {
	                Iterator<String> it = header.keySet().iterator();
	                while (it.hasNext()) {
	                    String name = it.next();
	                    String value = header.get(name);
	                    request.setHeader(name, value);
	                }
	            }
	        } catch (Throwable t )  {
	            log.info("ERROR Acme China SMS loadHtml ", t.getMessage());
	        }
	        try {
	            log.debug("MEMBER 460: params {}", params == null ? null : params.keySet());
	            if( params != null ) {
	                Iterator<String> it = params.keySet().iterator();
	                while (it.hasNext()) {
	                    String key = it.next();
	                    Object object = params.get(key);
	                    // File values become file parts. Every other value is sent as text encoded
	                    // in GB2312. A null value throws on toString, is caught below, and the
	                    // request then goes out with no body.
	                    if(object instanceof File) {
	                        builder.addPart(key, new FileBody((File) object));
	                    }else {
	                    	builder.addPart(key, new StringBody(object.toString(), Charset.forName("GB2312")));
	                    }
	                }
	            }
	            HttpEntity entity = builder.build();
	            request.setEntity(entity);
	            
	            log.debug("MEMBER 460: entity {}", entity);
	            
	        } catch (Throwable t )  {
	            log.error("ERROR Acme China SMS loadHtml ", t.getMessage());
	        }
	        try {
	            // Any response with a body yields that body as the result, whatever the status
	            // code. result stays null only when there is no entity or the call throws.
	            HttpResponse response = client.execute(request);
	            HttpEntity resEntity = response.getEntity();
	            if (resEntity != null) {
	                is = resEntity.getContent();
	                result = convertStreamToString(is);
	            }
	            
	            log.info("SmsFixedDomainSingleRcpt.. Send China SMS End . result : {} ", result);
	            log.debug("c {}", result);
	        } catch (Throwable t )  {
	            log.error("ERROR Acme China SMS loadHtml ", t.getMessage());
	            result = null;
	        } finally {
	            try {
	                if(is != null ) {
	                    // Close errors are ignored so they cannot replace a body that was already
	                    // read.
	                    is.close();
	                }
	            } catch (Throwable e) {
	            }
	        }
	        
        }catch(Exception e) {
        	log.info("China SMS Connection Error ");
            log.error("ERROR Acme Conntion ", e.getMessage());
            result = null;
        } finally {
            try {
                // The client is built per call and always closed here, so no connection is reused
                // between items.
                client.close();
            } catch (Throwable e2) {
            }
        }

        return result;
    }

    private static String convertStreamToString(InputStream is) throws Exception { 
        log.debug("MEMBER 460: convertStreamToString");
        StringBuffer sb = new StringBuffer(); 
        // Decodes with the platform default charset and appends "\n" after every line. A body "OK"
        // returns "OK\n", and an empty body returns "".
        BufferedReader reader = new BufferedReader(new InputStreamReader(is)); 
        String line = null; 
        while ((line = reader.readLine()) != null) { 
        	sb.append(line);
        	sb.append("\n"); 
        } 
        return sb.toString(); 
    }
	/*
    *
    * parameterSetters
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
