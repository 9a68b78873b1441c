/*
 * Registers failed Kakao send results as SMS or LMS resend records. procKakaoSwSend stamps every
 * row with the configured agent id. It then routes rows whose error code is not "0000" into two
 * lists, by switch type "SM" or "LM". Each non-empty list goes to its insert method, which first
 * runs one batch insert in a new transaction. If that throws, the method retries every row singly
 * from last to first, logging and skipping any row that still fails. The insert SQL comes from the
 * two setters and must be set before procKakaoSwSend runs.
 */
package com.zaltelio.tms.batch.custom.service.impl;

import com.zaltelio.tms.batch.custom.domain.KakaoUpdateModel;
import com.zaltelio.tms.batch.custom.service.KakaoSwSendService;
import com.zaltelio.tms.batch.service.SystemCodeService;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 알림톡 발송 실패 건을 SMS/LMS 재발송 데이터로 등록.
 */
public class KakaoSwSendServiceImpl implements KakaoSwSendService {

  	private static final Logger log = LoggerFactory.getLogger(KakaoSwSendServiceImpl.class);

	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	/**
	 * SMS insert SQL, given through its setter. Its named parameters bind to KakaoUpdateModel
	 * properties because createBatch wraps each model as a bean property source.
	 */
	public String insertSmsQuery;
	public String insertLmsQuery;

	@Autowired
	SystemCodeService systemCodeService;

	@Autowired
	private PlatformTransactionManager transactionManager;

	@Value("#{config['tms.db.enc.key']}")
	protected String encKey;

	@Value("#{config['skb.agent.id']}")
	protected String skbAgentId;

	/**
	 * Returns the number of parameter sets sent, not the rows affected: three sources give 3 even
	 * if one insert touched nothing.
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor = { Throwable.class })
	public int batchUpdateResend(String query, SqlParameterSource[] params) {
		int[] ret = namedParameterJdbcTemplate.batchUpdate(query, params);
		return ret.length;
	}

	@Override
	public int updateResend(String query, SqlParameterSource param) {
		return namedParameterJdbcTemplate.update(query, param);
	}

	/**
	 * Runs batchUpdateResend inside a REQUIRES_NEW transaction from TransactionTemplate. A batch
	 * that throws is therefore rolled back as a whole, and its exception reaches the caller's
	 * catch, before the per-row fallback starts.
	 */
	private int batchUpdateResendInNewTx(final String query, final SqlParameterSource[] params) {
		TransactionTemplate tt = new TransactionTemplate(transactionManager);
		tt.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
		return tt.execute(new TransactionCallback<Integer>() {
			@Override
			public Integer doInTransaction(TransactionStatus status) {
				return batchUpdateResend(query, params);
			}
		});
	}

	@Override
	public void procKakaoSwSend(List<KakaoUpdateModel> list) {

		List<KakaoUpdateModel> swSmsReciever = new ArrayList<>();
		List<KakaoUpdateModel> swLmsReciever = new ArrayList<>();

		// Example: an SM row with any code other than 0000 goes to the SMS list, an LM row with
		// 0000 is dropped, and a row of any other switch type is dropped whatever its code.
		for (KakaoUpdateModel sendUser : list) {
			// Every row gets the agent id, including rows the checks below filter out.
			sendUser.setSkbAgentId(skbAgentId);

			if (sendUser.getSwitchType().equals("SM") && !sendUser.getError_code().equals("0000")) {
				swSmsReciever.add(sendUser);
				continue;
			} else if (sendUser.getSwitchType().equals("LM") && !sendUser.getError_code().equals("0000")) {
				swLmsReciever.add(sendUser);
			}
		}

		// sms 등록
		if (swSmsReciever.size() > 0) {
			smsInsertMethod(swSmsReciever);
		}

		// lms 등록
		if (swLmsReciever.size() > 0) {
			lmsInsertMethod(swLmsReciever);
		}

		swSmsReciever.clear();
		swLmsReciever.clear();
	}

	/**
	 * sms batch insert 실패 시 단일 insert로 다시 요청하여 오류 데이터를 찾음.
	 * 
	 * @param list
	 */
	private void smsInsertMethod(List<KakaoUpdateModel> list) {
		// One parameter source per model, in list order, so params[i] matches list.get(i).
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(list.toArray());
		SqlParameterSource param = null;
		int size = list.size();

		try {
			batchUpdateResendInNewTx(insertSmsQuery, params);
		} catch (Exception e) {
			log.error("[KakaoSwSendServiceImpl][Exception] : " + e.getMessage());
			// Fallback: each row is inserted alone, from the last index down to 0, so one bad row
			// does not stop the rest. Every failure is logged and the loop moves on.
			for (int i = size - 1; i >= 0; i--) {
				param = params[i];
				try {
					updateResend(insertSmsQuery, param);
				} catch (Exception ee) {
					log.error("error: {}", ee);
				}
			}
		}
	}

	/**
	 * lms batch insert 실패 시 단일 insert로 다시 요청하여 오류 데이터를 찾음.
	 * @param list
	 */
	private void lmsInsertMethod(List<KakaoUpdateModel> list) {
		// Same batch-then-single-row scheme as smsInsertMethod, but with the LMS insert SQL.
		SqlParameterSource[] params = SqlParameterSourceUtils.createBatch(list.toArray());
		SqlParameterSource param = null;
		int size = list.size();

		try {
			batchUpdateResendInNewTx(insertLmsQuery, params);
		} catch (Exception e) {
			log.error("[KakaoSwSendServiceImpl][Exception] : " + e);
			for (int i = size - 1; i >= 0; i--) {
				param = params[i];
				try {
					updateResend(insertLmsQuery, param);
				} catch (Exception ee) {
					log.error("error: {}", ee.getMessage());
				}
			}
		}

	}

	public void setInsertSmsQuery(String insertSmsQuery) {
		this.insertSmsQuery = insertSmsQuery;
	}

	public void setInsertLmsQuery(String insertLmsQuery) {
		this.insertLmsQuery = insertLmsQuery;
	}

}
