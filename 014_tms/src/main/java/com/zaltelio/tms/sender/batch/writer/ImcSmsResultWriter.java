/*
 * Turns chunks of ImcMtMsgLogModel delivery reports into stored results within one Spring Batch
 * step. The @BeforeStep hook resets a per-step PInfoVo cache and loads the sm code map. It must
 * run before write(), which reads both. Each item gets member keys from etc3 and a mapped error
 * code. It is then sent to smsResultService.resultUpload only if its schedule's PInfoVo has site
 * id, campaign type and workday. Afterwards the whole chunk is updated in one batch, or one item
 * at a time if the batch fails.
 */
package com.zaltelio.tms.sender.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsBatchSqlExecutor;
import com.zaltelio.tms.send.repository.model.PInfoVo;
import com.zaltelio.tms.send.repository.model.TargetInfoVo;
import com.zaltelio.tms.sender.config.TmsSenderCommonConfig;
import com.zaltelio.tms.sender.module.sms.update.SmsResultService;
import com.zaltelio.tms.sender.repository.model.ImcMtMsgLogModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component("imcSmsResultWriter")
@StepScope
public class ImcSmsResultWriter implements ItemWriter<ImcMtMsgLogModel> {

	private static final Logger log = LoggerFactory.getLogger(ImcSmsResultWriter.class);

    /**
     * Step scope lets these read job parameters, with 0 or IMC_MT_MSG_LOG used when a parameter is
     * absent.
     */
    @Value("#{jobParameters['minId'] ?: 0L}")
    private long minId;
    @Value("#{jobParameters['maxId'] ?: 0L}")
    private long maxId;
    @Value("#{jobParameters['tableName'] ?: 'IMC_MT_MSG_LOG'}")
    private String tableName;
    
    /**
     * Report-code-to-error-code map taken from the sm error config, consulted only by
     * judgeResultCode.
     */
    Map<String, String> smsErrorCodes;
    
    @Autowired
    SmsResultService<ImcMtMsgLogModel> smsResultService;

    @Autowired
    TmsSenderCommonConfig commonConfig;

    @Qualifier("tmsSmsBatchSqlExecutor")
    @Autowired
    TmsBatchSqlExecutor<ImcMtMsgLogModel> sqlExecutorSms;
    
	/**
	 * The key is "PINFO:" plus the schedule id, and entries live until the next step's before()
	 * replaces the map.
	 */
	Map<String,PInfoVo> pInfoMap = null;
	
	@BeforeStep
	public void before() {
		pInfoMap = new HashMap<String,PInfoVo>();
		smsErrorCodes = commonConfig.getErrorConfig().getSm();				
	}

    @Override
    public void write(List<? extends ImcMtMsgLogModel> items) {
    	long start = System.currentTimeMillis();

    	int filterCnt = 0;
    	int crsltFailCnt = 0;
    	int updateFailCnt = 0;

    	List<ImcMtMsgLogModel> targetResultData = new ArrayList<>();
    	
        List<ImcMtMsgLogModel> targetList = (List<ImcMtMsgLogModel>)items;
        for(ImcMtMsgLogModel resultSmsModel : targetList) {
        	// A null etc3 throws, and one with fewer than three pipe-separated parts fails on
        	// indexing. The regex \| splits on a literal pipe.
        	String[] targetMember = (resultSmsModel.getEtc3()).split("\\" + "|");
			String memberId = targetMember[0];
			String memberIdSeq = targetMember[1];
			String targetSeq = targetMember[2];
			
			resultSmsModel.setMemberId(memberId);
			resultSmsModel.setMemberIdSeq(memberIdSeq);
			resultSmsModel.setTargetSeq(targetSeq);
			resultSmsModel.setErrorCode(judgeResultCode(resultSmsModel.getReport_code()));

			// Uses the raw report code, while judgeResultCode trims it, so padded success codes
			// get no SUCCESS detail.
			if("0000".equals(resultSmsModel.getReport_code())) {
				resultSmsModel.setErrorDetail("SUCCESS");
			}
			
			String[] infoKeys= (resultSmsModel.getEtc1()).split("\\" + "|");
			String schdId = infoKeys[0];

			TargetInfoVo targetInfo = new TargetInfoVo();
			targetInfo.setRdPinfoKey("PINFO:" + schdId);
	
//			pInfo 정보 없는 것들은 업데이트 후 filter
			if(ObjectUtils.isEmpty(pInfoMap.get(targetInfo.getRdPinfoKey()))) {
				// A null result is not stored, so the lookup repeats for the next item with the
				// same schedule.
				PInfoVo pinfoVo  = smsResultService.createPInfo(targetInfo);
				if(pinfoVo != null) {
					pInfoMap.put(targetInfo.getRdPinfoKey(), pinfoVo);
				}
			}

//			pInfoVo 여부와 상관없이 업데이트 진행
    	    targetResultData.add(resultSmsModel);

			// Filtered items still take part in the batch update below, because they were added
			// before this check.
			PInfoVo pinfoVo = pInfoMap.get(targetInfo.getRdPinfoKey());
			if(pinfoVo == null || pinfoVo.getSiteId() == null || pinfoVo.getCampType() == null || pinfoVo.getWorkday() == null) {	//pInfo에 정보가 하나라도  없으면 crslt 업로드 안함)
				filterCnt++;
				continue;
			}
    	    
    	    // An upload failure is only counted, and the item's own update still goes ahead.
    	    if(!smsResultService.resultUpload(pinfoVo, resultSmsModel)) {
				crsltFailCnt++;
			}
		}
				
    	try {
        	// If this call throws, the fallback below updates each item separately and counts the
        	// ones that fail.
        	sqlExecutorSms.batchUpdate("com.zaltelio.tms.sender.repository.dao.sms.ImcSmsResultDao.updateResultByKey", targetResultData, false);
        } catch (Exception e) {
        	log.error("err:{}",e);
            for(ImcMtMsgLogModel result : targetResultData) {
            	try {
            		smsResultService.updateResultByKey(result);
				} catch (Exception ex) {
					updateFailCnt++;
					log.error("reuslt....updateResultByKey err");
				}
            }
        }

    	long end = System.currentTimeMillis();

    	log.info("[SCHEDULER] END ImcSmsResultWriter Worked-{} [{}] seconds totalCnt:{}, pinfoFailCnt:{}, crsltFailCnt:{}, updateFailCnt:{}"
                , start, ((end - start) / 1000.0), items.size(), filterCnt, crsltFailCnt, updateFailCnt);

    }
    
    /**
     * 에러 코드 매핑 목록에 있는 에러 코드를 변경함. 목록에 없는 코드는 9999로 변경함.
     * @param eventCode 사업자에서 전달 받은 에러 코드
     */
    public String judgeResultCode(String eventCode) {
    	// Blank or null input gives 9999. Otherwise the trimmed code is looked up, so " E1 "
    	// matches key E1, and unmatched codes stay 9999.
    	String resultCode = "9999";
    	if(eventCode == null || eventCode.trim().isEmpty()) {
    		return resultCode;
    	}else {
    		eventCode = eventCode.trim();
    	}
    	
        if(smsErrorCodes.containsKey(eventCode)) {
            resultCode = smsErrorCodes.get(eventCode);
        }
        return resultCode;
    }
}
