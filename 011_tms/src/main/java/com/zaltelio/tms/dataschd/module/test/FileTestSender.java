/*
 * Builds test sends for file targets. It reads only the first record of the target file through a
 * Spring Batch reader and stores that record as a row of the temp target table under a group
 * sequence. It then builds a select over that stored row as the test query. Because the test is a
 * query, the link info and the schedule target are marked as DB type and bound to DB id -1 instead
 * of the file.
 */
package com.zaltelio.tms.dataschd.module.test;

import com.zaltelio.tms.batch.FileReader;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdTarget;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTemp;
import com.zaltelio.tms.dataschd.util.ObjectUtil;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.convert.TransObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.item.file.FlatFileItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FileTestSender extends TestSender {

    private static final Logger log = LoggerFactory.getLogger(FileTestSender.class);

    @Autowired
    private FileReader<Object> fileReader;

    /**
     * The DB id written on the schedule target; -1 is the value BasicTestSender treats as a target
     * with no database of its own.
     */
    private static final int LOCAL_DB_ID = -1;

    @Override
    protected TmsTargetLinkQueryInfo getTargetLinkQueryInfo(int targetId) {

        return testSendInfoDao.selectFileTargetLinkQueryInfo(targetId);
    }

    @Override
    protected void failLogAssembleTestQuery() {
        log.error("{}|Failed to make file test Query. target id = {} ", "DS0507", testInfo.getTARGET_ID());
    }

    @Override
    protected void assembleTestQuery(TmsTargetLinkQueryInfo targetLinkQueryInfo) throws Exception {

        Map<String, Object> map = TransObjectUtil.convertObjectToMap(targetLinkQueryInfo);

        FlatFileItemReader<Map<String, Object>> itemReader = null;
        Map<String, Object> result = null;
        try {
            // The reader is configured from the link info converted to a map.
            itemReader = (FlatFileItemReader)fileReader.getReaderByMap(map);
            setLimitFileLineCountForTest(map, itemReader);

            ExecutionContext context = new ExecutionContext();
            // The reader has to be opened with an execution context before read is called; read
            // returns null when no record is available.
            itemReader.open(context);
            result = itemReader.read();

        }finally {
            itemReader.close();
        }

        result.put("TARGET_FLAG", "N");
        result.put("SEND_ID", testInfo.getSEND_ID());
        result.put("TARGET_ID", testInfo.getTARGET_ID());
        // ETC is serialised at this point, so it holds the file columns plus TARGET_FLAG, SEND_ID
        // and TARGET_ID, but not WORKDAY or GRP_SEQ, which are added afterwards.
        result.put("ETC", JsonUtil.convertMapToJsonString(result));
        result.put("WORKDAY", DateUtil.getWorkday());

        // The bean is built before GRP_SEQ is known, so the sequence is set on it separately
        // below.
        TmsTargetTemp targetTemp = TransObjectUtil.mapToBean(TmsTargetTemp.class, result);

        // The group sequence is read from the temp table for this SEND_ID and stored on the
        // inserted row.
        int grpSeq = testSendInfoDao.selectTmsTargetTmpMaxGrpSeq(testInfo.getSEND_ID());

        result.put("GRP_SEQ", grpSeq);

        targetTemp.setGRP_SEQ(grpSeq);
        testSendInfoDao.insertTmsTargetTemp(targetTemp);

        log.info("test file target insert tms_target_temp send_id={}, grp_seq={}", testInfo.getSEND_ID(), targetTemp.getGRP_SEQ());

        // The test query is built from the bean as it was inserted, GRP_SEQ included, not from the
        // looser result map.
        targetLinkQueryInfo.setTEST_QUERY(makeTargetTempQuery(testInfo.getCHANNEL_TYPE(), TransObjectUtil.converObjectToMap(targetTemp)));

        // Marked DB so the schedule handles this target as a query rather than a file.
        targetLinkQueryInfo.setTARGET_TYPE("DB");
    }

    /**
     * 테스트용으로 파일 타겟의 첫 건만 읽도록 itemReader 최대 건수 세팅 (헤더 줄은 reader 가 건너뜀)
     *
     * @param fileTargetInfo
     * @param itemReader
     */
    private void setLimitFileLineCountForTest(Map<String, Object> fileTargetInfo, FlatFileItemReader<Map<String, Object>>  itemReader) {
        // A max item count of 1 makes read return the first record and then nothing more.
        itemReader.setMaxItemCount(1);
    }

    private String makeTargetTempQuery(String channelType, Map<String, Object> result) throws Exception {

        List<String> filter = new ArrayList<>();
        // The single filter entry "MAPPERS" is passed in along with the temp row values and the
        // test recipients.
        filter.add("MAPPERS");
        return testQueryAssembly.makeSelectQueryOfTargetTempList(channelType, result, filter, getTestTargetUser());
    }


    @Override
    protected void insertSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception {

        TmsSchdTarget tmsSchdTarget = new TmsSchdTarget();
        TmsTargetLinkQueryInfo targetLinkQueryInfo = testInfo.getTargetLinkQueryInfo();
        ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo, testInfo, targetLinkQueryInfo);

        tmsSchdTarget.setTARGET_TYPE("DB");
        tmsSchdTarget.setTARGET_DB_ID(LOCAL_DB_ID);
        tmsSchdTarget.setCT_TARGET_TYPE("DB");
        tmsSchdTarget.setTARGET_QUERY_S(targetLinkQueryInfo.getTEST_QUERY());

        // FILE_ID is kept alongside the DB settings, so the schedule target still records its
        // source file.
        tmsSchdTarget.setTARGET_FILE_ID(targetLinkQueryInfo.getFILE_ID());

        testSendInfoDao.insertTmsSchdTarget(tmsSchdTarget);
    }
}
