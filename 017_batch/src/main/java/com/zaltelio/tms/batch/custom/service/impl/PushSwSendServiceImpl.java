/*
 * Takes push result records, keeps only failed pushes that ask for a fallback channel, and inserts
 * them as SMS, LMS or KakaoTalk resend rows through SQL strings set from outside. Each kept record
 * gets the agent id and, when the DB-encryption flag is on, a decrypted resend number, then goes
 * into one per-channel list. Each list is first written as one batch in its own transaction
 * through the self proxy. If that throws, its rows are inserted one at a time and each failure is
 * only logged. Channels are handled Kakao first, then SMS, then LMS.
 */
package com.zaltelio.tms.batch.custom.service.impl;

import com.zaltelio.tms.batch.custom.service.PushSwSendService;
import com.zaltelio.tms.batch.domain.ChannelSendType;
import com.zaltelio.tms.batch.domain.PushResultLog;
import com.zaltelio.tms.batch.service.SystemCodeService;
import com.zaltelio.tms.common.security.ZaltelioDecryptor;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class PushSwSendServiceImpl implements PushSwSendService {

	private static final Logger log = LoggerFactory.getLogger(PushSwSendServiceImpl.class);

	@Autowired
	protected NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	// 명령어 XML 정의
	public String insertSmsQuery;
	public String insertLmsQuery;
	public String insertKakaoQuery;
	
	@Autowired
	SystemCodeService systemCodeService;

	@Autowired
	private PushSwSendService self;

	/**
	 * Key handed to ZaltelioDecryptor when the resend number is stored encrypted.
	 */
	@Value("#{config['tms.db.enc.key']}")
    protected String encKey;
	/**
	 * Stamped on every record that passes the filters, before it is routed to a channel list.
	 */
	@Value("#{config['skb.agent.id']}")
    protected String skbAgentId;
	
    @Override
	public void procPushSwSend(List<PushResultLog> list) {
	    
    	List<PushResultLog> smsResendList = new ArrayList<PushResultLog>();
		List<PushResultLog> lmsResendList = new ArrayList<PushResultLog>();
		List<PushResultLog> kakaoResendList = new ArrayList<PushResultLog>();

		// A record goes on only if rtnType is "S", errorCode is not "00" and resendType is not
		// "NO". For example, rtnType "S" with errorCode "01" and resendType set to the SMS code
		// passes to the next checks.
		for(PushResultLog data: list) {
			
			// PUSH 실패 건만 대체 발송
			if(!"S".equals(data.getRtnType()) || "00".equals(data.getErrorCode()) || "NO".equals(data.getResendType()))
				continue;
			
			// 마케팅 수신 동의 캠페인 건은 대체 발송 제외
			if("Y".equals(data.getMktUseYn()) && ChannelSendType.CAMP.equals(data.getChannelSendType())) {
				continue;
			}
			
			// Set before routing, so all three insert queries can bind the agent id from the
			// record.
			data.setSkbAgentId(skbAgentId);
			
            // DB암호화 시 핸드폰번호 복호화
            if("Y".equals(systemCodeService.getDbEncryptYn())) {
                String phone = data.getResendToNumber();
                try {
                    // If decryption throws, phone still holds the stored value, so that value is
                    // written back and the record still goes on to a resend list.
                    phone = ZaltelioDecryptor.decrypt(phone, encKey, false);
                } catch (Exception e) {
                    log.error("sms decrypt error [{}] msg:{}", phone, e.getMessage());
                }
                data.setResendToNumber(phone);
            }

			// 각 LIST에 담기
			if(ChannelType.KAKAO.getCode().equals(data.getResendType())) {
				kakaoResendList.add(data);
			} else if(ChannelType.SMS.getCode().equals(data.getResendType())) {
				// Only SMS and LMS rows get the default etc1 marker when none is set; Kakao rows
				// keep etc1 as it is.
				if( StringUtils.isNull(data.getEtc1())){
					data.setEtc1("PU_SW_SEND");
				}
				smsResendList.add(data);
			} else if(ChannelType.LMS.getCode().equals(data.getResendType())) {
				if( StringUtils.isNull(data.getEtc1())){
					data.setEtc1("PU_SW_SEND");
				}
				lmsResendList.add(data);
			
			}
		}
		
		// Shared by all three channel blocks; each block replaces params before it uses it.
		SqlParameterSource[] params = null;
		SqlParameterSource param = null;
		

		// 카카오톡 RESEND 처리
		if(kakaoResendList.size() > 0) {
			// createBatch makes one bean-property source per PushResultLog, so params[i] matches
			// kakaoResendList.get(i) and the query's named placeholders must be property names.
			params = SqlParameterSourceUtils.createBatch(kakaoResendList.toArray());
			try {
				// 일괄 처리
				self.batchUpdateResend(this.insertKakaoQuery, params);
			} catch(Exception e) {
				// This call goes through the proxy, so REQUIRES_NEW applies; a partly applied
				// batch is rolled back before the per-row retry.
				log.error("[PushSwSendServiceImpl][Exception] : " + e.getMessage());

				int size = kakaoResendList.size();
				// The fallback runs from the last index down to the first. updateResend is called
				// on this and has no transaction of its own, so one failing row is logged and the
				// rest still run.
				for(int i= size - 1 ; i >= 0 ; i--) {
					param = params[i];
					try {
						// 개별 처리		
						updateResend(this.insertKakaoQuery,param);
					} catch(Exception ee) {
						log.error("error: {}", ee);
					}
				}
			}
		}

		// SMS RESEND 처리
		if(smsResendList.size() > 0) {
			// Same batch-then-per-row pattern as the Kakao block, with insertSmsQuery.
			params = SqlParameterSourceUtils.createBatch(smsResendList.toArray());
			try {
				// 일괄 처리
				self.batchUpdateResend(this.insertSmsQuery,params);
			} catch(Exception e) {
				log.error("[PushSwSendServiceImpl][Exception] : " + e.getMessage());

				int size = smsResendList.size();

				for(int i= size - 1 ; i >= 0 ; i--) {
					param = params[i];
					try {
						updateResend(this.insertSmsQuery,param);
					} catch(Exception ee) {
						log.error("error: {}", ee);
					}
				}
			}
		}


		// LMS RESEND 처리
		if(lmsResendList.size() > 0) {
			// Same pattern again for LMS, with insertLmsQuery.
			params = SqlParameterSourceUtils.createBatch(lmsResendList.toArray());
			try {
				// 일괄 처리
				self.batchUpdateResend(this.insertLmsQuery,params);
			} catch(Exception e) {
				log.error("[PushSwSendServiceImpl][Exception] : " + e.getMessage());

				int size = lmsResendList.size();

				for(int i= size - 1 ; i >= 0 ; i--) {
					param = params[i];
					try {	
						updateResend(this.insertLmsQuery,param);
					} catch(Exception ee) {
						log.error("error: {}", ee);
					}
				}
				return;
			}
		}
	}

	/**
	 * RESEND 목록 일괄 처리 (실패 시 롤백처리)
	 * @param query
	 * @param param
	 */
	@Override
	@Transactional(propagation = Propagation.REQUIRES_NEW, rollbackFor=Throwable.class)
	public int batchUpdateResend(String query, SqlParameterSource[] param){
		// result.length is the number of parameter sets sent, not the total of affected rows. Any
		// Throwable rolls back the whole batch.
		int[] result = namedParameterJdbcTemplate.batchUpdate(query, param);
		return result.length;
	}

	/**
	 * 건별 인서트 (롤백처리X)
	 * @param query
	 * @param param
	 */
	@Override
	public int updateResend(String query,  SqlParameterSource param) {
		// Runs in whatever transaction the caller has, if any, and returns the affected-row count
		// for this one row.
		return namedParameterJdbcTemplate.update(query, param);
	}


	/**
	 * The three query setters must all be called before procPushSwSend runs, or that channel's
	 * insert has no SQL.
	 */
	public void setInsertSmsQuery(String insertSmsQuery) {
		this.insertSmsQuery = insertSmsQuery;
	}

	public void setInsertLmsQuery(String insertLmsQuery) {
		this.insertLmsQuery = insertLmsQuery;
	}

	public void setInsertKakaoQuery(String insertKakaoQuery) {
		this.insertKakaoQuery = insertKakaoQuery;
	}

}
