/*
 * Writes a table of string rows into a sheet, one sheet row per inner list, starting at
 * startRowIndex + 3, just below the header row that Layouter builds at startRowIndex + 2. Inner
 * lists may differ in length, and each value lands at startColIndex plus its position in the list.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.common.util.StringUtils;

import java.util.List;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class FillManagerStat {

	private static final Logger log = LoggerFactory.getLogger(FillManagerStat.class);

	public static void fillReport(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<List<String>> dataList) {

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

			List<String> info = dataList.get(i - startRowIndex);
			
			for(int j=0; j<info.size(); j++) {
				String value = info.get(j);
				// The first value is split into 4, 2 and 2 characters and joined with slashes, so
				// it needs at least eight characters or substring throws. Every later value goes
				// through StringUtils.moneyForm instead.
				if(j == 0) {
					value = value.substring(0, 4) + "/" + value.substring(4, 6) + "/" + value.substring(6, 8);
				} else {
					value = StringUtils.moneyForm(value);
				}
				cell = row.createCell(startColIndex + j);
				cell.setCellValue(value);
				cell.setCellStyle(cellStyle);
			}
		}
	}
}
