package com.zaltelio.tms.service.impl.report;

import com.zaltelio.tms.mapper.report.AutoReportMapper;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.PeriodInfo;
import com.zaltelio.tms.model.analytics.AnalyticsAutoSchdlInfo;
import com.zaltelio.tms.model.vo.TmsUserSession;
import com.zaltelio.tms.service.excel.FillManagerAutoCamp;
import com.zaltelio.tms.service.excel.Layouter;
import com.zaltelio.tms.service.excel.Writer;
import com.zaltelio.tms.service.report.AutoReportService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Report service for auto-send schedules; every query goes through AutoReportMapper and no state
 * is kept here besides the mapper.
 */
@Service
public class AutoReportServiceImpl implements AutoReportService{

    @Autowired
    AutoReportMapper autoReportMapper;

    /**
     * Method : getCompletedSchdlList
     * @param startDate - 시작일
     * @param endDate - 종료일
     * @param pageInfo - 페이징 정보
     * @param msgName - 검색 조건 메세지명
     * @param regId - 등록자 ID
     * @param deptId - 부서명
     * @return 기간 내 발송 종료된 메세지 List
     * Method 설명 : 캠페인 리스트 페이지 조회 기간입력 후 검색시
     *
     */
    @Override
    public List<AnalyticsAutoSchdlInfo> getCompletedSchdlList(String startDate, String endDate, PageInfo pageInfo,
                                                        String msgName, String regId, String deptId, String siteId, TmsUserSession tmsUserSession) {
        // The total count must be computed first, since pageInfo.calculate sets the paging window
        // that the list query then reads; reversing the two calls would page against stale values.
        pageInfo.calculate(autoReportMapper.getCompletedSchdlTotalCnt(startDate, endDate, msgName, regId, deptId, siteId, tmsUserSession));
        return autoReportMapper.getCompletedSchdlList(startDate, endDate, pageInfo, msgName, regId, deptId, siteId, tmsUserSession);
    }

    /**
     * @Description 보고서 메세지 정보
     * @param workDay
     * @param seqNo
     * @return 보고서 메세지 정보
     */
    @Override
    public Map<String, Object> getMsgInfo(String workDay, String seqNo) {
        return autoReportMapper.getMsgInfo(workDay, seqNo);
    }

    /**
     * @Description 디바이스 오픈 리스트
     * @param workDay
     * @param seqNo
     * @return 디바이스 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getDeviceOpenList(String workDay, String seqNo) {
        return autoReportMapper.getDeviceOpenList(workDay, seqNo);
    }

    /**
     * @Description 디바이스 클릭 리스트
     * @param workDay
     * @param seqNo
     * @return 디바이스 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getDeviceClickList(String workDay, String seqNo) {
        return autoReportMapper.getDeviceClickList(workDay, seqNo);
    }


    /**
     * @Description 모바일 오픈 리스트
     * @param workDay
     * @param seqNo
     * @return 모바일 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getMobileOpenList(String workDay, String seqNo) {
        return autoReportMapper.getMobileOpenList(workDay, seqNo);
    }


    /**
     * @Description 모바일 클릭 리스트
     * @param workDay
     * @param seqNo
     * @return 모바일 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getMobileClickList(String workDay, String seqNo) {
        return autoReportMapper.getMobileClickList(workDay, seqNo);
    }


    /**
     * @Description 일별 오픈 리스트
     * @param workDay
     * @param seqNo
     * @param orderBy
     * @param size
     * @return 일별 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getTrackingDailyOpen(String workDay, String seqNo, String orderBy, int size) {
        // seqNo arrives as text but is parsed here; a null, empty or non-numeric value throws
        // NumberFormatException before any query runs, unlike the hourly and device queries which
        // pass it through as a string.
        return autoReportMapper.getTrackingDailyOpen(workDay, Integer.parseInt(seqNo), orderBy, size);
    }


    /**
     * @Description 일별 클릭 리스트
     * @param workDay
     * @param seqNo
     * @param orderBy
     * @param size
     * @return 일별 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getTrackingDailyClick(String workDay, String seqNo, String orderBy, int size) {
        // Same parse as the daily open list: seqNo must be a decimal integer string or the call
        // fails with NumberFormatException.
        return autoReportMapper.getTrackingDailyClick(workDay, Integer.parseInt(seqNo), orderBy, size);
    }


    /**
     * @Description 시간별 오픈 리스트
     * @param workDay
     * @param seqNo
     * @return 시간별 오픈 리스트
     */
    @Override
    public List<Map<String, Object>> getTrackingHourlyOpen(String workDay, String seqNo) {
        return autoReportMapper.getTrackingHourlyOpen(workDay, seqNo);
    }


    /**
     * @Description 시간별 클릭 리스트
     * @param workDay
     * @param seqNo
     * @return 시간별 클릭 리스트
     */
    @Override
    public List<Map<String, Object>> getTrackingHourlyClick(String workDay, String seqNo) {
        return autoReportMapper.getTrackingHourlyClick(workDay, seqNo);
    }


    /**
     * @Description 에러 리스트
     * @param workDay
     * @param seqNo
     * @param channelType
     * @return 에러 리스트
     */
    @Override
    public List<Map<String, Object>> getErrorCntList(String workDay, String seqNo, String channelType) {
        // The send list table name is looked up per workDay and seqNo first, because the error
        // count query needs that table name as an argument.
        String listTable = autoReportMapper.getListTableName(workDay, seqNo);
        return autoReportMapper.getErrorCntList(workDay, seqNo, listTable, channelType);
    }

    /**
     * Returns a single map of channel click view data for one schedule run.
     */
    @Override
    public Map<String, Object> getChnClickViewInfo(String workDay, String seqNo) {
        return autoReportMapper.getChnClickViewInfo(workDay, seqNo);
    }

    /**
     * Click rows for one schedule run, keyed by workDay and seqNo.
     */
    @Override
    public List<Map<String, Object>> getClickList(String workDay, String seqNo) {
        return autoReportMapper.getClickList(workDay, seqNo);
    }

    /**
     * Aggregate click totals for the same run, as a single map.
     */
    @Override
    public Map<String, Object> getClickSum(String workDay, String seqNo) {
        return autoReportMapper.getClickSum(workDay, seqNo);
    }


    /**
     * Method : downloadSchdlReportXLS
     * @param response
     * @param tmsUserSession
     * @param startDate - 시작일
     * @param endDate - 종료일
     * @param pageInfo - 페이징 정보
     * @param msgName - 검색조건 메세지 명
     * @param regId - 등록자 Id
     * @param deptId - 부서명
     * Method 설명 : 메세지 대시보드 리포트 xls 파일 다운로드
     *
     */
    @Override
    public void downloadSchdlReportXLS(HttpServletResponse response, TmsUserSession tmsUserSession,
                                       String startDate, String endDate, PageInfo pageInfo, String msgName, String regId, String deptId, String siteId) {
        // The title is reused as the header text and as the download file name.
        String title = "Auto Report";

        // Header order here must match the column order that FillManagerAutoCamp writes, or values
        // land under the wrong heading.
        List<String> columnListMsg = new ArrayList<>();
        columnListMsg.add("Message Name");
        columnListMsg.add("Channel");
        columnListMsg.add("Dates");
        columnListMsg.add("Seq No");
        columnListMsg.add("Total");
        columnListMsg.add("Success");
        columnListMsg.add("Open");
        columnListMsg.add("Click");
        columnListMsg.add("Fail");
        columnListMsg.add("SwitchSuccess");
        columnListMsg.add("SwitchFail");

        // Passing a null PageInfo asks the mapper for the full result set rather than one page, so
        // the export holds every matching row.
        pageInfo = null;
        List<AnalyticsAutoSchdlInfo> dataListMsg = autoReportMapper.getCompletedSchdlList(startDate, endDate, pageInfo, msgName, regId, deptId, siteId, tmsUserSession);

        XSSFWorkbook workbook = new XSSFWorkbook();
        // Writer.write takes an array of sheets; this export has only one.
        XSSFSheet worksheet[] = new XSSFSheet[1];

        worksheet[0] = workbook.createSheet("Message");

        int startRowIndex = 0;
        int startColIndex = 0;

        // Only the start and end dates are given to the period header; the other fields are null
        // or zero.
        PeriodInfo periodInfo = new PeriodInfo(startDate, endDate, null, null, 0);
        // Layouter build
        Layouter.buildReport(worksheet[0], startRowIndex, startColIndex, title, columnListMsg, periodInfo);

        // Excel 데이터 채움
        FillManagerAutoCamp.fillReportSchdl(worksheet[0], startRowIndex, startColIndex, dataListMsg);

        String fileName = title + ".xls";

        // The file name is not quoted, so a title containing spaces reaches the browser unquoted
        // in the header.
        response.setHeader("Content-Disposition", "inline; filename=" + fileName);
        response.setContentType("application/vnd.ms-excel");

        // The workbook is streamed to the response; headers must be set before this call, as they
        // cannot change once the body is written.
        Writer.write(response, worksheet);
    }
}
