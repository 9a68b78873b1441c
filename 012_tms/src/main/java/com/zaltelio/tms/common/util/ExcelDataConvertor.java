/*
 * Converts the first sheet of an Excel workbook into comma-separated text, one output line per
 * sheet row. The two public entry points differ only in the POI workbook class they open the input
 * with; both hand it to write, which formats each cell as the sheet displays it, quotes fields
 * where needed, and writes the result in the requested charset. The input stream and workbook are
 * closed when the conversion ends or fails.
 */
package com.zaltelio.tms.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Turns an uploaded Excel target file into a comma separated text file (first sheet, one line a
 * row, cells as the sheet shows them), written in the given charset.
 */
public class ExcelDataConvertor {

    /**
     * Opens the file as an OOXML workbook (XSSFWorkbook), so it must be a .xlsx-style file; a
     * legacy binary file fails here with an exception.
     */
    public static void XSLXToCSV(String inFile, String outFile, String charSet) throws IOException {
        try (InputStream in = new FileInputStream(new File(inFile)); Workbook workbook = new XSSFWorkbook(in)) {
            write(workbook, outFile, charSet);
        }
    }

    /**
     * Opens the file as a legacy binary workbook (HSSFWorkbook), so it must be an .xls-style file.
     */
    public static void XSLToCSV(String inFile, String outFile, String charSet) throws IOException {
        try (InputStream in = new FileInputStream(new File(inFile)); Workbook workbook = new HSSFWorkbook(in)) {
            write(workbook, outFile, charSet);
        }
    }

    private static void write(Workbook workbook, String outFile, String charSet) throws IOException {
        DataFormatter formatter = new DataFormatter();
        Sheet sheet = workbook.getSheetAt(0);
        // A null or empty charset falls back to UTF-8; an unknown charset name throws
        // UnsupportedEncodingException before the file is written.
        String charset = StringUtils.isEmpty(charSet) ? "UTF-8" : charSet;
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(outFile), charset))) {
            // The sheet iterator yields only rows that exist in the file, so a row that was never
            // written produces no output line at all, not an empty one.
            for (Row row : sheet) {
                StringBuilder line = new StringBuilder();
                // getLastCellNum is one past the last cell index, so a row with cells A to C gives
                // 3; a row with no cells gives -1 and becomes an empty line.
                short last = row.getLastCellNum();
                for (int i = 0; i < last; i++) {
                    if (i > 0) {
                        line.append(',');
                    }
                    // A missing cell inside the row still gets its comma, so cells A and C with no
                    // B give "a,,c".
                    Cell cell = row.getCell(i);
                    if (cell != null) {
                        String value = formatter.formatCellValue(cell).trim();
                        // A value containing a comma, quote or line break is enclosed in quotes
                        // with inner quotes doubled: a"b,c becomes "a""b,c".
                        if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
                            value = "\"" + value.replace("\"", "\"\"") + "\"";
                        }
                        line.append(value);
                    }
                }
                out.println(line);
            }
        }
    }
}
