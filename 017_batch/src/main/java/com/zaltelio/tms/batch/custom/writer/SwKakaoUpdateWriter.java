/*
 * Writes a chunk of Kakao send results to the database in groups, one group per campaign post or
 * per automated workday and sequence pair. write builds a key for each item, then for each group
 * runs a check-flag update, a send-list update and a schedule-info update with summed counts. When
 * a batch call throws, it retries item by item and drops the items that fail, so later steps and
 * the sums see only items that passed. The three counters carry across chunks, are zeroed in
 * beforeStep and are logged in afterStep.
 */
package com.zaltelio.tms.batch.custom.writer;

import com.zaltelio.tms.batch.custom.domain.SwKakaoUpdateModel;
import com.zaltelio.tms.batch.custom.service.SwKakaoUpdateService;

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

public class SwKakaoUpdateWriter implements ItemWriter<SwKakaoUpdateModel>, StepExecutionListener {
	private static final Logger log = LoggerFactory.getLogger(SwKakaoUpdateWriter.class);
	
	@Autowired
	SwKakaoUpdateService swKakaoUpdateService;
	
	/**
	 * Step-wide totals: items received, items dropped at the check-flag update, and items dropped
	 * at the send-list update.
	 */
	long updateTotalCnt = 0;
	long updateCheckFailCnt = 0;
	long updateListFailCnt = 0;

	@Override
	public void write(List<? extends SwKakaoUpdateModel> list) throws Exception {
		updateTotalCnt += list.size();
		
		String key = null;
		Map<String, List<SwKakaoUpdateModel>> devidePostIdMap = new HashMap<>();
		for(SwKakaoUpdateModel data : list) {
			if(data.getSend_type().startsWith("CAMP")) {
				// A CAMP key joins the send type and post id, e.g. "CAMP" and "77" give "CAMP_77".
				key = new StringBuilder(data.getSend_type()).append("_").append(data.getPost_id()).toString();
			}
			else if(data.getSend_type().startsWith("AUTO")) {
				// member_id 뒤에 일련번호가 붙어 있으면 member_id와 일련번호로 나누어준다.
				int pos = data.getMember_id().lastIndexOf('_');
				// For "ABC_3", pos is 3, which gives member_id_seq 3 and member_id "ABC"; a
				// non-numeric suffix makes parseInt throw and fails the whole write.
				if(pos > -1) {
					data.setMember_id_seq(Integer.parseInt(data.getMember_id().substring(pos+1)));
					data.setMember_id(data.getMember_id().substring(0, pos));
				}
				// post_id must contain an underscore, e.g. "W1_15" gives workday "W1" and seqno
				// "15"; without one, the [1] index throws.
				data.setWorkday(data.getPost_id().split("_")[0]);
				data.setSeqno(data.getPost_id().split("_")[1]);
				key= new StringBuilder(data.getSend_type()).append("_").append(data.getWorkday()).append("_").append(data.getSeqno()).toString();
			}
			List<SwKakaoUpdateModel> postIdList = devidePostIdMap.get(key);
			if(postIdList == null) {
				postIdList = new ArrayList<>();
			}
			postIdList.add(data);
			devidePostIdMap.put(key, postIdList);
		}
		
		Set<String> keySet = devidePostIdMap.keySet();
		// Groups run in HashMap order, not in chunk order.
		for(String resultKey: keySet) {
			List<SwKakaoUpdateModel> dataList = new ArrayList<>();
			dataList.addAll(devidePostIdMap.get(resultKey));
			
			// params comes from the same items in the same order, so params[i] matches
			// dataList.get(i) in the fallback loop below.
			SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(dataList.toArray());
			
			SqlParameterSource param = null;
			try {
				swKakaoUpdateService.updateCheckFlagBatch(params);
			}
			catch(Exception e) {
				log.error(new StringBuilder("[SwKakaoUpdateService updateCheckFlagBatch][Exception] : ").append(e.getMessage()).toString());
				
				int size = dataList.size();
				// Walking backwards lets remove(i) drop a failed item without shifting the indexes
				// still to be visited.
				for(int i=size-1; i>=0; i--) {
					param = params[i];
					
					try {
						swKakaoUpdateService.updateCheckFlag(param);
					}
					catch(Exception ee) {
						updateCheckFailCnt++;
						dataList.remove(i);
					}
				}
			}
			
			try {
				// Only items that survived the check-flag step get here.
				swKakaoUpdateService.updateSendListBatch(dataList);
			}
			catch(Exception e) {
				log.error(new StringBuilder("[SwKakaoUpdateService updateCheckFlagBatch][Exception] : ").append(e.getMessage()).toString());
				
				int size = dataList.size();
				for(int i=size-1; i>=0; i--) {
					try {
						swKakaoUpdateService.updateSendList(dataList.get(i));
					}
					catch(Exception ee) {
						updateListFailCnt++;
						
						dataList.remove(i);
					}
				}
			}
			
			// The sum takes post id, workday, seqno and send type from the last remaining item and
			// adds up the fail and pushed counts over all of them; if every item was dropped, it
			// goes out with its default values.
			SwKakaoUpdateModel sum = new SwKakaoUpdateModel();
			for(SwKakaoUpdateModel data : dataList) {
				sum.setPost_id(data.getPost_id());
				sum.setWorkday(data.getWorkday());
				sum.setSeqno(data.getSeqno());
				sum.setSend_type(data.getSend_type());
				sum.setSum_fail_cnt(sum.getSum_fail_cnt()+data.getFail_cnt());
				sum.setSum_pushed_cnt(sum.getSum_pushed_cnt() + data.getPushed_cnt());
			}
			
			// An exception here is not caught, so it leaves write and skips the groups not yet
			// processed.
			swKakaoUpdateService.updateSchdInfo(sum);
		}
	}

	@Override
	public void beforeStep(StepExecution stepExecution) {
		// Zeroes the counters at each step start so the log reports one step, not every run of a
		// reused writer.
		updateTotalCnt = 0;
		updateCheckFailCnt = 0;
		updateListFailCnt = 0;
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("SwKakaoResultWriter totalCnt:{}, updateCheckFailCnt:{}, updateListFailCnt:{}"
				, updateTotalCnt, updateCheckFailCnt, updateListFailCnt);
		return stepExecution.getExitStatus();
	}

}
