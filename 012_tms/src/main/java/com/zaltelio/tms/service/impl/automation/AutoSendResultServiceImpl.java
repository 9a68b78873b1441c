/*
 * Serves paged listings of automated-send results for one send run, picked by the search form's
 * workday and sequence number, and exports them as spreadsheet downloads. Each list method first
 * resolves that run's list table name, rejects an empty one with ResourceNotFoundException, then,
 * when paging info is given, feeds the total count to pageInfo before fetching the page with the
 * same table and filter. One export writes an already loaded list into an in-memory workbook. The
 * other streams rows page by page by calling the list methods through the proxied self reference.
 * Both build a header with Layouter, fill rows with FillManagerAutoSendResult and hand the sheet
 * to Writer.
 */
package com.zaltelio.tms.service.impl.automation;

import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.OptmzTargetType;
import com.zaltelio.tms.constrants.StatusType;
import com.zaltelio.tms.convert.aop.ConvertTarget;
import com.zaltelio.tms.convert.bind.DecryptAndMasking;
import com.zaltelio.tms.exception.ResourceNotFoundException;
import com.zaltelio.tms.mapper.automation.AutoCommonMapper;
import com.zaltelio.tms.mapper.automation.AutoSendResultMapper;
import com.zaltelio.tms.model.PageInfo;
import com.zaltelio.tms.model.SendResultInfo;
import com.zaltelio.tms.model.automation.AutoSendResultSearchForm;
import com.zaltelio.tms.service.automation.AutoSendResultService;
import com.zaltelio.tms.service.excel.FillManagerAutoSendResult;
import com.zaltelio.tms.service.excel.Layouter;
import com.zaltelio.tms.service.excel.Writer;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class AutoSendResultServiceImpl implements AutoSendResultService {

	private static final Logger log = LoggerFactory.getLogger(AutoSendResultServiceImpl.class);
	
    @Autowired
    AutoSendResultMapper autoSendResultMapper;
    /**
     * Used here only to look up the per-run list table name that every result query needs.
     */
    @Autowired
    AutoCommonMapper autoCommonMapper;

    /** This service through its proxy, so the export's rows are decrypted and masked as the lists are. */
    @Autowired
    @Lazy
    AutoSendResultService self;

    /**
     * Returns all send results with no status filter: null is passed as the status to both the
     * count and the page query. With a null pageInfo no count runs and null paging is handed to
     * the mapper.
     */
    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<SendResultInfo> getList(AutoSendResultSearchForm searchForm, PageInfo pageInfo) {
    	// The table name varies per run and is passed to every mapper query, so a name the utility
    	// treats as empty stops the request before any query runs.
    	String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
        // calculate is given the total before the same pageInfo object is passed to the page
        // query.
        if(pageInfo != null) {
            pageInfo.calculate(autoSendResultMapper.selectSendResultListTotalCount(searchForm, listTable, null));
        }
        return autoSendResultMapper.selectSendResultList(searchForm, listTable, null, pageInfo);
    }

    /**
     * Same flow as getList, but the COMPLETE status code filters both the count and the rows, so
     * the total matches what the pages return.
     */
    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<SendResultInfo> getSuccessList(AutoSendResultSearchForm searchForm, PageInfo pageInfo) {
    	String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
        if(pageInfo != null) {
            pageInfo.calculate(autoSendResultMapper.selectSendResultListTotalCount(searchForm, listTable, StatusType.COMPLETE.getCode()));
        }
        return autoSendResultMapper.selectSendResultList(searchForm, listTable, StatusType.COMPLETE.getCode(), pageInfo);
    }

    /**
     * Same flow as getSuccessList with the ERROR status code on both queries.
     */
    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<SendResultInfo> getFailList(AutoSendResultSearchForm searchForm, PageInfo pageInfo) {
    	String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
        if(pageInfo != null) {
            pageInfo.calculate(autoSendResultMapper.selectSendResultListTotalCount(searchForm, listTable, StatusType.ERROR.getCode()));
        }
        return autoSendResultMapper.selectSendResultList(searchForm, listTable, StatusType.ERROR.getCode(), pageInfo);
    }

    /**
     * Uses the dedicated open-result count and list queries, which take no status argument.
     */
    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<SendResultInfo> getOpenList(AutoSendResultSearchForm searchForm, PageInfo pageInfo) {
    	String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
        if(pageInfo != null) {
            pageInfo.calculate(autoSendResultMapper.selectOpenResultListTotalCount(searchForm, listTable));
        }
        return autoSendResultMapper.selectOpenResultList(searchForm, listTable, pageInfo);
    }

    /**
     * Uses the dedicated click-result count and list queries, which take no status argument.
     */
    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<SendResultInfo> getClickList(AutoSendResultSearchForm searchForm, PageInfo pageInfo) {
    	String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
        if(pageInfo != null) {
            pageInfo.calculate(autoSendResultMapper.selectClickResultListTotalCount(searchForm, listTable));
        }
        return autoSendResultMapper.selectClickResultList(searchForm, listTable, pageInfo);
    }

    /**
     * Calls the switched-result overloads without a result filter, unlike getSwitchedSuccList and
     * getSwitchedFailList.
     */
    @Override
    @ConvertTarget
    @DecryptAndMasking
    public List<SendResultInfo> getSwitchedList(AutoSendResultSearchForm searchForm, PageInfo pageInfo) {
    	String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
        if(pageInfo != null) {
            pageInfo.calculate(autoSendResultMapper.selectSwitchedResultListTotalCount(searchForm, listTable));
        }
        return autoSendResultMapper.selectSwitchedResultList(searchForm, listTable, pageInfo);
    }

	/**
	 * Exports rows the caller already loaded into a full in-memory XSSF workbook; no query runs
	 * here.
	 */
	@Override
	public void downloadCSV(HttpServletResponse response, List<SendResultInfo> sendResultInfoList, AutoSendResultSearchForm searchForm) {
		String title = "Send Result";
		List<String> columnList = new ArrayList<String>();
		List<String> columnListInfo = new ArrayList<String>();
		String [] columns = searchForm.getColumnList();
		
		// Each column entry has the form key:label. Index 1 becomes the header text and index 0
		// the field key the filler reads, so "phone:Phone" yields header "Phone" and key "phone".
		// An entry without a colon throws ArrayIndexOutOfBoundsException.
		for(int i=0; i<columns.length; i++) {
			String[] columnInfo = columns[i].split(":");
			columnList.add(columnInfo[1]);
			columnListInfo.add(columnInfo[0]);
		}
		
		XSSFWorkbook workbook = new XSSFWorkbook();
		// The single sheet is wrapped in an array because Writer.write is called with an array of
		// sheets on this path.
		XSSFSheet[] worksheet = new XSSFSheet[1];
		worksheet[0] = workbook.createSheet("Send Result");
		int startRowIndex = 0;
		int startColIndex = 0;

		Layouter.buildReport(worksheet[0], startRowIndex, startColIndex, title, columnList, "");
		
		FillManagerAutoSendResult.fillReportSendResult(worksheet[0], startRowIndex, startColIndex, sendResultInfoList, columnListInfo);

		// Yields "Send Result.csv". Both headers are set before Writer writes the body, since
		// servlet headers cannot change once the response is committed.
		String fileName = title + ".csv";
		response.setHeader("Content-Disposition", "inline; filename=" + fileName);
		response.setContentType("application/csv");
			
		Writer.write(response, worksheet);
		
	}

	/**
	 * Passes "SUCC" to both the count and the list overloads so the total and the rows share one
	 * filter.
	 */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<SendResultInfo> getSwitchedSuccList(AutoSendResultSearchForm searchForm, PageInfo pageInfo) {
    	String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
        if(pageInfo != null) {
            pageInfo.calculate(autoSendResultMapper.selectSwitchedResultListTotalCount(searchForm, listTable, "SUCC"));
        }
        return autoSendResultMapper.selectSwitchedResultList(searchForm, listTable, pageInfo, "SUCC");
	}
	
	/**
	 * Passes "FAIL" to both the count and the list overloads so the total and the rows share one
	 * filter.
	 */
	@Override
	@ConvertTarget
	@DecryptAndMasking
	public List<SendResultInfo> getSwitchedFailList(AutoSendResultSearchForm searchForm, PageInfo pageInfo) {
    	String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
        if(pageInfo != null) {
            pageInfo.calculate(autoSendResultMapper.selectSwitchedResultListTotalCount(searchForm, listTable, "FAIL"));
        }
        return autoSendResultMapper.selectSwitchedResultList(searchForm, listTable, pageInfo, "FAIL");
	}

	/**
	 * Loads the rows itself, one 10000-row page at a time, into a streaming workbook, so the
	 * export never holds the whole result list at once.
	 */
	@Override
	public void downloadCSVSxssf(HttpServletResponse response, AutoSendResultSearchForm searchForm) {
		String title = "Send Result";
		List<String> columnList = new ArrayList<String>();
		List<String> columnListInfo = new ArrayList<String>();
		String [] columns = searchForm.getColumnList();
		
		for(int i=0; i<columns.length; i++) {
			String[] columnInfo = columns[i].split(":");
			columnList.add(columnInfo[1]);
			columnListInfo.add(columnInfo[0]);
		}
		
		// POI keeps only the last 1000 rows in memory and flushes older rows to a temporary file,
		// where they can no longer be edited.
		SXSSFWorkbook workbook = new SXSSFWorkbook(1000); //로우단위
		Sheet sheet = workbook.createSheet("Send Result");
		
		int startRowIndex = 0;
		int startColIndex = 0;
	
		Layouter.buildReport(sheet, startRowIndex, startColIndex, title, columnList, "");
		
		// Checked once before counting; each list method called in the loop repeats the same
		// lookup.
		String listTable = autoCommonMapper.getListTableByWorkdayAndSeq(searchForm.getWorkday(), searchForm.getSeqNo());
		if (StringUtils.isEmpty(listTable)) {
			throw new ResourceNotFoundException("List table Not Found");
		}
		
		List<SendResultInfo> sendResultInfoList = null;
        
        PageInfo pageInfo = new PageInfo();
        pageInfo.setSize(10000);
		int totalCnt = 0;

		// The type match is case-insensitive against SUCCESS, FAIL, OPEN, CLICK, switchSuccess,
		// switchFail and switch; any other value counts every result. The loop below repeats this
		// chain, and both must map each type to the same filter or the page count will not fit the
		// rows fetched.
		if(searchForm.getType().equalsIgnoreCase(OptmzTargetType.SUCCESS.name())) {
        	totalCnt  = autoSendResultMapper.selectSendResultListTotalCount(searchForm, listTable, StatusType.COMPLETE.getCode());
        	pageInfo.calculate(totalCnt); 
        	
        } else if(searchForm.getType().equalsIgnoreCase(OptmzTargetType.FAIL.name())) {
            totalCnt = autoSendResultMapper.selectSendResultListTotalCount(searchForm, listTable, StatusType.ERROR.getCode());
        	pageInfo.calculate(totalCnt); 
        	
        } else if(searchForm.getType().equalsIgnoreCase(OptmzTargetType.OPEN.name())) {
            totalCnt = autoSendResultMapper.selectOpenResultListTotalCount(searchForm, listTable);
        	pageInfo.calculate(totalCnt); 
        	
        } else if(searchForm.getType().equalsIgnoreCase(OptmzTargetType.CLICK.name())) {
            totalCnt = autoSendResultMapper.selectClickResultListTotalCount(searchForm, listTable);
        	pageInfo.calculate(totalCnt); 

        } else if(searchForm.getType().equalsIgnoreCase("switchSuccess")) {
            totalCnt = autoSendResultMapper.selectSwitchedResultListTotalCount(searchForm, listTable, "SUCC");
        	pageInfo.calculate(totalCnt); 

        } else if(searchForm.getType().equalsIgnoreCase("switchFail")) {
            totalCnt = autoSendResultMapper.selectSwitchedResultListTotalCount(searchForm, listTable, "FAIL");
        	pageInfo.calculate(totalCnt); 

        } else if(searchForm.getType().equalsIgnoreCase("switch")) {
            totalCnt = autoSendResultMapper.selectSwitchedResultListTotalCount(searchForm, listTable);
        	pageInfo.calculate(totalCnt); 

        }else {
            totalCnt = autoSendResultMapper.selectSendResultListTotalCount(searchForm, listTable, null);
        	pageInfo.calculate(totalCnt);
        }
		        
	    // Data rows start three rows below the header's start row.
	    startRowIndex = startRowIndex + 3;
	    // For each page, calculate runs again with the same total after setCurrentId, before the
	    // list method reads pageInfo. Because pageInfo is non-null, every page call also reruns
	    // its count query.
	    for(int i = 1 ; i <= pageInfo.getTotalPage() ; i++) {
	    	pageInfo.setCurrentId(i);
	    	pageInfo.calculate(totalCnt);
	    	
			// Calls go through self rather than this, for the reason given on that field.
			if(searchForm.getType().equalsIgnoreCase(OptmzTargetType.SUCCESS.name())) {
		        sendResultInfoList = self.getSuccessList(searchForm, pageInfo);
		    } else if(searchForm.getType().equalsIgnoreCase(OptmzTargetType.FAIL.name())) {
		    	sendResultInfoList = self.getFailList(searchForm, pageInfo);
		    } else if(searchForm.getType().equalsIgnoreCase(OptmzTargetType.OPEN.name())) {
		    	sendResultInfoList = self.getOpenList(searchForm, pageInfo);
		    } else if(searchForm.getType().equalsIgnoreCase(OptmzTargetType.CLICK.name())) {
		    	sendResultInfoList = self.getClickList(searchForm, pageInfo);
		    } else if(searchForm.getType().equalsIgnoreCase("switchSuccess")) {
	            sendResultInfoList = self.getSwitchedSuccList(searchForm, pageInfo);
	        } else if(searchForm.getType().equalsIgnoreCase("switchFail")) {
	            sendResultInfoList = self.getSwitchedFailList(searchForm, pageInfo);
	        } else if(searchForm.getType().equalsIgnoreCase("switch")) {
	            sendResultInfoList = self.getSwitchedList(searchForm, pageInfo);
	        } else {
	        	sendResultInfoList = self.getList(searchForm, pageInfo);
	        }

			// After each fill, startRowIndex grows by the page's size. With pages of 10000 and
			// 2500 rows, writing starts at rows 3 and then 10003 and ends with the index at 12503.
			FillManagerAutoSendResult.fillReportSendResult(sheet, startRowIndex, startColIndex, sendResultInfoList, columnListInfo);
			
			//다음 row 시작시 (리스트담기 전에 ++ 하면 누락)
			startRowIndex = startRowIndex + sendResultInfoList.size();
			log.info("sendResultInfoList.size():{} , startRowIndex:{}", sendResultInfoList.size(), startRowIndex);
			startColIndex = 0;
		}

		// Sets the same file name and content type as downloadCSV.
		String fileName = title + ".csv";
		response.setHeader("Content-Disposition", "inline; filename=" + fileName);
		response.setContentType("application/csv");
		
		// dispose in finally deletes the temporary files the streaming workbook created, even if
		// Writer.write throws.
		try {
			Writer.write(response, sheet);
		}
		finally {
			workbook.dispose();
		}
	}
	
	
	
}
