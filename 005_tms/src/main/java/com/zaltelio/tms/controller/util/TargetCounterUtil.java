/*
 * Counts a job's targets, either by counting rows returned by the job's SQL or by counting
 * non-blank lines in its target file. The database path wraps the stored query in a count. It runs
 * through the default DAO, or through a TmsJdbcTemplate bound to a per-job data source when the
 * job map has a DB URL. The file path resolves and validates the file name and writes it back into
 * the map. It then counts lines and discounts a flagged header.
 */
package com.zaltelio.tms.controller.util;

import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DynamicMapSqlMapper;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.config.ClassDispatcher;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.controller.repository.dao.ApiTargetCountDao;
import com.zaltelio.tms.util.FileExtentionUtil;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.PostConstruct;

import org.aspectj.util.FileUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TargetCounterUtil {

	private static final Logger log = LoggerFactory.getLogger(TargetCounterUtil.class);
	public static final String UTF8_BOM = "\uFEFF";

	@Autowired
	ApiTargetCountDao apiTargetCountDao;

	@Autowired
	FileExtentionUtil extentionUtil;

	@Autowired
	DynamicMapSqlMapper mapper;

	@Value("${tms.controller.local.File}")
	public boolean localFile;

	@Value("${tms.controller.local.FilePath}")
	public String localFilePath;

	/**
	 * Filled once from TmsCommonConfig by onPost after injection.
	 */
	String encryptKey = null;

	@Autowired
	TmsCommonConfig tmsCommonConfig;
	@PostConstruct
	public void onPost(){
		this.encryptKey = tmsCommonConfig.getZaltelioKey();
	}

	public long getDbTargetCount(HashMap<String,Object> mapTargetInfo) throws Exception {

		// "SELECT id FROM t" becomes "SELECT count(*) as CNT FROM (SELECT id FROM t) A". A map
		// without TARGET_QUERY_S throws a NullPointerException here.
		String sql = makeCountSqlFromTargetSql(mapTargetInfo.get(Column.TARGET_QUERY_S).toString());

		// A missing DB_URL, or the text "null" that String.valueOf gives for a null value, selects
		// the default DAO.
		if (!mapTargetInfo.containsKey(Column.DB_URL) || String.valueOf(mapTargetInfo.get(Column.DB_URL)).equalsIgnoreCase("null")) {
			return apiTargetCountDao.selectTargetCount(sql);
		} else {
			// The template is fetched from the application context on each call and closed in
			// finally.
			TmsJdbcTemplate jdbcTemplate = ClassDispatcher.getApplicationContext().getBean(TmsJdbcTemplate.class);
			try{
				jdbcTemplate.db(TmsBatchDataSourceManager.INSTANCE.getDataSource(mapTargetInfo));
				Map<String, Object> result = jdbcTemplate.selectOne(sql);
				// Reads the CNT alias set in makeCountSqlFromTargetSql. A missing column gives
				// "null", and Long.parseLong then throws.
				String count = String.valueOf(result.get("CNT"));
				return Long.parseLong(count);
			}catch(Exception e){
				log.error("failed return count sql[{}], {} ", sql, e);
				throw e;
			}finally {
				if(jdbcTemplate != null) {
					jdbcTemplate.close();
				}
				jdbcTemplate = null;
			}
		}
	}

	private String makeCountSqlFromTargetSql(String query) {
		return "SELECT count(*) as CNT FROM (" + query + ") A";
	}

	public long getFileTargetCount(HashMap<String, Object> mapTargetInfo) throws Exception {
		int targetCnt = 0;
		String fullPathFileName="";
		if (!localFile) {
			fullPathFileName = String.valueOf(mapTargetInfo.get(Column.TARGET_FILE_NAME)).trim();
		} else {
			fullPathFileName = String.valueOf(mapTargetInfo.get(Column.TARGET_FILE_NAME)).trim();
			// Local mode keeps only the part from the last "/", slash included:
			// "/data/in/list.csv" with localFilePath "/tmp" gives "/tmp/list.csv". A name without
			// "/" makes substring throw.
			fullPathFileName = fullPathFileName.substring(fullPathFileName.lastIndexOf("/"),fullPathFileName.length());
			fullPathFileName = localFilePath + fullPathFileName.trim();
		}

		// Callers see the resolved path in the map after this call.
		mapTargetInfo.put(Column.TARGET_FILE_NAME, fullPathFileName);

		if (!extentionUtil.isTargetingFileExtention(fullPathFileName)) {
			log.info("FILE TARGETING START, File is invalid Extention : {}", fullPathFileName );
			throw new Exception("File Extention is Invalid. file : " + fullPathFileName);
		}

		File targetFile = new File(fullPathFileName);
		if(!targetFile.exists()) {
			log.info("FILE TARGETING START, File is not exist : {}", fullPathFileName );
			throw new Exception("File is not exist. file : " + fullPathFileName);
		}
		if(!FileUtil.canReadFile(targetFile)) {
			log.info("FILE TARGETING START, File can't read : {}", fullPathFileName );
			throw new Exception("File can't read. file : " + fullPathFileName);
		}

		boolean firstSkip = "Y".equalsIgnoreCase(String.valueOf(mapTargetInfo.get(Column.TARGET_FILE_HEAD_FLAG)));
		int lineToSkipCount = 0;
		if(firstSkip) {
			lineToSkipCount = 1 ;
		}
		LineNumberReader lnr = null;
		String line;

		try {
			lnr = new LineNumberReader(new FileReader(targetFile));
			while((line = lnr.readLine()) != null) {
				if(StringUtil.isBOMFile(line)) {
					log.debug("IS BOM FILE!!!!!!!!!!!!!!!!, will RemoveBom. filePath  : {}", targetFile);
					line = StringUtil.removeBOM(line);
				}
				// Whitespace-only lines are never counted, wherever they appear.
				if(!line.trim().isEmpty()) {
					targetCnt++;
				}
			}
			log.debug("lineNumber:{}, lineToSkipCount:{}", lnr.getLineNumber(), lineToSkipCount);
			// The header is taken from the non-blank total, so 5 non-blank lines with flag "Y"
			// give 4.
			targetCnt = targetCnt - lineToSkipCount;
		}catch (Exception e) {
			log.error("file lineNumberReader error. {}" , e);
			// Read failures are logged and reported as zero targets, unlike the validation checks
			// above, which throw.
			targetCnt = 0;
		}finally {
			if(lnr != null)
				lnr.close();
		}

		return targetCnt;
	}

}
