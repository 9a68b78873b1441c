package com.zaltelio.tms.service.excel;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the workbook of the built sheets to the HTTP response; the callers set the file name and
 * content type before.
 */
public class Writer {

    private static final Logger log = LoggerFactory.getLogger(Writer.class);

    /** The workbook of the first sheet (all sheets of an export belong to one workbook). */
    public static void write(HttpServletResponse response, XSSFSheet[] worksheet) {
        // A null or empty array, or a null first sheet, writes nothing and leaves the response
        // body empty.
        if (worksheet == null || worksheet.length == 0 || worksheet[0] == null) {
            return;
        }
        write(response, worksheet[0]);
    }

    public static void write(HttpServletResponse response, Sheet sheet) {
        try {
            OutputStream out = response.getOutputStream();
            // The whole workbook of this sheet is written, including any other sheets in it.
            sheet.getWorkbook().write(out);
            out.flush();
        } catch (IOException e) {
            // The error is only logged. The caller gets no signal, and the response may already be
            // partly sent.
            log.error("Unable to write the workbook to the response", e);
        }
    }
}
