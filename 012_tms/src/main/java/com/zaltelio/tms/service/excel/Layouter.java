/*
 * Lays out the top of an exported sheet: a title row at startRowIndex, a generation-timestamp row
 * below it, and a bold header row at startRowIndex + 2. This leaves the rows from startRowIndex +
 * 3 onward for the FillManager classes. buildReport sets column widths, then calls buildTitle and
 * buildHeaders. One set of overloads works on XSSFSheet, taking either a workday string or a
 * PeriodInfo, and another set uses the generic Sheet interface. Every call creates new fonts and
 * cell styles in the sheet's workbook rather than sharing existing ones.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.model.PeriodInfo;

import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 엑셀을 출력하기 위한 Report Format를 설정
 */

@Service
public class Layouter {
	Logger logger = LoggerFactory.getLogger(Layouter.class);

	/**
	 * build report format for excel export
	 *
	 * @param worksheet
	 * @param startRowIndex
	 * @param startColIndex
	 * @param title
	 * @param columnList
	 * @param workday
	 */
	public static void buildReport(XSSFSheet worksheet, int startRowIndex, int startColIndex, String title, List<String> columnList, String workday) {
		int listCount = columnList.size();
		for (int i = 0; i < listCount; i++) {
			// Width is measured in 1/256ths of a character, so 5000 is about 19.5 characters. The
			// loop counts columns from 0, the sheet's left edge, independent of startColIndex.
			worksheet.setColumnWidth(i, 5000);
		}

		// Title and timestamp take rows startRowIndex and startRowIndex + 1, and the headers take
		// startRowIndex + 2, so these two calls write to separate rows.
		buildTitle(worksheet, startRowIndex, startColIndex, title, workday);

		buildHeaders(worksheet, startRowIndex, startColIndex, columnList);
	}

	/**
	 * build title
	 *
	 * @param worksheet
	 * @param startRowIndex
	 * @param startColIndex
	 * @param title
	 * @param workday
	 */
	public static void buildTitle(XSSFSheet worksheet, int startRowIndex, int startColIndex, String title, String workday) {

		Font fontTitle = worksheet.getWorkbook().createFont();
		// Font height is in twentieths of a point, so 280 gives a 14-point bold title.
		fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
		fontTitle.setFontHeight((short) 280);

		XSSFCellStyle cellStyleTitle = worksheet.getWorkbook().createCellStyle();
		cellStyleTitle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		cellStyleTitle.setWrapText(true);
		cellStyleTitle.setFont(fontTitle);

		// The short cast means startRowIndex must stay at or below 32767 for the title to land on
		// the intended row.
		XSSFRow rowTitle = worksheet.createRow((short) startRowIndex);
		// Row height is also in twentieths of a point: 500 is 25 points, which leaves room for the
		// 14-point title.
		rowTitle.setHeight((short) 500);
		XSSFCell cellTitle = rowTitle.createCell(startColIndex);
		cellTitle.setCellValue(title);
		cellTitle.setCellStyle(cellStyleTitle);

		// The bracketed workday goes in the next cell with the default style, not the title style.
		XSSFCell cellDueDate =  rowTitle.createCell(startColIndex + 1);
		cellDueDate.setCellValue("( " + workday +" )");


		XSSFRow dateTitle = worksheet.createRow((short) startRowIndex + 1);
		XSSFCell cellDate = dateTitle.createCell(startColIndex);
		// Date.toString gives the current time in the JVM's default time zone, so this text
		// differs on every export.
		cellDate.setCellValue("This report was generated at " + new Date());

	}

	/**
	 * build reout format for excel export
	 *
	 * @param worksheet
	 * @param startRowIndex
	 * @param startColIndex
	 * @param title
	 * @param columnList
	 * @param periodInfo
	 */
	public static void buildReport(XSSFSheet worksheet, int startRowIndex, int startColIndex, String title, List<String> columnList, PeriodInfo periodInfo) {

		int listCount = columnList.size();
		for (int i = 0; i < listCount; i++) {
			worksheet.setColumnWidth(i, 5000);

			if (i == 0) {
				// Column 0 ends up at double width, 10000 units or about 39 characters, overriding
				// the 5000 set just above.
				worksheet.setColumnWidth(i, 10000);
			}
		}

		buildTitle(worksheet, startRowIndex, startColIndex, title, periodInfo);

		buildHeaders(worksheet, startRowIndex, startColIndex, columnList);
	}

	/**
	 * build title
	 *
	 * @param worksheet
	 * @param startRowIndex
	 * @param startColIndex
	 * @param title
	 * @param periodInfo
	 */

	public static void buildTitle(XSSFSheet worksheet, int startRowIndex, int startColIndex, String title,PeriodInfo periodInfo) {

		Font fontTitle = worksheet.getWorkbook().createFont();
		fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
		fontTitle.setFontHeight((short) 280);

		XSSFCellStyle cellStyleTitle = worksheet.getWorkbook().createCellStyle();
		cellStyleTitle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		cellStyleTitle.setWrapText(true);
		cellStyleTitle.setFont(fontTitle);

		XSSFRow rowTitle = worksheet.createRow((short) startRowIndex);
		rowTitle.setHeight((short) 500);
		XSSFCell cellTitle = rowTitle.createCell(startColIndex);
		cellTitle.setCellValue(title);
		cellTitle.setCellStyle(cellStyleTitle);

		// The period cell is written only when a start date exists. The end date is concatenated
		// without a check.
		if (periodInfo.getStartDate() != null) {
			XSSFCell cellDueDate = rowTitle.createCell(startColIndex + 1);
			cellDueDate.setCellValue("( " + periodInfo.getStartDate() + " ~ " + periodInfo.getEndDate() + " )");
		}
		XSSFRow dateTitle = worksheet.createRow((short) startRowIndex + 1);
		XSSFCell cellDate = dateTitle.createCell(startColIndex);
		cellDate.setCellValue("This report was generated at " + new Date());

	}

	/**
	 * set header style
	 *
	 * @param worksheet
	 * @param startRowIndex
	 * @param startColIndex
	 * @param columnList
	 */
	public static void buildHeaders(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<String> columnList) {

		// set header style
		Font font = worksheet.getWorkbook().createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);


		XSSFCellStyle headerCellStyle = worksheet.getWorkbook().createCellStyle();
		// With FINE_DOTS, this background colour shows between the dots; no foreground colour is
		// set here.
		headerCellStyle.setFillBackgroundColor(IndexedColors.GREY_25_PERCENT.getIndex()); // grey
		headerCellStyle.setFillPattern(CellStyle.FINE_DOTS); // set fill pattern.
		headerCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		headerCellStyle.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
		headerCellStyle.setWrapText(true);
		headerCellStyle.setFont(font);
		headerCellStyle.setBorderBottom(CellStyle.BORDER_THIN);

		// The cast applies to startRowIndex before 2 is added, so the header row is startRowIndex
		// + 2, directly under the timestamp row.
		XSSFRow rowHeader = worksheet.createRow((short) startRowIndex + 2);
		rowHeader.setHeight((short) 500);

		int listCount = columnList.size();
		// Header cells start at startColIndex and follow columnList order; the FillManager classes
		// write their data into the same column positions.
		for (int i = 0; i < listCount; i++) {
			String columnName = columnList.get(i);
			XSSFCell cell = rowHeader.createCell(startColIndex + i);
			cell.setCellValue(columnName);
			cell.setCellStyle(headerCellStyle);
		}
	}

	/**
	 * build reout format for excel export
	 *
	 * @param worksheet
	 * @param startRowIndex
	 * @param startColIndex
	 * @param title
	 * @param columnList
	 * @param workday
	 */
	public static void buildReport(Sheet worksheet, int startRowIndex, int startColIndex, String title, List<String> columnList, String workday) {
		int listCount = columnList.size();
		for (int i = 0; i < listCount; i++) {
			// These widths match the XSSF overload, but this overload accepts any Sheet
			// implementation.
			worksheet.setColumnWidth(i, 5000);
		}

		buildTitle(worksheet, startRowIndex, startColIndex, title, workday);

		buildHeaders(worksheet, startRowIndex, startColIndex, columnList);
	}

	/**
	 * build title
	 *
	 * @param worksheet
	 * @param startRowIndex
	 * @param startColIndex
	 * @param title
	 * @param workday
	 */
	public static void buildTitle(Sheet worksheet, int startRowIndex, int startColIndex, String title, String workday) {

		Font fontTitle = worksheet.getWorkbook().createFont();
		fontTitle.setBoldweight(Font.BOLDWEIGHT_BOLD);
		fontTitle.setFontHeight((short) 280);

		CellStyle cellStyleTitle = worksheet.getWorkbook().createCellStyle();
		cellStyleTitle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		cellStyleTitle.setWrapText(true);
		cellStyleTitle.setFont(fontTitle);

		// Unlike the XSSF overload, this one does not cast to short, so any int row index the
		// sheet accepts is passed through unchanged.
		Row rowTitle = worksheet.createRow(startRowIndex);
		rowTitle.setHeight((short) 500);
		Cell cellTitle = rowTitle.createCell(startColIndex);
		cellTitle.setCellValue(title);
		cellTitle.setCellStyle(cellStyleTitle);

		// As in the XSSF overload, the workday sits unstyled beside the title.
		Cell cellDueDate =  rowTitle.createCell(startColIndex + 1);
		cellDueDate.setCellValue("( " + workday +" )");


		Row dateTitle = worksheet.createRow(startRowIndex + 1);
		Cell cellDate = dateTitle.createCell(startColIndex);
		cellDate.setCellValue("This report was generated at " + new Date());


	}

	/**
	 * set header style
	 *
	 * @param worksheet
	 * @param startRowIndex
	 * @param startColIndex
	 * @param columnList
	 */
	public static void buildHeaders(Sheet worksheet, int startRowIndex, int startColIndex, List<String> columnList) {

		// set header style
		Font font = worksheet.getWorkbook().createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);


		CellStyle headerCellStyle = worksheet.getWorkbook().createCellStyle();
		// This builds the same grey dotted, bold, bottom-bordered header style as the XSSF
		// overload, using the generic CellStyle type.
		headerCellStyle.setFillBackgroundColor(IndexedColors.GREY_25_PERCENT.getIndex()); // grey
		headerCellStyle.setFillPattern(CellStyle.FINE_DOTS); // set fill pattern.
		headerCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		headerCellStyle.setVerticalAlignment(XSSFCellStyle.VERTICAL_CENTER);
		headerCellStyle.setWrapText(true);
		headerCellStyle.setFont(font);
		headerCellStyle.setBorderBottom(CellStyle.BORDER_THIN);

		// Here too the cast binds to startRowIndex alone, so the header row is startRowIndex + 2.
		Row rowHeader = worksheet.createRow((short) startRowIndex + 2);
		rowHeader.setHeight((short) 500);

		int listCount = columnList.size();
		for (int i = 0; i < listCount; i++) {
			String columnName = columnList.get(i);
			Cell cell = rowHeader.createCell(startColIndex + i);
			cell.setCellValue(columnName);
			cell.setCellStyle(headerCellStyle);
		}
	}

}
