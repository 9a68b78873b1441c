/*
 * Writes a chunk of SMS send results to the database, grouping items by campaign post or by
 * automated workday and sequence. For each group it updates check flags, then send lists, then the
 * schedule info with totals. A failing batch call falls back to per-item calls, and items that
 * fail are removed before the next stage. Counters shared by every write call in a step are reset
 * in beforeStep and logged in afterStep.
 */
package com.zaltelio.tms.batch.custom.writer;

import com.zaltelio.tms.batch.custom.domain.SwSmsUpdateModel;
import com.zaltelio.tms.batch.custom.service.SwSmsUpdateService;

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
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

public class SwSmsUpdateWriter implements ItemWriter<SwSmsUpdateModel>, StepExecutionListener {
	private static final Logger log = LoggerFactory.getLogger(SwSmsUpdateWriter.class);
	
	@Autowired
	SwSmsUpdateService swSmsUpdateService;
	
	/**
	 * Running counts for the step: items seen, check-flag failures and send-list failures.
	 */
	long updateTotalCnt = 0;
	long updateCheckFailCnt = 0;
	long updateListFailCnt = 0;

	@Override
	public void write(List<? extends SwSmsUpdateModel> list) throws Exception {
		updateTotalCnt += list.size();
		
		String key = null;
		Map<String, List<SwSmsUpdateModel>> devidePostIdMap = new HashMap<>();
		for(SwSmsUpdateModel data : list) {
			if(data.getSend_type().startsWith("CAMP")) {
				// "CAMP" with post id "77" gives key "CAMP_77".
				key = data.getSend_type()+"_"+data.getPost_id();
			}
			else if(data.getSend_type().startsWith("AUTO")) {
				// A trailing "_n" on member_id is split off, e.g. "ABC_3" becomes member id "ABC"
				// with seq 3; a non-numeric tail throws from parseInt.
				int pos = data.getMember_id().lastIndexOf('_');
				if(pos > -1) {
					data.setMember_id_seq(Integer.parseInt(data.getMember_id().substring(pos+1)));
					data.setMember_id(data.getMember_id().substring(0, pos));
				}
				// post_id is expected as workday_seqno, e.g. "W1_15"; with no underscore, index
				// [1] throws.
				data.setWorkday(data.getPost_id().split("_")[0]);
				data.setSeqno(data.getPost_id().split("_")[1]);
				key= data.getSend_type()+"_"+data.getWorkday()+"_"+data.getSeqno();
			}
			List<SwSmsUpdateModel> postIdList = devidePostIdMap.get(key);
			if(postIdList == null) {
				postIdList = new ArrayList<>();
			}
			postIdList.add(data);
			devidePostIdMap.put(key, postIdList);
		}
		
		Set<String> keySet = devidePostIdMap.keySet();
		for(String resultKey: keySet) {
			List<SwSmsUpdateModel> dataList = new ArrayList<>();
			dataList.addAll(devidePostIdMap.get(resultKey));
			
			// params and dataList share order and length here, which the per-item retry relies on
			// when it reads params[i].
			SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(dataList.toArray());
			
			SqlParameterSource param = null;
			try {
				swSmsUpdateService.updateCheckFlagBatch(params);
			}
			catch(Exception e) {
				log.error("[swSmsUpdateService updateCheckFlagBatch][Exception] : " + e.getMessage());
				
				int size = dataList.size();
				// Iterating from the end keeps later indexes valid when a failed item is removed.
				for(int i=size-1; i>=0; i--) {
					param = params[i];
					try {
						swSmsUpdateService.updateCheckFlag(param);
					}
					catch(Exception ee) {
						updateCheckFailCnt++;
					
						dataList.remove(i);
					}
				}
			}
			
			try {
				swSmsUpdateService.updateSendListBatch(dataList);
			}
			catch(Exception e) {
				log.error("[swSmsUpdateService updateCheckFlagBatch][Exception] : " + e.getMessage());
				
				int size = dataList.size();
				// Reverse order again, so that remove(i) does not disturb the items still to be
				// retried.
				for(int i=size-1; i>=0; i--) {
					try {
						swSmsUpdateService.updateSendList(dataList.get(i));
					}
					catch(Exception ee) {
						updateListFailCnt++;
						
						dataList.remove(i);
					}
				}
			}
			
			// Descriptive fields come from the last surviving item, while the fail and pushed
			// counts are summed; an empty list still triggers updateSchdInfo with defaults.
			SwSmsUpdateModel sum = new SwSmsUpdateModel();
			for(SwSmsUpdateModel data : dataList) {
				sum.setPost_id(data.getPost_id());
				sum.setWorkday(data.getWorkday());
				sum.setSeqno(data.getSeqno());
				sum.setSend_type(data.getSend_type());
				sum.setSum_fail_cnt(sum.getSum_fail_cnt()+data.getFail_cnt());
				sum.setSum_pushed_cnt(sum.getSum_pushed_cnt() + data.getPushed_cnt());
			}
			// Not wrapped in try, so a failure here propagates out of write and the remaining
			// groups are not handled.
			swSmsUpdateService.updateSchdInfo(sum);
		}
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		updateTotalCnt = 0;
		updateCheckFailCnt = 0;
		updateListFailCnt = 0;
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("SmsResultWriter totalCnt:{}, updateCheckFailCnt:{}, updateListFailCnt:{}"
				, updateTotalCnt, updateCheckFailCnt, updateListFailCnt);
		return stepExecution.getExitStatus();
	}

}
