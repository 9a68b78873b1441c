/*
 * Stores a chunk of web send results, then counts fatigue in Redis. write copies the chunk,
 * inserts it in bulk, drops the rows the executor reports as failed, and runs a flag-check update
 * over the rows left. The same rows are then filtered to successful fatigue-counted sends, and
 * fatigueListProcess adds one to the matching channel counter in a Redis hash keyed by date and
 * site, with the member id as field. Errors in the database steps and in the fatigue count are
 * each logged and do not stop the other.
 */
package com.zaltelio.tms.manager.custom.batch.writer;

import com.google.gson.Gson;
import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.custom.repository.dao.ResultSendListDao;
import com.zaltelio.tms.manager.custom.repository.model.ResultWebModel;
import com.zaltelio.tms.manager.repository.model.FatigueModel;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;

/**
 * <pre>
 * 발송 결과를 sendlist 테이블에 기록한다.
 * fatigue_yn 이 Y 인 발송 성공 건은 Redis 에 채널별 발송 횟수를 누적한다.
 * </pre>
 */
@TmsComponent("resultSendListWriter")
@StepScope
public class ResultSendListWriter implements ItemWriter<ResultWebModel>{

	private static final Logger log = LoggerFactory.getLogger(ResultSendListWriter.class);
	
	@Autowired
	ResultSendListDao resultSendListDao;
	
	@Autowired
	SqlSessionFactory batchSqlSessionFactory;
	
	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;
	
	@Autowired
	BatchSqlExecutor<ResultWebModel> batchSqlExecutor;

	/**
	 * Mapped statement ids handed to BatchSqlExecutor; the insert runs before the flag update.
	 */
	private static final String INSERT_SEND_LIST_RESULT      = "com.zaltelio.tms.manager.custom.repository.dao.ResultSendListDao.insertSendListResult";
	private static final String UPDATE_SEND_LIST_FLAG      = "com.zaltelio.tms.manager.custom.repository.dao.ResultSendListDao.updateSendListFlagCheck";

	@BeforeStep
	public void before(){
	}
	
	public ResultSendListWriter() {}
	
	/**
	 * Removes failed rows from the caller's list, matched by equals through removeAll, so the
	 * later update and fatigue count skip them. Any exception is logged and rethrown, so write
	 * skips the update.
	 */
	private void insertSendListResult(List<ResultWebModel> resultList) throws Exception {
		long start =  System.currentTimeMillis();
		try {
			List<ResultWebModel> fails = batchSqlExecutor.batchUpdateResponse(ResultSendListWriter.INSERT_SEND_LIST_RESULT, resultList, true).getFails();
			
			if(fails!=null&&fails.size()>0) {
				resultList.removeAll(fails);
			}
		} catch (Exception e) {
			log.error("insertSendListResult error resultList size={} data[{}]. error:{}", resultList.size(), resultList.toArray().toString(), e);
			throw e;
		} finally {
			long end =  System.currentTimeMillis();
			// In finally, so the timing is logged on failure too; the size logged is taken after
			// failed rows were removed.
			log.info("[QUERY] batch insertSendListResult size:{} END ============[{}] seconds", resultList.size() ,(double) (end - start) / 1000);
		}
	}
	
	/**
	 * This step only logs its exception, so a failed update does not stop the fatigue count.
	 */
	private void updateSendListResult(List<ResultWebModel> resultList) {
		long start =  System.currentTimeMillis();
		try {
			batchSqlExecutor.batchUpdateResponse(ResultSendListWriter.UPDATE_SEND_LIST_FLAG, resultList, true);
		} catch (Exception e) {
			log.error("[ResultSendListWriter] updateSendListFlagCheck error. size={} data[{}], e:{}",resultList.size(),resultList,e);
		}
		long end =  System.currentTimeMillis();
		log.info("[QUERY] batch updateSendListFlagCheck size:{} END ============[{}] seconds", resultList.size() ,(double) (end - start) / 1000);
	}

	@Override
	public void write(List<? extends ResultWebModel> items) {
		long start =  System.currentTimeMillis();
		log.info("[JOB_WRITER] START insertWebResult - selected size:{}",items.size());
		// The chunk's own list can't be changed: both calls and the fatigue count below work on one
		// copy of it, so rows removed by the insert are gone from all three.
		List<ResultWebModel> rows = new ArrayList<ResultWebModel>(items);
		try {
			insertSendListResult(rows);
			updateSendListResult(rows);
		} catch (Exception e) {
			// Reached when the insert throws; rows was not trimmed then, so the fatigue count
			// below still sees every item of the chunk.
			log.error("K001 | insertWebResult process error. don't update process. {}", e);
		}

		// fatigue count 처리 부분
		try {
			List<String> fatigueList = new CopyOnWriteArrayList<String>(); 
			for(ResultWebModel result : rows){
				ResultWebModel rwm = result;
				// Only successful sends count: event type S, fatigue flag Y in any letter case,
				// and send code 01. The constant-first equals calls are null-safe.
				if(Constants.EventType.S.toString().equals(rwm.getSendListEvnetType())) {
					if("Y".equalsIgnoreCase(rwm.getSendListFatigueYn())){
						if("01".equals(rwm.getSendCode())) {
							// Builds channel|member|site, e.g. EM|M1|S1. A null channel, member or
							// site throws here, and the outer catch then drops the fatigue count
							// for the whole chunk.
							fatigueList.add(rwm.getChannelType().concat("|").concat(rwm.getMemberId()).concat("|").concat(rwm.getSiteId()));
						}
					}
				}
			}
			if(fatigueList.size() > 0) {
				fatigueListProcess(fatigueList);
			}
		} catch (Exception e) {
			log.error("make webResult model process Error : {} ",e);
		}

		long end =  System.currentTimeMillis();
		log.info("[JOB_WRITER] END insertWebResult size:{} [{}] seconds", items.size() , (double) (end - start) / 1000);
	}
	
	/**
	 * Each entry adds one to one counter, and a member listed twice is read and written twice, so
	 * a stored EM count of 2 with two EM entries ends at 4.
	 */
	private void fatigueListProcess(List<String> fatigueList) throws Exception {
		log.info("Fatigue data size : {}",fatigueList.size());
		long start =  System.currentTimeMillis();
		String key = null;
		String value = null;
		String memberId = null;
		String [] fatigueTarget = null;
		FatigueModel fatiqueModel = null;

		for(String fatigueData : fatigueList) {
			// An empty site id leaves a two-element array, since split drops trailing empties, so
			// fatigueTarget[2] throws and the rest of the list is not counted.
			fatigueTarget = fatigueData.split("\\|");
			// The key is MFATI, then the yyyyMMdd string from DateUtil, then the site, joined by
			// colons. Because it always has the prefix, the check below turns on the member id.
			key = "MFATI".concat(":").concat(DateUtil.getFullDate("yyyyMMdd")).concat(":").concat(fatigueTarget[2]);
			if(!StringUtils.isEmpty(key) && !StringUtils.isEmpty(fatigueTarget[1])) {
				memberId = fatigueTarget[1];
				value = wrapperRedisTemplate.hmget(key,memberId);
				
				fatiqueModel = null;
				// With no stored value the member starts from a new FatigueModel; otherwise the
				// stored JSON is parsed with Gson.
				if(!StringUtils.isEmpty(value)) {
					Gson gson = new Gson();
					fatiqueModel = gson.fromJson(value,FatigueModel.class);
				}else {
					fatiqueModel = new FatigueModel();
				}
				
				// A channel outside these four cases matches nothing, so the model is written back
				// with no counter changed.
				switch(fatigueTarget[0]) {
				
				case "EM":
					fatiqueModel.setEM(fatiqueModel.getEM() + 1);
					break;
				
				case "KA":
					fatiqueModel.setKA(fatiqueModel.getKA() + 1);
					break;
				
				case "SM":
					fatiqueModel.setSM(fatiqueModel.getSM() + 1);
					break;
					
				case "PU":
					fatiqueModel.setPU(fatiqueModel.getPU() + 1);
					break;
				}
				// Runs before the stored form is taken from getRedisVaule.
				fatiqueModel.createFatigueModel();

				wrapperRedisTemplate.hmset(key,memberId ,fatiqueModel.getRedisVaule());
			}else {
				// Reached when the member id is empty; the entry is logged and skipped.
				log.info("fatigue target data is wrong : key {} / fatigue Data ] channel Type: {} | memberId: {} | site ID: {}",key,fatigueTarget[0],fatigueTarget[1],fatigueTarget[2]);
			}
		}

		long end =  System.currentTimeMillis();
		log.info("[REDIS] redis upload fatigueList size:{} END ============[{}] seconds", fatigueList.size() ,(double) (end - start) / 1000);
		
		if(fatigueList != null) {

			fatigueList.clear();
		}
	}

}
