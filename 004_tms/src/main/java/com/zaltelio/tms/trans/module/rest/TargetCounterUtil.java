/*
 * Counts how many targets a send would reach, either as the row count of the target query or as
 * the number of non-blank lines in the target file. The id-based overloads load the stored send or
 * target info through ApiTargetCountDao, normalise the map and pass it to the map-based overloads.
 * The database count wraps the target query in SELECT count(*). It runs on the application
 * database when no DB_URL is stored, and otherwise on a TmsJdbcTemplate opened with the decrypted
 * credentials and closed afterwards. The file count uses the same path resolution and file checks
 * as the file extractor.
 */
package com.zaltelio.tms.trans.module.rest;

import com.zaltelio.tms.adaptor.jdbc.DynamicJdbcTemplate;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DynamicMapSqlMapper;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.trans.repository.dao.rest.ApiTargetCountDao;
import com.zaltelio.tms.trans.util.StringUtil;
import com.zaltelio.tms.util.FileExtentionUtil;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.HashMap;

import javax.sql.DataSource;

import org.aspectj.util.FileUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.stereotype.Component;

/*
 * 1. DB, FILE를 처리하기위한 파일 읽기, DB 쿼리 작성 등 유틸 클래스
 */
@Component
@ConditionalOnBean(name = {"defaultDatabaseConfig", "dynamicMapSqlMapper"})
public class TargetCounterUtil {
	
	private static final Logger log = LoggerFactory.getLogger(TargetCounterUtil.class);
	
	@Autowired
	DefaultDatabaseConfig defaultDatabaseConfig;
	
	@Autowired
	ApiTargetCountDao apiTargetCountDao;

	@Autowired
	FileExtentionUtil extentionUtil;
	
	@Autowired
	DynamicMapSqlMapper mapper;

	@Autowired
	DynamicJdbcTemplate dyJdbcTemplate;
	
	@Autowired
	@Qualifier("tmsDatasource")
	DataSource dataSource;

	@Autowired
	TmsCommonConfig tmsConfig;
	
	@Value("${tms.localFile}")
	public boolean localFile ;
	
	public long getFileTargetCount(long sendId, String fileName, String headFlag, String regId) throws Exception {
		
		HashMap<String, Object> targetInfo = new HashMap<>();
		
		// api를 호출한 서버의 구분값인 REG_ID를 기반으로 실제 서비스성서버에서 TMS_SEND_INFO 테이블에 등록해둔 파일 정보를 호출한다
		targetInfo = apiTargetCountDao.selectTargetFileInfo(sendId, regId);
		
		// The lookup is rejected only when both SEND_ID and REG_ID are absent from the result.
		if (!StringUtil.hasKey(targetInfo, "SEND_ID") && !StringUtil.hasKey(targetInfo, "REG_ID")) {
			throw new Exception("NOT EXIST TMS_SEND_INFO : " + sendId);
		}
		
		// SEND_ID and REG_ID become strings, while headFlag and fileName come from the caller and
		// replace any stored values.
		targetInfo.put("SEND_ID", String.valueOf(targetInfo.get("SEND_ID")));
		targetInfo.put("REG_ID", String.valueOf(targetInfo.get("REG_ID")));
		targetInfo.put("TARGET_FILE_HEAD_FLAG", headFlag);
		targetInfo.put("TARGET_FILE_NAME", fileName);
		
		return getFileTargetCount(targetInfo);
	}
	
	public long getDbTargetCount(long sendId, long targetId, String regId) throws Exception {
		
		HashMap<String, Object> mapTargetInfo = apiTargetCountDao.selectTargetDbInfo(sendId, targetId, regId);
		
		// A row without DB_ID counts as missing even when a query is present.
		if (mapTargetInfo == null || mapTargetInfo.size() == 0 || !StringUtil.hasKey(mapTargetInfo, "DB_ID")) {
			throw new Exception("NOT EXIST TARGET DATA. from  SEND_ID : " + sendId);
		}
		
		// The stored QUERY column is copied under TARGET_QUERY_S, the key that the map-based
		// overload and the extractors read.
		mapTargetInfo.put("TARGET_QUERY_S", String.valueOf(mapTargetInfo.get("QUERY")));
		return getDbTargetCount(mapTargetInfo);
	}

	public long getDbTargetCount(HashMap<String, Object> mapTargetInfo) throws Exception {
		String sql = makeCountSqlFromTargetSql(mapTargetInfo.get("TARGET_QUERY_S").toString());
		
		// 외부 DB 연결정보가 없으면 api 서버의 DB에서 카운트
		if (!StringUtil.hasKey(mapTargetInfo, "DB_URL") || String.valueOf(mapTargetInfo.get("DB_URL")).equalsIgnoreCase("null")) {
			return apiTargetCountDao.selectTargetCount(sql);
		}

		TmsJdbcTemplate jdbcTemplate = new TmsJdbcTemplate();
		
		try {
			jdbcTemplate.db(String.valueOf(mapTargetInfo.get("DB_URL")), String.valueOf(mapTargetInfo.get("DB_DRV")),
					String.valueOf(mapTargetInfo.get("DB_USR")), ZaltelioDecryptor.decrypt(mapTargetInfo.get("DB_PWD").toString(), tmsConfig.getZaltelioKey()));
			
			log.info("web call sql count QUERY[{}]", sql);

			// The value must come back under the CNT alias set by makeCountSqlFromTargetSql; it is
			// read as text and parsed, so any numeric type the driver returns works.
			String count = jdbcTemplate.selectOne(sql).get("CNT").toString();
			
			return Long.parseLong(count);
		} catch(Exception e) {
			log.error("failed return count sql[{}] ", sql , e);
			throw e;
		} finally {
			// 호출 후 datasource destory
			jdbcTemplate.close();
		}
	}
	
	private String makeCountSqlFromTargetSql(String query) {
		// Example: SELECT id FROM users becomes SELECT count(*) as CNT FROM (SELECT id FROM users)
		// A; the alias names the derived table for databases such as MySQL that require one.
		return "SELECT count(*) as CNT FROM (" + query + ") A" ;
	}

	public long getFileTargetCount(HashMap<String, Object> mapTargetInfo) throws Exception {
		
		String fullPathFileName = String.valueOf(mapTargetInfo.get("TARGET_FILE_NAME")).trim();
		
		if (!localFile){
			fullPathFileName = String.valueOf(mapTargetInfo.get("TARGET_FILE_NAME")).trim();
		} else{
			//local 서버체크...
			fullPathFileName = fullPathFileName.substring(fullPathFileName.lastIndexOf("/") , fullPathFileName.length());
			fullPathFileName = "C:/TMS5/tms-web/htdocs/upload" + fullPathFileName.trim();
		}
		
		mapTargetInfo.put("TARGET_FILE_NAME", fullPathFileName);
		
		// 1. 파일의 확장자 확인
		if (!extentionUtil.isTargetingFileExtention(fullPathFileName)) {
			log.info("FILE TARGETING START, File is invalid Extention : {}", fullPathFileName);
			throw new Exception("File Extention is Invalid. file : " + fullPathFileName);
		}
		
		// 2. file 존재, 읽기 확인
		final File targetFile = new File(fullPathFileName);
		if (!targetFile.exists()) {
			log.info("FILE TARGETING START, File is not exist : {}", fullPathFileName);
			throw new Exception("File is not exist. file : " + fullPathFileName);
		}

		if (!FileUtil.canReadFile(targetFile)) {
			log.info("FILE TARGETING START, File can't read : {}", fullPathFileName);
			throw new Exception("File can't read. file : " + fullPathFileName);
		}
		
		// With the header flag set to Y, one line is subtracted from the total at the end instead
		// of being skipped while reading.
		boolean firstSkip = "Y".equalsIgnoreCase(String.valueOf(mapTargetInfo.get("TARGET_FILE_HEAD_FLAG")));
		int targetCnt = 0;
		int lineToSkipCount = 0;
		
		if(firstSkip) {
			lineToSkipCount = 1;
		}
		
		// 3. file 카운트
		LineNumberReader lnr = null;
		try {  
			lnr = new LineNumberReader(new FileReader(targetFile));
			String line = null;
			// Lines that are empty or contain only whitespace are not counted; e.g. a header,
			// three data lines and one blank line count 4, minus 1 for the header, giving 3.
			while( (line= lnr.readLine()) != null){
				if( ! line.trim().isEmpty() ){
					targetCnt ++;
				}
			}
			
			log.debug("lineNumber:{}, lineToSkipCount:{}", lnr.getLineNumber(), lineToSkipCount);
			
			targetCnt = targetCnt - lineToSkipCount;
			
		} catch(Exception e){
			log.error("file lineNumberReader error", e);
			// Any read error is logged and reported as a count of 0 rather than thrown to the
			// caller.
			targetCnt = 0;
		} finally {
			if(lnr != null)
				lnr.close();
		}
		
		return targetCnt;
	}
}
