/*
 * Groups a chunk of send results by the channel and post they belong to and hands each group to a
 * subclass's execute method. write first passes the whole chunk to updateCheckFlag, then buckets
 * items under a composite string key, then splits each key back into its parts to choose the
 * channel type, post id and return type for the execute call. Subclasses supply the two abstract
 * steps and run the SQL statements held in the protected string fields, which are filled through
 * the setters before the writer is used. The step listener hooks do nothing here.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.BaseResult;
import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.service.UpdateResultService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * T must extend BaseResult because write reads getType, getPostId, getWorkday, getSeqNo and
 * getRtnType from every item to build its grouping key.
 */
public abstract class AbstractResultWriter <T extends BaseResult> implements ItemWriter<T>, StepExecutionListener{

	private static final Logger log = LoggerFactory.getLogger(AbstractResultWriter.class);
	public static final String SEND = "S";
	public static final String READ = "R";
	public static final String CLICK = "C";
	public static final String DELIVER = "D";
	
	/**
	 * The templates and the result service are injected by Spring and are left for subclasses to
	 * use; nothing in this class calls them.
	 */
	@Autowired protected JdbcTemplate jdbcTemplate;
	@Autowired protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	@Autowired protected UpdateResultService updateResultServiceImpl;
	/**
	 * SQL text for subclasses, set through the setters below; this class never reads these fields,
	 * so a null value only matters to the subclass that runs it.
	 */
	protected String updateCheckFlag;
	protected String updateAutoSendList;
	protected String updateAutoSendListByRowId;
	protected String updateCampSendList;
	protected String updateCampSendListByRowId;
	protected String updateAutoScheduleStat;
	protected String updateCampScheduleStat;
	protected String updateAutoOpenList;
	protected String updateCampOpenList;
	protected String updateAutoClickList;
	protected String updateCampClickList;
	protected String updateAutoOpenStat;
	protected String updateCampOpenStat;
	protected String updateAutoClickStat;
	protected String updateCampClickStat;
	protected String updateCampClickLinkStat;
	protected String updateAutoClickLinkStat;
	
	protected String updateAutoSendListDeliver;
	protected String updateAutoSendListDeliverByRowId;
	protected String updateCampSendListDeliver;
	protected String updateCampSendListDeliverByRowId;
	protected String insertCampQueueResult;
	protected String insertIndiQueueResult;
	protected String insertAutoQueueResult;
	protected String selectPlanInfo;
	protected String insertPlanActList;
	protected String insertCampOpenClickQueueResult;
	protected String insertCampOpenClickIndiQueueResult;
	protected String insertAutoOpenClickQueueResult;

	@Override
	public void write(List<? extends T> rawData) throws Exception {
		// An empty chunk returns before updateCheckFlag, so subclasses never see an empty list.
		if(rawData.isEmpty()) {
			return ;
		}
		// Runs once on the whole chunk, before any grouping or execute call.
		updateCheckFlag(rawData);
		//postidList로
		Map<String, List<T>> devidePostIdMap = new HashMap<String, List<T>>();
		// Declared outside the loop, so an item whose type starts with neither C nor A reuses the
		// key built for the item before it, or null if it is the first item.
		String key = null;
		for(T baseResult : rawData) {
			// For a C type the key is type, post id and return type joined by underscores, for
			// example "C1_100_R".
			if(baseResult.getType().startsWith("C")) {
				//post_id, type이용
				key = new StringBuilder().append(baseResult.getType()).append("_").append(baseResult.getPostId()).append("_").append(baseResult.getRtnType()).toString();
			}else if(baseResult.getType().startsWith("A")) {
				//새로운 복합키 필요
				key = new StringBuilder().append(baseResult.getType()).append("_").append(baseResult.getWorkday()).append("_").append(baseResult.getSeqNo()).append("_").append(baseResult.getRtnType()).toString();
			}
			if(key == null) {
				log.error(baseResult.getType());
			}
			// Items with the same key are collected into one list in their chunk order.
			List<T> postIdList = devidePostIdMap.get(key);
			if(postIdList == null) {
				postIdList = new ArrayList<T>();
			}
			postIdList.add(baseResult);
			devidePostIdMap.put(key, postIdList);
		}
		Set<String> keySet = devidePostIdMap.keySet();
		
		String type = null;
		String postId = null;
		String rtnType = null;
		String[] keys = null;
		
		ChannelSendType sendType = null;
		for(String resultKey : keySet) {
			// The key is split on underscores, so these indexes only line up when the joined
			// values contain no underscore themselves.
			keys = resultKey.split("_");
			type = keys[0];
			if(type.startsWith("C")) {
				postId = keys[1];
				rtnType = keys[2];
				sendType = ChannelSendType.CAMP;
			}else if(type.startsWith("A")) {
				// For an A type, workday and sequence number are joined again into one post id: a
				// key "A1_W1_7_S" gives postId "W1_7" and rtnType "S".
				postId = new StringBuilder().append(keys[1]).append("_").append(keys[2]).toString();
				rtnType = keys[3];
				sendType = ChannelSendType.AUTO;
			}
			execute(sendType, postId, rtnType, devidePostIdMap.get(resultKey));
		}
	}
	
	protected abstract void updateCheckFlag(List<? extends T> rawData);
	
	/**
	 * Called once per group with every item in that group; sendType is CAMP for C types and AUTO
	 * for A types.
	 */
	public abstract void execute(ChannelSendType sendType, String postId, String rtnType, List<T> resultList);

	@Override 
	public void beforeStep(StepExecution stepExecution) {
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Returning null in Spring Batch leaves the step's exit status as it is.
		return null;
	}
	
	public void setUpdateCheckFlag(String updateCheckFlag) {
		this.updateCheckFlag = updateCheckFlag;
	}
	public void setUpdateAutoSendList(String updateAutoSendList) {
		this.updateAutoSendList = updateAutoSendList;
	}
	public void setUpdateAutoSendListByRowId(String updateAutoSendListByRowId) {
		this.updateAutoSendListByRowId = updateAutoSendListByRowId;
	}
	public void setUpdateCampSendList(String updateCampSendList) {
		this.updateCampSendList = updateCampSendList;
	}
	public void setUpdateCampSendListByRowId(String updateCampSendListByRowId) {
		this.updateCampSendListByRowId = updateCampSendListByRowId;
	}
	public void setUpdateAutoScheduleStat(String updateAutoScheduleStat) {
		this.updateAutoScheduleStat = updateAutoScheduleStat;
	}
	public void setUpdateCampScheduleStat(String updateCampScheduleStat) {
		this.updateCampScheduleStat = updateCampScheduleStat;
	}
	public void setUpdateAutoOpenList(String updateAutoOpenList) {
		this.updateAutoOpenList = updateAutoOpenList;
	}
	public void setUpdateCampOpenList(String updateCampOpenList) {
		this.updateCampOpenList = updateCampOpenList;
	}
	public void setUpdateAutoClickList(String updateAutoClickList) {
		this.updateAutoClickList = updateAutoClickList;
	}
	public void setUpdateCampClickList(String updateCampClickList) {
		this.updateCampClickList = updateCampClickList;
	}
	public void setUpdateAutoOpenStat(String updateAutoOpenStat) {
		this.updateAutoOpenStat = updateAutoOpenStat;
	}
	public void setUpdateCampOpenStat(String updateCampOpenStat) {
		this.updateCampOpenStat = updateCampOpenStat;
	}
	public void setUpdateAutoClickStat(String updateAutoClickStat) {
		this.updateAutoClickStat = updateAutoClickStat;
	}
	public void setUpdateCampClickStat(String updateCampClickStat) {
		this.updateCampClickStat = updateCampClickStat;
	}
	public void setUpdateCampClickLinkStat(String updateCampClickLinkStat) {
		this.updateCampClickLinkStat = updateCampClickLinkStat;
	}
	public void setUpdateAutoClickLinkStat(String updateAutoClickLinkStat) {
		this.updateAutoClickLinkStat = updateAutoClickLinkStat;
	}
	public void setUpdateAutoSendListDeliver(String updateAutoSendListDeliver) {
		this.updateAutoSendListDeliver = updateAutoSendListDeliver;
	}
	public void setUpdateAutoSendListDeliverByRowId(String updateAutoSendListDeliverByRowId) {
		this.updateAutoSendListDeliverByRowId = updateAutoSendListDeliverByRowId;
	}
	public void setUpdateCampSendListDeliver(String updateCampSendListDeliver) {
		this.updateCampSendListDeliver = updateCampSendListDeliver;
	}
	public void setUpdateCampSendListDeliverByRowId(String updateCampSendListDeliverByRowId) {
		this.updateCampSendListDeliverByRowId = updateCampSendListDeliverByRowId;
	}
	public void setInsertCampQueueResult(String insertCampQueueResult) {
		this.insertCampQueueResult = insertCampQueueResult;
	}
	public void setInsertIndiQueueResult(String insertIndiQueueResult) {
		this.insertIndiQueueResult = insertIndiQueueResult;
	}
	public void setInsertAutoQueueResult(String insertAutoQueueResult) {
		this.insertAutoQueueResult = insertAutoQueueResult;
	}
	public void setSelectPlanInfo(String selectPlanInfo) {
		this.selectPlanInfo = selectPlanInfo;
	}
	public void setInsertPlanActList(String insertPlanActList) {
		this.insertPlanActList = insertPlanActList;
	}
	public void setInsertCampOpenClickQueueResult(String insertCampOpenClickQueueResult) {
		this.insertCampOpenClickQueueResult = insertCampOpenClickQueueResult;
	}
	public void setInsertCampOpenClickIndiQueueResult(String insertCampOpenClickIndiQueueResult) {
		this.insertCampOpenClickIndiQueueResult = insertCampOpenClickIndiQueueResult;
	}
	public void setInsertAutoOpenClickQueueResult(String insertAutoOpenClickQueueResult) {
		this.insertAutoOpenClickQueueResult = insertAutoOpenClickQueueResult;
	}
}
