/*
 * Writes a chunk of target records into the send list for one post and spreads the rows across
 * target servers. beforeStep reads the post id, channel type, deduplication flag and message id
 * from the job parameters and loads the post's server list, so it must run before any write call.
 * When deduplication is on, write drops each record that cannot be inserted into the temporary
 * send list and counts it as a duplicate. It then assigns a server to every remaining row, batch
 * inserts the rows, adds the row count to the schedule and records how many rows went to each
 * server.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.job.partition.KeyDivider;
import com.zaltelio.tms.batch.lotteDuty.model.LotteTargetData;
import com.zaltelio.tms.batch.service.SendListService;
import com.zaltelio.tms.batch.service.TargetServerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class JdbcOtpmzTargetWriter implements ItemWriter<LotteTargetData>, StepExecutionListener  {

	private static final Logger log = LoggerFactory.getLogger(JdbcOtpmzTargetWriter.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	TargetServerService targetServerService;
	
	@Autowired
	SendListService sendListServiceImpl;
	
	private String insertSendList;
	private String updateScheduleInfo;
	private String updateDeduplicationInfo;
	
	private String postId;
	private String channelType;
	private String deduplicationYn;
	private String msgId;
	
	/**
	 * Loaded once per step in beforeStep and shuffled in place at the start of each write that has
	 * rows to insert.
	 */
	private List<Properties> targetServerList;

	@Override
	public void write(List<? extends LotteTargetData> rawData) throws Exception {
		log.info("rawData size : {}",rawData.size());

		// A mutable copy is needed because duplicates are removed from it by index below.
		List<LotteTargetData> targetDataList = new ArrayList<>();
		
		targetDataList.addAll(rawData);
		
		int duplicateCount = 0;
		if("Y".equals(deduplicationYn)) {
			// The parameter array is built before any removal, so dupInsertParam[i] stays matched
			// to targetDataList.get(i) while the loop walks backwards.
			SqlParameterSource[] dupInsertParam = SqlParameterSourceUtils.createBatch(targetDataList.toArray());
			
			try {
				sendListServiceImpl.insertSendTempList(dupInsertParam);
			}catch(Exception e) {
				// Any failure of the batch insert leads to a retry of each record on its own; a
				// record that fails again is treated as a duplicate.
				log.error(new StringBuilder().append("[JdbcOtpmzTargetWriter][ERROR] : ").append(e.getMessage()).toString());
				
				int size = targetDataList.size();
				
				int i = size-1;
				
				// Walking from the last index down means that removing entry i does not move the
				// entries still to be checked, since those all sit below i.
				for( ; i>=0; i--) {
					SqlParameterSource param = dupInsertParam[i];
					try {
						sendListServiceImpl.insertSendTempList(param);
					}catch(Exception ee) {
						targetDataList.remove(i);
						duplicateCount ++;
					}
				}
			}
		}
		
		log.info("[JdbcTargetRawDataWriter] targetDataList.size : {} duplicateCount : {}", targetDataList.size(), duplicateCount);

		if(!targetDataList.isEmpty()) {
			long startTime = System.currentTimeMillis();
			
			List<Object[]> params = new ArrayList<Object[]>();
			KeyDivider serverIdPartitioner = new KeyDivider("SERVER_ID", "PARTICIPATION_RATE");
			Collections.shuffle(targetServerList);
			// The divider is sized with the number of rows left after deduplication, and getId(i)
			// below returns the server id for row i.
			serverIdPartitioner.divisionId(targetDataList.size(), targetServerList);
			
			Map<String, Integer> serverIdTargetCntMap = new HashMap<String, Integer>();
			LotteTargetData obj = null;
			
			String serverId = null;
			Integer serverIdTargetCnt = null;
			
			int targetSize = targetDataList.size();
			
			for(int i=0 ; i<targetSize ; i++) {
				serverId = serverIdPartitioner.getId(i);
				
				serverIdTargetCnt = serverIdTargetCntMap.get(serverId);
				if (serverIdTargetCnt == null) {
					serverIdTargetCnt = 0;
				}
				// Counts rows per server id, for example three rows given servers X, Y, X give
				// {X=2, Y=1}; this map is passed to updateTargetServerInfo after the insert.
				serverIdTargetCntMap.put(serverId, ++serverIdTargetCnt);
				
				obj = targetDataList.get(i);
				
				// The order of these values must match the placeholders of the insertSendList
				// statement; channelType and postId come from the job parameters and are the same
				// for every row.
				params.add(
						new Object[] { 
								channelType,
								postId,
								obj.getChunkId(),
								serverId,
								obj.getMemberId(),
								obj.getMemberName(),
								obj.getMemberEmail(),
								obj.getDomain(),
								obj.getMemberToken(),
								obj.getDeviceId(),
								obj.getMemberPhone(),
								obj.getTelCode(),
								obj.getField1(),
								obj.getField2(),
								obj.getField3(),
								obj.getField4(),
								obj.getField5(),
								obj.getField6(),
								obj.getField7(),
								obj.getField8()
						}		
				);
			}
			
			int[] rows = jdbcTemplate.batchUpdate(insertSendList,params);
			log.info("insert size : {}, elapseTime:{} ",rows.length, System.currentTimeMillis()-startTime);

			// The schedule is updated with the number of rows built for this chunk, not with
			// rows.length.
			jdbcTemplate.update(updateScheduleInfo, new Object[]{params.size(),postId});
			targetServerService.updateTargetServerInfo(postId, serverIdTargetCntMap);
		}else {
			//중복제거 사용하는데 전부다 중복일때.
			if(duplicateCount > 0) {
				// Runs only when every record in the chunk was dropped and at least one was
				// counted as a duplicate; when some rows remain, this statement is not executed.
				jdbcTemplate.update(updateDeduplicationInfo, new Object[]{ duplicateCount ,msgId});
			}
		}
	}

	@Override 
	public void beforeStep(StepExecution stepExecution) {
		// These values stay in the fields for the whole step and are shared by every write call.
		postId = stepExecution.getJobParameters().getString("post.id");
		channelType = stepExecution.getJobParameters().getString("chn.type");
		deduplicationYn = stepExecution.getJobParameters().getString("deduplication.yn");
		
		targetServerList = targetServerService.getTargetServerList(postId);
		msgId = stepExecution.getJobParameters().getString("msg.id");
	}

	@Override
    public ExitStatus afterStep(StepExecution stepExecution) {
		// Returns the step's own exit status, so this listener does not change it.
		return stepExecution.getExitStatus();
    }

	public void setInsertSendList(String insertSendList) {
		this.insertSendList = insertSendList;
	}
	
	public void setUpdateScheduleInfo(String updateScheduleInfo) {
		this.updateScheduleInfo = updateScheduleInfo;
	}
	
	public void setUpdateDeduplicationInfo(String updateDeduplicationInfo) {
		this.updateDeduplicationInfo = updateDeduplicationInfo;
	}
}
