/*
 * Turns each send-list row read by a batch step into a ResultWebModel. It first shortens two
 * detail strings on the input item. It then copies the fields shared by every row and picks the
 * event-specific fields by matching the row's event type against Constants.EventType names. Last,
 * it copies the five event info values. Step scope gives each step its own instance, and the
 * processor holds no state between items.
 */
package com.zaltelio.tms.manager.custom.batch.processor;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.custom.repository.model.ResultWebModel;
import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.util.ManagerUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemProcessor;

@TmsComponent("resultSendListProcessor")
@StepScope
public class ResultSendListProcessor implements ItemProcessor<SendListModel, ResultWebModel> {
	private static final Logger log = LoggerFactory.getLogger(ResultSendListProcessor.class);

    @Override
    public ResultWebModel process(SendListModel result) throws Exception {	    	
    	
    	// A fresh output object per item, so any field not set below stays at the ResultWebModel
    	// default.
    	ResultWebModel rwm = new ResultWebModel();
    	
    	// String 길이 조정
    	if(result.getLogDetail() != null) {
	    	// The shortened values are written back onto the input item. The S, R and Q branches
	    	// then copy the shortened text, not the raw text. Null values skip the utility call
	    	// and stay null.
	    	result.setLogDetail(ManagerUtil.isSplitListByte(result.getLogDetail(),400));
    	}
    	if(result.getCodeDetail() != null) {
	    	result.setCodeDetail(ManagerUtil.isSplitListByte(result.getCodeDetail(),40));
    	}
    	
    	// send_list_id, workday, 
    	rwm.setSendListId(result.getSendListId());
    	rwm.setWorkday(result.getWorkday());     
    	rwm.setChannelType(result.getChannelType());    	
    	rwm.setMemberId(result.getMemberId());
    	rwm.setMemberIdSeq(result.getMemberIdSeq());
    	rwm.setMemberName(result.getMemberName());
    	rwm.setDomain(result.getDomain());
    	rwm.setSchdId(result.getSchdId());
    	rwm.setSendId(result.getSendId());  
    	rwm.setSiteId(result.getSiteId());
    	
    	// 이벤트 따라서 변환
    	rwm.setSendListEvnetType(result.getEventType());
    	
    	// Event types are compared as strings, so a null or unknown type matches no branch. In
    	// that case only the common fields and the raw event type are filled. For example, type
    	// "S" copies the send time, contact fields, code, fatigue flag and both details.
    	if(Constants.EventType.S.toString().equals(result.getEventType())) {    			
			rwm.setSendTime(result.getEventTime());
			rwm.setTmsMEmail(result.getTmsMEmail());
			rwm.setTmsMToken(result.getTmsMToken());
			rwm.setTmsMPhone(result.getTmsMPhone());			
			rwm.setSendCode(result.getEventCode());
			rwm.setSendListFatigueYn(result.getFatigueYn());
			rwm.setLogDetail(result.getLogDetail());
			rwm.setSendCodeDetail(result.getCodeDetail());
			
    	}else if(Constants.EventType.O.toString().equals(result.getEventType())) { 
    		// Opens and clicks carry no code from the row. They are marked with a literal "Y" plus
    		// the event time.
    		rwm.setOpenCode("Y");
    		rwm.setOpenTime(result.getEventTime());
    		
    	}else if(Constants.EventType.C.toString().equals(result.getEventType()))  { 		
			rwm.setClickCode("Y");
			rwm.setClickTime(result.getEventTime());			
    		
    	}else if(Constants.EventType.R.toString().equals(result.getEventType())) {
    		// R and Q fill the same three fields as S, but without the send time, contact fields
    		// or fatigue flag.
    		rwm.setSendCode(result.getEventCode());
			rwm.setLogDetail(result.getLogDetail());
			rwm.setSendCodeDetail(result.getCodeDetail());			
		}else if(Constants.EventType.Q.toString().equals(result.getEventType())) { 
    		rwm.setSendCode(result.getEventCode());
			rwm.setLogDetail(result.getLogDetail());
			rwm.setSendCodeDetail(result.getCodeDetail());		 
		}else if(Constants.EventType.T.toString().equals(result.getEventType())){
			// 테스트 메시지는 추가 항목 없음
		}			  
    	
    	// Event info is copied for every event type, including unmatched ones.
    	rwm.setEventInfo1(result.getEventInfo1());
    	rwm.setEventInfo2(result.getEventInfo2());
    	rwm.setEventInfo3(result.getEventInfo3());
    	rwm.setEventInfo4(result.getEventInfo4());
    	rwm.setEventInfo5(result.getEventInfo5());    	
    	
        return rwm;
    }
    

	
}
