/*
 * Serves paged send-result listings for six result kinds (all, open, click, switched, switched
 * success, switched fail) and exports them as spreadsheet downloads. Each list method first asks
 * the mapper for a total count when a PageInfo is supplied, then passes that same PageInfo to the
 * row query. Both download methods turn "hidden:key:title" column specs into a header row via
 * Layouter and a key-to-hidden map for FillManagerSendResult, then stream the sheet through
 * Writer. The streaming export fetches one page at a time through the self proxy and stacks each
 * page below the previous one.
 */
package com.zaltelio.tms.service.impl.campaign;

import com.zaltelio.tms.constrants.SendResultType;
import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.mapper.campaign.CampaignSendResultMapper;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SendResultInfo;
import com.zaltelio.tms.service.campaign.CampaignSendResultService;
import com.zaltelio.tms.service.excel.FillManagerSendResult;
import com.zaltelio.tms.service.excel.Layouter;
import com.zaltelio.tms.service.excel.Writer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class CampaignSendResultServiceImpl implements CampaignSendResultService {

	@Autowired
	private CampaignSendResultMapper campaignSendResultMapper;

	/** This service through its proxy, so the export's rows are decrypted and masked as the lists are. */
	@Autowired
	@Lazy
	private CampaignSendResultService self;

	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<SendResultInfo> selectSendResultList(SendResultInfo sendResultInfo, PageInfo pageInfo) {
		// With a null PageInfo no count query runs and the mapper receives null; otherwise
		// calculate gets the total before the row query reads the paging values.
		if (pageInfo != null) {
			pageInfo.calculate(campaignSendResultMapper.selectSendResultListTotalCount(sendResultInfo));
		}
		return campaignSendResultMapper.selectSendResultList(sendResultInfo, pageInfo);
	}

	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<SendResultInfo> selectClickResultList(SendResultInfo sendResultInfo, PageInfo pageInfo) {
		if (pageInfo != null) {
			pageInfo.calculate(campaignSendResultMapper.selectClickResultListTotalCount(sendResultInfo));
		}
		return campaignSendResultMapper.selectClickResultList(sendResultInfo, pageInfo);
	}

	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<SendResultInfo> selectSwitchedResultList(SendResultInfo sendResultInfo, PageInfo pageInfo) {
		if (pageInfo != null) {
			pageInfo.calculate(campaignSendResultMapper.selectSwitchedResultListTotalCount(sendResultInfo));
		}
		return campaignSendResultMapper.selectSwitchedResultList(sendResultInfo, pageInfo);
	}

	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<SendResultInfo> selectOpenResultList(SendResultInfo sendResultInfo, PageInfo pageInfo) {
		if (pageInfo != null) {
			pageInfo.calculate(campaignSendResultMapper.selectOpenResultListTotalCount(sendResultInfo));
		}
		return campaignSendResultMapper.selectOpenResultList(sendResultInfo, pageInfo);
	}

	/**
	 * Writes rows the caller has already fetched into an XSSFWorkbook held wholly in memory,
	 * unlike downloadCSVSxssf, which fetches page by page itself.
	 */
	@Override
	public void downloadCSV(HttpServletResponse response, List<SendResultInfo> sendResultInfoList,
			List<String> columnListTemp, String mode) {

		String title = "Send Result";
		List<String> columnList = new ArrayList<>();
		Map<String, String> columnListInfo = new HashMap<>();
		
		// header, columnList setting
		for (int i = 0; i < columnListTemp.size(); i++) {
			// Each spec splits as hidden:key:title; "false:sendDate:Send Date" adds "Send Date" to
			// the header and maps sendDate to "false".
			String[] columnInfo = columnListTemp.get(i).split(":");
			
			// Boolean.valueOf yields true only for "true" in any case, so any other first part,
			// including an empty one, makes the column visible.
			if (Boolean.valueOf(columnInfo[0]).equals(false)) { // hidden이 false인 경우에만 엑셀에 포함
				columnList.add(columnInfo[2]);
			}
			
			// Hidden columns go into the map as well, so the filler receives every key with its
			// hidden flag, not only the visible ones.
			columnListInfo.put(columnInfo[1], columnInfo[0]);
		}
		
		XSSFWorkbook workbook = new XSSFWorkbook();
		// A one-element array is built because Writer.write is given a sheet array here rather
		// than a single sheet.
		XSSFSheet[] worksheet = new XSSFSheet[1];
		
		worksheet[0] = workbook.createSheet(title);
		
		int startRowIndex = 0;
		int startColIndex = 0;
		
		Layouter.buildReport(worksheet[0], startRowIndex, startColIndex, title, columnList, "");
		FillManagerSendResult.fillReportSendResult(worksheet[0], startRowIndex, startColIndex, sendResultInfoList, columnListInfo, mode);

		String fileName = title + ".csv";

		// The response is named Send Result.csv and sent inline with type application/csv.
		response.setHeader("Content-Disposition", "inline; filename=" + fileName);
		response.setContentType("application/csv");
		Writer.write(response, worksheet);
	}
	
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<SendResultInfo> selectSwitchedSuccessResultList(SendResultInfo sendResultInfo, PageInfo pageInfo) {
		if (pageInfo != null) {
			pageInfo.calculate(campaignSendResultMapper.selectSwitchedSuccessResultListTotalCount(sendResultInfo));
		}
		return campaignSendResultMapper.selectSwitchedSuccessResultList(sendResultInfo, pageInfo);
	}

	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<SendResultInfo> selectSwitchedFailResultList(SendResultInfo sendResultInfo, PageInfo pageInfo) {
		if (pageInfo != null) {
			pageInfo.calculate(campaignSendResultMapper.selectSwitchedFailResultListTotalCount(sendResultInfo));
		}
		return campaignSendResultMapper.selectSwitchedFailResultList(sendResultInfo, pageInfo);
	}

	/**
	 * <pre>
	 * Send Result
	 * 엑셀 다운로드 실행
	 * (데이터를 페이지 단위로 조회하여 시트에 기록)
	 * 
	 * SXSSFWorkbook
	 * : POI에서 제공하는 대용량 처리하는 클래스로 필요 Row만큼만 메모리에 보관하고 나머지는 디스크에 기록합니다.
	 * </pre>
	 */
	@Override
	public void downloadCSVSxssf(HttpServletResponse response, SendResultInfo sendResultInfo,
						List<String> columnListTemp, String mode) {
		String title = "Send Result";
		List<String> columnList = new ArrayList<>();
		Map<String, String> columnListInfo = new HashMap<>();
		
		// header, columnList setting
		for(int i = 0; i < columnListTemp.size(); i++) {
			String[] columnInfo = columnListTemp.get(i).split(":");
			
			if(Boolean.valueOf(columnInfo[0]).equals(false)) { // hidden이 false인 경우에만 엑셀에 포함
				columnList.add(columnInfo[2]);
			}
			columnListInfo.put(columnInfo[1], columnInfo[0]);
		}
		
		// 변수는 메모리에 담고 Disk에 Write하는 클래스 -> POI 제공, 슬라이딩 윈도우 사용
		SXSSFWorkbook workbook = new SXSSFWorkbook(1000);
		Sheet sheet = workbook.createSheet(title);
		
		int startRowIndex = 0;
		int startColIndex = 0;
		
		Layouter.buildReport(sheet, startRowIndex, startColIndex, title, columnList, "");
				
		List<SendResultInfo> sendResultInfoList = null;
		
		// PageInfo setting
		PageInfo pageInfo = new PageInfo();
		// Each query requests pages of 10000 rows, while the SXSSF window keeps only 1000 rows in
		// memory, so most of each page is flushed to disk as it is written.
		pageInfo.setSize(10000);
		int totalCnt = 0;
		
		// Any mode not matched here, including null, falls through to the All count; this branch
		// order must match the one in the loop so the count and the rows come from the same query.
		if (SendResultType.READ.getCode().equals(mode)) {

			totalCnt = campaignSendResultMapper.selectOpenResultListTotalCount(sendResultInfo);
			pageInfo.calculate(totalCnt);

		} else if (SendResultType.CLICK.getCode().equals(mode)) {

			totalCnt = campaignSendResultMapper.selectClickResultListTotalCount(sendResultInfo);
			pageInfo.calculate(totalCnt);

		} else if (SendResultType.SWITCHED.getCode().equals(mode)) {

			totalCnt = campaignSendResultMapper.selectSwitchedResultListTotalCount(sendResultInfo);
			pageInfo.calculate(totalCnt);

		} else if ("SS".equals(mode)) { // 전환 성공

			totalCnt = campaignSendResultMapper.selectSwitchedSuccessResultListTotalCount(sendResultInfo);
			pageInfo.calculate(totalCnt);

		} else if ("SF".equals(mode)) { // 전환 실패

			totalCnt = campaignSendResultMapper.selectSwitchedFailResultListTotalCount(sendResultInfo);
			pageInfo.calculate(totalCnt);

		} else { // All

			totalCnt = campaignSendResultMapper.selectSendResultListTotalCount(sendResultInfo);
			pageInfo.calculate(totalCnt);
		}
		
		// 보고서 헤더 영역 다음 행부터 데이터 기록
		startRowIndex = startRowIndex + 3;
		// When calculate yields no pages, the sheet holds only the report header.
		for (int i = 1; i <= pageInfo.getTotalPage(); i++) {
			
			pageInfo.setCurrentId(i);
			// calculate is rerun after each page change so the values it derives from the current
			// page follow the new page number.
			pageInfo.calculate(totalCnt);

			if (SendResultType.READ.getCode().equals(mode)) {

				// Calling through self instead of this sends the request through the Spring proxy,
				// so the annotations on the list methods take effect.
				sendResultInfoList = self.selectOpenResultList(sendResultInfo, pageInfo);

			} else if (SendResultType.CLICK.getCode().equals(mode)) {

				sendResultInfoList = self.selectClickResultList(sendResultInfo, pageInfo);

			} else if (SendResultType.SWITCHED.getCode().equals(mode)) {

				sendResultInfoList = self.selectSwitchedResultList(sendResultInfo, pageInfo);

			} else if ("SS".equals(mode)) { // 전환 성공

				sendResultInfoList = self.selectSwitchedSuccessResultList(sendResultInfo, pageInfo);

			} else if ("SF".equals(mode)) { // 전환 실패

				sendResultInfoList = self.selectSwitchedFailResultList(sendResultInfo, pageInfo);

			} else { // All

				sendResultInfoList = self.selectSendResultList(sendResultInfo, pageInfo);

			}
			
			// Rows start three rows down, below the report header, and move by each page's row
			// count: pages of 10000 and then 4000 rows are written from rows 3 and 10003.
			FillManagerSendResult.fillReportSendResult(sheet, startRowIndex, startColIndex, sendResultInfoList, columnListInfo, mode);
			
			startRowIndex = startRowIndex + sendResultInfoList.size();
			startColIndex = 0;
		}
		
		String fileName = title + ".csv";
		
		response.setHeader("Content-Disposition", "inline; filename=" + fileName);
		response.setContentType("application/csv");
		
		// The finally block disposes of the workbook even when writing fails, so its temporary
		// disk files are removed either way.
		try {

			Writer.write(response, sheet);

		} finally {
			
			// 프로그램 구동시 임시 파일 용도로 생성된 XML 파일을 모두 지워버린다.
			workbook.dispose();
		}
	}

}
