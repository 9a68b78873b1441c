/*
 * Writes a chunk of target records into the send list, with optional deduplication, A/B post
 * splitting, server spreading and site-user inserts. beforeStep must run first: it reads the post
 * id, message id and deduplication flag from the job parameters and the site-user flag from the
 * job execution context, and it loads the server and A/B post lists. When deduplication is on,
 * write first drops the records that the temporary send list rejects. It then assigns each
 * remaining record a post id and a server id and inserts them in a batch, falling back to
 * one-by-one inserts. Last, it updates the schedule counters and the counts for each
 * post-and-server pair.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.TargetSchedule;
import com.zaltelio.tms.batch.job.partition.KeyDivider;
import com.zaltelio.tms.batch.service.PostIdDevideService;
import com.zaltelio.tms.batch.service.ScheduleService;
import com.zaltelio.tms.batch.service.SendListService;
import com.zaltelio.tms.batch.service.TargetServerService;
import com.zaltelio.tms.common.model.target.TargetData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.launch.JobOperator;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class JdbcTargetRawDataWriter implements ItemWriter<TargetData>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(JdbcTargetRawDataWriter.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	PostIdDevideService postIdDevideService;
	
	@Autowired
	TargetServerService targetServerService;
	
	@Autowired
	SendListService sendListServiceImpl;
	
	@Autowired
    ScheduleService<TargetSchedule> targetScheduleService;
	
	@Autowired
	JobOperator jobOperator;
	
	private String updateScheduleInfo;
	private String updateDeduplicationInfo;
	private String insertSiteUser;
	private String insertTempSendList;

	private String postId;
	private String msgId;
	private String addSiteUserYn;
	private String deduplicationYn;
	
	private List<Properties> targetServerList;
	private List<Properties> postIdList;
	
	private StepExecution stepExecution;

	@Override
	public void write(List<? extends TargetData> rawData) throws Exception {
		
		// A mutable copy, since the deduplication fallback removes records from it by index.
		List<TargetData> targetDataList = new ArrayList<TargetData>();
		targetDataList.addAll(rawData);
		
		int duplicateCount = 0;
		
		// deduplicationYn is null when the job parameter is absent, which leaves deduplication
		// off.
		if("Y".equals(deduplicationYn)){
			
			// The parameter sources are built before any removal, so dupInsertParam[i] stays
			// aligned with the record originally at position i while the fallback walks down.
			SqlParameterSource[] dupInsertParam = SqlParameterSourceUtils.createBatch(targetDataList.toArray());
			
			try {
				sendListServiceImpl.insertSendTempList(dupInsertParam);
			}catch (Exception e) {
				log.error(new StringBuilder("[JdbcTargetRawDataWriter][Exception] : ").append(e.getMessage()).toString());
				
				// After a failed batch each record is retried alone, and a record that fails again
				// is treated as a duplicate, removed and counted. Walking from the last index down
				// keeps lower indexes valid after remove(i); e.g. removing index 4 of 6 leaves
				// indexes 0 to 3 where they were.
				int size = targetDataList.size();
				for (int i = size - 1; i >= 0; i--) {
					SqlParameterSource param = dupInsertParam[i];
					try{

						sendListServiceImpl.insertSendTempList(param);
					} catch (Exception ee) {
						
						targetDataList.remove(i);
						duplicateCount++;
					}
				}
			}
		}
		
		log.info("targetDataList.size : {} duplicateCount : {}", targetDataList.size(), duplicateCount);
		
		// If every record was dropped as a duplicate, only the deduplication count is written, in
		// the else branch below.
		if(!targetDataList.isEmpty()){
			
			long startTime = System.currentTimeMillis();
		
			
			int targetSize = targetDataList.size();
			// Two independent divisions over the same size: one picks an A/B post id per position
			// from postIdList, the other picks a server id from the shuffled server list.
			KeyDivider abTestPartitioner = new KeyDivider("POST_ID", "AB_TEST_RATE");
			abTestPartitioner.divisionId(targetDataList.size(), postIdList);

			KeyDivider serverIdPartitioner = new KeyDivider("SERVER_ID", "PARTICIPATION_RATE");
			Collections.shuffle(targetServerList);
			serverIdPartitioner.divisionId(targetDataList.size(), targetServerList);

			log.info("targetDataList size :{}, serverIdPartitioner : {}", targetSize, serverIdPartitioner.toString());

			
			Map<String, Integer> serverIdTargetCntMap = new HashMap<String, Integer>();
			String serverIdKey = null;
			Integer serverIdTargetCnt = null;
			
			int insertCount	= 0;
			int filterErrorCount	= 0;

			
			List<TargetData> newTargetData = new ArrayList<TargetData>();
			for (int i = 0; i < targetSize; i++) {
			    
			    TargetData targetData = targetDataList.get(i);
			    targetData.setPostId(abTestPartitioner.getId(i));
                targetData.setServerId(serverIdPartitioner.getId(i));
                
                // Counts are kept per post id and server id pair, e.g. post P2 on server S1 counts
                // under P2_S1.
                serverIdKey = new StringBuilder(targetData.getPostId()).append("_").append(targetData.getServerId()).toString();
                
                log.isDebugEnabled();
                
                serverIdTargetCnt = serverIdTargetCntMap.get(serverIdKey);
                if(serverIdTargetCnt == null){
                    serverIdTargetCnt = 0;
                }
                
                newTargetData.add(targetData);
                
                log.isDebugEnabled();
                
                serverIdTargetCntMap.put(serverIdKey, ++serverIdTargetCnt);
			    
			}
			
			log.info("newTargetData.size :{}", newTargetData.size());

			// The same parameter sources feed both the send-list insert and the site-user insert,
			// so params[i] is record i of newTargetData and position i of both divisions.
			SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(newTargetData.toArray());
			try {
				insertCount = sendListServiceImpl.insertSendList(params);
				
				// 사이트 사용자 저장
	        	if("Y".equals(addSiteUserYn)) {
	        		try {
	        			this.namedParameterJdbcTemplate.batchUpdate(insertSiteUser, params);
	        		} catch (DataAccessException se) {
	        			log.error("insert site user error", se);
	        			for (SqlParameterSource siteUserParam : params) {
	        				try {
	        					this.namedParameterJdbcTemplate.update(insertSiteUser, siteUserParam);
	        				} catch (Exception see) {
	        					log.error("site user skip [m_id:{}]", siteUserParam.getValue("memberId"), see);
	        				}
	        			}
	        		}
	        	}
				
			} catch (DataAccessException e) {
				// Reached when the send-list batch itself fails, so insertCount is still 0 and is
				// rebuilt from the single-record inserts.
				log.error("insert error", e);

				int size = newTargetData.size();
				for (int i = size - 1; i >= 0; i--) {
					SqlParameterSource param = params[i];
					try {
						insertCount += sendListServiceImpl.insertSendList(param);
						
						// 사이트 사용자 저장
			        	if("Y".equals(addSiteUserYn)) {
			        		this.namedParameterJdbcTemplate.update(insertSiteUser, param);
			        	}
					} catch (Exception ee) {
						
						log.error("duplicate skip [m_id:{}, m_name:{}, m_email:{}, m_phone:{}, deviceId:{}]"
                                , param.getValue("memberId")
                                , param.getValue("memberName")
                                , param.getValue("memberEmail")
                                , param.getValue("memberPhone")
                                , param.getValue("deviceId")
                                , ee);
						
						filterErrorCount++;
						
						// The key is rebuilt from the divisions at the same index, which matches
						// the key counted in the loop above, so the entry exists; e.g. P2_S1 at 3
						// drops to 2 for one rejected record.
						serverIdKey = new StringBuilder(abTestPartitioner.getId(i)).append("_").append(serverIdPartitioner.getId(i)).toString();
	                    serverIdTargetCnt = serverIdTargetCntMap.get(serverIdKey);
	                    serverIdTargetCntMap.put(serverIdKey, --serverIdTargetCnt);
					}
				}
			}finally{
				log.info("insert send list [size : {}, elapseTime:{}, duplicateCnt : {}]", insertCount, (System.currentTimeMillis() - startTime), duplicateCount);
			}

			// Writes the inserted, rejected and duplicate counts against the message id after any
			// fallback has settled them.
			jdbcTemplate.update(updateScheduleInfo, new Object[] { insertCount, filterErrorCount, duplicateCount, this.msgId });

			Set<String> serverIdByPostId = serverIdTargetCntMap.keySet();
			
			String[] keys = null;
			for (String key : serverIdByPostId) {
				// Splitting back into post id and server id relies on neither of them containing
				// an underscore.
				keys = key.split("_");
				targetServerService.updateTargetServerInfo(keys[0], keys[1], serverIdTargetCntMap.get(key));
			}

		} else if (duplicateCount > 0) { // 대상자 정보가 없는데, 중복으로 삭제된경우
			// duplicateCount holds only the records dropped in this chunk.
			jdbcTemplate.update(updateDeduplicationInfo, new Object[] { duplicateCount, this.msgId });
		}
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {

		this.stepExecution = stepExecution;
		this.postId	= stepExecution.getJobParameters().getString("post.id");
		this.msgId = stepExecution.getJobParameters().getString("msg.id");
		// Defaults to N when the job execution context has no such key, so site users are inserted
		// only when the context holds Y.
		this.addSiteUserYn = stepExecution.getJobExecution().getExecutionContext().getString("add.site.user.yn", "N");
		this.deduplicationYn = stepExecution.getJobParameters().getString("deduplication.yn");
		
		targetServerList = targetServerService.getTargetServerList(this.postId);
		// Both lists are read once per step and reused by every chunk; the server list is also
		// shuffled in place on each write.
		postIdList = postIdDevideService.getAbTestPostIds(msgId, postId);

		log.info("postIdList : {}, deduplicationYn : {} ", postIdList.toString(), deduplicationYn);

	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		return stepExecution.getExitStatus();
	}
	
	public static void main(String[] args) {
		String text = "lBME72nnpBRKBnzm/oph9+5eo8opEDDZIat9OtjK4l4=";


		System.out.println(text.length());
		
	}
    
	public void setUpdateScheduleInfo(String updateScheduleInfo) {
		this.updateScheduleInfo = updateScheduleInfo;
	}

	public void setUpdateDeduplicationInfo(String updateDeduplicationInfo) {
		this.updateDeduplicationInfo = updateDeduplicationInfo;
	}

	public void setInsertSiteUser(String insertSiteUser) {
		this.insertSiteUser = insertSiteUser;
	}

	public void setInsertTempSendList(String insertTempSendList) {
		this.insertTempSendList = insertTempSendList;
	}
}
