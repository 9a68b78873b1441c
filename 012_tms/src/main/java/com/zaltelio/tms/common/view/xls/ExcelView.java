/*
 * Turns a model with a "list" of EntityMap rows and a "title" EntityMap into one HSSF sheet, then
 * names the download after the request URI. buildExcelDocument reads both model entries and calls
 * buildExcelSheet. That writes the header row through writeTitle and then one row per list entry.
 * The title's key iteration order fixes the columns for the header and for every data row, and all
 * cells share one text-format style.
 */
package com.zaltelio.tms.common.view.xls;

import com.zaltelio.tms.common.util.MessageUtil;
import com.zaltelio.tms.model.vo.EntityMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.servlet.view.document.AbstractExcelView;

public class ExcelView extends AbstractExcelView {
	private static final  org.slf4j.Logger log = LoggerFactory.getLogger(ExcelView.class);

    @Override
    protected void buildExcelDocument(
            Map model,
            HSSFWorkbook workbook,
            HttpServletRequest request,
            HttpServletResponse response)
            throws Exception {

        // Timestamp pattern for the file name; it uses underscores and hyphens instead of spaces
        // and colons.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

        /*
         * 데이터 셋팅
         */
        List<EntityMap> list = (List<EntityMap>) model.get("list");
        // The title must be present: writeTitle and the data loop iterate its keySet, so a missing
        // "title" entry throws a NullPointerException.
        EntityMap       title  = (EntityMap) model.get("title");
        if(log.isDebugEnabled()){
            log.debug("{}",list);
        }

        /*
         * 데이터 &대입
         */
        buildExcelSheet(workbook, list, title);

        Date date = new Date();

        /*
         * 파일명 생성
         */
        String uri = request.getRequestURI();

        /*
         * url : .../message/send/export... ===> message_send_yyyy-MM-dd_HH-mm-ss.xls
         * */
        StringBuilder fileName = new StringBuilder();
        // Example: a URI ending ".../message/send/export.do" becomes "message_send_" plus the
        // timestamp plus ".xls". When the URI does not match the pattern, replaceAll returns it
        // unchanged, and the whole URI becomes the file-name prefix.
        fileName.append(uri.replaceAll(".+/([\\w]+)/([\\w]+)/export.+", "$1_$2_"))
        		.append(format.format(date)).append(".xls");


        // Wrapping the name as "attachment; filename=..." makes the browser download the workbook
        // instead of showing it inline.
        fileName.insert(0, "attachment; filename=\"");
        fileName.append("\"");

        /*
         * 파일 다운로드
         */
        response.setHeader("Content-Disposition", fileName.toString());
    }

    /**
     * 데이터를 요청한 데이터를 엑셀로 변환한다.
     * @param workbook 엑셀 문서 요청
     * @param list 데이터 정보
     */
    private void buildExcelSheet(HSSFWorkbook workbook, List<EntityMap> list, EntityMap title){

        HSSFSheet    sheet = workbook.createSheet();
        Row     row;
        Cell    cell = null;

        /*
         * 셀 속성 셋팅
         */
        CellStyle style = workbook.createCellStyle();
        // The builtin "text" format shows every value as text, which matches the values being
        // written as strings.
        style.setDataFormat(HSSFDataFormat.getBuiltinFormat("text"));

        // Row indexes are post-incremented, so the title takes row 0 and data starts at row 1.
        int rowCount = 0;

        /*
         * 1. 엑셀 Header 데이터 셋팅 "타이들"
         */
        row = sheet.createRow(rowCount++);
        // writeTitle reassigns only its own copy of cell; the local cell here stays null.
        writeTitle(row,cell,style,title);

        /*
         * 2.1. 데이터가 존재 하지 않는경우
         */
        if (list == null) {
            // Only a null list gets this single message row; an empty list leaves the sheet with
            // just the title row.
            row = sheet.createRow(rowCount++);
            cell = row.createCell(0);
            cell.setCellStyle(style);
            cell.setCellValue(MessageUtil.getMessage("label.empty.list"));
        }
        /*
         * 2.2. 데이터가 존재하는 경우
         */
        else {
            for (EntityMap mapRow : list) {
                /*
                 * 타이틀은 제외
                 */
                row = sheet.createRow(rowCount++);

                int i = 0;
                // Columns come from the title's keys, so a row's keys absent from the title are
                // skipped and each value lines up under its header.
                for (String key : title.keySet()) {

                    cell = row.createCell(i);
                    cell.setCellStyle(style);
                    cell.setCellValue(String.valueOf(mapRow.get(key)));

                    // String.valueOf on a missing or null value yields "null", which is blanked
                    // here; a real string value "null" is blanked too.
                    if("null".equals(cell.getStringCellValue())) {
                        cell.setCellValue("");
                    }
                    i++;

                }
            }
        }
    }

	/**
	 * Writes one header cell per title key, left to right in key iteration order, using the
	 * title's string value for each key.
	 */
	private void writeTitle(Row row, Cell cell, CellStyle style, EntityMap title) {
		int i = 0;
		for (String key : title.keySet()) {
			
			cell = row.createCell(i);
			cell.setCellStyle(style);

            cell.setCellValue(title.getString(key) );

			i++;
		}
	}
}
