/*
 * Counts the recipients of a send, either by running a count query over the target's SQL or by
 * counting the lines of an uploaded target file. The two entry points that take ids load the
 * target's row through ApiTargetCountDao, normalise a few columns in that map, and pass it to the
 * matching map-based overload, which does the counting. A DB target with no DB_URL is counted
 * through the DAO. A target with a URL gets its own JdbcTemplate connection, which is closed after
 * the query whether it succeeds or fails.
 */
package com.zaltelio.tms.dataschd.module.rest;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.dataschd.repository.dao.rest.ApiTargetCountDao;
import com.zaltelio.tms.dataschd.util.StringUtil;
import com.zaltelio.tms.util.FileExtentionUtil;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.util.HashMap;

import org.aspectj.util.FileUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class TargetCounterUtil {

	private static final Logger log = LoggerFactory.getLogger(TargetCounterUtil.class);

	@Autowired
	ApiTargetCountDao apiTargetCountDao;

	@Autowired
	FileExtentionUtil extentionUtil;

	@Autowired
	StringUtil<Object> stringUtil;

	@Autowired
	TmsCommonConfig tmsConfig;

	/**
	 * Set from tms.localFile; when true, file paths are remapped to a fixed local upload directory
	 * before the file is read.
	 */
	@Value("${tms.localFile}")
	public boolean localFile;
	
	/**
	 * Loads the send info for sendId and regId, then counts lines in the given file, with headFlag
	 * deciding whether the first line is a header.
	 */
	public long getFileTargetCount(long sendId, String fileName, String headFlag, String regId) throws Exception {

		HashMap<String, Object> targetInfo = new HashMap<String, Object>();
		targetInfo = apiTargetCountDao.selectTargetFileInfo(sendId,regId);

		// Throws only when both SEND_ID and REG_ID are missing; a row that has either one passes.
		if (!stringUtil.hasKey(targetInfo, Column.SEND_ID) &&
				!stringUtil.hasKey(targetInfo, Column.REG_ID)) {
			throw new Exception("NOT EXIST TMS_SEND_INFO : " + sendId);
		}

		// SEND_ID and REG_ID are stored as strings, so a missing value becomes the text "null".
		targetInfo.put(Column.SEND_ID, String.valueOf(targetInfo.get(Column.SEND_ID)));
		targetInfo.put(Column.REG_ID, String.valueOf(targetInfo.get(Column.REG_ID)));
		// The caller's header flag and file name replace any columns of the same name from the DAO
		// row.
		targetInfo.put(Column.TARGET_FILE_HEAD_FLAG, headFlag);
		targetInfo.put(Column.TARGET_FILE_NAME, fileName);

		return getFileTargetCount(targetInfo);
	}

	/**
	 * Loads the DB target for the send, target and registrant, and requires a DB_ID before
	 * counting.
	 */
	public long getDbTargetCount(long sendId, long targetId, String regId) throws Exception {

		HashMap<String, Object> mapTargetInfo = apiTargetCountDao.selectTargetDbInfo(sendId, targetId, regId);
		if (mapTargetInfo == null || mapTargetInfo.size() == 0 ||
				!stringUtil.hasKey(mapTargetInfo, Column.DB_ID)) {
			throw new Exception("NOT EXIST TARGET DATA. from  SEND_ID : " + sendId);
		}

		// The map overload reads its SQL from TARGET_QUERY_S, so the QUERY column is copied there;
		// a null QUERY becomes the text "null".
		mapTargetInfo.put(Column.TARGET_QUERY_S, String.valueOf(mapTargetInfo.get(Column.QUERY)));
		
		return getDbTargetCount(mapTargetInfo);

	}

	/**
	 * Wraps TARGET_QUERY_S in a count query, then runs it through the DAO or over a connection
	 * built from DB_URL, DB_DRV, DB_USR and DB_PWD.
	 */
	public long getDbTargetCount(HashMap<String, Object> mapTargetInfo) throws Exception {

		String sql = makeCountSqlFromTargetSql(mapTargetInfo.get(Column.TARGET_QUERY_S).toString());

		// A DB_URL that is absent, or whose text is "null" (what String.valueOf gives for a null
		// value), sends the count through the DAO.
		if (!stringUtil.hasKey(mapTargetInfo, Column.DB_URL) ||
				String.valueOf(mapTargetInfo.get(Column.DB_URL)).equalsIgnoreCase("null")) {
			return apiTargetCountDao.selectTargetCount(sql); 
		} else {

			TmsJdbcTemplate jdbcTemplate  = new TmsJdbcTemplate();
		
			try {
				// a plain-text DB_PWD (the decryptor answers null for it) is kept as it is
				String pwd = ZaltelioDecryptor.decrypt(mapTargetInfo.get(Column.DB_PWD).toString(), tmsConfig.getZaltelioKey());
				jdbcTemplate.db(String.valueOf(mapTargetInfo.get(Column.DB_URL)),
						String.valueOf(mapTargetInfo.get(Column.DB_DRV)),
						String.valueOf(mapTargetInfo.get(Column.DB_USR)),
						 pwd != null ? pwd : mapTargetInfo.get(Column.DB_PWD).toString());
				log.info("web call sql count QUERY[{}]", sql);
				// The CNT key is the alias set by makeCountSqlFromTargetSql; its value is parsed
				// as a long.
				String count = jdbcTemplate.selectOne(sql).get("CNT").toString();
				return Long.parseLong(count);

			} catch (Exception e) {
				log.error("failed return count sql[{}] ", sql, e);
				// The failure is logged with the SQL and rethrown, and the finally block still
				// closes the connection.
				throw e;
			} finally {
				jdbcTemplate.close();
			}
		}
	}

	/**
	 * Example: "SELECT ID FROM MEMBER" becomes "SELECT count(*) as CNT FROM (SELECT ID FROM
	 * MEMBER) A".
	 */
	private String makeCountSqlFromTargetSql(String query) {
		return "SELECT count(*) as CNT FROM (" + query + ") A";
	}

	/**
	 * Resolves the file path, then checks extension, existence and readability in that order,
	 * throwing on the first failure, and finally counts lines.
	 */
	public long getFileTargetCount(HashMap<String, Object> mapTargetInfo) throws Exception {

		String fullPathFileName = String.valueOf(mapTargetInfo.get(Column.TARGET_FILE_NAME)).trim();

		if (!localFile) {
			fullPathFileName = String.valueOf(mapTargetInfo.get(Column.TARGET_FILE_NAME)).trim();
		} else {
			// The kept part starts at the last '/', slash included: "/data/up/list.csv" gives
			// "/list.csv", which becomes "C:/TMS5/tms-web/htdocs/upload/list.csv". A name with no
			// '/' gives index -1, which substring rejects.
			int lastIndex = fullPathFileName.lastIndexOf("/");
			fullPathFileName = fullPathFileName.substring(lastIndex, fullPathFileName.length());
			fullPathFileName = "C:/TMS5/tms-web/htdocs/upload" + fullPathFileName.trim();
		}

		// The resolved path is written back, so the caller's map holds the path that was actually
		// read.
		mapTargetInfo.put(Column.TARGET_FILE_NAME, fullPathFileName);

		if (!extentionUtil.isTargetingFileExtention(fullPathFileName)) {
			log.info("FILE TARGETING START, File is invalid Extention : {}", fullPathFileName);
			throw new Exception("File Extention is Invalid. file : " + fullPathFileName);
		}

		File targetFile = new File(fullPathFileName);
		if (!targetFile.exists()) {
			log.info("FILE TARGETING START, File is not exist : {}", fullPathFileName);
			throw new Exception("File is not exist. file : " + fullPathFileName);
		}
		if (!FileUtil.canReadFile(targetFile)) {
			log.info("FILE TARGETING START, File can't read : {}", fullPathFileName);
			throw new Exception("File can't read. file : " + fullPathFileName);
		}
		// Only a head flag of "Y", in any case, marks a header line to subtract.
		boolean     firstSkip         = "Y".equalsIgnoreCase(String.valueOf(mapTargetInfo.get(Column.TARGET_FILE_HEAD_FLAG)));
        int         targetCnt         = 0;
		int    lineToSkipCount = 0;
        if (firstSkip) {
			lineToSkipCount = 1;
        }
		LineNumberReader lnr = null;
		try{
			lnr = new LineNumberReader(new FileReader(targetFile));
			String line ;
			while ((line = lnr.readLine()) != null) {
				if (!line.trim().isEmpty()) {
					targetCnt++;
				}
			}

			log.debug("lineNumber:{}, lineToSkipCount:{}", lnr.getLineNumber(), lineToSkipCount);

			// The returned count is the reader's final line number minus the header skip, and it
			// replaces the non-blank tally from the loop above; 101 lines with flag Y return 100.
			targetCnt = lnr.getLineNumber() - lineToSkipCount;
        } catch (Exception e){
            log.error("file lineNumberReader error", e);
            // A read error is logged and gives a count of 0 instead of an exception.
            targetCnt = 0;
        } finally {
            if(lnr != null)
                lnr.close();
        }

		return targetCnt;
	}
}
