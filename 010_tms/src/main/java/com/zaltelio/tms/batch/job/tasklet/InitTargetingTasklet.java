/*
 * Prepares a messaging job for its targeting phase: it loads the target definition for the job's
 * msg.id, copies the settings later steps need into the job execution context, counts the
 * recipients and may clear send-list rows already stored for the post. beforeStep must run before
 * execute, because execute reads every job parameter through the StepExecution that beforeStep
 * stores. The count comes from one of four paths chosen by target.type: a line count of an
 * uploaded file, a count(*) over a query on an external database opened just for this call, a
 * count from ComposeTargetSqlService, or a count(*) over a query on the local JdbcTemplate. The
 * count can then be written back with one of two update statements, and it is always placed in the
 * context as tot.cnt.
 */
package com.zaltelio.tms.batch.job.tasklet;

import com.zaltelio.tms.batch.service.ComposeTargetSqlService;
import com.zaltelio.tms.batch.service.PostIdDevideService;
import com.zaltelio.tms.batch.service.TargetServerService;
import com.zaltelio.tms.common.model.target.TargetCondInfo;
import com.zaltelio.tms.common.model.target.TargetDbInfo;
import com.zaltelio.tms.common.model.target.TargetFileInfo;
import com.zaltelio.tms.common.model.target.TargetInfo;
import com.zaltelio.tms.constrants.ChannelType;
import com.zaltelio.tms.constrants.TargetType;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.item.ExecutionContext;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * Acts as both the tasklet and its own step listener, so the same instance receives the
 * StepExecution in beforeStep and uses it in execute.
 */
public class InitTargetingTasklet implements Tasklet, StepExecutionListener {

    private static final Logger log = LoggerFactory.getLogger(InitTargetingTasklet.class);

    /**
     * Set only by beforeStep; execute would fail with a NullPointerException if the listener were
     * not registered on the step.
     */
    private StepExecution stepExecution;

    /**
     * SQL texts injected through the setters below; selectTargetInfo is run with msgId as its only
     * bind value, both update statements take (targetCnt, msgId) in that order, and deleteSendList
     * takes a single postId.
     */
    private String selectTargetInfo;
    private String updateTargetInfo;
    private String updateTargetTotalInfo;
    private String deleteSendList;
    private String deleteTargetData;

    /**
     * Column mapping headers for file targets, one per channel; execute copies the one matching
     * chn.type into the context under "header".
     */
    private String emailMappingHeader;
    private String smsMappingHeader;
    private String kakaoMappingHeader;

    private String pushMappingHeader;
    private String totalMappingHeader;

    /**
     * Directory that the uploaded target file name is resolved against in getTargetFileLineCount.
     */
    @Value("#{config['target.file.upload.path']}")
    private String fileUploadPath;

    @Autowired
    TargetServerService targetServerService;

    @Autowired
    PostIdDevideService postIdDevideService;


    @Autowired
    ComposeTargetSqlService composeTargetSqlService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    protected static final String XLS = "xls";
    protected static final String XLSX = "xlsx";

    @Override
    public RepeatStatus execute(StepContribution contribution, final ChunkContext chunkContext) throws Exception {

        final String postId = stepExecution.getJobParameters().getString("post.id");

        final String msgId = stepExecution.getJobParameters().getString("msg.id");
        final String targetType = stepExecution.getJobParameters().getString("target.type");
        final String channelType = stepExecution.getJobParameters().getString("chn.type");
        final String listTable = stepExecution.getJobParameters().getString("send.list.table");
        final String deduplicationYn = stepExecution.getJobParameters().getString("deduplication.yn");
        log.info("InitTargetingTasklet start [channel:{}, postId:{}, targetType:{}, deduplicationYn:{}]", channelType, postId, targetType, deduplicationYn);

        //target info get
        TargetInfo targetInfo = getTargetInfo(targetType, msgId);

        // The mapper already set the same target type; postId is added here because the row itself
        // carries none and removePrevTargetData needs it.
        targetInfo.setTargetType(targetType)
                .setPostId(postId);

        // Values go into the job execution context rather than the step context, so later steps of
        // the same job can read them.
        stepExecution.getJobExecution().getExecutionContext().put("chn.type", channelType);

        stepExecution.getJobExecution().getExecutionContext().put("send.list.table", listTable);
        stepExecution.getJobExecution().getExecutionContext().put("add.site.user.yn", targetInfo.getAddSiteUserYn());
        // For condition targets this key is overwritten below with the condition info's group id;
        // both are read from the same APP_GRP_ID column, so the value stays the same.
        stepExecution.getJobExecution().getExecutionContext().put("app.grp.id", targetInfo.getAppGrpId());
        int targetCnt = 0;
        if (TargetType.FILE.getCode().equals(targetInfo.getTargetType())) { //file target
            int lineToSkipCount = 0;

            String targetFileName = targetInfo.getTargetFileInfo().getFileName();
            String fileCharSet = targetInfo.getTargetFileInfo().getFileCharSet();
            String fileIdx = targetInfo.getTargetFileInfo().getFileIdx();

            stepExecution.getJobExecution().getExecutionContext().put("charSet", fileCharSet);
            stepExecution.getJobExecution().getExecutionContext().put("id.target.yn", targetInfo.getIdTargetYn());
            stepExecution.getJobExecution().getExecutionContext().put("file.name", targetFileName);
            stepExecution.getJobExecution().getExecutionContext().put("target.file.idx", fileIdx);

            stepExecution.getJobExecution().getExecutionContext().put("charSet", targetInfo.getTargetFileInfo().getFileCharSet());
            // Only an exact "Y" marks a header row; any other value, including null, leaves the
            // skip count at 0.
            if ("Y".equals(targetInfo.getTargetFileInfo().getTargetFileHeadFlag())) {
                lineToSkipCount = 1;
            }

            stepExecution.getJobExecution().getExecutionContext().put("delimiter", targetInfo.getTargetFileInfo().getFileDelim());

            // When chn.type matches none of the five channel codes, no "header" key is put at all.
            if (ChannelType.EMAIL.getCode().equals(channelType)) {
                stepExecution.getJobExecution().getExecutionContext().put("header", emailMappingHeader);
            } else if (ChannelType.SMS.getCode().equals(channelType)) {
                stepExecution.getJobExecution().getExecutionContext().put("header", smsMappingHeader);

            } else if (ChannelType.PUSH.getCode().equals(channelType)) {
                stepExecution.getJobExecution().getExecutionContext().put("header", pushMappingHeader);

            } else if (ChannelType.TOTAL.getCode().equals(channelType)) {
                stepExecution.getJobExecution().getExecutionContext().put("header", totalMappingHeader);

            } else if (ChannelType.KAKAO.getCode().equals(channelType)) {
                stepExecution.getJobExecution().getExecutionContext().put("header", kakaoMappingHeader);
            }
            // Stored as a String, so readers must parse it back to a number.
            stepExecution.getJobExecution().getExecutionContext().put("lines.to.skip", String.valueOf(lineToSkipCount));
            // The file's data lines are added to the TARGET_CNT already stored on the target row.
            targetCnt = getTargetFileLineCount(targetInfo.getTargetFileInfo().getFileName(), targetInfo.getTargetCnt(), lineToSkipCount);

        } else if (TargetType.DB.getCode().equals(targetInfo.getTargetType())) { //db target
            stepExecution.getJobExecution().getExecutionContext().put("sql", targetInfo.getTargetQuery());

            // Connection settings are copied only when a DB info object exists, but
            // getTargetDBTargetCnt reads it without this check.
            if (targetInfo.getTargetDbInfo() != null) {
                stepExecution.getJobExecution().getExecutionContext().put("jdbc.type", targetInfo.getTargetDbInfo().getDbType());
                stepExecution.getJobExecution().getExecutionContext().put("jdbc.driver", targetInfo.getTargetDbInfo().getDbDriver());
                stepExecution.getJobExecution().getExecutionContext().put("jdbc.url", targetInfo.getTargetDbInfo().getDbUrl());
                stepExecution.getJobExecution().getExecutionContext().put("jdbc.user", targetInfo.getTargetDbInfo().getDbUser());
                stepExecution.getJobExecution().getExecutionContext().put("jdbc.password", targetInfo.getTargetDbInfo().getDbPassword());

            }

            targetCnt = getTargetDBTargetCnt(targetInfo);

        } else if (TargetType.COND.getCode().equals(targetInfo.getTargetType())) { //condition target
            // The condition ids come from getInt, so a NULL column arrives here as 0 rather than
            // null.
            stepExecution.getJobExecution().getExecutionContext().put("app.grp.id", targetInfo.getTargetCondInfo().getAppGrpId());
            stepExecution.getJobExecution().getExecutionContext().put("android.id", targetInfo.getTargetCondInfo().getAndroidAppId());
            stepExecution.getJobExecution().getExecutionContext().put("ios.id", targetInfo.getTargetCondInfo().getIOsAppId());
            stepExecution.getJobExecution().getExecutionContext().put("s.date", targetInfo.getTargetCondInfo().getSessionStartDate());
            stepExecution.getJobExecution().getExecutionContext().put("e.date", targetInfo.getTargetCondInfo().getSessionEndDate());
            // Replaces the job-parameter value for "post.id" in the context with the
            // additional-condition post id from the target row.
            stepExecution.getJobExecution().getExecutionContext().put("post.id", targetInfo.getAdd_cond_post_id());

            // The service receives the job context that already holds the keys set just above.
            targetCnt = composeTargetSqlService.getCondTargetCount(msgId, channelType, targetInfo, stepExecution.getJobExecution().getExecutionContext());

        } else if (TargetType.REL.getCode().equals(targetInfo.getTargetType())) {
            stepExecution.getJobExecution().getExecutionContext().put("sql", targetInfo.getTargetQuery());
            // Wraps the stored query as a derived table so any select can be counted;
            // queryForObject expects exactly one row and column back.
            targetCnt = jdbcTemplate.queryForObject("select count(*) from (" + targetInfo.getTargetQuery() + ") tmp", Integer.class);
        }

        // When the key is absent the default "unpass" applies, so cleanup runs; only a value equal
        // to "pass" in any letter case skips cleanup and records the total with
        // updateTargetTotalInfo instead.
        if (! "pass".equalsIgnoreCase(stepExecution.getJobExecution().getExecutionContext().getString("taget.all.device.step1", "unpass"))) {
            removePrevTargetData(msgId, targetInfo, channelType, targetCnt);
        } else {
            jdbcTemplate.update(updateTargetTotalInfo, targetCnt, msgId);
        }

        stepExecution.getJobExecution().getExecutionContext().put("encrypt.yn", targetInfo.getEncryptYn());
        stepExecution.getJobExecution().getExecutionContext().put("site.id", targetInfo.getSiteId());
        // Stored as an Integer, the final count from whichever branch ran, or 0 when target.type
        // matched no branch.
        stepExecution.getJobExecution().getExecutionContext().put("tot.cnt", targetCnt);

        stepExecution.getJobExecution().getExecutionContext().put("1st.chn.type", targetInfo.getFirstChannelType());
        stepExecution.getJobExecution().getExecutionContext().put("mkt.yn", targetInfo.getMktYn());
        // This takes the value from the target info, not the job parameter of the same name, which
        // execute only logs.
        stepExecution.getJobExecution().getExecutionContext().put("deduplication.yn", targetInfo.getDeduplicationYn());

        stepExecution.getJobExecution().getExecutionContext().put("add.cond.type", targetInfo.getAdd_cond_type());
        stepExecution.getJobExecution().getExecutionContext().put("add.cond.os", targetInfo.getAdd_cond_os());
        stepExecution.getJobExecution().getExecutionContext().put("add.cond.post.id", targetInfo.getAdd_cond_post_id());


        // log a copy with the target DB password masked
        ExecutionContext loggedContext = new ExecutionContext(stepExecution.getJobExecution().getExecutionContext());
        // Only the copy is masked, so later steps still read the real password from the job
        // context.
        if (loggedContext.containsKey("jdbc.password")) {
            loggedContext.put("jdbc.password", "****");
        }
        log.info("jobExecutionContext [{}]", loggedContext.toString());
        // FINISHED makes the step call execute exactly once.
        return RepeatStatus.FINISHED;
    }

    /**
     * Opens a c3p0 pool for the target database just for one count query and closes it in finally
     * on both success and failure. Any error is logged and rethrown; the narrow throws clause
     * compiles because the only checked exception the try body can raise is PropertyVetoException
     * from setDriverClass.
     */
    private int getTargetDBTargetCnt(TargetInfo targetInfo) throws PropertyVetoException {
        int targetCnt = 0;
        ComboPooledDataSource dataSource = new ComboPooledDataSource();
        try {
            dataSource.setDriverClass(targetInfo.getTargetDbInfo().getDbDriver());
            dataSource.setJdbcUrl(targetInfo.getTargetDbInfo().getDbUrl());
            dataSource.setUser(targetInfo.getTargetDbInfo().getDbUser());
            dataSource.setPassword(targetInfo.getTargetDbInfo().getDbPassword());
            JdbcTemplate targetJdbcTemplate = new JdbcTemplate(dataSource);
            // Same derived-table count as the REL branch, but run on the external database built
            // from the target row's driver, URL and credentials.
            targetCnt = targetJdbcTemplate.queryForObject("select count(*) from (" + targetInfo.getTargetQuery() + ") tmp", Integer.class);
        } catch (Exception e) {
            log.error("getTargetDBTargetCnt select targetCnt  Error : {}", e.toString());
            throw e;
        } finally {
            dataSource.close();
        }

        return targetCnt;
    }

    /**
     * Counts lines by letting LineNumberReader skip to the end and reading how many line
     * terminators it passed. Example: a file "h\na\nb" with a header has line number 2, so with
     * prevTargetCount 0 and lineToSkipCount 1 the result is 0 + 2 - 1 + 1 = 2 data rows. Read
     * errors are logged and 0 is returned instead of an exception; only close can still throw
     * IOException.
     */
    private int getTargetFileLineCount(String fileName, int prevTargetCount, int lineToSkipCount) throws IOException {
        LineNumberReader lnr = null;
        int targetCnt = 0;
        try {
            lnr = new LineNumberReader(new FileReader(new File(fileUploadPath.concat(File.separator).concat(fileName))));
            lnr.skip(Long.MAX_VALUE);
            log.info("lineNumber:{}, lineToSkipCount:{}", lnr.getLineNumber(), lineToSkipCount);
            // The +1 counts the last line, which has no terminator after it.
            targetCnt = prevTargetCount + lnr.getLineNumber() - lineToSkipCount + 1;

        } catch (Exception e) {
            log.error("file lineNumberReader error", e);
        } finally {
            if (lnr != null) lnr.close();
        }
        return targetCnt;
    }


    /**
     * Runs only when NEXT_TARGET_YN is exactly "N"; any other value, including null, leaves stored
     * rows and the stored count untouched.
     */
    private void removePrevTargetData(final String msgId, final TargetInfo targetInfo, final String channelType, int targetCnt) {

        if ("N".equals(targetInfo.getNextTarget())) {   //next target flag delete - N
            List<String> postIdList = new ArrayList<String>();

            // For an A/B test the rows of every post id returned by the divide service are
            // cleared, not only the job's own post id; each Properties entry is read by its
            // POST_ID key.
            if ("Y".equals(targetInfo.getAbTestFileYn())) { //ab test case
                List<Properties> list = postIdDevideService.getAbTestPostIds(msgId, targetInfo.getPostId());
                for (Properties prop : list) {
                    postIdList.add(prop.getProperty("POST_ID"));
                }

            } else {
                postIdList.add(targetInfo.getPostId());
            }

            for (String postId : postIdList) {
                // The target server info for each post is reset before its rows are deleted.
                targetServerService.initTargetServerInfo(postId);

                int count = 0;
                int totalDeleteCount = 0;
                // Repeats the delete until it affects zero rows, so a statement that removes rows
                // in bounded batches still empties the post's list; the logged count is the
                // running total.
                do {
                    count = jdbcTemplate.update(deleteSendList, postId);
                    totalDeleteCount = totalDeleteCount + count;
                    log.info("prev target date remove...[postId:{}, count:{}]", postId, totalDeleteCount);
                } while (count > 0);

            }

            // Records the new count once after all post ids are cleared.
            jdbcTemplate.update(updateTargetInfo, targetCnt, msgId);

        }

    }


    /**
     * Maps the single target row for msgId; queryForObject throws when the query returns zero rows
     * or more than one.
     */
    private TargetInfo getTargetInfo(final String targetType, String msgId) {

        return jdbcTemplate.queryForObject(selectTargetInfo, new RowMapper<TargetInfo>() {

            @Override
            public TargetInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
                TargetInfo targetInfo = new TargetInfo();
                targetInfo.setTargetType(targetType);
                // Only the sub-object for the given target type is built, so the others stay unset
                // and execute must branch on the same type.
                if (TargetType.DB.getCode().equals(targetType)) {
                    TargetDbInfo targetDbInfo = new TargetDbInfo();
                    targetDbInfo .setDbDriver(rs.getString("DB_DRV"))
                            .setDbType(rs.getString("DB_TYPE"))
                            .setDbUrl(rs.getString("DB_URL"))
                            .setDbUser(rs.getString("DB_USR"))
                            .setDbPassword(rs.getString("DB_PWD"));

                    targetInfo.setTargetDbInfo(targetDbInfo);
                    targetInfo.setTargetQuery(rs.getString("TARGET_DB_QUERY"));

                } else if (TargetType.FILE.getCode().equals(targetType)) {
                    TargetFileInfo targetFileInfo = new TargetFileInfo();
                    targetFileInfo.setFileName(rs.getString("TARGET_FILE_NAME"))
                            .setFileDelim(rs.getString("TARGET_FILE_DELIM"))
                            .setFileIdx(rs.getString("TARGET_FILE_IDX"))
                            .setTargetFileHeadFlag(rs.getString("TARGET_FILE_HEAD_FLAG"))
                            .setFileCharSet(rs.getString("TARGET_FILE_ENCODING"));

                    targetInfo.setTargetFileInfo(targetFileInfo)
                            .setIdTargetYn(rs.getString("ID_TARGET_YN"));

                } else if (TargetType.COND.getCode().equals(targetType)) {
                    TargetCondInfo targetCondInfo = new TargetCondInfo();
                    // getInt returns 0 for a SQL NULL, so absent app ids and counts read as 0.
                    targetCondInfo.setAndroidAppId(rs.getInt("ANDROID_APP_ID"));
                    targetCondInfo.setIOsAppId(rs.getInt("IOS_APP_ID"));
                    targetCondInfo.setAppGrpId(rs.getInt("APP_GRP_ID"));
                    targetCondInfo.setSessionStartDate(rs.getString("APP_SESS_START"));
                    targetCondInfo.setSessionEndDate(rs.getString("APP_SESS_END"));

                    targetInfo.setUsePlatform(rs.getString("USE_PLATFORM"));
                    targetInfo.setUseCondition(rs.getString("USE_CONDITION"));
                    targetInfo.setTargetCondInfo(targetCondInfo);

                } else if (TargetType.REL.getCode().equals(targetType)) {
                    targetInfo.setTargetQuery(rs.getString("TARGET_DB_QUERY"));
                }

                // These columns are read for every target type, so the select must return them
                // whatever the type.
                targetInfo.setUseLogin(rs.getString("USE_LOGIN"));
                targetInfo.setMktYn(rs.getString("MKT_YN"));
                targetInfo.setEncryptYn(rs.getString("ENCRYPT_YN"));
                targetInfo.setSiteId(rs.getInt("SITE_ID"));
                targetInfo.setTargetCnt(rs.getInt("TARGET_CNT"));
                targetInfo.setAppGrpId(rs.getInt("APP_GRP_ID"));
                targetInfo.setWhereInfo(rs.getString("WHERE_INFO"))
                        .setNextTarget(rs.getString("NEXT_TARGET_YN"))
                        .setAbTestFileYn(rs.getString("AB_TEST_YN"))
                        .setAddSiteUserYn(rs.getString("ADD_SITE_USER_YN"))
                        .setFirstChannelType(rs.getString("FIRST_CHANNEL_TYPE"));

                targetInfo.setAdd_cond_type(rs.getString("ADD_COND_TYPE"));
                targetInfo.setAdd_cond_os(rs.getString("ADD_COND_OS"));
                targetInfo.setAdd_cond_post_id(rs.getString("ADD_COND_POST_ID"));
                return targetInfo;
            }


        }, msgId);
    }

    @Override
    public void beforeStep(StepExecution stepExecution) {
        this.stepExecution = stepExecution;
    }

    @Override
    public ExitStatus afterStep(StepExecution stepExecution) {
        // Returns the step's exit status unchanged.
        return stepExecution.getExitStatus();
    }


    /**
     * Each statement setter must be called during bean setup, before execute runs.
     */
    public void setSelectTargetInfo(String selectTargetInfo) {
        this.selectTargetInfo = selectTargetInfo;
    }


    public void setUpdateTargetInfo(String updateTargetInfo) {
        this.updateTargetInfo = updateTargetInfo;
    }


    public void setUpdateTargetTotalInfo(String updateTargetTotalInfo) {
        this.updateTargetTotalInfo = updateTargetTotalInfo;
    }


    public void setDeleteSendList(String deleteSendList) {
        this.deleteSendList = deleteSendList;
    }

    public void setDeleteTargetData(String deleteTargetData) { this.deleteTargetData = deleteTargetData; }

    public void setEmailMappingHeader(String emailMappingHeader) {
        this.emailMappingHeader = emailMappingHeader;
    }

    public void setSmsMappingHeader(String smsMappingHeader) {
        this.smsMappingHeader = smsMappingHeader;
    }

    public void setKakaoMappingHeader(String kakaoMappingHeader) {
        this.kakaoMappingHeader = kakaoMappingHeader;
    }

    public void setPushMappingHeader(String pushMappingHeader) {
        this.pushMappingHeader = pushMappingHeader;
    }

    public void setTotalMappingHeader(String totalMappingHeader) {
        this.totalMappingHeader = totalMappingHeader;
    }


}
