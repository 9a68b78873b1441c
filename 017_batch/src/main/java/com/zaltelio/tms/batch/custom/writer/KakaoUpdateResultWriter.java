/*
 * Applies chunks of Kakao send results through KakaoUpdateService, grouped by campaign post or by
 * automatic workday and sequence. Each group updates the Kakao log table, then the send list,
 * falling back from a batch call to one call per row when the batch throws and removing rows whose
 * single call fails. Surviving rows' fail and pushed counts are summed into a schedule update, and
 * those rows then go to KakaoSwSendService. beforeStep resets the counters that write adds to and
 * afterStep logs.
 */
package com.zaltelio.tms.batch.custom.writer;

import com.zaltelio.tms.batch.custom.domain.KakaoUpdateModel;
import com.zaltelio.tms.batch.custom.service.KakaoSwSendService;
import com.zaltelio.tms.batch.custom.service.KakaoUpdateService;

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

public class KakaoUpdateResultWriter implements ItemWriter<KakaoUpdateModel>, StepExecutionListener{

	private static final Logger log = LoggerFactory.getLogger(KakaoUpdateResultWriter.class);

	@Autowired
	KakaoUpdateService kakaoUpdateService;

	@Autowired
	KakaoSwSendService kakaoSwSendService;

	/**
	 * Per-step counts of items received, rows dropped at the log-table update, and rows dropped at
	 * the send-list update.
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
		log.info("kakaoUpdateWriter  updateTotalCnt:{}, updateCheckFailCnt:{},updateListFailCnt:{}",updateTotalCnt,updateCheckFailCnt,updateListFailCnt);
		return stepExecution.getExitStatus();
	}

	@Transactional
	@Override
	public void write(List<? extends KakaoUpdateModel> list) throws Exception {
		updateTotalCnt += list.size();

		Map<String, List<KakaoUpdateModel>> devidePostIdMap = new HashMap<String, List<KakaoUpdateModel>>();

		String key = null;
		for (KakaoUpdateModel data : list) {
			// CAMP types key by send type and post id; AUTO types key by send type, workday and
			// seqno taken from post_id.
			if (data.getSend_type().startsWith("CAMP")) {
				key = data.getSend_type() + "_" + data.getPost_id();
			} else if (data.getSend_type().startsWith("AUTO")) {
				// A suffix after the last underscore in member_id must be numeric: M1_3 gives
				// member id M1 and sequence 3, otherwise parseInt throws and the write fails.
				int pos = data.getMember_id().lastIndexOf('_');
				if (pos > -1) {
					data.setMember_id_seq(Integer.parseInt(data.getMember_id().substring(pos + 1)));
					data.setMember_id(data.getMember_id().substring(0,pos));
				}
				//workday ,seqno 설정
				data.setWorkday(data.getPost_id().split("_")[0]);
				// post_id with no underscore has no element 1 and throws here.
				data.setSeqno(data.getPost_id().split("_")[1]);
				key = data.getSend_type() + "_" + data.getWorkday() + "_" + data.getSeqno();
			}

			List<KakaoUpdateModel> postIdList = devidePostIdMap.get(key);
			if(postIdList == null) {
				postIdList = new ArrayList<KakaoUpdateModel>();
			}
			postIdList.add(data);
			devidePostIdMap.put(key, postIdList);
		}

		Set<String> keySet = devidePostIdMap.keySet();
		for(String resultKey : keySet) {
			List<KakaoUpdateModel> dataList = new ArrayList<KakaoUpdateModel>();
			dataList.addAll(devidePostIdMap.get(resultKey));

			// Batch parameters are built in dataList order, which the backward fallback loop below
			// relies on.
			SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(dataList.toArray());
			SqlParameterSource param = null;

			//카카오 로그 일괄 업데이트가 fail 이면  1건씩 업데이트, 실패 건은 제외
			try {
				kakaoUpdateService.updateKakaoLogTableBatch(params);
			}catch(Exception e) {
				log.error("[KakaoUpdateService updateCheckFlagBatch][Exception] : " + e.getMessage());
				int size =  dataList.size();
				// Backward order keeps params[i] matched to dataList.get(i) while failed rows are
				// removed.
				for(int i=size-1;i>=0;i--) {
					param = params[i];
					try {
						kakaoUpdateService.updateKakaoLogTable(param);
					}catch (Exception ee) {
						updateCheckFailCnt++;
						dataList.remove(i);
					}
				}
			}

			//발송 리스트 일괄 업데이트가 fail 이면  1건씩 업데이트, 실패 건은 제외
			try {
				// Receives only rows that survived the log-table step.
				kakaoUpdateService.updateKakaoSendListBatch(dataList);
			}catch (Exception e) {
				log.error("[KakaoUpdateService updateCheckFlagBatch][Exception] : " + e.getMessage());
				int size =  dataList.size();
				for(int i=size-1;i>=0;i--) {
					try {
						kakaoUpdateService.updateKakaoSendList(dataList.get(i));
					}catch (Exception ee) {
						updateListFailCnt++;
						dataList.remove(i);
					}
				}
			}

			//성공한 건만 합산하여 스케줄 정보 업데이트
			KakaoUpdateModel sum = new KakaoUpdateModel();
			for(KakaoUpdateModel data : dataList) {
				sum.setPost_id(data.getPost_id());
				sum.setWorkday(data.getWorkday());
				sum.setSeqno(data.getSeqno());
				sum.setSend_type(data.getSend_type());
				// Totals cover only surviving rows; the identifying fields come from the last one,
				// and an empty list still triggers updateSchdInfo with a fresh model.
				sum.setSum_fail_cnt(sum.getSum_fail_cnt() +  data.getFail_cnt());
				sum.setSum_pushed_cnt(sum.getSum_pushed_cnt() + data.getPushed_cnt());
			}
			kakaoUpdateService.updateSchdInfo(sum);

			// Receives only rows that passed both updates; rows dropped by either fallback are not
			// passed on.
			kakaoSwSendService.procKakaoSwSend(dataList);
		}
	}

}
