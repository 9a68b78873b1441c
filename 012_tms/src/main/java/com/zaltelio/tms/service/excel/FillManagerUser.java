/*
 * Writes one row of session counts per AnalyticsUserApiInfo entry, starting at startRowIndex + 3
 * so that it follows Layouter's title, timestamp and header rows. Each row gets four cells from
 * startColIndex: the workday reformatted with slashes, then three counts formatted by
 * StringUtils.moneyForm. All four cells share one centred, wrapping style that is created once per
 * call.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.model.analytics.AnalyticsUserApiInfo;

import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FillManagerUser {

	private static final Logger log = LoggerFactory.getLogger(FillManagerUser.class);

	public static void fillReport(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<AnalyticsUserApiInfo> dataList) {

		log.debug("Excel download : {}", dataList.toString());

		startRowIndex = startRowIndex + 2;

		XSSFRow	row		= null;
		XSSFCell cell	= null;
		XSSFCellStyle 	cellStyle 	 = null;

		// setting cell style
		cellStyle = worksheet.getWorkbook().createCellStyle();
		cellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER);
		cellStyle.setWrapText(true);

		for (int i = startRowIndex; i - startRowIndex < dataList.size(); i++) {
			row = worksheet.createRow(i + 1);

			AnalyticsUserApiInfo info = dataList.get(i - startRowIndex);

			cell = row.createCell(startColIndex + 0);
			// getWorkday() must return at least eight characters. The first four, the next two and
			// the next two are joined with slashes, and anything after the eighth character is
			// dropped.
			cell.setCellValue(info.getWorkday().substring(0, 4) + "/" + info.getWorkday().substring(4, 6) + "/" + info.getWorkday().substring(6, 8));
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 1);
			// Appending "" turns the count into a String before it is formatted, whatever type the
			// getter returns.
			cell.setCellValue(StringUtils.moneyForm(info.getUqSessCnt() + ""));
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 2);
			cell.setCellValue(StringUtils.moneyForm(info.getNewSessCnt() + ""));
			cell.setCellStyle(cellStyle);

			cell = row.createCell(startColIndex + 3);
			cell.setCellValue(StringUtils.moneyForm(info.getRtSessCnt() + ""));
			cell.setCellStyle(cellStyle);
		}
	}
}
