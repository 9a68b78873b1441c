/*
 * Writes campaign, message and send-volume analytics lists into spreadsheet body rows, one row per
 * list element, each with a fixed column layout and no column hiding. The three methods share one
 * pattern: shift the start row by two and create one centered, wrapping style per call. Then, for
 * each element, they create row i + 1 and fill consecutive columns from startColIndex. Count
 * values are turned into strings by concatenation with "" and passed through
 * StringUtils.moneyForm. Most are followed by a percentage in parentheses built from the matching
 * rate getter.
 */
package com.zaltelio.tms.service.excel;

import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.model.MessageInfo;
import com.zaltelio.tms.model.SingleCampListInfo;
import com.zaltelio.tms.model.analytics.AnalyticsSendAmntInfo;

import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Registered as a Spring bean, though every method is static and needs no instance.
 */
@Service
public class FillManagerSingleCamp {

    private static final Logger log = LoggerFactory.getLogger(FillManagerSingleCamp.class);

    /**
     * Writes SingleCampListInfo records into 14 columns, startColIndex through startColIndex + 13.
     * The first record goes in row startRowIndex + 3, so with startRowIndex 0 the rows are 3, 4, 5
     * and so on. A null dataList fails at the debug log. An empty list writes nothing beyond
     * adding one cell style.
     */
    public static void fillReport(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<SingleCampListInfo> dataList) {

        log.debug("Excel download : {}" , dataList.toString());

        // Shifts the start by two. The loop bound and dataList.get(i - startRowIndex) both depend on this value.
        startRowIndex = startRowIndex+2;
        XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
        bodyCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
        bodyCellStyle.setWrapText(true);


                for (int i = startRowIndex; i - startRowIndex < dataList.size() ; i++) {
                    XSSFRow row = worksheet.createRow(i + 1);
                    SingleCampListInfo info = dataList.get(i - startRowIndex);


                // Campaign name and registration date are written as returned. The remaining
                // twelve columns are counts passed through moneyForm.
                XSSFCell cell1 = row.createCell(startColIndex + 0);
                cell1.setCellValue(info.getCampName());
                cell1.setCellStyle(bodyCellStyle);

                XSSFCell cell2 = row.createCell(startColIndex + 1);
                cell2.setCellValue(info.getRegDate());
                cell2.setCellStyle(bodyCellStyle);

                XSSFCell cell3 = row.createCell(startColIndex + 2);
                // Appending "" turns the count into a string before formatting. If the getter
                // returns a boxed type, a null value reaches moneyForm as the text "null".
                cell3.setCellValue(StringUtils.moneyForm(info.getMailTotal()+""));
                cell3.setCellStyle(bodyCellStyle);

                XSSFCell cell4 = row.createCell(startColIndex + 3);
                cell4.setCellValue(StringUtils.moneyForm(info.getSmsTotal()+""));
                cell4.setCellStyle(bodyCellStyle);

                XSSFCell cell5 = row.createCell(startColIndex + 4);
                cell5.setCellValue(StringUtils.moneyForm(info.getPushTotal()+""));
                cell5.setCellStyle(bodyCellStyle);

                XSSFCell cell6 = row.createCell(startColIndex + 5);
                cell6.setCellValue(StringUtils.moneyForm(info.getAlimTalkTotal()+""));
                cell6.setCellStyle(bodyCellStyle);

                XSSFCell cell7 = row.createCell(startColIndex + 6);
                cell7.setCellValue(StringUtils.moneyForm(info.getFriendTalkTotal()+""));
                cell7.setCellStyle(bodyCellStyle);

                XSSFCell cell8 = row.createCell(startColIndex + 7);
                cell8.setCellValue(StringUtils.moneyForm(info.getPushedCnt()+""));
                cell8.setCellStyle(bodyCellStyle);

                XSSFCell cell9 = row.createCell(startColIndex + 8);
                cell9.setCellValue(StringUtils.moneyForm(info.getDeliveredCnt()+""));
                cell9.setCellStyle(bodyCellStyle);

                XSSFCell cell10 = row.createCell(startColIndex + 9);
                cell10.setCellValue(StringUtils.moneyForm(info.getOpenCnt()+""));
                cell10.setCellStyle(bodyCellStyle);

                XSSFCell cell11 = row.createCell(startColIndex + 10);
                cell11.setCellValue(StringUtils.moneyForm(info.getClickCnt()+""));
                cell11.setCellStyle(bodyCellStyle);

                XSSFCell cell12 = row.createCell(startColIndex + 11);
                cell12.setCellValue(StringUtils.moneyForm(info.getFailCnt()+""));
                cell12.setCellStyle(bodyCellStyle);

                XSSFCell cell13 = row.createCell(startColIndex + 12);
                cell13.setCellValue(StringUtils.moneyForm(info.getSwitchedDeliveredCnt()+""));
                cell13.setCellStyle(bodyCellStyle);

                XSSFCell cell14 = row.createCell(startColIndex + 13);
                cell14.setCellValue(StringUtils.moneyForm(info.getSwitchedFailCnt()+""));
                cell14.setCellStyle(bodyCellStyle);
            }
        }

    /**
     * Writes MessageInfo records into 12 columns with the same row placement as fillReport:
     * startRowIndex 0 gives rows 3, 4, 5. Each record's channel type must be non-null, because it
     * is compared with equals before any fallback.
     */
    public static void fillReportMsg(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<MessageInfo> dataList) {

        log.debug("Excel download : {}" , dataList.toString());

        // Same two-row shift as fillReport. The loop bound and dataList.get(i - startRowIndex)
        // both rely on it.
        startRowIndex = startRowIndex+2;
        XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
        bodyCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
        bodyCellStyle.setWrapText(true);


        for (int i = startRowIndex; i - startRowIndex < dataList.size() ; i++) {
            XSSFRow row = worksheet.createRow(i + 1);
            MessageInfo info = dataList.get(i - startRowIndex);


            XSSFCell cell1 = row.createCell(startColIndex + 0);
            cell1.setCellValue(info.getCampName());
            cell1.setCellStyle(bodyCellStyle);

            XSSFCell cell2 = row.createCell(startColIndex + 1);
            cell2.setCellValue(info.getMsgName());
            cell2.setCellStyle(bodyCellStyle);

            XSSFCell cell3 = row.createCell(startColIndex + 2);
            cell3.setCellValue(info.getRegDate());
            cell3.setCellStyle(bodyCellStyle);

            // Channel code to display name; Kakao rows show their sub type
            XSSFCell cell4 = row.createCell(startColIndex + 3);
            // The comparisons are case-sensitive, so a code such as "em" falls through to the last
            // branch and is shown unchanged.
            if(info.getChannelType().equals("EM")) {
                cell4.setCellValue("Mail");
            }else if(info.getChannelType().equals("SM")) {
                cell4.setCellValue("SMS");
            }else if(info.getChannelType().equals("PU")) {
                cell4.setCellValue("Push");
            }else if(info.getChannelType().equals("KA")) {
                // For "KA" the cell shows getKakaoType exactly as returned, with no further
                // mapping.
                cell4.setCellValue(info.getKakaoType());
            }else{
                cell4.setCellValue(info.getChannelType());
            }
            cell4.setCellStyle(bodyCellStyle);

            XSSFCell cell5 = row.createCell(startColIndex + 4);
            cell5.setCellValue(info.getJobStatusName());
            cell5.setCellStyle(bodyCellStyle);

            XSSFCell cell6 = row.createCell(startColIndex + 5);
            // The sent count is shown alone. Every later count column through cell12 appends its
            // rate.
            cell6.setCellValue(StringUtils.moneyForm(info.getPushedCnt()+""));
            cell6.setCellStyle(bodyCellStyle);

            XSSFCell cell7 = row.createCell(startColIndex + 6);
            // Count and rate form one text cell. A delivered rate of 12.5 gives the formatted
            // count followed by " (12.5%)". The rate is printed as its value converts to a string,
            // with no rounding here.
            cell7.setCellValue(StringUtils.moneyForm(info.getDeliveredCnt()+"") + " ("+ info.getDeliveredRate()+"%)");
            cell7.setCellStyle(bodyCellStyle);

            XSSFCell cell8 = row.createCell(startColIndex + 7);
            cell8.setCellValue(StringUtils.moneyForm(info.getOpenCnt()+"") + " ("+ info.getOpenRate()+"%)");
            cell8.setCellStyle(bodyCellStyle);

            XSSFCell cell9 = row.createCell(startColIndex + 8);
            cell9.setCellValue(StringUtils.moneyForm(info.getClickCnt()+"") + " ("+ info.getClickRate()+"%)");
            cell9.setCellStyle(bodyCellStyle);

            XSSFCell cell10 = row.createCell(startColIndex + 9);
            cell10.setCellValue(StringUtils.moneyForm(info.getFailCnt()+"") + " ("+ info.getFailRate()+"%)");
            cell10.setCellStyle(bodyCellStyle);

            XSSFCell cell11 = row.createCell(startColIndex + 10);
            // The switched-delivery count pairs with its own rate getter, not the delivered rate.
            cell11.setCellValue(StringUtils.moneyForm(info.getSwitchedDeliveredCnt()+"")
                    + " ("+ info.getSwitchedDeliveredRate()+"%)");
            cell11.setCellStyle(bodyCellStyle);

            XSSFCell cell12 = row.createCell(startColIndex + 11);
            cell12.setCellValue(StringUtils.moneyForm(info.getSwitchedFailCnt()+"") + " ("+ info.getSwitchedFailRate()+"%)");
            cell12.setCellStyle(bodyCellStyle);



        }
    }
    /**
     * Writes AnalyticsSendAmntInfo records into 10 columns, again starting at row startRowIndex +
     * 3. A null dataList fails at the debug log.
     */
    public static void fillReportAnalytics(XSSFSheet worksheet, int startRowIndex, int startColIndex, List<AnalyticsSendAmntInfo> dataList) {

        log.debug("Excel download : {}" , dataList.toString());

        startRowIndex = startRowIndex+2;
        XSSFCellStyle bodyCellStyle = worksheet.getWorkbook().createCellStyle();
        bodyCellStyle.setAlignment(CellStyle.ALIGN_CENTER);
        bodyCellStyle.setWrapText(true);


        for (int i = startRowIndex; i - startRowIndex < dataList.size() ; i++) {
            XSSFRow row = worksheet.createRow(i + 1);
            AnalyticsSendAmntInfo info = dataList.get(i - startRowIndex);


            XSSFCell cell1 = row.createCell(startColIndex + 0);
            cell1.setCellValue(info.getGubun());
            cell1.setCellStyle(bodyCellStyle);

            XSSFCell cell2 = row.createCell(startColIndex + 1);
            // The message count skips moneyForm, unlike the other counts, so the setCellValue
            // overload is chosen by the getter's own type.
            cell2.setCellValue(info.getMsgCnt());
            cell2.setCellStyle(bodyCellStyle);

            XSSFCell cell3 = row.createCell(startColIndex + 2);
            cell3.setCellValue(StringUtils.moneyForm(info.getPushedCnt()+""));
            cell3.setCellStyle(bodyCellStyle);

            XSSFCell cell4 = row.createCell(startColIndex + 3);
            cell4.setCellValue(StringUtils.moneyForm(info.getDeliveredCnt()+"") + " ("+ info.getDeliveredRate()+"%)");
            cell4.setCellStyle(bodyCellStyle);

            XSSFCell cell5 = row.createCell(startColIndex + 4);
            cell5.setCellValue(StringUtils.moneyForm(info.getFailCnt()+"") + " ("+ info.getFailRate()+"%)");
            cell5.setCellStyle(bodyCellStyle);

            XSSFCell cell6 = row.createCell(startColIndex + 5);
            cell6.setCellValue(StringUtils.moneyForm(info.getOpenCnt()+"") + " ("+ info.getOpenRate()+"%)");
            cell6.setCellStyle(bodyCellStyle);

            XSSFCell cell7 = row.createCell(startColIndex + 6);
            cell7.setCellValue(StringUtils.moneyForm(info.getClickCnt()+"") + " ("+ info.getClickRate()+"%)");
            cell7.setCellStyle(bodyCellStyle);

            XSSFCell cell8 = row.createCell(startColIndex + 7);
            // Click rate per open has no count beside it, only the value followed by "%"; 3.2
            // gives "3.2%".
            cell8.setCellValue(info.getClickRatePerOpen()+"%");
            cell8.setCellStyle(bodyCellStyle);

            XSSFCell cell9 = row.createCell(startColIndex + 8);
            // The switched-delivery and switched-failure columns close the row with the same
            // count-and-rate text form.
            cell9.setCellValue(StringUtils.moneyForm(info.getSwitchedDeliveredCnt()+"")
                    + " ("+ info.getSwitchedDeliveredRate()+"%)");
            cell9.setCellStyle(bodyCellStyle);

            XSSFCell cell10 = row.createCell(startColIndex + 9);
            cell10.setCellValue(StringUtils.moneyForm(info.getSwitchedFailCnt()+"") + " ("+ info.getSwitchedFailRate()+"%)");
            cell10.setCellStyle(bodyCellStyle);

        }
    }
}
