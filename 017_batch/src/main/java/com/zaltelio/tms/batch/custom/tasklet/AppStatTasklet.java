/*
 * Reads application statistics rows with a configured select and writes each row back through a
 * configured insert, as a single Spring Batch tasklet step. Both SQL strings arrive through the
 * setters and must be set before execute runs, while the JdbcTemplate is injected. Each row's
 * columns are turned into a group id, a workday string and Long counts, then bound in a fixed
 * order to the insert. A failing insert is logged and skipped, but a failing conversion ends the
 * step.
 */
package com.zaltelio.tms.batch.custom.tasklet;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

public class AppStatTasklet implements Tasklet{

    private static final Logger log = LoggerFactory.getLogger(AppStatTasklet.class);

    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * Select whose result columns must carry the upper-case aliases read in execute, such as
     * APP_GRP_ID and WORKDAY.
     */
    private String selectAppStatSql;
    /**
     * Insert with 23 positional placeholders: group id, workday, then the 21 counts in the order
     * they are passed to update.
     */
    private String insertAppStatSql;

    @Override
    public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {

        // Loads the whole result into memory as one map per row; an empty result inserts nothing
        // and the step still finishes.
        List<Map<String, Object>> selectAppStatList = jdbcTemplate.queryForList(selectAppStatSql);

        for(Map<String, Object> selectAppRow : selectAppStatList) {
            // Each number goes through String.valueOf then Long.parseLong, so a column holding 42
            // as any integer type becomes 42L, but a null column becomes the text null and
            // parseLong throws; that throw is outside the try, so it stops the loop and fails the
            // step.
            Long grpId = Long.parseLong(String.valueOf(selectAppRow.get("APP_GRP_ID")));
            String workday = String.valueOf(selectAppRow.get("WORKDAY"));
            Long dailyRegistCnt = Long.parseLong(String.valueOf(selectAppRow.get("DAILY_REGIST_CNT")));
            Long dailyRegistAndroidCnt = Long.parseLong(String.valueOf(selectAppRow.get("DAILY_REGIST_ANDROID_CNT")));
            Long dailyRegistIosCnt = Long.parseLong(String.valueOf(selectAppRow.get("DAILY_REGIST_IOS_CNT")));
            Long totalDenyMktCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DENY_MKT_CNT")));
            Long totalDenyAndroidMktCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DENY_ANDROID_MKT_CNT")));
            Long totalDenyIosMktCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DENY_IOS_MKT_CNT")));
            Long totalDenyNotiCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DENY_NOTI_CNT")));
            Long totalDenyAndroidNotiCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DENY_ANDROID_NOTI_CNT")));
            Long totalDenyIosNotiCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DENY_IOS_NOTI_CNT")));
            Long totalAgreeMktCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_AGREE_MKT_CNT")));
            Long totalAgreeAndroidMktCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_AGREE_ANDROID_MKT_CNT")));
            Long totalAgreeIosMktCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_AGREE_IOS_MKT_CNT")));
            Long totalAgreeNotiCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_AGREE_NOTI_CNT")));
            Long totalAgreeAndroidNotiCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_AGREE_ANDROID_NOTI_CNT")));
            Long totalAgreeIosNotiCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_AGREE_IOS_NOTI_CNT")));
            Long totalDelCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DEL_CNT")));
            Long totalDelAndroidCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DEL_ANDROID_CNT")));
            Long totalDelIosCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_DEL_IOS_CNT")));
            Long totalRegistCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_REGIST_CNT")));
            Long totalRegistAndroidCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_REGIST_ANDROID_CNT")));
            Long totalRegistIosCnt = Long.parseLong(String.valueOf(selectAppRow.get("TOTAL_REGIST_IOS_CNT")));

            //insert 실패 시 로그만 남기고 다음 건 진행
            try{
	            // Bind order must match the placeholders of insertAppStatSql: three daily
	            // registration counts, then deny and agree counts for marketing and for
	            // notification, then delete and registration totals, each group as total, Android,
	            // iOS.
	            jdbcTemplate.update(insertAppStatSql, grpId, workday, dailyRegistCnt,dailyRegistAndroidCnt, dailyRegistIosCnt,
	                totalDenyMktCnt,totalDenyAndroidMktCnt,totalDenyIosMktCnt,totalDenyNotiCnt,totalDenyAndroidNotiCnt, totalDenyIosNotiCnt,
	                totalAgreeMktCnt, totalAgreeAndroidMktCnt, totalAgreeIosMktCnt, totalAgreeNotiCnt, totalAgreeAndroidNotiCnt, totalAgreeIosNotiCnt,
	                totalDelCnt, totalDelAndroidCnt, totalDelIosCnt,totalRegistCnt,totalRegistAndroidCnt,totalRegistIosCnt);
            }catch(Exception subEx){
            	log.error("INSERT TB_APP_STAT error skip" ,subEx);
            }
        }

        // FINISHED makes Spring Batch run execute once per step run instead of repeating it.
        return RepeatStatus.FINISHED;
    }

    public void setSelectAppStatSql(String selectAppStatSql) {
        this.selectAppStatSql = selectAppStatSql;
    }

    public void setInsertAppStatSql(String insertAppStatSql) {
        this.insertAppStatSql = insertAppStatSql;
    }
}
