package com.zaltelio.tms.dataschd.module.rest;

import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.util.FileExtentionUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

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

    private final static Logger log = LoggerFactory.getLogger(ExtractUserByFile.class);

    @Autowired
    FileExtentionUtil extentionUtil;

    @Autowired
    ExtractUserByDB extractUserByDB;

    @Value("${tms.localFile}")
    public boolean localFile;

    @Value("${tms.resource.target}")
    public String resourcePath;

    /**
     * Random 대상자 추출
     * @param mapDispatch
     * @param count
     * @return
     * @throws Exception
     */
    public JSONArray getRandomTarget(HashMap<String, Object> mapDispatch, String count) throws Exception {

        List<Map<String, Object>> arrTargetList = getRandomTargetFromFile(mapDispatch, Integer.valueOf(count.trim()));

        return extractUserByDB.insertRandomTarget(mapDispatch, arrTargetList);
    }

    /**
     * 대상자 샘플 확인
     * @param mapDispatch
     * @param memberId
     * @param seq
     * @return
     * @throws Exception
     */
    public JSONArray getSampleTarget(HashMap<String, Object> mapDispatch, String memberId, String seq) throws Exception{

        return extractUserByDB.getSampleTarget(mapDispatch, memberId, seq);
    }

    /**
     * @Like : Read Targeting File
     * @Param : String fileFullPath - Read File Full Path (Server + File Path + FileName)
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> getRandomTargetFromFile(HashMap<String, Object> mapDispatch, int count) throws Exception {

        String fullPathFileName = String.valueOf(mapDispatch.get(Column.TARGET_FILE_NAME)).trim();

        if(!localFile){
            fullPathFileName = String.valueOf(mapDispatch.get(Column.TARGET_FILE_NAME)).trim();
        }else{
            // In local mode only the file name from the last slash onward is kept and placed under
            // the local upload folder; a path with no slash throws
            // StringIndexOutOfBoundsException.
            fullPathFileName = fullPathFileName.substring(fullPathFileName.lastIndexOf("/"), fullPathFileName.length());
            fullPathFileName = "C:/TMS5/tms-web/htdocs/upload" + fullPathFileName.trim();
        }

        // The resolved path is written back so the reader below opens the same file that was
        // checked.
        mapDispatch.put(Column.TARGET_FILE_NAME, fullPathFileName);

        //File 확장자 판별,
        if(!extentionUtil.isTargetingFileExtention(fullPathFileName)) {
            log.info("FILE TARGETING START, File is invalid Extention : {}", fullPathFileName);
            throw new Exception("File Extention is Invalid. file : " + fullPathFileName);
        }

        //파일이 존재하지 않으면 Targeting 않함,
        File targetFile = new File(fullPathFileName);
        if(!targetFile.exists()) {
            log.info("FILE TARGETING START, File is not exist : {}", fullPathFileName);
            throw new Exception("File is not exist. file : " + fullPathFileName);
        }
        //파일이 읽을수 없으면 Targeting 않함,
        if(!FileUtil.canReadFile(targetFile)) {
            log.info("FILE TARGETING START, File can't read : {}", fullPathFileName);
            throw new Exception("File can't read. file : " + fullPathFileName);
        }


        //1. Target File Read
        String[] headers = String.valueOf(mapDispatch.get(Column.MAPPING_HEADER)).split("\\|");
        List<Integer> targetFileIdxList = getTargetFileIdx(String.valueOf(mapDispatch.get(Column.TARGET_FILE_IDX)));
        String delimiter = String.valueOf(mapDispatch.get(Column.TARGET_FILE_DELIM));
        List<Map<String, Object>> arrFileTarget = new ArrayList<Map<String, Object>>();

        try {
            File file = new File(String.valueOf(mapDispatch.get(Column.TARGET_FILE_NAME)));
            // The reader uses TARGET_FILE_ENCODING, or the platform default charset when none is set
            // (the caller passes an empty column as "null"), and an exception before the close
            // calls leaves the file open.
            String fileEncoding = String.valueOf(mapDispatch.get(Column.TARGET_FILE_ENCODING)).trim();
            Charset charset = (fileEncoding.isEmpty() || "null".equals(fileEncoding))
                    ? Charset.defaultCharset() : Charset.forName(fileEncoding);
            InputStreamReader fileReader = new InputStreamReader(new FileInputStream(file), charset);
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            int size = 0;
            String line;
            // With the header flag set to Y, the first line is skipped and does not count toward
            // the limit.
            boolean isSkipFirstLine = String.valueOf(mapDispatch.get(Column.TARGET_FILE_HEAD_FLAG)).equalsIgnoreCase("Y");

            if(isSkipFirstLine) {
                bufferedReader.readLine();
            }

            // The first count data lines are taken in file order, not at random; reading stops
            // early at end of file.
            while ((line = bufferedReader.readLine()) != null && size < count) {
                // The delimiter is taken as plain text (| too); trailing empty fields are dropped by split.
                String[] fileRow = line.split(Pattern.quote(delimiter));

                //커럼 정보 추가하여 대상자 리스트 생성
                HashMap<String,Object> target = readFileRow(headers, targetFileIdxList,  fileRow);
                arrFileTarget.add(target);
                size ++;
            }

            bufferedReader.close();
            fileReader.close();

        } catch (IOException e) {
            throw e;
        }

        return arrFileTarget;
    }

    /**
     * @Like : Make Master Data HashMap => Column_name / column_value
     * @param headers
     * @param targetFileIdxList
     * @param fileRow
     * @return
     * @throws Exception
     */
    public HashMap<String, Object> readFileRow(String[] headers,  List<Integer> targetFileIdxList, String[] fileRow) throws Exception {
        HashMap<String,Object> target = new HashMap<String,Object>();

        try {

            int size = targetFileIdxList.size();
            for(int i = 0; i  < size; i++) {

                // Header i is matched to index i; a -1 index skips the column, while a short row
                // or a missing header throws and becomes a BindException.
                if(targetFileIdxList.get(i) >= 0 )	target.put(headers[i].trim(), fileRow[targetFileIdxList.get(i)]);

            }
        }catch(Exception e) {
            log.error("target data bind error [{}]", e);
            throw new BindException(this,"fieldSetBind Error");
        }

        return target;

    }

    /**
     * @Like : Virtual Table Column_name , column_location
     * @Param : String targetFileIdx
     * @return
     * @throws Exception
     */
    public List<Integer> getTargetFileIdx(String targetFileIdx) throws Exception {
        String[] idxArray = targetFileIdx.split("[|]");
        List<Integer> targetFileIdxList = new ArrayList<Integer>();
        // targetFileIdx
        // CUID|NM|GRANK|EML|HP|CI|UUID|DI
        //  0, 1, 2, 3, 4, 5, 6, 7

        for(String idx : idxArray) {

            try {
                // Entries that do not parse become -1, which keeps the positions lined up with the
                // headers; "0|x|2" gives [0, -1, 2].
                targetFileIdxList.add(Integer.parseInt(idx));
            } catch(Exception e) {
                log.error("idx parse error [targetFileIdx:{}, idx:{}]", targetFileIdx, idx);
                targetFileIdxList.add(-1);
            }

        }

        return targetFileIdxList;

    }

}
