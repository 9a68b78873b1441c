/*
 * Reads send targets from a delimited text file instead of a database and stores them through
 * ExtractUserByDB.insertRandomTarget. getRandomTargetFromFile resolves the file path, checks its
 * extension, existence and readability, then reads up to count lines, optionally skipping a header
 * line. Each line is split on TARGET_FILE_DELIM and mapped by readFileRow, so the i-th name in
 * MAPPING_HEADER receives the column whose index is the i-th entry of TARGET_FILE_IDX. Sampling
 * for the user-registration API is handed unchanged to the database extractor.
 */
package com.zaltelio.tms.trans.module.rest;

import com.zaltelio.tms.util.FileExtentionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.util.FileUtil;
import org.json.JSONArray;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.validation.BindException;

@Component
public class ExtractUserByFile {

	private static final Logger log = LoggerFactory.getLogger(ExtractUserByFile.class);
	
	@Autowired
	FileExtentionUtil extentionUtil;
	
	@Autowired
	ExtractUserByDB extractUserByDB;
	
	/**
	 * When true, only the file name from the stored path is kept and it is looked up under a fixed
	 * local upload directory.
	 */
	@Value("${tms.localFile}")
	public boolean localFile ;

	@Value("${tms.resource.target}")
	public String resourcePath;

	public JSONArray getRandomTarget(HashMap<String, Object> mapDispatch, String count) throws Exception {
		
		// count is trimmed and parsed here, so a non-numeric value throws before the file is
		// touched.
		List<Map<String, Object>> arrTargetList = getRandomTargetFromFile(mapDispatch, Integer.valueOf(count.trim()));
		return extractUserByDB.insertRandomTarget(mapDispatch, arrTargetList);
	}

	// 유저 등록 API의 샘플링은 DB 추출 로직을 사용
	public JSONArray getSampleTarget (HashMap<String, Object> mapDispatch , String memberId , String seq) throws Exception {
		return extractUserByDB.getSampleTarget(mapDispatch , memberId , seq);
	}
	
	public List<Map<String, Object>> getRandomTargetFromFile(HashMap<String, Object> mapDispatch, int count) throws Exception {

		List<Map<String, Object>> arrFileTarget;

		String fullPathFileName = String.valueOf(mapDispatch.get("TARGET_FILE_NAME")).trim();

		if (!localFile){
			fullPathFileName = String.valueOf(mapDispatch.get("TARGET_FILE_NAME")).trim();
		} else{
			//local 서버체크...
			fullPathFileName = fullPathFileName.substring(fullPathFileName.lastIndexOf("/") , fullPathFileName.length());
			fullPathFileName = "C:/TMS5/tms-web/htdocs/upload" + fullPathFileName.trim();
		}

		// The resolved path is written back into the caller's map and read again below to open the
		// file.
		mapDispatch.put("TARGET_FILE_NAME", fullPathFileName);

		// file 존재, 확장자 체크
		if (!extentionUtil.isTargetingFileExtention(fullPathFileName)) {
			log.info("FILE TARGETING START, File is invalid Extention : {}", fullPathFileName);
			throw new Exception("File Extention is Invalid. file : " + fullPathFileName);
		}

		final File targetFile = new File(fullPathFileName);
		if (!targetFile.exists()) {
			log.info("FILE TARGETING START, File is not exist : {}", fullPathFileName);
			throw new Exception("File is not exist. file : " + fullPathFileName);
		}

		if (!FileUtil.canReadFile(targetFile)) {
			log.info("FILE TARGETING START, File can't read : {}", fullPathFileName);
			throw new Exception("File can't read. file : " + fullPathFileName);
		}

		// MAPPING_HEADER and TARGET_FILE_IDX are both pipe-separated and are matched by position.
		String[] headers = String.valueOf(mapDispatch.get("MAPPING_HEADER")).split("\\|");
		List<Integer> targetFileIdxList = getTargetFileIdx(String.valueOf(mapDispatch.get("TARGET_FILE_IDX")));
		// String.split treats this value as a regular expression, so a delimiter such as | or .
		// has to be stored escaped.
		final String delimiter = String.valueOf(mapDispatch.get("TARGET_FILE_DELIM"));

		// 추출된 사용자 정보 저장
		arrFileTarget = new ArrayList<Map<String, Object>>();
		
		final File file = new File(String.valueOf(mapDispatch.get("TARGET_FILE_NAME")));
		
		try (FileReader fileReader = new FileReader(file); 
				BufferedReader bufferedReader = new BufferedReader(fileReader)) {

			int size = 0;
			String line;
			String[] fileRow;
			boolean isSkipFirstLine = String.valueOf(mapDispatch.get("TARGET_FILE_HEAD_FLAG")).equalsIgnoreCase("Y");

			// Y-첫번째 row 스킵
			if (isSkipFirstLine) {
				bufferedReader.readLine();
			}
			
			// 파일의 요청수만큼, file에서 읽을 수 있을 때 까지 반복
			while ((line = bufferedReader.readLine()) != null && size < count) {
				fileRow = line.split(delimiter);
				HashMap<String, Object> target = readFileRow(headers, targetFileIdxList, fileRow);
				arrFileTarget.add(target);
				size++;
			}
		} catch (IOException e) {
			throw e;
		} 
		return arrFileTarget;
	}

	// map에 컬럼 매핑
	@SuppressWarnings("deprecation")
	public HashMap<String, Object> readFileRow( String[] headers, List<Integer> targetFileIdxList, String[] fileRow) throws Exception {

		// 헤더와 매핑해주기 위한 map
		HashMap<String, Object> target = new HashMap<String, Object>();
        try {
            // Example: headers [NAME, PHONE], indexes [2, 0] and row [a, b, c] give {NAME=c,
            // PHONE=a}. An index of -1 skips that header. Having more indexes than headers, or an
            // index past the row's end, throws, and that is rethrown as a BindException.
            for (int i = 0, size = targetFileIdxList.size(); i < size; i++) {
                if( targetFileIdxList.get(i) >= 0){
                    target.put(headers[i].trim(), fileRow[targetFileIdxList.get(i)]);
                }
            }
        } catch(Exception e) {
        	log.error("target data bind error [{}]", e); 
        	throw new BindException(this, "fieldSetBind Error");
        }
        
		return target;
	}
	
	/**
	 * Entries that are not integers become -1, so readFileRow skips them while later entries keep
	 * their positions; e.g. "0|x|2" gives [0, -1, 2].
	 */
	public List<Integer> getTargetFileIdx( String targetFileIdx ) throws Exception {
		List<Integer>  targetFileIdxList = new ArrayList<Integer>();

		for( String idx : targetFileIdx.split("[|]") ){
			try{
				targetFileIdxList.add(Integer.parseInt(idx));
			}catch(Exception e){
				log.error("idx parse error [targetFileIdx:{}, idx:{}]", targetFileIdx, idx);
				targetFileIdxList.add(-1);
			}
		}

		return targetFileIdxList;
	}
    
	
}
