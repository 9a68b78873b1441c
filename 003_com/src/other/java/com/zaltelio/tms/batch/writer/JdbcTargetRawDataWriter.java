/*
 * Spring Batch writer and step listener that stores each chunk of TargetData rows in send-list
 * tables and updates schedule and per-server counters. beforeStep must run first: it caches the
 * step, job parameters, and the server and A/B post id lists that write reads from fields. write
 * either stops the job when the message is canceled, or deduplicates the rows through a temp send
 * list, assigns each row a post id and a server id, inserts them in a batch, and falls back to
 * row-by-row inserts that log failing rows as errors. The SQL strings come in through setters.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.TargetSchedule;
import com.zaltelio.tms.batch.job.partition.KeyDivider;
import com.zaltelio.tms.batch.service.PostIdDevideService;
import com.zaltelio.tms.batch.service.ScheduleService;
import com.zaltelio.tms.batch.service.SendListService;
import com.zaltelio.tms.batch.service.TargetServerService;
import com.zaltelio.tms.common.model.target.TargetData;
import com.zaltelio.tms.constrants.TargetStatus;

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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

/**
 * Target Raw Data Writer
 *
 */
public class JdbcTargetRawDataWriter implements ItemWriter<TargetData> , StepExecutionListener {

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

	private String updateScheduleInfoForMulti;

	private String updateDeduplicationInfo;

	private String insertSiteUser;

	private String insertTempSendList;

	private String updateStatusStopInfo;

	private String deleteTempSendListWriter;

	private String insertTargetErrorList;

	/**
	 * Read from the config property push.use.multi.device; together with channel PU and target
	 * type FILE or DB it selects the multi-device insert and schedule update.
	 */
	@Value("#{config ['push.use.multi.device']}")
	private boolean useMutiDevice;

	private String postId;

	private String msgId;

	private String addSiteUserYn;

	private String deduplicationYn;

	/**
	 * Loaded once per step in beforeStep and shuffled in place on every chunk, so its order
	 * changes across chunks.
	 */
	private List<Properties> targetServerList;

	private List<Properties> postIdList;

	private String targetType;

	private String chnnelType;

	/**
	 * Set by beforeStep; write needs it for the job execution id and the execution context, so
	 * write cannot run before beforeStep.
	 */
	private StepExecution stepExecution;

	/**
	 * ${@inheritDoc}
	 *
	 * write chunk data into database it include a/b rate algorithms.
	 */
	@Override
	public void write(List<? extends TargetData> rawData) throws Exception {
		int appGrpId = stepExecution.getJobExecution().getExecutionContext().getInt("app.grp.id");
		String usePlatform = "ALL";

		// REL targets keep the platform "ALL"; every other target type takes it from the execution
		// context key use.platform.
		if (!targetType.equals("REL"))
			usePlatform = stepExecution.getJobExecution().getExecutionContext().getString("use.platform");

		// On cancel, no row of this chunk is written. The status becomes CANCEL_COMPLETE and the
		// temp send-list rows for msgId are deleted only when jobOperator.stop returns true. Any
		// exception is logged and not rethrown.
		if (targetScheduleService.isCanceled(msgId)) {
			log.info("stepExecution.getJobExecutionId() : {}", stepExecution.getJobExecutionId());

			boolean isStoped = false;
			try {
				isStoped = jobOperator.stop(stepExecution.getJobExecutionId());
				if (isStoped) {
					targetScheduleService.updateScheduleStatus(msgId, TargetStatus.CANCEL_COMPLETE.getCode());
					jdbcTemplate.update(deleteTempSendListWriter, new Object[] { msgId });
				}
				log.info( "[JdbcTargetRawDataWriter] Target Stop Success ...");
			} catch (Exception e) {
				log.error("[JdbcTargetRawDataWriter] updateScheduleStatus ERROR : " + e.getMessage());
			}
		} else {

			// Copied into a mutable list because rawData is a wildcard list and the deduplication
			// step removes rows from it.
			List<TargetData> targetDataList = new ArrayList<TargetData>();
			targetDataList.addAll(rawData);

			int duplicateCount = 0;
			//send list de-duplication
			if ("Y".equals(deduplicationYn)) {
				SqlParameterSource[] dupInsertParam = SqlParameterSourceUtils.createBatch(
						targetDataList.toArray());

				try {
					sendListServiceImpl.insertSendTempList(dupInsertParam);
				} catch (Exception e) {

					log.error("[JdbcTargetRawDataWriter][Exception] : " + e.getMessage() );
					int size = targetDataList.size();

					//send list duplication error then sending list duplication result save the database.
					for (int i = size - 1; i >= 0; i--) {
						SqlParameterSource param = dupInsertParam[i];
						try {
							sendListServiceImpl.insertSendTempList(param);
						} catch (Exception ee) {
							jdbcTemplate.update(insertTargetErrorList, new Object[] {
									param.getValue("channelType"),
									param.getValue("msgId"),
									param.getValue("seqNo"),
									param.getValue("memberId"),
									param.getValue("duplicateKey"),
									"DE"});

							targetDataList.remove(i);
							duplicateCount++;

						}
					}

				}

			}

			log.info("[JdbcTargetRawDataWriter] targetDataList.size : {} duplicateCount : {}", targetDataList.size(), duplicateCount);


			if (!targetDataList.isEmpty()) {
				long startTime = System.currentTimeMillis();

				int targetSize = targetDataList.size();

				//A/B rate
				KeyDivider abTestPartitioner = new KeyDivider("POST_ID","AB_TEST_RATE");
				// Both dividers are sized to the rows that survived deduplication. getId(i) is
				// then asked for each row position i, here and again in the fallback loop.
				abTestPartitioner.divisionId(targetDataList.size(), postIdList);


				KeyDivider serverIdPartitioner = new KeyDivider("SERVER_ID","PARTICIPATION_RATE");
				// Mutates the shared targetServerList, so the server that comes first in the
				// division differs from chunk to chunk.
				Collections.shuffle(targetServerList);

				serverIdPartitioner.divisionId(targetDataList.size(), targetServerList);

				log.info("targetDataList size :{}, serverIdPartitioner : {}", targetSize, serverIdPartitioner.toString());
				Map<String, Integer> serverIdTargetCntMap = new HashMap<String, Integer>();
				String serverIdKey = null;
				Integer serverIdTargetCnt = null;
				int filterErrorCount = 0;

				List<TargetData> newTargetData = new ArrayList<>();
				TargetData targetData = null;

				for (int i = 0; i < targetSize; i++) {
					targetData = targetDataList.get(i);
					//A/B rate key setting
					targetData.setPostId(abTestPartitioner.getId(i));

					targetData.setServerId(serverIdPartitioner.getId(i));

					// Counts rows per post id and server id pair. For example, post P1 on server
					// S2 gives the key "P1_S2". The split on "_" at the end recovers the two ids
					// only if neither id contains an underscore.
					serverIdKey = targetData.getPostId() + "_" + targetData.getServerId();

					serverIdTargetCnt = serverIdTargetCntMap.get(serverIdKey);
					if (serverIdTargetCnt == null) {
						serverIdTargetCnt = 0;
					}

					targetData.setAppGrpId(appGrpId);
					targetData.setOs(usePlatform);

					newTargetData.add(targetData);
					if (log.isDebugEnabled()) {
					}

					serverIdTargetCntMap.put(serverIdKey, ++serverIdTargetCnt);
				}

				log.info("newTargetData.size :{}", newTargetData.size());

				int insertCount = 0;
				boolean sendListInserted = false;
				// newTargetData keeps the order of targetDataList, so params[i],
				// abTestPartitioner.getId(i) and serverIdPartitioner.getId(i) all refer to the
				// same row.
				SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(newTargetData.toArray());


				try {
					if (chnnelType.equals("PU") && (targetType.equals("FILE") || targetType.equals("DB")) && useMutiDevice) {
						log.info("MultiDevice Query service");
						insertCount = sendListServiceImpl.insertSendListMulti(params);

						// A result below -1 is replaced by the number of rows submitted.
						if (insertCount < -1)
							insertCount = params.length;

					} else {
						insertCount = sendListServiceImpl.insertSendList(params);
					}

					// Set only after the send-list insert succeeds. If only the site-user batch
					// then fails, the fallback loop skips the send-list inserts and retries just
					// the site-user insert for each row.
					sendListInserted = true;

					if ("Y".equals(addSiteUserYn)) {
						namedParameterJdbcTemplate.batchUpdate(insertSiteUser, params);
					}

				}  catch(Exception e) {
					log.error("insert error", e);
					int size = newTargetData.size();

					// The fallback retries row by row from the end and adds each success to
					// insertCount. A failing row is logged, recorded with code OE, counted in
					// filterErrorCount, and taken off its pair's count. For example, "P1_S2" drops
					// from 5 to 4.
					for (int i = size - 1; i >= 0; i--) {
						SqlParameterSource param = params[i];

						try {
							if (!sendListInserted) {
								if (chnnelType.equals("PU") && (targetType.equals("FILE") || targetType.equals("DB")) && useMutiDevice) {
									log.info("MultiDevice Query service");
									insertCount += sendListServiceImpl.insertSendListMulti(param);
								}
								else {
									insertCount += sendListServiceImpl.insertSendList(param);
								}
							}

							if ("Y".equals(addSiteUserYn)) {
								namedParameterJdbcTemplate.update(insertSiteUser, param);
							}
						} catch(Exception ee) {
							log.error("duplicate skip [m_id:{}, m_name:{}, m_email:{}, m_phone:{}, deviceId:{}]"
									, new Object[] {param.getValue("memberId"), param.getValue("memberName"), param.getValue("memberEmail"), param.getValue("memberPhone"), param.getValue("deviceId")});

							jdbcTemplate.update(insertTargetErrorList, new Object[] {
									param.getValue("channelType"),
									param.getValue("msgId"),
									param.getValue("seqNo"),
									param.getValue("memberId"),
									param.getValue("channelType").equals("EM") ? param.getValue("memberEmail") : param.getValue("channelType").equals("SM") ? param.getValue("memberPhone") : param.getValue("deviceId"),
									"OE" });

							filterErrorCount++;

							serverIdKey = abTestPartitioner.getId(i) + "_" + serverIdPartitioner.getId(i);
							serverIdTargetCnt = serverIdTargetCntMap.get(serverIdKey);
							serverIdTargetCntMap.put(serverIdKey, --serverIdTargetCnt);
						}
					}
				} finally {
					// Runs whether the batch succeeded or the fallback ran, so the final
					// insertCount and the elapsed time are always logged.
					log.info("insert send list [size : {}, elapseTime:{}, duplicateCnt : {}]", insertCount, (System.currentTimeMillis() - startTime), duplicateCount);

				}

				Set<String> serverIdByPostId = serverIdTargetCntMap.keySet();
				String[] keys = null;
				// The multi-device path passes postId to the schedule update where the other path
				// passes insertCount. Both paths then push each pair's final row count to the
				// target server service.
				if (chnnelType.equals("PU") && (targetType.equals("FILE") || targetType.equals("DB")) && useMutiDevice) {

					jdbcTemplate.update(updateScheduleInfoForMulti, new Object[]{postId, filterErrorCount, duplicateCount, msgId});
					for (String key : serverIdByPostId) {
						keys = key.split("_");

						targetServerService.updateTargetServerInfoForMulti(keys[0], keys[1], serverIdTargetCntMap.get(key));
					}
				} else {
					jdbcTemplate.update(updateScheduleInfo, new Object[] { insertCount, filterErrorCount, duplicateCount, msgId });

					for (String key : serverIdByPostId) {
						keys = key.split("_");
						targetServerService.updateTargetServerInfo(keys[0], keys[1], serverIdTargetCntMap.get(key));
					}
				}
			} else {
				// When deduplication removed every row, only the duplicate count is written for
				// msgId.
				if (duplicateCount > 0) {
					jdbcTemplate.update(updateDeduplicationInfo, duplicateCount, msgId);
				}
			}

		}

	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.stepExecution = stepExecution;
		this.postId = stepExecution.getJobParameters().getString("post.id");
		this.msgId = stepExecution.getJobParameters().getString("msg.id");
		// add.site.user.yn defaults to "N" when it is absent, so site-user inserts happen only
		// when it is explicitly "Y".
		this.addSiteUserYn = stepExecution.getJobExecution().getExecutionContext().getString("add.site.user.yn", "N");
		this.deduplicationYn = stepExecution.getJobParameters().getString("deduplication.yn");
		// Both lists are fetched once per step and reused by every chunk's write.
		this.targetServerList = targetServerService.getTargetServerList(postId);
		this.postIdList = postIdDevideService.getAbTestPostIds(msgId, postId);
		this.targetType = stepExecution.getJobParameters().getString("target.type");
		this.chnnelType = stepExecution.getJobParameters().getString("chn.type");
		log.info("postIdList : {}, deduplicationYn : {}, targetType : {}, chnnelType : {}", postIdList.toString(), deduplicationYn, targetType, chnnelType);
	}


	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Returns the step's exit status unchanged, so this listener never alters the outcome of
		// the step.
		return stepExecution.getExitStatus();
	}

	public static void main(String[] args) {
		String sample = "lBME72nnpBRKBnzm/oph9+5eo8opEDDZIat9OtjK4l4=";
		System.out.println(sample.length());
	}

	/**
	 * Takes positional arguments in this order: insertCount, filterErrorCount, duplicateCount,
	 * msgId.
	 */
	public void setUpdateScheduleInfo(String updateScheduleInfo) {
		this.updateScheduleInfo = updateScheduleInfo;
	}

	/**
	 * Takes positional arguments in this order: postId, filterErrorCount, duplicateCount, msgId.
	 */
	public void setUpdateScheduleInfoForMulti(String updateScheduleInfoForMulti) {
		this.updateScheduleInfoForMulti = updateScheduleInfoForMulti;
	}

	/**
	 * Takes positional arguments in this order: duplicateCount, msgId.
	 */
	public void setUpdateDeduplicationInfo(String updateDeduplicationInfo) {
		this.updateDeduplicationInfo = updateDeduplicationInfo;
	}

	/**
	 * Uses named parameters that are resolved from TargetData properties through the batch
	 * parameter sources.
	 */
	public void setInsertSiteUser(String insertSiteUser) {
		this.insertSiteUser = insertSiteUser;
	}

	public void setInsertTempSendList(String insertTempSendList) {
		this.insertTempSendList = insertTempSendList;
	}

	public void setUpdateStatusStopInfo(String updateStatusStopInfo) {
		this.updateStatusStopInfo = updateStatusStopInfo;
	}

	/**
	 * Takes a single positional argument, msgId, and is run only after a cancel stops the job.
	 */
	public void setDeleteTempSendListWriter(String deleteTempSendListWriter) {
		this.deleteTempSendListWriter = deleteTempSendListWriter;
	}

	/**
	 * Takes six positional arguments: channel type, msgId, seqNo, memberId, a key value, and the
	 * code DE or OE.
	 */
	public void setInsertTargetErrorList(String insertTargetErrorList) {
		this.insertTargetErrorList = insertTargetErrorList;
	}
}
