/*
 * Groups a chunk of result items by campaign or automation target and hands each group to a
 * subclass. write first passes the whole chunk to updateCheckFlag. It then builds a key for each
 * item from its type prefix ("C" for campaign, "A" for automation) and collects items that share a
 * key. Finally it splits each key back into a channel type, post id and return type and calls
 * execute once per group. Subclasses supply both steps and read the statement strings injected
 * through the setters, and the step listener methods do nothing here.
 */
package com.zaltelio.tms.batch.writer;

import com.zaltelio.tms.batch.domain.BaseResult;
import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.hana.service.HanaTargetService;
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

public abstract class AbstractResultWriter<T extends BaseResult> implements ItemWriter<T>, StepExecutionListener {

	private static final Logger log = LoggerFactory.getLogger(AbstractResultWriter.class);
	
	/**
	 * Only CLICK is read in this class, as the type prefix that marks a campaign item; SEND and
	 * READ are not read here.
	 */
	public static final String SEND = "S";
    public static final String READ = "R";
    public static final String CLICK = "C";

	@Autowired
	protected JdbcTemplate jdbcTemplate;
	
	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	protected UpdateResultService updateResultServiceImpl;
	
	@Autowired
	protected HanaTargetService hanaTargetService;
	
	/**
	 * Statement strings filled through the setters below; this class never reads them, so each
	 * subclass decides which ones its execute and updateCheckFlag use.
	 */
	protected String updateCheckFlag;
    protected String updateAutoSendList;
    protected String updateCampSendList;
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

    protected String updateTmsCrmSendList;
    protected String updateCrmClickLinkStat;

    protected String updateCrmClickList;
    
	@Override
	public void write(List<? extends T> rawData) throws Exception {
		
		// An empty chunk returns before updateCheckFlag, so subclasses never receive an empty list
		// there.
		if(rawData.isEmpty()){
			return ;
		}
		
		// Runs on the whole chunk, including items whose type later gets no key and are left out
		// of the grouping.
		updateCheckFlag(rawData);
		
		// Items with the same key land in one list in their input order; a HashMap keeps no order
		// between groups, so the execute calls come in no fixed order.
		Map<String, List<T>> devidePostIdMap = new HashMap<String, List<T>>();
		String key = null;
		// key is reset for each item, so an item whose type starts with neither "C" nor "A"
		// gets a null key; it is logged and left out of the grouping.
		for (T baseResult : rawData) {
			key = null;
			// 캠페인인 경우의 key
			if(baseResult.getType().startsWith(CLICK)){
				// Campaign key, e.g. type C1, postId 500 and rtnType S give C1_500_S.
				key = new StringBuilder(baseResult.getType()).append("_").append(baseResult.getPostId()).append("_").append(baseResult.getRtnType()).toString();
			}//자동화인 경우 key
			else if(baseResult.getType().startsWith("A")){
				// Automation key uses workday and seqNo in place of a post id, e.g. type A1,
				// workday 7, seqNo 3 and rtnType S give A1_7_3_S.
				key = new StringBuilder(baseResult.getType()).append("_").append(baseResult.getWorkday()).append("_").append(baseResult.getSeqNo()).append("_").append(baseResult.getRtnType()).toString();
			}
			
			if(key == null){
				log.error(baseResult.getType());
				continue;
			}
			
			List<T> postIdList = devidePostIdMap.get(key);
			if(postIdList == null){
				postIdList = new ArrayList<T>();
			}
			
			postIdList.add(baseResult);
			// Putting the list back after every add changes nothing for an existing list and is
			// what stores a newly created one.
			devidePostIdMap.put(key, postIdList);
		}
		
		Set<String> keySet = devidePostIdMap.keySet();
		String type = null;
		String postId = null;
		String rtnType = null;
		String[] keys = null;
		ChannelSendType sendType = null;
		
		// Every key in the map begins with C or A, so one of the two branches below always sets
		// type, postId, rtnType and sendType before execute, and no values carry over from the
		// previous key.
		for (String resultKey : keySet) {
			
			// The split relies on no key part containing an underscore; C1_500_S yields three
			// parts and A1_7_3_S yields four.
			keys = resultKey.split("_");
			type = keys[0];
			
			if(type.startsWith(CLICK)){
				postId = keys[1];
				rtnType = keys[2];
				sendType = ChannelSendType.CAMP;
			}
			else if(type.startsWith("A")){
				// The automation post id is rebuilt as workday_seqNo, e.g. 7_3 from A1_7_3_S.
				postId = new StringBuilder(keys[1]).append("_").append(keys[2]).toString();
				rtnType = keys[3];
				sendType = ChannelSendType.AUTO;
			}
			
			execute(sendType, postId, rtnType, devidePostIdMap.get(resultKey));
			
		}

	}
	
	/**
	 * Called once per non-empty chunk, before any execute call, with the raw ungrouped items.
	 */
	protected abstract void updateCheckFlag(List<? extends T> rawData);
	
	/**
	 * Called once per key group; postId and rtnType come from the parsed key, and target holds
	 * every item of that group.
	 */
	public abstract void execute(ChannelSendType channelType, String postId, String rtnType, List<T> target) ;

	@Override
	public void beforeStep(StepExecution stepExecution) {
		
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		// Returning null leaves the step's exit status as Spring Batch already set it.
		return null;
	}

	public void setUpdateCheckFlag(String updateCheckFlag) {
		this.updateCheckFlag = updateCheckFlag;
	}

	public void setUpdateAutoSendList(String updateAutoSendList) {
		this.updateAutoSendList = updateAutoSendList;
	}

	public void setUpdateCampSendList(String updateCampSendList) {
		this.updateCampSendList = updateCampSendList;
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

	public void setUpdateTmsCrmSendList(String updateTmsCrmSendList) {
		this.updateTmsCrmSendList = updateTmsCrmSendList;
	}

	public void setUpdateCrmClickLinkStat(String updateCrmClickLinkStat) {
		this.updateCrmClickLinkStat = updateCrmClickLinkStat;
	}

	public void setUpdateCrmClickList(String updateCrmClickList) {
		this.updateCrmClickList = updateCrmClickList;
	}
	
	

}
