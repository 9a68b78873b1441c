/*
 * Builds a single-row .xls header sheet and writes it to a file whose name includes today's date
 * in yyyyMMdd form from DateUtil.getWorkday. Each label in FIRST_MENU becomes one cell of row 0
 * with its own style: centred, an 11-point font, thin borders and a solid fill taken from
 * MENU_COLOR at the same index. Column widths are derived from label length. getColorPattern
 * separately reads the RGB triplet of a palette index from a new workbook's default palette and
 * prints it.
 */
package com.zaltelio.tms.util.excel;

import com.zaltelio.tms.util.date.DateUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;

/**
 * <pre>
 * DESC : Poi Excel 컨트롤러 - .xls에 한해서.
 * </pre>
 */
public class PoiExcelController {

    /**
     * Header labels in column order; label i is written to cell i of row 0 and also sets the width
     * of column i.
     */
    private static final String[] FIRST_MENU = {"이름", "학번", "생년월일", "환자중심프로필만들기", "한줄 소감", "환자 여정지도 만들기",
        "입원실안내받기", "입원생활안내", "낙상예방교육", "수술동의서작성", "채혈", "금식", "취침", "수술전 투약", "수술실 이동", "마취 후 수술",
        "회복실에서 눈뜸", "입원실 이동", "낙상 발생", "주치의 회진", "수술부위 통증", "취침", "아침식사", "수술부위 소독", "퇴원교육", "퇴원",
        "환자중심병실만들기", "한줄 소감", "안전한 입원생활하기", "한줄 소감"};

    /**
     * Fill colour for each header, matched to FIRST_MENU by index. It must be at least as long as
     * FIRST_MENU because the loop runs to FIRST_MENU's length and indexes both arrays; each holds
     * 30 entries.
     */
    private static final HSSFColor[] MENU_COLOR =
        {new HSSFColor.LEMON_CHIFFON(), new HSSFColor.LEMON_CHIFFON(), new HSSFColor.LEMON_CHIFFON(),
            new HSSFColor.LIGHT_BLUE(), new HSSFColor.LIGHT_BLUE(), new HSSFColor.LIGHT_GREEN(),
            new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(),
            new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(),
            new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(),
            new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(),
            new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(),
            new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(),
            new HSSFColor.LIGHT_GREEN(), new HSSFColor.LIGHT_GREEN(), new HSSFColor.LAVENDER(),
            new HSSFColor.LAVENDER(), new HSSFColor.AQUA(), new HSSFColor.AQUA()};

    /**
     * The index is looked up in the palette of a fresh, empty workbook, so the result is the
     * default palette's RGB for that index, returned as a three-element array.
     */
    private static short[] getColorPattern(short colorIdx) {

        short[] triplet = null;

        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFPalette palette = workbook.getCustomPalette();
        HSSFColor color = palette.getColor(colorIdx);
        triplet = color.getTriplet();
        System.out.println("color : " + triplet[0] + "," + triplet[1] + "," + triplet[2]);

        return triplet;
    }

    /**
     * <pre>
     * 메인메소드 엑셀기능 테스트
     * @name     method name  : main
     * @param args
     * @throws Exception
     * </pre>
     * @Method Name : main
     * @param        : args
     */
    public static void main(String[] args) throws Exception {

        // Because the name carries the current yyyyMMdd date, runs on different days write
        // different files, while a second run on the same day replaces the first file.
        String excelFileName = "pcc." + DateUtil.getWorkday() + ".xls";

        // Workbook 생성
        HSSFWorkbook workBook = new HSSFWorkbook();
        // FileOutputStream truncates an existing file at this path as soon as it is opened, before
        // any content is built.
        FileOutputStream writer = new FileOutputStream(
            new File("E:/tms5/tms503/workspace/tms50-core/adaptor/sample/" + excelFileName));
        // Sheet 생성
        HSSFSheet sheet = workBook.createSheet();

        int rowNo = 0;
        // 첫 번째 row(행) 생성 -> index 는 0부터
        HSSFRow row = sheet.createRow(rowNo);

        // A separate style and font are created for each column because the fill colour differs
        // from cell to cell.
        for (int i = 0; i < FIRST_MENU.length; i++) {
            // Widths are in 1/256ths of a character, and three units are allowed per label
            // character. For example, "채혈" has 2 chars, giving 1536, which is raised to the 2560
            // minimum; "환자중심프로필만들기" has 10 chars, giving 7680.
            int length = FIRST_MENU[i].length() * 256 * 3;
            if (length < 10 * 256) {
                length = 10 * 256;
            }
            sheet.setColumnWidth(i, length);
            // cell(열) 생성 -> idx는 0부터 시작
            HSSFCell cell = row.createCell(i);

            // 셀 스타일 생성
            CellStyle headerStyle = workBook.createCellStyle();

            // 가운데 정렬
            headerStyle.setAlignment(CellStyle.ALIGN_CENTER);

            // 폰트 설정
            Font font = workBook.createFont();
            font.setFontHeightInPoints((short)11);
            headerStyle.setFont(font);

            // Background 색 설정
            headerStyle.setFillForegroundColor(MENU_COLOR[i].getIndex());
            // The foreground fill colour is only rendered when the fill pattern is
            // SOLID_FOREGROUND.
            headerStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);

            // Border
            headerStyle.setBorderTop(CellStyle.BORDER_THIN);
            headerStyle.setBorderBottom(CellStyle.BORDER_THIN);
            headerStyle.setBorderLeft(CellStyle.BORDER_THIN);
            headerStyle.setBorderRight(CellStyle.BORDER_THIN);

            // 셀에 스타일 적용
            cell.setCellStyle(headerStyle);
            // 셀 값 설정
            cell.setCellValue(FIRST_MENU[i]);

        }

        rowNo++;

        // The whole workbook is serialized into the stream here, so every cell and style must
        // already be set.
        workBook.write(writer);
        writer.flush();
        writer.close();

    }
}
