/*
 * Decides the post-send state of a schedule and cleans up its Redis working data. applyStatus
 * picks a result service from the schedule's trigger method and runs the handler for its job
 * status; if the service then reports its clean flag, cleanRedisSendReq runs. The check methods
 * compare counters and timestamps carried on SchdInfoModel to decide whether tracking has ended, a
 * schedule has timed out, or sending has been requested or completed. Two Spring Batch steps are
 * built from injected beans: a single tasklet step, and a chunked read-process-write step. Redis
 * cleanup either deletes a schedule's TLIST and DLIST keys, or first turns each pending TLIST
 * entry into a timeout result in a CRSLT hash.
 */
package com.zaltelio.tms.manager.stat;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.repository.dao.StatDao;
import com.zaltelio.tms.manager.repository.model.SchdInfoModel;
import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.repository.model.SprocModel;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.mybatis.spring.batch.MyBatisPagingItemReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Step;
import org.springframework.batch.core.configuration.annotation.StepBuilderFactory;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.interceptor.DefaultTransactionAttribute;
import org.springframework.util.StringUtils;

@TmsComponent
public class StatBasic implements Stat {
	
	private static final Logger log = LoggerFactory.getLogger(StatBasic.class);
	
	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;
	
	@Autowired
	StatDao statDao;
	
	@Autowired
	private StepBuilderFactory stepBuilderFactory;
	
	@Autowired
    @Qualifier("statTasklet")
    public Tasklet statTasklet;
	
	@Autowired
    @Qualifier("statReader")
    public MyBatisPagingItemReader<SendListModel> statReader;
	
    @Autowired
    @Qualifier("statWriter")
    public ItemWriter<SendListModel> statWriter;
    
    @Autowired
    @Qualifier("statProcessor")
    public ItemProcessor<SendListModel, SendListModel> statProcessor;
    
    /**
     * Used as the chunk size in step1, so each chunk transaction commits this many read items.
     */
    @Value("${tms.manager.proc-stat.reader-page-size}")
    private int pageSize;
    
    /**
     * Read by checkTimeOut: a unit of "day" or "min" (any case) scales the amount accordingly, and
     * any other unit counts as hours. For example, the defaults 12 hour and 2 hour give 43200 and
     * 7200 seconds.
     */
    @Value("${tms.manager.proc-stat.timeout.auto:12}")
    private int autoSchdTimeout;
    
	@Value("${tms.manager.proc-stat.timeout.auto-unit:hour}")
	private String autoSchdTimeoutUnit;
	
    @Value("${tms.manager.proc-stat.timeout.mass:2}")
    private int massSchdTimeout;
    
	@Value("${tms.manager.proc-stat.timeout.mass-unit:hour}")
	private String massSchdTimeoutUnit;
	
	
	/**
	 * Passed as the count and maximum arguments of the TLIST key scan in cleanRedisSendReq: 1000
	 * and 100000.
	 */
	private static final int CLEAN_SCAN_CNT = 1000;
	private static final int CLEAN_SCAN_MAX = 1000 * 100;

    @Override
	public long applyMgCnt(Map<String, String> infoMap, SprocModel sprocModel, long schdId, long sendId, String chnType) {
		// Ignores all its arguments and always returns 0.
		return 0;
	}

    /**
     * 발송요청 전 작업. 발송 결과 수신 체크.
     */
    @Override
	public boolean applyStatus(StatBasicCommon targetStat, SchdInfoModel sim) {
    	
    	String triggerMethod = sim.getTriggerMethod();
    	String jobStatus = sim.getJobStatus();
    	String serviceName = null;
    	StatBasicService statResultService = null;
    	// Only C5, O8 and O7 get dedicated services; every other trigger method, including unknown
    	// codes, is handled as a campaign. A null trigger method throws NullPointerException at
    	// the switch.
    	switch (triggerMethod) {
	    	case "C5" :
	    		statResultService = new RealTimeStatService();
	    		serviceName = "RealTime";
	    		break;
	    	case "O8" :
	    		statResultService = new TestStatService();
	    		serviceName = "TestSend";
	    		break;
	    	case "O7" :
	    		statResultService = new ResendStatService();
	    		serviceName = "ReSend";
	    		break;
	    	default:
	    		statResultService = new CampaignStatService();
	    		serviceName = "Campaign";
	    		break;
    	}
    	// Hands the service the target stat, the DAO and a label before any status handler is
    	// called on it.
    	statResultService.init(targetStat, statDao, serviceName);
    	// Job status codes not listed here run no handler, but the clean flag below is still
    	// checked.
    	switch(jobStatus) {
			case "09" : {
				statResultService.schdResult09Process();
				break;
			}
			case "10" : {
				statResultService.schdResult10Process();				
				break;
			}
			case "15" : {
				statResultService.schdResult15Process(sim);
				break;
			}				
			case "20" : {
				statResultService.schdResult20Process();
				break;
			}
			case "25" : {
				statResultService.schdResult25Process();
				break;
			}
			case "29" : {
				statResultService.schdResult29Process(sim.getWorkday());
				break;
			}
			case "30" : {				
				statResultService.schdResult30Process(sim.getChannelType());
				break;
			}
			case "38" : {				
				statResultService.schdResult38Process(sim.getChannelType());
				break;
			}
			case "40" : {				
				statResultService.schdResult40Process(sim.getChannelType());
				break;
			}
			case "41" : {				
				statResultService.schdResult41Process();
				break;
			}				
		}
    	// Passing null keys makes cleanRedisSendReq scan for the TLIST keys itself. The
    	// send-complete flag chooses between deleting the keys and writing timeout results first.
    	if (statResultService.getCleanFlag()) {
    		cleanRedisSendReq(sim, null, targetStat.isSendComplete());
		}
		// The result is true on every path that returns; handler outcomes only reach the caller
		// through targetStat and Redis.
		return true;
	}

    /**
     * EM, PU, SM, KA 채널의 트래킹 종료 시간 경과 여부.
     */
	@Override
	public boolean checkTrackingEndToNow(String channelType, SchdInfoModel sim) {
		
		// Now and the tracking close are compared as parsed longs. This only orders times
		// correctly if the tracking close uses the same digit layout as the default full date
		// format.
		long nowDate = Long.parseLong(DateUtil.getFullDateDefaultFormat());
		
		if (channelType.equals(Constants.ChannelType.EM.toString()) || channelType.equals(Constants.ChannelType.PU.toString())) {
			
			// EM or PU schedules with tracking off are never reported as past their tracking end.
			if(sim.getTrackingYn().equals("N")) {
				return false;
			}
			
			// A missing or unparseable tracking close throws inside the try and is reported as not
			// ended.
			try {
				long trackEnDate = Long.parseLong(sim.getTrackingClose());
				
				if ((trackEnDate - nowDate) >= 0) { // trackingEndDate가 nowDate 보다 크거나 같을 경우
					return false; 
				} else {// trackingEndDate가 nowDate 보다 작을 경우
					return true; 
				}
			}catch (Exception e) {
				return false;
			}
		} else if(channelType.equals(Constants.ChannelType.SM.toString()) || channelType.equals(Constants.ChannelType.KA.toString())){ 
			
			int receiveSuc  = sim.getReceivedSuccess();
			int receiveFail = sim.getReceivedFailCnt();
			int successCnt  = sim.getSuccessCnt();
			
			// For SM and KA, once the delivery receipts account for every success, the time check
			// is skipped. For example, success 100 with 98 received successes and 2 received
			// failures returns false.
			if(successCnt == ( receiveSuc + receiveFail ) ) {
				return false;
			}
			
			try {
				long trackEnDate = Long.parseLong(sim.getTrackingClose());
				
				if ((trackEnDate - nowDate) >= 0) { // trackingEndDate가 nowDate 보다 크거나 같을 경우
					return false; 
				} else {// trackingEndDate가 nowDate 보다 작을 경우
					return true; 
				}
			} catch (Exception e) {
				return false;
			}
			
		}
		
		// Channels other than EM, PU, SM and KA are never reported as past tracking end.
		return false;
	}

	@Override
	public boolean checkTimeOut(SchdInfoModel sim) {
		// Every branch below overwrites this value, so 3600 never reaches the checks.
		int timeOutSeconds = 3600;
		
		// Triggers starting with "C" or equal to O9 (ignoring case) use the auto timeout; all
		// others use the mass timeout.
		if(sim.getTriggerMethod().startsWith("C") || sim.getTriggerMethod().equalsIgnoreCase(Constants.TriggerMethod.O9.name())) {
			if(autoSchdTimeoutUnit.equalsIgnoreCase("day")) {
				timeOutSeconds = autoSchdTimeout * 24 * 60 * 60;
			} else if(autoSchdTimeoutUnit.equalsIgnoreCase("min")) {
				timeOutSeconds = autoSchdTimeout * 60;
			} else { //기본 hour
				timeOutSeconds = autoSchdTimeout * 60 * 60;
			}
		} else {
			if(massSchdTimeoutUnit.equalsIgnoreCase("day")) {
				timeOutSeconds = massSchdTimeout * 24 * 60 * 60;
			} else if(massSchdTimeoutUnit.equalsIgnoreCase("min")) {
				timeOutSeconds = massSchdTimeout * 60;
			} else { //기본 hour
				timeOutSeconds = massSchdTimeout * 60 * 60;
			}
		}
		
		boolean result = false;
		
		// Without a start date the schedule is never treated as timed out.
		if (sim.getStartDate() != null) { // 시작 현재 날짜
			String startDate = sim.getStartDate();
			String moniteStDate = sim.getMoniteStDate();
			String moniteEnDate = sim.getMoniteEnDate();
			String statStDate = sim.getStatStDate();
			String statEnDate = sim.getStatEnDate();
			
			boolean startTimeOutFlag = false;

			// Later stage stamps are consulted only after the start itself is older than the
			// timeout. The most advanced stamp present must then also be older: monitor end, else
			// monitor start, else stat end, else stat start.
			startTimeOutFlag = DateUtil.checkTimeoutSecondToNow(timeOutSeconds, startDate);
			if (startTimeOutFlag) {
				if (moniteStDate != null) {
					
					if(moniteEnDate != null) {
						result = DateUtil.checkTimeoutSecondToNow(timeOutSeconds, moniteEnDate);
					}else {
						result = DateUtil.checkTimeoutSecondToNow(timeOutSeconds, moniteStDate);
					}
					
				} else if(statStDate != null){
					if(statEnDate != null) {
						result = DateUtil.checkTimeoutSecondToNow(timeOutSeconds, statEnDate);
					} else {
						result = DateUtil.checkTimeoutSecondToNow(timeOutSeconds, statStDate);
					}
				} else {
					// Always true at this point, so a started schedule with no monitor or stat
					// stamps times out on its start date alone.
					result = startTimeOutFlag;
				}
			} 
					
		}
		return result;
	}
	

	@Override
	public boolean checkSendRequestCnt(SchdInfoModel sim) {
		
		
		String channelType = sim.getChannelType();
		int targetCnt = sim.getTargetCnt();
		 
		long processingCnt = 0;
		
		// For EM and PU, the processed count stays 0 until both monitor statuses are "40".
		if(channelType.equals(Constants.ChannelType.EM.toString()) || channelType.equals(Constants.ChannelType.PU.toString())) {
			
			String ctStauts = sim.getMoniteCTStat();
			String mpStatus = sim.getMoniteMPStat();
			
			if(ctStauts==null || mpStatus == null) {
				return false;
			}
			
			if(ctStauts.equals("40") && mpStatus.equals("40")) {
				processingCnt = sim.getMpPushedCnt() + sim.getFilterCnt() + sim.getExceptCnt();
			}
		}else if(channelType.equals(Constants.ChannelType.SM.toString()) || channelType.equals(Constants.ChannelType.KA.toString())) {
			processingCnt = sim.getSuccessCnt() + sim.getFailCnt() + sim.getFilterCnt() + sim.getExceptCnt();
		}
		
		boolean result = false;
		
		// The target must not be below the initial target and must be covered by the processed
		// count. For example, target 100, initial 100, pushed 90, filtered 5 and excepted 5 give
		// 100, so the result is true. Because processedCnt stays 0 for other channels, they pass
		// only when the target is 0 or less and not below the initial target.
		if(targetCnt >= sim.getInitTarget() && targetCnt <= processingCnt) {
			result=true;
			log.debug("[checkRequestSenCnt] SCHD ID : {}. target Cnt : {} processingCnt : {} (success:{}, fail:{} filter:{}, except:{})", 
						sim.getSchdId(), sim.getTargetCnt(), processingCnt, sim.getSuccessCnt(), sim.getFailCnt(), sim.getFilterCnt(), sim.getExceptCnt());
		}
		return result;
		
	}
	
	@Override
	public boolean checkSendCompleteCnt(SchdInfoModel sim) {
		
		
		String channelType = sim.getChannelType();
		int targetCnt = sim.getTargetCnt();
		 
		long processingCnt = 0;
		
		if(channelType.equals(Constants.ChannelType.EM.toString()) || channelType.equals(Constants.ChannelType.PU.toString())) {
			// Completion uses final success and fail counts for EM and PU. For SM and KA it uses
			// receipt counts plus failCnt instead of the success count.
			processingCnt = sim.getSuccessCnt() + sim.getFailCnt() + sim.getFilterCnt() + sim.getExceptCnt();
		}else if(channelType.equals(Constants.ChannelType.SM.toString()) || channelType.equals(Constants.ChannelType.KA.toString())) {
			processingCnt = sim.getReceivedSuccess() + sim.getReceivedFailCnt() + sim.getFilterCnt() + sim.getExceptCnt() + sim.getFailCnt();
		}
		
		boolean result = false;
		
		if(targetCnt >= sim.getInitTarget() && targetCnt <= processingCnt) {
			result=true;
			log.debug("[checkRequestSenCnt] SCHD ID : {}. target Cnt : {} processingCnt : {} (success:{}, fail:{} filter:{}, except:{})", 
						sim.getSchdId(), sim.getTargetCnt(), processingCnt, sim.getSuccessCnt(), sim.getFailCnt(), sim.getFilterCnt(), sim.getExceptCnt());
		}
		return result;
		
	}

	@Override
	public boolean isCtBeforeCancled(SchdInfoModel sim) {
		// True only when the CT monitor status is "42" and both the CT target and pushed counts
		// are zero.
		if(sim.getMoniteCTStat()!=null
		  && sim.getMoniteCTStat().equalsIgnoreCase("42") 
		  && sim.getCtTargetCnt()== sim.getCtPushedCnt() && sim.getCtPushedCnt() == 0
		) {
			return true;
		}
		return false;
	}
	
	@Override
	public Step filterTasklet() {
        // Builds a step named statFilterTasklet that runs the injected statTasklet once.
        return stepBuilderFactory.get("statFilterTasklet")
        .tasklet(statTasklet)
        .build();
	}

	@Override
	public Step step1() {
		// REQUIRES_NEW gives each chunk its own transaction, separate from any surrounding one.
		// READ_COMMITTED limits reads to committed rows.
		DefaultTransactionAttribute attribute = new DefaultTransactionAttribute();
		attribute.setPropagationBehavior(Propagation.REQUIRES_NEW.value());
		attribute.setIsolationLevel(Isolation.READ_COMMITTED.value());

        return stepBuilderFactory.get("statRowStep")
                .<SendListModel, SendListModel> chunk(pageSize)
                .reader(statReader)
                .processor(statProcessor)
                .writer(statWriter)
                .transactionAttribute(attribute)
                .build();
	}
	
	
	@Override
	public void cleanRedisSendReq(SchdInfoModel sim, List<String> tlistKeys, boolean isSendComplete) {
		
		long start = System.currentTimeMillis();
		
		long schdId = sim.getSchdId();
		String workday = sim.getWorkday();
		
		long workingSize = 0;
		
		// The SPROC key is deleted on every call, including when the caller supplies the TLIST
		// keys.
		wrapperRedisTemplate.del("SPROC:" + schdId);
		
		// Caller-supplied keys are not touched beyond this point, and workingSize stays 0 in the
		// log.
		if (tlistKeys == null) {
			tlistKeys = wrapperRedisTemplate.scan("TLIST:" + schdId + ":", CLEAN_SCAN_CNT, CLEAN_SCAN_MAX);
			if(tlistKeys != null && tlistKeys.size() > 0) {
				workingSize = tlistKeys.size();
			}
			
			for (String tlistKey : tlistKeys) {
				try {
					// For a completed send, the TLIST key and its DLIST twin are deleted without
					// reading them. For example, "TLIST:7:3" also deletes "DLIST:7:3"; replace
					// swaps every occurrence of "TLIST" in the key.
					if (isSendComplete) {
						String dlistKey = null;
						dlistKey = tlistKey.replace("TLIST", "DLIST");
						wrapperRedisTemplate.del(tlistKey);
						wrapperRedisTemplate.del(dlistKey);
						continue;
					}

					// For an unfinished send, each non-empty hash value is parsed as a JSON target
					// record. A timeout result is then written for it with error code 99, keeping
					// the record's member id and unique sequence.
					Map<String, String> targetTlistMap = wrapperRedisTemplate.hgetAllString(tlistKey);
					Map<String, Object> resultJsonObj = new HashMap<>();
					Map<String, String> tmpMap = null;
					String tlistValue;
					Iterator<String> targetTlistIter = targetTlistMap.keySet().iterator();
					while(targetTlistIter.hasNext()) {
						String tlistField = targetTlistIter.next();
						tlistValue = targetTlistMap.get(tlistField);
						
						if(!StringUtils.isEmpty(tlistValue)){
							
							tmpMap = JsonUtil.getMapFromJson(tlistValue);
							// The key is "CRSLT:" plus the channel plus the minute one minute from
							// now. The field is the TLIST key with "TLIST" replaced by the send
							// id, plus ":" and the hash field. For example, key "TLIST:7:3", send
							// id 55 and field "12" give "55:7:3:12".
							String crsltKey = "CRSLT".concat(":").concat(sim.getChannelType()).concat(":").concat(createCrlstTime(1));
							String crsltField = tlistKey.replace("TLIST", String.valueOf(sim.getSendId())).concat(":").concat(tlistField);

							//	Redis CRSLT에 결과 값 전송
							resultJsonObj.put(com.zaltelio.tms.config.Column.ERROR_CODE, "99");
							resultJsonObj.put(com.zaltelio.tms.config.Column.RESULT_TYPE, "S");
							resultJsonObj.put(com.zaltelio.tms.config.Column.ERROR_DETAIL, "TIME OUT ..."); 
							resultJsonObj.put(com.zaltelio.tms.config.Column.WORKDAY, workday);
							resultJsonObj.put(com.zaltelio.tms.config.Column.SERVER_ID, "01");
							resultJsonObj.put(com.zaltelio.tms.config.Column.START_TIME, DateUtil.getFullDateDefaultFormat());
							resultJsonObj.put(com.zaltelio.tms.config.Column.END_TIME, DateUtil.getFullDateDefaultFormat());

							resultJsonObj.put(com.zaltelio.tms.config.Column.MEMBER_ID, tmpMap.get(Column.MEMBER_ID));
							resultJsonObj.put(com.zaltelio.tms.config.Column.UNIQUE_SEQ, tmpMap.get(Column.UNIQUE_SEQ));
							wrapperRedisTemplate.hmset(crsltKey, crsltField, JsonUtil.convertMapToJsonString(resultJsonObj));
							
						} else {
							log.debug("Tlist key : {} / Tlistfiled : {}", tlistKey, tlistField);
						}
						
						// One result map is reused for every field, so it is cleared after each
						// write to keep values from carrying into the next record.
						resultJsonObj.clear();
						if(tmpMap != null) {
							tmpMap.clear();
						}
					}
					
					if(resultJsonObj != null) {
						resultJsonObj.clear();
						resultJsonObj = null;
					}
					if(tmpMap != null) {
						tmpMap.clear();
						tmpMap = null;
					}
					if(targetTlistMap != null) {
						targetTlistMap.clear();
						targetTlistMap = null;
					}
				} catch (Exception e) {
					// A failure on one key is logged and the loop moves on to the next key.
					log.error("[REDIS_DELETE] TARGET TLIST CLEAN... {}", e);
				}

			}
		}
		
		long end = System.currentTimeMillis();
		
		// The elapsed milliseconds are divided by 1000 as a double so fractional seconds show in
		// the log.
		log.info("[REDIS_DELETE] delete {}, delete TLSIT size:{}. schdId:{} =======[{}] seconds"
				, "SPROC:" + schdId, workingSize, schdId, ((double)(end-start)/1000));
	}
	
	/**
	 * Returns the current time shifted by intervalMin minutes, formatted to the minute. Calendar
	 * carries any rollover; for example, 14:59 plus 1 gives 1500 in the hour and minute digits. A
	 * new formatter is built per call because SimpleDateFormat is not thread-safe.
	 */
	public static String createCrlstTime(int intervalMin) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
		Calendar c = Calendar.getInstance();
		Date d = new Date();
		c.setTime(d);
		c.add(Calendar.MINUTE, intervalMin);
		return sdf.format(c.getTime());
	}
	
	/**
	 * 모니터링 상태 확인.
	 * 
	 * 41, 42 상태가 있으면 해당 값, 아니면 40. 상태 값이 없으면 빈 문자열.
	 */
	@Override
	public String checkIfMoniteStatusIsFailOrStopped(SchdInfoModel schdInfoModel) {
		String ctStauts = schdInfoModel.getMoniteCTStat();
		String mpStatus = schdInfoModel.getMoniteMPStat();
		if(ctStauts == null || mpStatus == null) {
			return "";
		}
		
		// 41 takes precedence over 42, and within each code CT is checked before MP. For example,
		// CT "42" with MP "41" returns "41".
		if(ctStauts.equals("41")) {
			return "41";
			
		} else if(mpStatus.equals("41")) {
			return "41";
			
		} else if(ctStauts.equals("42")) {
			return "42";
			
		} else if(mpStatus.equals("42")) {
			return "42";
			
		} else {
			return "40";
		}
	}
	

}
