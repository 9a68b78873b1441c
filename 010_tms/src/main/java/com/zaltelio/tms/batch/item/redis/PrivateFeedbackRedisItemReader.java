/*
 * Serves push feedback records from Redis to a Spring Batch step, one per read() call. beforeStep
 * must run first, because the app key it stores names the Redis list "feedbacks:" + app key.
 * Whenever the cached items are used up, doRead calls doMoreFeedbackList. That method pops up to
 * commit.interval raw entries through getFeedbackList, parses each JSON entry into a PushResult
 * and appends it to the shared results list. A refill that adds nothing makes read() return null,
 * which ends the step's input.
 */
package com.zaltelio.tms.batch.item.redis;

import com.zaltelio.tms.batch.domain.PushResult;
import com.zaltelio.tms.common.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemReader;
import org.springframework.batch.item.NonTransientResourceException;
import org.springframework.batch.item.ParseException;
import org.springframework.batch.item.UnexpectedInputException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.StringRedisConnection;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 
 * ItemReader의 구현클래스. <br>
 * 배치 대상이되는 데이터를 읽고, 대상이 없으면 null을 반환함.
 *
 */
public class PrivateFeedbackRedisItemReader implements ItemReader<PushResult>, StepExecutionListener{
	private static final Logger log = LoggerFactory.getLogger(PrivateFeedbackRedisItemReader.class);

	/** reader 내에서 저장 및 관리되는 feedback log cash */
	private List<PushResult> results;
	/** feedback log cash 에서 읽은 데이터 인덱스 */
	private int currentReadCount = 0; 
	/** feedback log cash에 저장된 feedback log 개수 */
	private int currentItemCount = 0;
	/** feedback log cash size max 사이즈 */
	private int maxItemCount = Integer.MAX_VALUE;
	
	/** feedback log 리스트 사이즈 */
	@Value("#{dbConfig['commit.interval']}")
	private int feedbackCount;	
	
	/**
	 * Used both to read the list length and to pop entries in one pipeline.
	 */
	@Autowired
	private RedisTemplate<String, String> redisTemplate;
	
	private String appKey;
	private long appGrpId;

	/**
	 * Copies app.key and app.grp.id from the job parameters; read() depends on both, so this hook
	 * must fire before the first read.
	 */
	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.appKey = stepExecution.getJobParameters().getString("app.key");
		this.appGrpId = stepExecution.getJobParameters().getLong("app.grp.id");
	}

	/**
	 * feedback data를 조회한다.
	 */
	@Override
	public PushResult read() throws Exception, UnexpectedInputException, ParseException, NonTransientResourceException {
		// Caps the total number of items loaded; with the cap at Integer.MAX_VALUE this is reached
		// only if that many entries have been loaded.
		if (this.currentItemCount >= this.maxItemCount) {
			return null;
		}
		return doRead();
	}

	/**
	 * 데이터 리딩.
	 * cash를 모두 읽었으면 KEY + appKey 값으로 redis의 list에서 feedbackCount 개수만큼 데이터를 더 읽음.
	 */
	private synchronized PushResult doRead() throws Exception {
		// results keeps growing across refills and both counters are cumulative, so a refill
		// happens exactly when every loaded item has been handed out; e.g. with 100 loaded and 100
		// read, the 101st call refills and the next index is still 100.
		if (results == null || currentReadCount >= currentItemCount) {
			doMoreFeedbackList();

			if (results != null && log.isDebugEnabled()) {
				log.debug("reader size : {}", this.currentItemCount);
			}
		}
		// The index is taken before the increment, so the counter advances even when this call
		// returns null.
		int next = this.currentReadCount++;
		
		// Reached when the refill added no items; null tells Spring Batch there is no more input.
		if (results == null || next >= results.size()) {
			return null;
		}

		return results.get(next);
	}

	
	/**
	 * Pops min(limitCount, list length) entries from the head of the list in a single pipeline;
	 * e.g. a limit of 100 with 30 waiting pops 30. On any exception the entries collected so far,
	 * possibly none, are returned.
	 */
	private List<String> getFeedbackList(final int limitCount) {
		List<String> returnList = new ArrayList<String>();
		long startTime = System.currentTimeMillis();
		try {
			StringBuilder sb = new StringBuilder();
			final String key = sb.append("feedbacks").append(":").append(appKey).toString();
			
			long feedbackSize = this.redisTemplate.opsForList().size(key);
			
			if(feedbackSize > 0){
				// Spring Data Redis collects each pipelined command's reply into the returned list
				// in call order, so the callback itself returns null.
				List<Object> results = this.redisTemplate.executePipelined(new RedisCallback<Object>() {

					@Override
					public Object doInRedis(RedisConnection connection) throws DataAccessException {
						StringRedisConnection stringRedisConnection = (StringRedisConnection)connection;
						
						long batchSize = limitCount;
						if(feedbackSize < limitCount)
							batchSize = feedbackSize;
						
						for(int i = 0; i < batchSize; i++)
							stringRedisConnection.lPop(key);		

						return null;
					}
				});
				
				// Each reply is the popped JSON text.
				for(Object obj : results)
					returnList.add(obj.toString());
					
				return returnList;
			}
		} catch (Exception e) {
			log.error("error : {}", e);
		} finally {
			log.debug("REDIS --> popFeedbackList elapsed time : {}", (System.currentTimeMillis()-startTime));
		}
		return returnList;
	}

	/**
	 * 데이터 처리.
	 * KEY + appKey 값으로 redis의 list에서 feedbackCount 개수만큼 읽어 PushResult로 변환.
	 */
	private void doMoreFeedbackList() {
		if (results == null) {
			results = new CopyOnWriteArrayList<PushResult>();
			currentItemCount = 0;
		}

		// Times arrive as epoch milliseconds in string form and are rewritten as yyyyMMddHHmmss in
		// the JVM default time zone; a value that fails to parse becomes null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		List<String> feedbackList = getFeedbackList(this.feedbackCount);

		//해당 key 값에 데이터 없음
		if (feedbackList == null || feedbackList.isEmpty()) {
			return;
		}
		log.info("appKey : {}, res size : {}", appKey, feedbackList.size());
		String reqeustId = null;
		for (String jsonStr : feedbackList) {
			JSONObject json = null;
			try {
				// An entry that does not parse to a JSON object ends in the outer catch and is
				// dropped without being counted.
				json = (JSONObject) JSONValue.parse(jsonStr);
				
				// This value is kept when "status" is missing or is not a JSON string of digits,
				// since a numeric JSON value fails the String cast.
				int status = 3105;
				try {
					status = Integer.parseInt((String) json.get("status"));	
				} catch(Exception e) {
					log.error("Integer.parseInt error : [jsonStr:{}]", json.toString());
				}
				
				String recvTime = (String)json.get("recv_time");
				String sendTime = (String)json.get("send_time");

				if(!StringUtils.isNull(recvTime)){
					try{
						recvTime = sdf.format(new Date(Long.parseLong(recvTime)));
					}catch(Exception e){
						log.error("recvTime parse error [recvTime:{}]", recvTime);
						recvTime = null;
					}
				}
				if(!StringUtils.isNull(sendTime)){
					try{
						sendTime = sdf.format(new Date(Long.parseLong(sendTime)));
					} catch(Exception e){
						log.error("sendTime error [sendTime:{}]", sendTime);
						sendTime = null;
					}
				}

				// The request id is what links the feedback to a send result, so entries without
				// one are logged and not added.
				reqeustId = (String)json.get("request_id");
				//request Id 없는 경우 발송 결과를 매칭할 수 없으므로 에러 로그 후 skip
				if(reqeustId != null){
					
					// The group id from the job parameters is narrowed to int here.
					results.add(new PushResult((int)this.appGrpId, String.valueOf(status), reqeustId, "A")
																	.setRecvTime(recvTime)
																	.setSendTime(sendTime)
																	);
					// Incremented only when an item is added, which keeps currentItemCount equal
					// to the list size that doRead compares against.
					currentItemCount++;
				}else{
					log.error("requestId is null [{}]", json.toString());
				}
				
			}catch(Exception e){
				log.error("FEEDBACK parse error skip feedback info : {}", jsonStr);
			}
		}
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Logs the counters and returns the step's exit status unchanged.
		log.info("step read count : {}, currentReadCount : {}, currentItemCount : {} result size : {}", stepExecution.getReadCount(), this.currentReadCount, this.currentItemCount, results == null ? 0 : results.size());
		return stepExecution.getExitStatus();
	}

}
