/*
 * Writes send-result records into an Excel sheet, one row per SendResultInfo, creating only the
 * columns whose keys appear in the caller's selection list. Both overloads use the same key
 * constants. Each builds one centered, wrapping cell style per call and places the selected
 * columns left to right in a fixed order set by the method, not by the order of the selection
 * list. The XSSFSheet overload logs the data and puts the first item three rows below the given
 * start row. The Sheet overload writes from the start row itself and does not log. Neither
 * overload writes header cells or sizes columns.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.model.SendResultInfo;

import java.util.List;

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
 * 자동발송 상세보기 엑셀다운로드시 colums를 선택하기위한 로직
 *
 */
@Service
public class FillManagerAutoSendResult {
    /** 로그 */
    private static final Logger log = LoggerFactory.getLogger(FillManagerAutoSendResult.class);

    /** 회원 아이디 */
    private static final String MEMBER_ID = "memberId";

    /** 회원 이름 */
    private static final String MEMBER_NAME = "memberName";

    /** 회원 이메일 */
    private static final String MEMBER_EMAIL = "memberEmail";

    /** 회원 전화번호 */
    private static final String MEMBER_PHONE = "memberPhone";

    /** 회원 토큰 */
    private static final String MEMBER_TOKEN = "memberToken";

    /** 전송 요청 */
    private static final String SEND_TIME = "sendTime";

    /** 최종 결과 */
    private static final String DELIVER_TIME = "deliverTime";

    /** api 연동 코드 */
    private static final String ERROR_CODE = "errorCode";

    /** 연동 내용 */
    private static final String CODE_NAME = "codeName";

    /** 수신 디바이스 */
    private static final String DEVICE = "device";

    /** 네트워크 */
    private static final String MOBILE_TYPE = "mobileType";

    /** 오픈 횟수 */
    private static final String OPEN_CNT = "openCnt";

    /** 오픈 요청 */
    private static final String OPEN_TIME = "openTime";

    /** 클릭 횟수 */
    private static final String CLICK_CNT = "clickCnt";

    /** 클릭 요청 */
    private static final String CLICK_TIME = "clickTime";

    /** 전송성공 여부 */
    private static final String DELIVER_YN = "deliverYN";

    /** 오픈성공 여부 */
    private static final String OPEN_YN = "openYN";

    /** 클릭성공 여부 */
    private static final String CLICK_YN = "clickYN";

    /** 발송실패 여부 */
    private static final String FAIL_YN = "failYN";

    /** 연동코드 */
    private static final String SWITCHED_ERROR_CODE = "switchedErrorCode";




	/**
	 * Fill send result rows in xssf
	 *
	 * @param worksheet
	 *            the work sheet
	 * @param startRowIndex
	 *            the start row index
	 * @param startColIndex
	 *            the start col index
	 * @param dataList
	 *            the data list
	 * @param columnListInfo
	 *            the column list info
	 */
	public static void fillReportSendResult(XSSFSheet worksheet, int startRowIndex, int startColIndex,
			List<SendResultInfo> dataList, List<String> columnListInfo) {
		// dataList.toString() is evaluated before the logger checks its level, so the whole list
		// is turned into text on every call. A null list throws NullPointerException here, before
		// any row is written.
		log.debug("Excel download : {}", dataList.toString());

		//  시작 행을 2행 아래로 이동
		startRowIndex += 2;

		// One style object is created per call and shared by every body cell this call writes.
		// Calling the method again on the same workbook adds another style rather than reusing
		// this one.
		XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();

		bodyCellStyle.setAlignment(XSSFCellStyle.ALIGN_CENTER); // 가운데 정렬
		// Wrapping keeps long values inside their cell width by breaking them onto extra lines
		// instead of letting them spill over neighbouring cells.
		bodyCellStyle.setWrapText(true);

		// With startRowIndex passed as 0, i runs 2..n+1, reads items 0..n-1 and writes sheet
		// rows 3..n+2. Any other start value shifts only the sheet rows written. An empty list
		// writes no rows.
		for (int i = startRowIndex; i - startRowIndex < dataList.size(); i++) {

			// The +1 here stacks on the +2 shift, so the first item lands three rows below the
			// caller's start row; the rows in between are not touched by this method.
			XSSFRow row = worksheet.createRow(i + 1);

			// Because i starts at the already shifted startRowIndex, this index runs from 0 to
			// size-1, so the shift moves rows but never skips or overruns items.
			SendResultInfo info = dataList.get(i - startRowIndex); //  데이터 리스트는 i - startRowIndex 부터 참조

			// index counts the cells already written in this row, so each selected column takes
			// the next free cell and unselected columns leave no gap. For example, selecting
			// memberEmail and openCnt puts the email at startColIndex and the open count at
			// startColIndex+1, whatever order the two keys have in the list.
			int index = 0;

            // 체크 된  column 만 생성
			if (columnListInfo.contains(MEMBER_ID)) {
			    // The selection is tested with List.contains, so repeated keys still yield one
			    // cell each and keys outside the twenty handled here are ignored. An empty
			    // selection creates rows with no cells.
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getMemberId());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MEMBER_NAME)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getMemberName());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MEMBER_EMAIL)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getMemberEmail());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MEMBER_PHONE)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getMemberPhone());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MEMBER_TOKEN)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getMemberToken());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(SEND_TIME)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getSendTime());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			// switchedErrorCode is checked before errorCode, so when both are selected the
			// switched code sits in the column to the left of the plain code.
			if (columnListInfo.contains(SWITCHED_ERROR_CODE)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getSwitchedErrorCode());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

            if (columnListInfo.contains(ERROR_CODE)) {
                XSSFCell cell = row.createCell(startColIndex + index);
                cell.setCellValue(info.getErrorCode());
                cell.setCellStyle(bodyCellStyle);
                index++;
            }

			if (columnListInfo.contains(CODE_NAME)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getCodeName());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}
			// deliverTime is placed after codeName rather than next to sendTime. With sendTime,
			// codeName and deliverTime selected, they appear in that order with codeName between
			// the two times.
			if (columnListInfo.contains(DELIVER_TIME)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getDeliverTime());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(DEVICE)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getDevice());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MOBILE_TYPE)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getMobileType());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			// Open and click figures follow the device and network columns, each count coming just
			// before its matching time.
			if (columnListInfo.contains(OPEN_CNT)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getOpenCnt());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(OPEN_TIME)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getOpenTime());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(CLICK_CNT)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getClickCnt());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}



			if (columnListInfo.contains(CLICK_TIME)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getClickTime());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			// The four Y/N flags come after every count and time column, in the order deliver,
			// open, click, fail.
			if (columnListInfo.contains(DELIVER_YN)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getDeliverYN());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(OPEN_YN)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getOpenYN());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(CLICK_YN)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getClickYN());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			// failYN is the last key checked, so when it is selected it always fills the rightmost
			// cell of the row.
			if (columnListInfo.contains(FAIL_YN)) {
			    XSSFCell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(info.getFailYN());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}
		}
	}

	/**
	 * Fill send result rows in a generic sheet
	 *
	 * @param worksheet
	 *            the work sheet
	 * @param startRowIndex
	 *            the start row index
	 * @param startColIndex
	 *            the start col index
	 * @param dataList
	 *            the data list
	 * @param columnListInfo
	 *            the column list info
	 */

	public static void fillReportSendResult(Sheet worksheet, int startRowIndex, int startColIndex,
			List<SendResultInfo> dataList, List<String> columnListInfo) {
		// This overload works on any Sheet implementation and, unlike the XSSF one, neither logs
		// nor shifts rows. It also creates one shared centered, wrapping style per call.
		CellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
		bodyCellStyle.setAlignment(CellStyle.ALIGN_CENTER); // 가운데 정렬
		bodyCellStyle.setWrapText(true);
		// Item i goes to row startRowIndex + i; for example, start 5 with three items fills rows
		// 5, 6 and 7. An empty list creates no rows but still adds the style to the workbook.
		for (int i = 0; i < dataList.size(); i++) {

			Row row = worksheet.createRow(startRowIndex + i);
			SendResultInfo data = dataList.get(i);

			// Column packing and order follow the XSSF overload check for check, so the same
			// selection list gives the same column layout; only row placement differs.
			int index = 0;

            // 체크 된  column 만 생성
			if (columnListInfo.contains(MEMBER_ID)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getMemberId());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MEMBER_NAME)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getMemberName());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MEMBER_EMAIL)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getMemberEmail());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MEMBER_PHONE)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getMemberPhone());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MEMBER_TOKEN)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getMemberToken());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(SEND_TIME)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getSendTime());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			// As in the XSSF overload, the switched code comes before errorCode when both are
			// selected.
			if (columnListInfo.contains(SWITCHED_ERROR_CODE)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getSwitchedErrorCode());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

            if (columnListInfo.contains(ERROR_CODE)) {
                Cell cell = row.createCell(startColIndex + index);
                cell.setCellValue(data.getErrorCode());
                cell.setCellStyle(bodyCellStyle);
                index++;
            }

			if (columnListInfo.contains(CODE_NAME)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getCodeName());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}
			if (columnListInfo.contains(DELIVER_TIME)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getDeliverTime());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(DEVICE)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getDevice());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(MOBILE_TYPE)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getMobileType());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(OPEN_CNT)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getOpenCnt());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(OPEN_TIME)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getOpenTime());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(CLICK_CNT)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getClickCnt());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(CLICK_TIME)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getClickTime());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			// As in the other overload, the Y/N flags close the row after all count and time
			// columns.
			if (columnListInfo.contains(DELIVER_YN)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getDeliverYN());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(OPEN_YN)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getOpenYN());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			if (columnListInfo.contains(CLICK_YN)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getClickYN());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}

			// This is the final key checked, so a selected failYN is always the rightmost cell.
			if (columnListInfo.contains(FAIL_YN)) {
			    Cell cell = row.createCell(startColIndex + index);
			    cell.setCellValue(data.getFailYN());
			    cell.setCellStyle(bodyCellStyle);
			    index++;
			}
		}
	}
}
