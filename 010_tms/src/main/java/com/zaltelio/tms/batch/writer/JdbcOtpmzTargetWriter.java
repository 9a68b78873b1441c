/*
 * Writes a chunk of target records as send-list rows and spreads them across target servers by
 * participation rate. beforeStep reads the post id and channel type from the job parameters and
 * loads the server list, so it must run before write. Each write shuffles that list and lets a
 * KeyDivider assign a server id to every position. It then builds one positional parameter array
 * per record and batch-inserts them. Finally it records the row count on the schedule and the
 * per-server counts through TargetServerService.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.job.partition.KeyDivider;
import com.zaltelio.tms.batch.service.TargetServerService;
import com.zaltelio.tms.common.model.target.TargetData;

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

public class JdbcOtpmzTargetWriter implements ItemWriter<TargetData>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(JdbcOtpmzTargetWriter.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;
	
	@Autowired
	TargetServerService targetServerService;
	
	private String insertSendList;
	private String updateScheduleInfo;

	private String postId;
	private String channelType;
	
	/**
	 * Loaded once in beforeStep and shuffled in place by every write call.
	 */
	private List<Properties> targetServerList;

	@Override
	public void write(List<? extends TargetData> rawData) throws Exception {

		log.info("rawData size : {}", rawData.size());

		long startTime = System.currentTimeMillis();
		
		List<Object[]> params = new ArrayList<Object[]>();

		KeyDivider serverIdPartitioner = new KeyDivider("SERVER_ID", "PARTICIPATION_RATE");
		// Shuffling changes the server order handed to the divider on each chunk.
		Collections.shuffle(targetServerList);
		serverIdPartitioner.divisionId(rawData.size(), targetServerList);
		
		Map<String, Integer> serverIdTargetCntMap = new HashMap<String, Integer>();
		
		int i;
		TargetData obj		= null;
		String serverId		= null;
		Integer serverIdTargetCnt	= null;
		int targetSize = rawData.size();
		
		for (i = 0; i < targetSize; i++) {

			serverId = serverIdPartitioner.getId(i);
			
			// Per-server tally, e.g. positions assigned S1, S2, S1 give {S1=2, S2=1}.
			serverIdTargetCnt = serverIdTargetCntMap.get(serverId);
			if(serverIdTargetCnt == null){
				serverIdTargetCnt = 0;
			}
			
			serverIdTargetCntMap.put(serverId, ++serverIdTargetCnt);
			
			obj = rawData.get(i);
            // The value order here must match the placeholders of insertSendList: channel type,
            // post id, chunk id and server id, then the member fields and field1 to field8, twenty
            // values in all.
            params.add(new Object[]{
            		channelType,
            		this.postId,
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
            	});
		}

		int[] rows = jdbcTemplate.batchUpdate(insertSendList, params);

		// rows.length is the number of batched statements, not the sum of affected rows.
		log.info("insert size : {}, elapseTime:{} ", rows.length, System.currentTimeMillis() - startTime);

		// Records params.size(), the number of rows sent in the batch, together with the post id.
		jdbcTemplate.update(updateScheduleInfo, new Object[] { params.size(), this.postId });
		
		targetServerService.updateTargetServerInfo(this.postId, serverIdTargetCntMap);
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {

		this.postId	= stepExecution.getJobParameters().getString("post.id");
		this.channelType = stepExecution.getJobParameters().getString("chn.type");

		targetServerList = targetServerService.getTargetServerList(this.postId);
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Passes the step's own exit status through unchanged.
		return stepExecution.getExitStatus();
	}

	public void setInsertSendList(String insertSendList) {
		this.insertSendList = insertSendList;
	}

	public void setUpdateScheduleInfo(String updateScheduleInfo) {
		this.updateScheduleInfo = updateScheduleInfo;
	}
}
