/*
 * Fills Apache POI sheets with body rows for automated campaign Excel exports. It handles three
 * kinds of list entries: AutoListInfo through fillReport (ten columns), AutoSchdlInfo through
 * fillReportMsg, and AnalyticsAutoSchdlInfo through fillReportSchdl (eleven columns each). All
 * three static methods follow the same steps: log the list, shift the start row by two, create one
 * centered, wrap-text style, and then write row i + 1 from list index i - startRowIndex, starting
 * at startColIndex. Channel codes EM, SM and PU are shown as Mail, SMS and Push, and counts are
 * written as moneyForm text.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.model.analytics.AnalyticsAutoSchdlInfo;
import com.zaltelio.tms.model.vo.AutoListInfo;
import com.zaltelio.tms.model.vo.AutoSchdlInfo;

import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FillManagerAutoCamp{
	private static final Logger log = LoggerFactory.getLogger(FillManagerAutoCamp.class);
	
	/**
	 * Writes the campaign list view: name, channel, use flag, period code name, scheduled and sent
	 * counts, mail type, and then pushed, success and open counts. Each count is written as
	 * formatted text with no rate.
	 */
	public static void fillReport(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<AutoListInfo> dataList) {
		
		// dataList must be non-null, since toString is called on it first.
		log.debug("Excel download : {}",dataList.toString());
		
		// Skips the two header rows. The loop then reads dataList.get(i - startRowIndex).
		startRowIndex+=2;
		
		 // A single style is created per call and reused for every cell in every row.
		 XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
         bodyCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
         bodyCellStyle.setWrapText(true);
         
         for (int i=startRowIndex; i-startRowIndex<dataList.size() ; i++){
        	   // With startRowIndex 0, the loop starts at i = 2, so the first entry lands on
        	   // zero-based row 3 and entry k on row 3 + k. An empty list creates no rows.
        	   XSSFRow row = worksheet.createRow(i+1);	   
               AutoListInfo info = dataList.get(i-startRowIndex);

               //메시지명
               XSSFCell cell = row.createCell(startColIndex+0);
               cell.setCellValue(info.getMsgName());
               cell.setCellStyle(bodyCellStyle);
   
               //채널
               cell = row.createCell(startColIndex+1);
               // The channel type must be non-null, because equals is called on it. Any code other
               // than EM, SM or PU, for example KA, falls through to the raw value.
               if(info.getChannelType().equals("EM")) {
	            	   cell.setCellValue("Mail");
            }else if (info.getChannelType().equals("SM")) {
                	   cell.setCellValue("SMS");
            }else if (info.getChannelType().equals("PU")) {
                	   cell.setCellValue("Push");
            }else {
                	   cell.setCellValue(info.getChannelType());
            }
               
               cell.setCellStyle(bodyCellStyle);
                    
               //사용여부
               cell = row.createCell(startColIndex+2);
               cell.setCellValue(info.getUseYn());
               cell.setCellStyle(bodyCellStyle);
               
               // 기간
               cell = row.createCell(startColIndex+3);
               // The period column shows the entry's code name as is, not a computed range.
               cell.setCellValue(info.getCodeName());
               cell.setCellStyle(bodyCellStyle);
               
               // 예정
               cell = row.createCell(startColIndex+4);
               // Counts are turned into strings with + "" before moneyForm. Unlike the other two
               // methods, no rate is appended to any count here.
               cell.setCellValue(StringUtils.moneyForm(info.getSchCnt() + ""));
               cell.setCellStyle(bodyCellStyle);
               
               // 발송
               cell = row.createCell(startColIndex+5);
               cell.setCellValue(StringUtils.moneyForm(info.getCnt() + ""));
               cell.setCellStyle(bodyCellStyle);
               
               //세부
               cell = row.createCell(startColIndex+6);
               // The detail column copies the mail type unchanged.
               cell.setCellValue(info.getMailType());
               cell.setCellStyle(bodyCellStyle);
               
               //전송
               cell = row.createCell(startColIndex+7);
               cell.setCellValue(StringUtils.moneyForm(info.getPushedCnt() + ""));
               cell.setCellStyle(bodyCellStyle);
               
               //성공
               cell = row.createCell(startColIndex+8);
               cell.setCellValue(StringUtils.moneyForm(info.getSuccessCnt() + ""));
               cell.setCellStyle(bodyCellStyle);
               
               //오픈
               cell = row.createCell(startColIndex+9);
               cell.setCellValue(StringUtils.moneyForm(info.getOpenCnt() + ""));
               cell.setCellStyle(bodyCellStyle);
         }
	}
	
	
	/**
	 * Writes per-run schedule rows from AutoSchdlInfo: name, channel, work day, sequence number
	 * and target count. These are followed by delivered, open, click, fail, switched and
	 * switched-failed counts, each with its rate in parentheses.
	 */
	public static void fillReportMsg(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<AutoSchdlInfo> dataList) {
		
		log.debug("Excel download : {}",dataList.toString());
		
		// Leaves room for the two header rows. Row i + 1 takes entry i - startRowIndex.
		startRowIndex+=2;
		
		 XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
         bodyCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
         bodyCellStyle.setWrapText(true);
         
         for (int i=startRowIndex; i-startRowIndex<dataList.size() ; i++){
        	   // Row placement matches fillReport: entry k goes to row startRowIndex + 3 + k of
        	   // the sheet, counted from zero.
        	   XSSFRow row = worksheet.createRow(i+1);	   
               AutoSchdlInfo info = dataList.get(i-startRowIndex);

               //메시지명
               XSSFCell cell = row.createCell(startColIndex+0);
               cell.setCellValue(info.getMsgName());
               cell.setCellStyle(bodyCellStyle);
   
               //채널
               cell = row.createCell(startColIndex+1);
               // Same channel mapping as fillReport; unmatched codes are written raw, and a null
               // channel type throws on equals.
               if(info.getChannelType().equals("EM")) {
            	   cell.setCellValue("Mail");
               }else if (info.getChannelType().equals("SM")) {
            	   cell.setCellValue("SMS");
               }else if (info.getChannelType().equals("PU")) {
            	   cell.setCellValue("Push");
               }else {
            	   cell.setCellValue(info.getChannelType());
               }
               cell.setCellStyle(bodyCellStyle);
                    
               //작업일
               cell = row.createCell(startColIndex+2);
               cell.setCellValue(info.getWorkDay());
               cell.setCellStyle(bodyCellStyle);
               
               // 회차
               cell = row.createCell(startColIndex+3);
               cell.setCellValue(info.getSeqNo());
               cell.setCellStyle(bodyCellStyle);
               
               // 대상
               cell = row.createCell(startColIndex+4);
               cell.setCellValue(StringUtils.moneyForm(info.getTargetCnt() + ""));
               cell.setCellStyle(bodyCellStyle);
               
               // 발송
               cell = row.createCell(startColIndex+5);
               // Each count is joined to its rate as text. For example, a count of 1200 and a rate
               // of 50 give moneyForm("1200") followed by " (50%)".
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
               
               //대체성공
               cell = row.createCell(startColIndex+9);
               // This column takes its count from getSwitchedCnt and its rate from
               // getSwitchedDeliveredRate. For example, 30 and 5 give moneyForm("30") followed by
               // " (5%)".
               cell.setCellValue(StringUtils.moneyForm(info.getSwitchedCnt() + "") +" ("+ info.getSwitchedDeliveredRate() +"%)");
               cell.setCellStyle(bodyCellStyle);
               
               //대체실패
               cell = row.createCell(startColIndex+10);
               // The last column, startColIndex + 10, gives eleven body columns in total.
               cell.setCellValue(StringUtils.moneyForm(info.getSwitchedFailedCnt() + "") +" ("+ info.getSwitchedFailedRate() +"%)");
               cell.setCellStyle(bodyCellStyle);
         }
	}
	
	
	// 자동화 스케줄
	public static void fillReportSchdl(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<AnalyticsAutoSchdlInfo> dataList) {
		
		// fillReportSchdl writes the same eleven columns as fillReportMsg, but from
		// AnalyticsAutoSchdlInfo, and it adds a KA branch to the channel column.
		log.debug("Excel download : {}",dataList.toString());
		
		// The two-row shift, together with the i + 1 in createRow, puts entry 0 three rows below
		// the passed startRowIndex.
		startRowIndex+=2;
		
		 XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
         bodyCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
         bodyCellStyle.setWrapText(true);
         
         for (int i=startRowIndex; i-startRowIndex<dataList.size() ; i++){
        	   XSSFRow row = worksheet.createRow(i+1);	   
               AnalyticsAutoSchdlInfo info = dataList.get(i-startRowIndex);

               //메시지명
               XSSFCell cell = row.createCell(startColIndex+0);
               cell.setCellValue(info.getMsgName());
               cell.setCellStyle(bodyCellStyle);
   
               //채널
               cell = row.createCell(startColIndex+1);
               // The channel type must be non-null here too, since equals is called on it for each
               // of the four checks in turn.
               if(info.getChannelType().equals("EM")) {
            	   cell.setCellValue("Mail");
               }else if (info.getChannelType().equals("SM")) {
            	   cell.setCellValue("SMS");
               }else if (info.getChannelType().equals("PU")) {
            	   cell.setCellValue("Push");
               }else if (info.getChannelType().equals("KA")) {
            	   // For KA, the cell shows the entry's kakao type in place of a fixed label. Any
            	   // other unmatched code is written as the raw channel type.
            	   cell.setCellValue(info.getKakaoType());
               }else {
            	   cell.setCellValue(info.getChannelType());
               }
               cell.setCellStyle(bodyCellStyle);
                    
               //작업일
               cell = row.createCell(startColIndex+2);
               cell.setCellValue(info.getWorkDay());
               cell.setCellStyle(bodyCellStyle);
               
               // 회차
               cell = row.createCell(startColIndex+3);
               cell.setCellValue(info.getSeqNo());
               cell.setCellStyle(bodyCellStyle);
               
               // 대상
               cell = row.createCell(startColIndex+4);
               cell.setCellValue(StringUtils.moneyForm(info.getTargetCnt() + ""));
               cell.setCellStyle(bodyCellStyle);
               
               // 발송
               cell = row.createCell(startColIndex+5);
               // Count and rate are combined into one text cell, as in fillReportMsg. The open,
               // click and fail columns follow the same pattern.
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
               
               //대체성공
               cell = row.createCell(startColIndex+9);
               // The switched columns here read getSwitchedDeliveredCnt and getSwitchedFailCnt,
               // each with its matching rate getter.
               cell.setCellValue(StringUtils.moneyForm(info.getSwitchedDeliveredCnt() + "") +" ("+ info.getSwitchedDeliveredRate() +"%)");
               cell.setCellStyle(bodyCellStyle);
               
               //대체실패
               cell = row.createCell(startColIndex+10);
               // The last column, startColIndex + 10, completes the eleven columns written for
               // each entry.
               cell.setCellValue(StringUtils.moneyForm(info.getSwitchedFailCnt() + "") +" ("+ info.getSwitchedFailRate() +"%)");
               cell.setCellStyle(bodyCellStyle);
         }
	}
	
}
