/*
 * Writes one styled body row per MessageInfo into an Apache POI sheet for a message approval Excel
 * export. The static fillReportMsg logs the list, creates one centered, wrap-text cell style, and
 * then fills eleven consecutive text columns per entry, starting at startColIndex. No header cells
 * are written here.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.model.MessageInfo;

import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FillManagerApproval {
	private static final Logger log = LoggerFactory.getLogger(FillManagerApproval.class);
	
	public static void fillReportMsg(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<MessageInfo> dataList) {
		
		// dataList must be non-null, because toString is called on it before anything else.
		log.debug("Excel download : {}",dataList.toString());
		
		// Skips the two header rows. From here on, i - startRowIndex is the list index.
		startRowIndex+=2;
		
		 // One style is created per call and shared by every body cell, so all cells written by
		 // this call are centered and wrapped.
		 XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
         bodyCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
         bodyCellStyle.setWrapText(true);
         
         for (int i=startRowIndex; i-startRowIndex<dataList.size() ; i++){
        	   // Because of the earlier shift and this i + 1, a startRowIndex of 0 puts the first
        	   // entry on zero-based row 3 and entry k on row 3 + k. An empty list writes no rows.
        	   XSSFRow row = worksheet.createRow(i+1);	   
        	   MessageInfo info = dataList.get(i-startRowIndex);

               //메시지명
               XSSFCell cell = row.createCell(startColIndex+0);
               cell.setCellValue(info.getMsgName());
               cell.setCellStyle(bodyCellStyle);
   
               //채널
               cell = row.createCell(startColIndex+1);
               cell.setCellValue(info.getChannelType());
               cell.setCellStyle(bodyCellStyle);
                    
               //등록일
               cell = row.createCell(startColIndex+2);
               cell.setCellValue(info.getRegDate());
               cell.setCellStyle(bodyCellStyle);
               
               // 상태
               cell = row.createCell(startColIndex+3);
               cell.setCellValue(info.getJobStatusName());
               cell.setCellStyle(bodyCellStyle);
               
               // 발송대상
               cell = row.createCell(startColIndex+4);
               // The count is turned into a string with + "" and then passed to
               // StringUtils.moneyForm, so the cell holds text rather than a number.
               cell.setCellValue(StringUtils.moneyForm(info.getPushedCnt() + ""));
               cell.setCellStyle(bodyCellStyle);
               
               // 발송
               cell = row.createCell(startColIndex+5);
               // Count and rate are joined as text. For example, a count of 1200 and a rate of 50
               // give moneyForm("1200") followed by " (50%)". The open, click and fail columns use
               // the same pattern.
               cell.setCellValue(StringUtils.moneyForm(info.getDeliveredCnt() + "") +" ("+ info.getDeliveredRate() +"%)");
               cell.setCellStyle(bodyCellStyle);
               
               //오픈
               cell = row.createCell(startColIndex+6);
               cell.setCellValue(StringUtils.moneyForm(info.getOpenCnt() + "") +" ("+ info.getOpenRate() +"%)");
               cell.setCellStyle(bodyCellStyle);
               
               //클릭
               cell = row.createCell(startColIndex+7);
               cell.setCellValue(StringUtils.moneyForm(info.getClickCnt() + "") +" ("+ info.getClickRate() +"%)");
               cell.setCellStyle(bodyCellStyle);
               
               //실패
               cell = row.createCell(startColIndex+8);
               cell.setCellValue(StringUtils.moneyForm(info.getFailCnt() + "") +" ("+ info.getFailRate() +"%)");
               cell.setCellStyle(bodyCellStyle);
               
               //등록자
               cell = row.createCell(startColIndex+9);
               cell.setCellValue(info.getRegId());
               cell.setCellStyle(bodyCellStyle);
               
               //승인자
               cell = row.createCell(startColIndex+10);
               // The approval request id fills the last column, startColIndex + 10.
               cell.setCellValue(info.getApprovalReqId());
               cell.setCellStyle(bodyCellStyle);
         }
	}
}
