/*
 * Writes chunks of Kakao result items back through KakaoSwSmsUpdateService, grouped by post or by
 * workday and sequence. Each group updates a check flag, then the send list, each first as one
 * batch and then row by row if the batch throws, dropping rows whose single update fails. The rows
 * left are summed into one schedule update. Counters reset in beforeStep, grow in write and are
 * logged in afterStep.
 */
package com.zaltelio.tms.batch.custom.writer;

import com.zaltelio.tms.batch.custom.domain.KakaoSwSmsUpdateModel;
import com.zaltelio.tms.batch.custom.service.KakaoSwSmsUpdateService;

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
import org.springframework.transaction.annotation.Transactional;

public class KakaoSwSmsUpdateWriter implements ItemWriter<KakaoSwSmsUpdateModel>, StepExecutionListener{

	private static final Logger log = LoggerFactory.getLogger(KakaoSwSmsUpdateWriter.class);

	@Autowired
	KakaoSwSmsUpdateService kakaoSwSmsUpdateService;
	
	/**
	 * Per-step counts of items received, rows dropped at the check-flag update, and rows dropped
	 * at the send-list update.
	 */
	long updateTotalCnt=0;
	long updateCheckFailCnt=0;
	long updateListFailCnt=0;

	@Override
	public void beforeStep(StepExecution stepExecution) {
		updateTotalCnt=0;
		updateCheckFailCnt=0;
		updateListFailCnt=0;
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		log.info("KakaoSwSmsUpdateWriter totalCnt:{}, updateCheckFailCnt:{}, updateListFailCnt:{}",updateTotalCnt,updateCheckFailCnt,updateListFailCnt);
		return stepExecution.getExitStatus();
	}
	
	@Transactional
	@Override
	public void write(List<? extends KakaoSwSmsUpdateModel> items) throws Exception {
		updateTotalCnt += items.size();

		Map<String, List<KakaoSwSmsUpdateModel>> devidePostIdMap = new HashMap<String, List<KakaoSwSmsUpdateModel>>();

		String key = null;
		for (KakaoSwSmsUpdateModel data : items) {
			// A send type starting with CAMP groups by send type and post id, so send type CAMP
			// with post P9 gives key CAMP_P9.
			if (data.getSend_type().startsWith("CAMP")) {
				key = new StringBuilder(data.getSend_type()).append("_").append(data.getPost_id()).toString();
			} else if (data.getSend_type().startsWith("AUTO")) {
				// Member ids carry a numeric suffix after the last underscore: M1_3 becomes member
				// id M1 with sequence 3; a non-numeric suffix throws and fails the write.
				int pos = data.getMember_id().lastIndexOf('_');
				if (pos > -1) {
					data.setMember_id_seq(Integer.parseInt(data.getMember_id().substring(pos + 1)));
					data.setMember_id(data.getMember_id().substring(0,pos));
				}
				// workday ,seqno 설정
				data.setWorkday(data.getPost_id().split("_")[0]);
				// post_id must hold workday and seqno joined by an underscore: W1_7 gives workday
				// W1, seqno 7 and key AUTO_W1_7 for send type AUTO; a post_id with no underscore
				// throws here.
				data.setSeqno(data.getPost_id().split("_")[1]);
				key = new StringBuilder(data.getSend_type()).append("_").append(data.getWorkday()).append("_")
						.append(data.getSeqno()).toString();
			}

			List<KakaoSwSmsUpdateModel> postIdList = devidePostIdMap.get(key);
			if(postIdList == null) {
				postIdList = new ArrayList<KakaoSwSmsUpdateModel>();
			}
			postIdList.add(data);
			devidePostIdMap.put(key, postIdList);
		}

		Set<String> keySet = devidePostIdMap.keySet();
		for(String resultKey : keySet) {
			List<KakaoSwSmsUpdateModel> dataList = new ArrayList<KakaoSwSmsUpdateModel>();
			dataList.addAll(devidePostIdMap.get(resultKey));
			
			// params[i] is built from dataList.get(i), so the two line up by index until rows are
			// removed.
			SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(dataList.toArray());
			SqlParameterSource param = null;
			
			//체크 플래그 일괄 업데이트가 fail 이면  1건씩 업데이트, 실패 건은 제외
			try {
				kakaoSwSmsUpdateService.updateCheckFlagBatch(params);
			}catch(Exception e) {
				log.error(new StringBuilder("[KakaoSwSmsUpdateService updateCheckFlagBatch][Exception] : ").append(e.getMessage()).toString());
				int size =  dataList.size();
				// Walks backwards so remove(i) only shifts rows already visited, keeping params[i]
				// paired with the row still at index i.
				for(int i=size-1;i>=0;i--) {
					param = params[i];
					try {
						kakaoSwSmsUpdateService.updateCheckFlag(param);	
					}catch (Exception ee) {
						updateCheckFailCnt++;
						dataList.remove(i);
					}
				}
			}
			
			//발송 리스트 일괄 업데이트가 fail 이면  1건씩 업데이트, 실패 건은 제외
			try {
				// Only rows that passed the check-flag update reach the send-list update.
				kakaoSwSmsUpdateService.updateSendListBatch(dataList);
			}catch (Exception e) {
				log.error(new StringBuilder("[KakaoSwSmsUpdateService updateCheckFlagBatch][Exception] : ").append(e.getMessage()).toString());
				int size =  dataList.size();
				for(int i=size-1;i>=0;i--) {
					try {
						kakaoSwSmsUpdateService.updateSendList(dataList.get(i));
					}catch (Exception ee) {
						updateListFailCnt++;
						dataList.remove(i);
					}
				}
			}
			
			//성공한 건만 합산하여 스케줄 정보 업데이트
			KakaoSwSmsUpdateModel sum = new KakaoSwSmsUpdateModel();
			for(KakaoSwSmsUpdateModel data : dataList) {
				sum.setPost_id(data.getPost_id());
				sum.setWorkday(data.getWorkday());
				sum.setSeqno(data.getSeqno());
				sum.setSend_type(data.getSend_type());
				// Sums fail and pushed counts of surviving rows, while post, workday, seqno and
				// send type come from the last row; if every row was dropped, updateSchdInfo still
				// runs with a freshly built model.
				sum.setSum_fail_cnt(sum.getSum_fail_cnt() +  data.getFail_cnt());
				sum.setSum_pushed_cnt(sum.getSum_pushed_cnt() + data.getPushed_cnt());
			}
			kakaoSwSmsUpdateService.updateSchdInfo(sum);
			
		}
	}

}
