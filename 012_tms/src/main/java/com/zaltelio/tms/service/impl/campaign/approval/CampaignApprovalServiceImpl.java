/*
 * Backs the campaign approval screens. Both list methods turn a "start - end" period parameter
 * into start_date and end_date entries in the same param map. They pass the mapper's total count
 * to pageInfo and then fetch rows. One returns the page of message rows as they come, and the
 * other groups channel rows by message id. The Excel export fetches rows with no PageInfo and lays
 * out a title, header columns and the period on one sheet. It then fills in the rows and streams
 * the workbook to the HTTP response.
 */
package com.zaltelio.tms.service.impl.campaign.approval;

import com.zaltelio.tms.mapper.campaign.approval.CampaignApprovalMapper;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.campaign.approval.CampaignApprovalService;
import com.zaltelio.tms.service.excel.FillManagerApproval;
import com.zaltelio.tms.service.excel.Layouter;
import com.zaltelio.tms.service.excel.Writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CampaignApprovalServiceImpl implements CampaignApprovalService {

	@Autowired
	private CampaignApprovalMapper campaignApprovalMapper;
	
	@Override
	public List<MessageInfo> approvalPagingMsgList(PageInfo pageInfo, Map<String,String> param, TmsUserSession tmsUserSession) {
	
		// msg_search_period wins when it is non-empty; search_period is read only when that is
		// absent or empty and hiddenMsgCampId is present. The split keeps the text around the
		// first "-", so "A - B" gives "A" and "B" after trimming. A value with no "-" throws on
		// period[1].
		if(param.get("msg_search_period") != null && !"".equals(param.get("msg_search_period"))) {
			String[] period = param.get("msg_search_period").split("-");
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		} else if(param.get("hiddenMsgCampId") != null) {
			// Assumes search_period is present whenever hiddenMsgCampId is, since split is called
			// on it without a null check.
			String[] period = param.get("search_period").split("-");
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}
		
		// The total goes into pageInfo before pageInfo is handed to the page query, so the query
		// receives paging values based on the current count.
		pageInfo.calculate(campaignApprovalMapper.approvalMsgChnTotal(param, tmsUserSession));

		return campaignApprovalMapper.approvalPagingMsgList(pageInfo, param, tmsUserSession);
	}

	@Override
	public Map<String, List<MessageInfo>> approvalMsgChnList(PageInfo pageInfo, Map<String, String> param, TmsUserSession tmsUserSession) {
		
		if(param.get("msg_search_period") != null && !"".equals(param.get("msg_search_period"))) {
			String[] period = param.get("msg_search_period").split("-");
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		} else if(param.get("hiddenMsgCampId") != null) {
			String[] period = param.get("search_period").split("-");
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}
		
	    // The total comes from the same count query that approvalPagingMsgList uses, so both
	    // screens page over the same filter.
	    pageInfo.calculate(campaignApprovalMapper.approvalMsgChnTotal(param, tmsUserSession));
	    
	    List<MessageInfo> allMsgChnList = campaignApprovalMapper.approvalMsgChnList(pageInfo, param, tmsUserSession);
	    List<MessageInfo> msgChnList = null;
	    // Rows sharing a msgId land in one list in the mapper's order, for example m1/EM, m1/SM,
	    // m2/PU gives m1 -> [EM, SM] and m2 -> [PU]. HashMap does not keep the order of the
	    // message ids.
	    Map<String, List<MessageInfo>> msgChnMap = new HashMap<String, List<MessageInfo>>();
	    
	    for(MessageInfo messageInfo : allMsgChnList) {
	      if(!msgChnMap.containsKey(messageInfo.getMsgId())) {
	        msgChnList = new ArrayList<MessageInfo>();
	        msgChnList.add(messageInfo);
	        msgChnMap.put(messageInfo.getMsgId(), msgChnList);
	      } else {
	        msgChnMap.get(messageInfo.getMsgId()).add(messageInfo);
	      }
	    }
	    return msgChnMap;
	}

	@Override
	public void downloadXLS(HttpServletResponse response, Map<String, String> param, PeriodInfo periodInfo, TmsUserSession tmsUserSession) {
		 String title = "Approval-Request List";
		    
		    // 컬럼 만들기
		    // 메시지
		    List<String> columnListMsg = new ArrayList<String>();
		    columnListMsg.add("Message Name");
		    columnListMsg.add("Channel");
		    columnListMsg.add("Dates");
		    columnListMsg.add("Job Status");
		    columnListMsg.add("Total");
		    columnListMsg.add("Success");
		    columnListMsg.add("Open");
		    columnListMsg.add("Click");
		    columnListMsg.add("Fail");
		    columnListMsg.add("Register");
		    columnListMsg.add("Requester");
		    
		    // Passes null for pageInfo, and unlike the list methods it derives no start_date or
		    // end_date here.
		    List<MessageInfo> dataListMsg = campaignApprovalMapper.approvalPagingMsgList(null, param, tmsUserSession);

		    // dataList(결과)를 xls로 만듦
		    XSSFWorkbook workbook = new XSSFWorkbook();
		    // Writer.write takes an array of sheets, so the single sheet is wrapped in a
		    // one-element array.
		    XSSFSheet worksheet[] = new XSSFSheet[1]; //Sheet 1개 생성
		    
		    // 시트 만들기
		    worksheet[0] = workbook.createSheet("Message");

		    // Layouter and FillManagerApproval get the same origin so the data rows line up under
		    // the header block the layouter draws.
		    int startRowIndex = 0;
		    int startColIndex = 0;

		    // 시트 에 (타이틀, 컬럼, 조회기간) 그리기
		    Layouter.buildReport(worksheet[0], startRowIndex, startColIndex, title, columnListMsg, periodInfo);

		    // 시트에 데이터 채우기
		    FillManagerApproval.fillReportMsg(worksheet[0], startRowIndex, startColIndex, dataListMsg);

		    String fileName = title + ".xls";
		    // Headers are set before Writer.write sends the body, because a servlet response
		    // ignores header changes once it is committed.
		    response.setHeader("Content-Disposition", "inline; filename=" + fileName);

		    response.setContentType("application/vnd.ms-excel");

		    // 파일write
		    Writer.write(response, worksheet);
		
	}

}
