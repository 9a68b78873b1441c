/*
 * Every run reads three indicator values from the Redis hash "DINDI", builds two site lists from
 * database counts and per-site Redis hashes, and launches the job returned by
 * UploadFilterInfoService with all five values as job parameters. An indicator missing from the
 * hash becomes "-1", and the hard-bounce one is also forced to "-1" when the "MHARD" hash is
 * empty. The bean exists only when tms.schedule.use.filter is "true". Any exception from Redis,
 * the DAO, number parsing or the launch is logged and swallowed, and no job is launched for that
 * run.
 */
package com.zaltelio.tms.dataschd.schedule;

import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.lock.DistributeLock;
import com.zaltelio.tms.dataschd.repository.dao.UploadFilterInfoDao;
import com.zaltelio.tms.dataschd.upload.UploadFilterInfoService;
import com.zaltelio.tms.monitor.feasibility.ProcessFeasible;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@EnableScheduling
@ConditionalOnProperty(prefix = "tms.schedule.use", name = "filter", havingValue = "true", matchIfMissing = false)
public class UploadFilterInfoScheduler {
	private static final Logger log = LoggerFactory.getLogger(UploadFilterInfoScheduler.class);
	
	 @Autowired
	 private WrapperRedisTemplate wrapperRedisTemplate;
     
     @Autowired   
 	 UploadFilterInfoService uploadToRedisFilterService;
     
     @Autowired
     @Qualifier("asyncJobLauncher")
     JobLauncher asyncJobLauncher;
     
     @Autowired
     JobRepository jobRepository;
     
     @Autowired
     UploadFilterInfoDao uploadFilterInfoDao;
	
	@ProcessFeasible(name = Constants.JobName.EM_BOUND)
	@DistributeLock("lock.data.scheduler.upload.filter")
	@Scheduled(fixedDelayString="${tms.schedule.filter:300000}")//5분마다
	public void uploadFilterScheduler() {
		Map<String,String> redisMap = null; 
		
		try {
                log.info("===================================LOCK_DATASCHEDULER_UPLOAD_FILTER=========================================");
				redisMap = wrapperRedisTemplate.hgetAllString("DINDI");
				
				log.info("INDICATOR_HARD : {}", redisMap.get("UploadHardbounce"));
				log.info("INDICATOR_SITE : {}", redisMap.get("UploadSiteUser")); 
				log.info("INDICATOR_BMKT : {}", redisMap.get("UploadPushBMKT")); 
                
                // Each indicator starts as null and ends as either the stored hash value or "-1",
                // so the job parameters never receive null for these three keys.
                String indiHard = null;
                String indiSite = null;
                String indiBmkt = null;
                
                //hardbounce
				if(redisMap.get("UploadHardbounce") == null || redisMap.get("UploadHardbounce").toString() == null ) {
					indiHard = "-1"; 
				}else {
					indiHard = redisMap.get("UploadHardbounce");;
				}
				
				//site 사용자
				if(redisMap.get("UploadSiteUser") == null ||  redisMap.get("UploadSiteUser").toString() == null) {
					indiSite = "-1"; 
				}else {
					indiSite = redisMap.get("UploadSiteUser");
				}
				
				//bmkt
				if(redisMap.get("UploadPushBMKT") == null ||  redisMap.get("UploadPushBMKT").toString() == null) {
					indiBmkt = "-1"; 
				}
				
				else {
					indiBmkt = redisMap.get("UploadPushBMKT");
				}
            
				long nowRedisCntMhard = wrapperRedisTemplate.hlen("MHARD");
                
				// An empty "MHARD" hash overrides whatever hard-bounce indicator "DINDI" held.
				if( nowRedisCntMhard == 0 ){
					indiHard = "-1";
				}
				
				//-------------  mmkt스트링 빌드
				long nowRedisCntMmkt = 0;
				// The rows of this query drive the loop. SITE_ID and USER_CNT must parse as int,
				// or parseInt throws and the run ends in the catch without launching the job.
				List<Map<String,String>> sitesUserCnts = uploadFilterInfoDao.selectSiteUserCnt(null,0);
				StringBuffer mmktbuf = new StringBuffer();
				int indexMmkt = 0;
				String targetSiteId = null;
				
				for(Map<String,String> targetCntMap : sitesUserCnts){
					targetSiteId = String.valueOf(targetCntMap.get("SITE_ID"));
					nowRedisCntMmkt = wrapperRedisTemplate.hlen("MMKT:" + targetSiteId);
					// This second, per-site query is filtered by the site-user indicator. Its
					// first row's USER_CNT is the other way a site can qualify.
					List<Map<String,String>> targetList = uploadFilterInfoDao.selectSiteUserCnt(indiSite,Integer.parseInt(targetSiteId));
					
					//초기엔 타겟이 없음
					if((nowRedisCntMmkt == 0 && Integer.parseInt(String.valueOf(targetCntMap.get("USER_CNT"))) > 0) ||
						(targetList != null && targetList.size() > 0 && Integer.parseInt(String.valueOf(targetList.get(0).get("USER_CNT"))) > 0)
						){
						// A site qualifies when its "MMKT:" hash is empty and the first query
						// reports users, or when the indicator-filtered query reports a positive
						// count. For example, if sites 3 and 7 qualify, the buffer reads
						// "0,3|1,7|".
						mmktbuf.append(indexMmkt).append(",");
						mmktbuf.append(targetSiteId).append("|");
						indexMmkt++;
					}
				}
				
				if(mmktbuf.length() > 0){
					// This drops the trailing '|', turning "0,3|1,7|" into "0,3|1,7". When no site
					// qualifies, the string stays empty.
					mmktbuf.delete(mmktbuf.length()-1, mmktbuf.length());
					log.info("mmktbuf: {}", mmktbuf.toString());
				}
			//--------------------------------------------------------------------------	
				
			//-------------  bmkt 스트링 빌드
			long nowRedisCntBmkt = 0;
			// The bmkt list follows the same rules, using app device counts, the "BMKT:" hashes
			// and the push indicator.
			List<Map<String,String>> appDeviceCnts = uploadFilterInfoDao.selectAppDeviceCnt(null,0);
			StringBuffer bmktbuf = new StringBuffer();
			int indexBmkt = 0;
			
			for(Map<String,String> targetCntMap : appDeviceCnts){
					targetSiteId = String.valueOf(targetCntMap.get("SITE_ID"));
					nowRedisCntBmkt = wrapperRedisTemplate.hlen("BMKT:" + targetSiteId);
					List<Map<String,String>> targetList = uploadFilterInfoDao.selectAppDeviceCnt(indiBmkt,Integer.parseInt(targetSiteId));
					
					//초기엔 타겟이 없음
					if((nowRedisCntBmkt == 0 && Integer.parseInt(String.valueOf(targetCntMap.get("USER_CNT"))) > 0) ||
							(targetList != null && targetList.size() > 0 && Integer.parseInt(String.valueOf(targetList.get(0).get("USER_CNT"))) > 0)
							){
							bmktbuf.append(indexBmkt).append(",");
							bmktbuf.append(targetSiteId).append("|");
							indexBmkt++;
					}
			}
				
			if(bmktbuf.length() > 0){
				bmktbuf.delete(bmktbuf.length()-1, bmktbuf.length());
				log.info("bmktbuf: {}", bmktbuf.toString());
			}
			//--------------------------------------------------------------------------	
			
			 JobParameters jobParameters =
					 new JobParametersBuilder()
											.addLong("time", System.currentTimeMillis())
											.addString("UploadHardbounce", indiHard)
											.addString("UploadSiteUser", indiSite)											    
											.addString("UploadPushBMKT", indiBmkt)
											.addString("mmktStr", mmktbuf.toString())
											.addString("bmktStr", bmktbuf.toString())
											.toJobParameters(); 
			
			// The changing "time" value gives each launch a different parameter set, so Spring
			// Batch treats every run as a new job instance. Without it, a repeated set of values
			// would be refused once an earlier instance had completed.
			asyncJobLauncher.run(getJob(), jobParameters);
		
		} catch(Exception e) {
			log.error("DS0155|Redis::[{}] ERROR:{}","DINDI",e);	
		}finally {
			// The map is cleared only when the hash read succeeded. A failure before the
			// assignment leaves it null.
			if (redisMap != null) {
				redisMap.clear();
			}
			redisMap = null;
		}
	}
	
	/**
	 * The job is looked up again from the service on every launch.
	 */
	public Job getJob() {
		return uploadToRedisFilterService.job();
	}
}
