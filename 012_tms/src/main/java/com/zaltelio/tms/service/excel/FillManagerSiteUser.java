/*
 * Writes one spreadsheet row per site user, placed below the title, timestamp and header rows that
 * Layouter builds at startRowIndex, startRowIndex + 1 and startRowIndex + 2. For each list entry
 * it creates a row and fills twelve adjacent cells, starting at startColIndex, with the user's
 * fields in a fixed order. All of those cells share one centred, wrapping style. An empty list
 * adds no rows, and a null list fails at the log call.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.model.site.user.SiteUserInfo;

import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FillManagerSiteUser {

	private static final Logger log = LoggerFactory.getLogger(FillManagerSiteUser.class);

	public static void fillReportSiteUser(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<SiteUserInfo> dataList) {

		log.debug("Excel download : {}", dataList.toString());

		// Adding two here, plus the +1 at createRow, puts the first data row at startRowIndex + 3.
		// For example, startRowIndex 0 puts users on rows 3, 4, 5 and so on, directly under the
		// header row.
		startRowIndex = startRowIndex + 2;

		XSSFRow	row		= null;
		XSSFCell cell	= null;
		XSSFCellStyle 	cellStyle 	 = null;

		// setting cell style
		cellStyle = worksheet.getWorkbook().createCellStyle();
		// Only one style is created per call and every cell reuses it, so the workbook gains a
		// single style however many rows are written.
		cellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		cellStyle.setWrapText(true);

		// The difference i - startRowIndex doubles as the list index, so exactly dataList.size()
		// rows are written.
		for (int i = startRowIndex; i - startRowIndex < dataList.size(); i++) {
			// The data row is one below the index i.
			row = worksheet.createRow(i + 1);

			SiteUserInfo info = dataList.get(i - startRowIndex);

			// Nothing ties a cell to its header except position, so this column order must match
			// the header names the caller passes to Layouter.
			cell = row.createCell(startColIndex + 0);
			cell.setCellValue(info.getRegDate());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 1);
			cell.setCellValue(info.getCustId());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 2);
			cell.setCellValue(info.getCustName());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 3);
			cell.setCellValue(info.getCustEmail());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 4);
			cell.setCellValue(info.getCustPhone());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 5);
			cell.setCellValue(info.getOs());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 6);
			cell.setCellValue(info.getAppVer());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 7);
			cell.setCellValue(info.getDevice());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 8);
			cell.setCellValue(info.getInactiveFlag());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 9);
			cell.setCellValue(info.getMktEmailYn());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 10);
			cell.setCellValue(info.getMktPushYn());
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 11);
			cell.setCellValue(info.getMktSmsYn());
			cell.setCellStyle(cellStyle);
		}
	}
}
