/*
 * Writes campaign summary rows and per-message statistics rows into an XSSF sheet with a fixed
 * column layout, one row per list item. Both methods log the list, create one centered, wrapping
 * style per call and place item 0 three rows below the given start row. Count values are converted
 * to text and passed through StringUtils.moneyForm before being written. fillReportMsg also
 * appends each rate in parentheses with a percent sign.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.MultiCampListInfo;

import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Both methods are static and use no instance fields, so callers can use them with or without the
 * Spring bean.
 */
@Service
public class FillManagerMultiCamp {
	
	private static final Logger log = LoggerFactory.getLogger(FillManagerMultiCamp.class); 
    /**
     * Fill campaign rows in xssf
     * 
     * @param worksheet
     *            the work sheet
     * @param startRowIndex
     *            the start row index
     * @param startColIndex
     *            the start col index
     * @param dataList
     *            the data list
     */
    public static void fillReport(XSSFSheet worksheet, int startRowIndex, int startColIndex,
            List<MultiCampListInfo> dataList) {
        // The list is turned into text on every call whatever the log level, and a null list fails
        // here before any row is created.
        log.debug("Excel download : {}", dataList.toString());

		//  시작 행을 2행 아래로 이동
		startRowIndex += 2;

		// A new style per call, shared by every cell this call writes.
		XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();

		bodyCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER); // 가운데 정렬
        bodyCellStyle.setWrapText(true);

		// Items 0..n-1 go to sheet rows s+3..s+n+2 for the passed start row s, and an empty
		// list writes nothing.
		for (int i = startRowIndex; i - startRowIndex < dataList.size(); i++) {

			// With the +2 shift and this +1, item 0 goes to row s+3 for a passed start row s.
			XSSFRow row = worksheet.createRow(i + 1);
			MultiCampListInfo data = dataList.get(i - startRowIndex); // 데이터 리스트는 i - startRowIndex 부터 참조
			
			// Seven fixed columns start at startColIndex: campaign name, registration date, then
			// the message, pushed, delivered, open and click counts.
			XSSFCell cell = row.createCell(startColIndex + 0);
            cell.setCellValue(data.getCampName());
            cell.setCellStyle(bodyCellStyle);
			cell = row.createCell(startColIndex + 1);
            cell.setCellValue(data.getRegDate());
            cell.setCellStyle(bodyCellStyle);
			cell = row.createCell(startColIndex + 2);
            // Appending an empty string turns the count into its string form, which is the input
            // moneyForm receives.
            cell.setCellValue(StringUtils.moneyForm(data.getMsgCnt()+""));
            cell.setCellStyle(bodyCellStyle);
			cell = row.createCell(startColIndex + 3);
	        cell.setCellValue(StringUtils.moneyForm(data.getPushedCnt()+""));
	        cell.setCellStyle(bodyCellStyle);
			cell = row.createCell(startColIndex + 4);
	        cell.setCellValue(StringUtils.moneyForm(data.getDeliveredCnt()+""));
	        cell.setCellStyle(bodyCellStyle);
			cell = row.createCell(startColIndex + 5);
	        cell.setCellValue(StringUtils.moneyForm(data.getOpenCnt()+""));
	        cell.setCellStyle(bodyCellStyle);
			cell = row.createCell(startColIndex + 6);
	        cell.setCellValue(StringUtils.moneyForm(data.getClickCnt()+""));
	        cell.setCellStyle(bodyCellStyle);
		}
    }
    
    /**
     * 메시지 기반으로 뿌려주기
     * 
     * @param worksheet
     * @param startRowIndex
     * @param startColIndex
     * @param dataList
     */
    public static void fillReportMsg(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<MessageInfo> dataList) {
    	log.debug("Excel download : {}", dataList.toString());
    	
    	//  시작 행을 2행 아래로 이동
    	startRowIndex += 2;
    	
    	XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
    	
    	bodyCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER); // 가운데 정렬
    	bodyCellStyle.setWrapText(true);
    	
    	// This has the same bounds rule as fillReport: the list is read from its first item
    	// and covered fully for any startRowIndex.
    	for (int i = startRowIndex; i - startRowIndex < dataList.size(); i++) {
    		
    		// Row placement follows the same rule as in fillReport: item 0 goes three rows below
    		// the passed start row.
    		XSSFRow row = worksheet.createRow(i + 1);
    		MessageInfo data = dataList.get(i - startRowIndex); // 데이터 리스트는 i - startRowIndex 부터 참조
    		
    		// Eleven fixed columns: campaign name, message name, registration date, job status
    		// name, pushed count, then five count columns each followed by its rate.
    		XSSFCell cell = row.createCell(startColIndex + 0);
            cell.setCellValue(data.getCampName());
            cell.setCellStyle(bodyCellStyle);
            
            cell = row.createCell(startColIndex + 1);
            cell.setCellValue(data.getMsgName());
            cell.setCellStyle(bodyCellStyle);
            
			cell = row.createCell(startColIndex + 2);
            cell.setCellValue(data.getRegDate());
            cell.setCellStyle(bodyCellStyle);
            
            cell = row.createCell(startColIndex + 3);
            cell.setCellValue(data.getJobStatusName());
            cell.setCellStyle(bodyCellStyle);
			
			cell = row.createCell(startColIndex + 4);
	        cell.setCellValue(StringUtils.moneyForm(data.getPushedCnt()+""));
	        cell.setCellStyle(bodyCellStyle);
			
			cell = row.createCell(startColIndex + 5);
	        // The rate is appended to the formatted count without passing through moneyForm. For
	        // example, a delivered rate of 12.5 adds " (12.5%)" after the moneyForm text, so this
	        // cell always holds a string.
	        cell.setCellValue(StringUtils.moneyForm(data.getDeliveredCnt()+"") + " ("+data.getDeliveredRate()+"%)");
	        cell.setCellStyle(bodyCellStyle);
			
			cell = row.createCell(startColIndex + 6);
	        cell.setCellValue(StringUtils.moneyForm(data.getOpenCnt()+"") + " ("+data.getOpenRate()+"%)");
	        cell.setCellStyle(bodyCellStyle);
			
			cell = row.createCell(startColIndex + 7);
	        cell.setCellValue(StringUtils.moneyForm(data.getClickCnt()+"") + " ("+data.getClickRate()+"%)");
	        cell.setCellStyle(bodyCellStyle);
			
			cell = row.createCell(startColIndex + 8);
	        cell.setCellValue(StringUtils.moneyForm(data.getFailCnt()+"") + " ("+data.getFailRate()+"%)");
	        cell.setCellStyle(bodyCellStyle);
			
			cell = row.createCell(startColIndex + 9);
	        // The last two columns hold the switched delivered and switched failed figures in the
	        // same count-plus-rate form as the columns before them.
	        cell.setCellValue(StringUtils.moneyForm(data.getSwitchedDeliveredCnt()+"") + " ("+data.getSwitchedDeliveredRate()+"%)");
	        cell.setCellStyle(bodyCellStyle);
			
			cell = row.createCell(startColIndex + 10);
	        cell.setCellValue(StringUtils.moneyForm(data.getSwitchedFailCnt()+"") + " ("+data.getSwitchedFailRate()+"%)");
	        cell.setCellStyle(bodyCellStyle);
			
    	}
    }
}
