/*
 * Writes send-result records into body rows of a spreadsheet, one row per SendResultInfo, with a
 * column set chosen at call time. Both overloads walk the list in order and test each field key
 * against columnListInfo to decide whether its cell is written. They advance a running column
 * offset only when a cell is created, so visible columns stay packed to the left. The mode string
 * picks which read or click values fill the count and time columns, and whether the code-name and
 * deliver-time columns appear. The XSSFSheet overload places rows three below its start index,
 * while the Sheet overload writes from the start index itself.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.constrants.SendResultType;
import com.zaltelio.tms.model.SendResultInfo;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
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
 * The annotation registers a Spring bean, but both methods are static and can be called without an
 * instance.
 */
@Service
public class FillManagerSendResult {

    private static final Logger log = LoggerFactory.getLogger(FillManagerSendResult.class);

    /**
     * Keys looked up in columnListInfo, each controlling one output column. The lookup uses the
     * string value, not the constant name, so DELIVERE_TIME matches entries keyed "deliverTime".
     * ERROR_NAME and CODE_NAME are separate entries.
     */
    private static final String SEND_TIME = "sendTime";
    private static final String MEMBER_ID = "memberId";
    private static final String MEMBER_NAME = "memberName";
    private static final String DEVICE = "device";
    private static final String MOBILE_TYPE = "mobileType";
    private static final String MEMBER_EMAIL = "memberEmail";
    private static final String MEMBER_PHONE = "memberPhone";
    private static final String MEMBER_TOKEN = "memberToken";
    private static final String READ_CLICK_CNT = "readClickCnt";
    private static final String READ_CLICK_TIME = "readClickTime";
    private static final String ERROR_CODE = "errorCode";
    private static final String ERROR_NAME = "errorName";
    private static final String SWITCHED_ERROR_CODE = "switchedErrorCode";
    private static final String DELIVERE_TIME = "deliverTime";
    private static final String CODE_NAME = "codeName";

    /**
     * Fills rows starting three below startRowIndex. With startRowIndex 4, the shift makes it 6
     * and the first record lands in row 7, the next in row 8, and so on (zero-based POI indexes).
     * columnListInfo and mode must be non-null, and mode is compared with SendResultType codes by
     * equals. A null dataList fails at the debug log before any row is written. An empty list
     * writes no rows but still adds one cell style to the workbook.
     */
    public static void fillReportSendResult(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<SendResultInfo> dataList, Map<String, String> columnListInfo, String mode) {

        // The toString argument is evaluated on every call even when debug logging is off, so the
        // whole list is rendered to a string each time.
        log.debug("Excel download : {}" , dataList.toString());
        // Moves two rows past the given start. The loop bound and the dataList.get(i - startRowIndex)
        // call both depend on this shifted value.
        startRowIndex = startRowIndex+2;
        // One centered, wrapping style is created per call and shared by every body cell written
        // here. Creating it per cell would add a new workbook style for each cell instead of one
        // per call.
        XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
        bodyCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
        bodyCellStyle.setWrapText(true);

        // A column is written unless columnListInfo marks it hidden ("true")
        for (int i = startRowIndex; i - startRowIndex < dataList.size() ; i++) {
            // Because i starts at the shifted index, i + 1 places each record one row further
            // down. Sheet.createRow replaces any row already at that index, so header rows must
            // sit above the first data row.
            XSSFRow row = worksheet.createRow(i + 1);
            // i - startRowIndex runs 0, 1, 2 up to dataList.size() - 1, matching the loop bound.
            SendResultInfo info = dataList.get(i - startRowIndex);
            // Column offset from startColIndex. It grows only when a cell is created, so hiding a
            // column shifts every later column left by one. Example: with memberId hidden,
            // sendTime goes to startColIndex and memberName to startColIndex + 1.
            int index = 0;

            // Boolean.valueOf yields true only for "true" in any letter case. A missing key, null
            // or any other text yields false, so the column is written.
            if(Boolean.valueOf(columnListInfo.get(SEND_TIME)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getSendTime());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_ID)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberId());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_NAME)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberName());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(DEVICE)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getDevice());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MOBILE_TYPE)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMobileType());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_EMAIL)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberEmail());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_PHONE)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberPhone());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_TOKEN)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberToken());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            // In READ mode this column holds the open count, and in CLICK mode the click count.
            // For any other mode neither branch runs, index does not move and the column is absent
            // even though its key is not hidden.
            if(Boolean.valueOf(columnListInfo.get(READ_CLICK_CNT)).equals(false)) {
                if(mode.equals(SendResultType.READ.getCode())) {
                    XSSFCell cell = row.createCell(startColIndex + index);
                    cell.setCellValue(info.getOpenCnt());
                    cell.setCellStyle(bodyCellStyle);
                    ++index;
                }
                if(mode.equals(SendResultType.CLICK.getCode())) {
                    XSSFCell cell = row.createCell(startColIndex + index);
                    cell.setCellValue(info.getClickCnt());
                    cell.setCellStyle(bodyCellStyle);
                    ++index;
                }
            }

            // The time column follows the same split: open time in READ mode, click time in CLICK
            // mode, and nothing otherwise.
            if(Boolean.valueOf(columnListInfo.get(READ_CLICK_TIME)).equals(false)) {
                if(mode.equals(SendResultType.READ.getCode())) {
                    XSSFCell cell = row.createCell(startColIndex + index);
                    cell.setCellValue(info.getOpenTime());
                    cell.setCellStyle(bodyCellStyle);
                    ++index;
                }
                if(mode.equals(SendResultType.CLICK.getCode())) {
                    XSSFCell cell = row.createCell(startColIndex + index);
                    cell.setCellValue(info.getClickTime());
                    cell.setCellStyle(bodyCellStyle);
                    ++index;
                }
            }

            // The switched error code is written before the plain error code, so these columns
            // appear in the order switched code, error code, error name.
            if(Boolean.valueOf(columnListInfo.get(SWITCHED_ERROR_CODE)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getSwitchedErrorCode());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(ERROR_CODE)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getErrorCode());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            // The error-name column takes its value from getCodeName, the same getter the
            // CODE_NAME column uses below.
            if(Boolean.valueOf(columnListInfo.get(ERROR_NAME)).equals(false)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getCodeName());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            // This column and the deliver-time column need both an unhidden key and a mode equal
            // to the SWITCHED code, so they never appear in READ or CLICK mode. Example: in
            // SWITCHED mode with nothing hidden, the read/click count and time columns are absent
            // and the row ends with code name then deliver time.
            if(Boolean.valueOf(columnListInfo.get(CODE_NAME)).equals(false) && mode.equals(SendResultType.SWITCHED.getCode())) {
                System.out.println("SWITCHED false");

                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getCodeName());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(DELIVERE_TIME)).equals(false) && mode.equals(SendResultType.SWITCHED.getCode())) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getDeliverTime());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

        }
    }

    /**
     * Variant for any Sheet implementation. Record i goes to row startRowIndex + i with no shift,
     * so startRowIndex 4 puts the first record in row 4. Column hiding, packing and mode handling
     * match the XSSFSheet overload cell for cell. A null dataList fails at dataList.size(), since
     * this overload has no debug log.
     */
    public static void fillReportSendResult(Sheet worksheet, int startRowIndex, int startColIndex, List<SendResultInfo> dataList, Map<String, String> columnListInfo, String mode) {

        // As in the other overload, one style per call is shared by all cells written.
        CellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
        bodyCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
        bodyCellStyle.setWrapText(true);



        // i indexes dataList directly and also gives the row offset from startRowIndex.
        for (int i = 0; i < dataList.size() ; i++) {
            Row row = worksheet.createRow(startRowIndex + i);
            SendResultInfo info = dataList.get(i);
            int index = 0;

            if(Boolean.valueOf(columnListInfo.get(SEND_TIME)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getSendTime());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_ID)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberId());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_NAME)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberName());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(DEVICE)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getDevice());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MOBILE_TYPE)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMobileType());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_EMAIL)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberEmail());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_PHONE)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberPhone());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(MEMBER_TOKEN)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getMemberToken());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(READ_CLICK_CNT)).equals(false)) {
                if(mode.equals(SendResultType.READ.getCode())) {
                    Cell cell = row.createCell(startColIndex + index);
                    cell.setCellValue(info.getOpenCnt());
                    cell.setCellStyle(bodyCellStyle);
                    ++index;
                }
                if(mode.equals(SendResultType.CLICK.getCode())) {
                    Cell cell = row.createCell(startColIndex + index);
                    cell.setCellValue(info.getClickCnt());
                    cell.setCellStyle(bodyCellStyle);
                    ++index;
                }
            }

            if(Boolean.valueOf(columnListInfo.get(READ_CLICK_TIME)).equals(false)) {
                if(mode.equals(SendResultType.READ.getCode())) {
                    Cell cell = row.createCell(startColIndex + index);
                    cell.setCellValue(info.getOpenTime());
                    cell.setCellStyle(bodyCellStyle);
                    ++index;
                }
                if(mode.equals(SendResultType.CLICK.getCode())) {
                    Cell cell = row.createCell(startColIndex + index);
                    cell.setCellValue(info.getClickTime());
                    cell.setCellStyle(bodyCellStyle);
                    ++index;
                }
            }

            if(Boolean.valueOf(columnListInfo.get(SWITCHED_ERROR_CODE)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getSwitchedErrorCode());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(ERROR_CODE)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getErrorCode());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(ERROR_NAME)).equals(false)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getCodeName());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(CODE_NAME)).equals(false) && mode.equals(SendResultType.SWITCHED.getCode())) {
                System.out.println("SWITCHED false");

                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getCodeName());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

            if(Boolean.valueOf(columnListInfo.get(DELIVERE_TIME)).equals(false) && mode.equals(SendResultType.SWITCHED.getCode())) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getDeliverTime());
                cell.setCellStyle(bodyCellStyle);
                ++index;
            }

        }
    }
}
