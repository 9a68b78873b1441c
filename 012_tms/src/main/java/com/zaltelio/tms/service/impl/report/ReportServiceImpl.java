/*
 * Serves the multi-campaign report. The two list methods first turn a period text in the request
 * parameters into start and end dates, then count matching rows to set up paging, then load
 * message rows either as one flat page or grouped by message id. The Excel export sends the
 * parameters to the paged query with no page info and builds a title row and eleven column
 * headers. It then fills in the rows and streams a one-sheet workbook to the response. The
 * parameter map is shared state: period parsing writes start_date and end_date into it, and the
 * mapper reads them from it.
 */
package com.zaltelio.tms.service.impl.report;

import com.zaltelio.tms.mapper.report.ReportMapper;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.excel.FillManagerMultiCamp;
import com.zaltelio.tms.service.excel.Layouter;
import com.zaltelio.tms.service.excel.Writer;
import com.zaltelio.tms.service.report.ReportService;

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
public class ReportServiceImpl implements ReportService {
	@Autowired
	private ReportMapper reportMapper;


	@Override
	public List<MessageInfo> reportPageingMsgList(PageInfo pageInfo, Map<String, String> param,
			TmsUserSession tmsUserSession) {

		// msg_search_period wins when it is non-empty. Otherwise search_period is read only when
		// hiddenMsgCampId is present. With neither, the map keeps whatever start_date and end_date
		// it already holds.
		if(param.get("msg_search_period") != null && !"".equals(param.get("msg_search_period"))){
			// The text must hold a '-' between two dates, and only the first two pieces are used,
			// trimmed. For example, '2024.01.01 - 2024.01.31' gives start '2024.01.01' and end
			// '2024.01.31'.
			String[] period = param.get("msg_search_period").split("-");
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			// These keys are written into the caller's own map, so the caller still sees them
			// after the call returns.
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}else if(param.get("hiddenMsgCampId") != null){
			String[] period = param.get("search_period").split("-");
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}

		// calculate runs on the total before the list query, which gets the same pageInfo. The
		// count comes from reportMsgChnTotal, the same count reportMsgChnList uses.
		pageInfo.calculate(reportMapper.reportMsgChnTotal(param, tmsUserSession));

		return reportMapper.reportPageingMsgList(pageInfo, param, tmsUserSession);
	}

	@Override
	public Map<String, List<MessageInfo>> reportMsgChnList(PageInfo pageInfo, Map<String, String> param,
			TmsUserSession tmsUserSession) {
		// Same period handling as reportPageingMsgList.
		if(param.get("msg_search_period") != null && !"".equals(param.get("msg_search_period"))){
			String[] period = param.get("msg_search_period").split("-");
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}else if(param.get("hiddenMsgCampId") != null){
			String[] period = param.get("search_period").split("-");
			String startDate = period[0].trim();
			String endDate = period[1].trim();
			param.put("start_date", startDate);
			param.put("end_date", endDate);
		}

		pageInfo.calculate(reportMapper.reportMsgChnTotal(param, tmsUserSession));

		List<MessageInfo> allMsgChnList = reportMapper.reportMsgChnList(pageInfo, param, tmsUserSession);

		List<MessageInfo> msgChnList = null;
		Map<String, List<MessageInfo>> msgChnMap = new HashMap<>();

		// Groups rows by msgId and keeps the mapper's order within each list. For example, rows
		// A1, B1, A2 give A→[A1, A2] and B→[B1]. The HashMap does not keep key order, and an empty
		// result gives an empty map.
		for(MessageInfo messageInfo : allMsgChnList) {
			if(!msgChnMap.containsKey(messageInfo.getMsgId())) {
				msgChnList = new ArrayList<>();
				msgChnList.add(messageInfo);
				msgChnMap.put(messageInfo.getMsgId(), msgChnList);
			}
			else {
				msgChnMap.get(messageInfo.getMsgId()).add(messageInfo);
			}
		}

		return msgChnMap;
	}

	@Override
	public void downloadXLS(HttpServletResponse response, Map<String, String> param, PeriodInfo periodInfo,
			TmsUserSession tmsUserSession) {
		String title = "Multi Campaign";

		List<String> columnListMsg = new ArrayList<>();
		columnListMsg.add("Campaign Name");
		columnListMsg.add("Message Name");
		columnListMsg.add("Dates");
		columnListMsg.add("Job Status");
		columnListMsg.add("Total");
		columnListMsg.add("Success");
		columnListMsg.add("Open");
		columnListMsg.add("Click");
		columnListMsg.add("Fail");
		columnListMsg.add("SwitchSuccess");
		columnListMsg.add("SwitchFail");

		// pageInfo is null here, and no period text is parsed, so only start_date and end_date
		// already in the map reach the mapper.
		List<MessageInfo> dataListMsg = reportMapper.reportPageingMsgList(null, param, tmsUserSession);

		XSSFWorkbook workbook = new XSSFWorkbook();
		// The sheet sits in a one-element array because Writer.write takes its sheets as an array.
		XSSFSheet worksheet[] = new XSSFSheet[1];

		worksheet[0] = workbook.createSheet("Message");

		// The layout call and the fill call both get this same origin.
		int startRowIndex = 0;
		int startColIndex = 0;

		// Layouter build
		Layouter.buildReport(worksheet[0], startRowIndex, startColIndex, title, columnListMsg, periodInfo);

		// Excel 데이터 채움
		FillManagerMultiCamp.fillReportMsg(worksheet[0], startRowIndex, startColIndex, dataListMsg);

		String fileName = title + ".xls";

		// The headers are set before Writer.write, since a servlet response ignores header changes
		// once its body is committed.
		response.setHeader("Content-Disposition", "inline; filename=" + fileName);
		response.setContentType("application/vnd.ms-excel");

		Writer.write(response, worksheet);
	}
}
