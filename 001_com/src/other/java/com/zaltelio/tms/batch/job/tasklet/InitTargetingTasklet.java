/*
 * Prepares a messaging job's targeting before later steps run, reading the job parameters and
 * loading the message's target definition. It then counts the recipients using whichever source
 * the target type names: an uploaded file, an external database, a condition query, a relational
 * query or the AMC audience service. It publishes the source details, the count and the message
 * flags into the job execution context, where later steps read them. beforeStep must run first,
 * because execute reads its job parameters and context from the stored StepExecution. Unless a
 * step1 marker says otherwise, execute also clears the previous send-list data and writes the new
 * count back.
 */
package com.zaltelio.tms.batch.job.tasklet;

import com.zaltelio.amc.client.AmcClient;
import com.zaltelio.amc.client.model.AudienceScrollResponse;
import com.zaltelio.amc.client.model.request.ContactRequest;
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
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Future;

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
 * Runs as a single-pass tasklet and also listens to its own step, so the step execution captured
 * in beforeStep is available when execute runs.
 */
public class InitTargetingTasklet implements Tasklet, StepExecutionListener {
	private static final Logger log = LoggerFactory.getLogger(InitTargetingTasklet.class);
	/**
	 * Set by beforeStep. It is null until then, so execute fails if the listener is not registered
	 * for the step.
	 */
	private StepExecution stepExecution;

	/**
	 * SQL statements are injected through the setters below. selectTargetInfo takes the message id
	 * as its only bind parameter; deleteSendList binds a post id; deleteAmcTargetList binds the
	 * message id; updateTargetInfo binds the count, then the message id.
	 */
	private String selectTargetInfo;
	private String updateTargetInfo;
	private String updateTargetTotalInfo;
	private String deleteSendList;
	private String deleteAmcTargetList;
	private String deleteTargetData;

	/**
	 * Column mapping headers for file targets. Only the one matching the channel type is copied
	 * into the context under "header".
	 */
	private String emailMappingHeader;
	private String smsMappingHeader;
	private String pushMappingHeader;
	private String totalMappingHeader;

	private String amcMappingHeader;
	private String selectAmcSiteKeyInfo;
	private String amcBaseUrl;

	/**
	 * Directory that uploaded target files are resolved against by getTargetFileLineCount.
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

	/**
	 * Replaced by a new client on every AMC-type run, built from amcBaseUrl or from the fallback
	 * URI.
	 */
	private AmcClient client;

	protected static final String XLS = "xls";
	protected static final String XLSX = "xlsx";
	/**
	 * Compared with the target's USE_LOGIN value. "A" triggers the two-pass condition count in
	 * execute, and "L" is set temporarily for the first pass.
	 */
	protected static final String ALL_DEVICE = "A";
	protected static final String LOGIN_DEVICE = "L";

	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
		// Every value is read from the job parameters, so a missing parameter yields null rather
		// than an error here.
		String postId = this.stepExecution.getJobParameters().getString("post.id");
		String msgId = this.stepExecution.getJobParameters().getString("msg.id");
		String targetType = this.stepExecution.getJobParameters().getString("target.type");
		String channelType = this.stepExecution.getJobParameters().getString("chn.type");
		String listTable = this.stepExecution.getJobParameters().getString("send.list.table");
		String deduplicationYn = this.stepExecution.getJobParameters().getString("deduplication.yn");

		log.info("InitTargetingTasklet start [channel:{}, postId:{}, targetType:{}, deduplicationYn:{}]", channelType, postId, targetType, deduplicationYn);

		// 캠페인ID로 타겟정보 조회
		TargetInfo targetInfo = getTargetInfo(targetType, channelType, msgId);

		// The target type from the job parameter overrides the one set while mapping the row. The
		// post id comes only from the job parameters.
		targetInfo.setTargetType(targetType).setPostId(postId);

		// Values put into the job-level context stay visible to later steps, unlike the step
		// context. For AMC push targets, this chn.type is overwritten with the push code further
		// down.
		this.stepExecution.getJobExecution().getExecutionContext().put("chn.type", channelType);

		//send list table을 job parameter에서 넣어줌
		this.stepExecution.getJobExecution().getExecutionContext().put("send.list.table", listTable);

		//사이트계정 추가 여부 셋팅
		this.stepExecution.getJobExecution().getExecutionContext().put("add.site.user.yn", targetInfo.getAddSiteUserYn());

		// 전체 타겟 카운트
		int targetCnt = 0;
		// 앱 그룹 ID
		this.stepExecution.getJobExecution().getExecutionContext().put("app.grp.id", targetInfo.getAppGrpId());

		// Exactly one branch runs, based on the target type. An unrecognised type leaves targetCnt
		// at 0 but still runs the clean-up and context population below.
		if(TargetType.FILE.getCode().equals(targetInfo.getTargetType())) {
            // 파일
            int lineToSkipCount = 0;

            String targetFileName = targetInfo.getTargetFileInfo().getFileName();
            String fileCharSet = targetInfo.getTargetFileInfo().getFileCharSet();
            String fileIdx = targetInfo.getTargetFileInfo().getFileIdx();

            this.stepExecution.getJobExecution().getExecutionContext().put("charSet", fileCharSet);
            this.stepExecution.getJobExecution().getExecutionContext().put("id.target.yn", targetInfo.getIdTargetYn());
            this.stepExecution.getJobExecution().getExecutionContext().put("file.name", targetFileName);
            this.stepExecution.getJobExecution().getExecutionContext().put("target.file.idx", fileIdx);
            this.stepExecution.getJobExecution().getExecutionContext().put("charSet", targetInfo.getTargetFileInfo().getFileCharSet());

            // A header flag of "Y" makes the reader skip one line. The same skip count is
            // subtracted when counting lines, so the header is not counted as a recipient.
            if ("Y".equals(targetInfo.getTargetFileInfo().getTargetFileHeadFlag())) {
                lineToSkipCount = 1;
            }

            this.stepExecution.getJobExecution().getExecutionContext().put("delimiter", targetInfo.getTargetFileInfo().getFileDelim());

            // If the channel matches none of the four codes, no "header" entry is written for the
            // file reader.
            if (ChannelType.EMAIL.getCode().equals(channelType)) {
                this.stepExecution.getJobExecution().getExecutionContext().put("header", emailMappingHeader);
            } else if (ChannelType.SMS.getCode().equals(channelType)) {
                this.stepExecution.getJobExecution().getExecutionContext().put("header", smsMappingHeader);
            } else if (ChannelType.PUSH.getCode().equals(channelType)) {
                this.stepExecution.getJobExecution().getExecutionContext().put("header", pushMappingHeader);
            } else if (ChannelType.TOTAL.getCode().equals(channelType)) {
                this.stepExecution.getJobExecution().getExecutionContext().put("header", totalMappingHeader);
            }

            this.stepExecution.getJobExecution().getExecutionContext().put("lines.to.skip", String.valueOf(lineToSkipCount));

            // The count adds the TARGET_CNT already stored for the message to the lines in this
            // file.
            targetCnt = getTargetFileLineCount(targetInfo.getTargetFileInfo().getFileName(), targetInfo.getTargetCnt(), lineToSkipCount);
		} else if(TargetType.DB.getCode().equals(targetInfo.getTargetType()) || TargetType.CAMP.getCode().equals(targetInfo.getTargetType())) {
            // DB
            this.stepExecution.getJobExecution().getExecutionContext().put("sql", targetInfo.getTargetQuery());

            // The mapper always creates TargetDbInfo for DB and CAMP types, so these connection
            // details are published whenever the mapped object is used unchanged.
            if (targetInfo.getTargetDbInfo() != null) {
                this.stepExecution.getJobExecution().getExecutionContext().put("jdbc.type", targetInfo.getTargetDbInfo().getDbType());
                this.stepExecution.getJobExecution().getExecutionContext().put("jdbc.driver", targetInfo.getTargetDbInfo().getDbDriver());
                this.stepExecution.getJobExecution().getExecutionContext().put("jdbc.url", targetInfo.getTargetDbInfo().getDbUrl());
                this.stepExecution.getJobExecution().getExecutionContext().put("jdbc.user", targetInfo.getTargetDbInfo().getDbUser());
                this.stepExecution.getJobExecution().getExecutionContext().put("jdbc.password", targetInfo.getTargetDbInfo().getDbPassword());
            }

            targetCnt =  getTargetDBTargetCnt(targetInfo);
		} else if(TargetType.COND.getCode().equals(targetInfo.getTargetType())) {
		    // 조건
		    this.stepExecution.getJobExecution().getExecutionContext().put("android.id", targetInfo.getTargetCondInfo().getAndroidAppId());
            this.stepExecution.getJobExecution().getExecutionContext().put("ios.id", targetInfo.getTargetCondInfo().getIOsAppId());
            this.stepExecution.getJobExecution().getExecutionContext().put("s.date", targetInfo.getTargetCondInfo().getSessionStartDate());
            this.stepExecution.getJobExecution().getExecutionContext().put("e.date", targetInfo.getTargetCondInfo().getSessionEndDate());

            // When the target covers all devices and the step1 marker is absent or "unpass", the
            // count is done twice. The first pass uses the login-device setting, and the second
            // uses the restored all-device setting. For example, 120 login-device rows plus 300
            // all-device rows gives targetCnt 420.
            if ( ALL_DEVICE.equals(targetInfo.getUseLogin()) &&
	            "unpass".equalsIgnoreCase(this.stepExecution.getJobExecution().getExecutionContext().getString("taget.all.device.step1", "unpass")) ) {
	            //첫번째 Step 처리인경우 APP 대상자
	            targetInfo.setUseLogin(LOGIN_DEVICE);
	            // useLogin is switched to "L" only for this call and set back to "A" right after,
	            // so the second count below sees the original value. The service also receives the
	            // context and may write to it.
	            targetCnt += composeTargetSqlService.getCondTargetCount(msgId, channelType, targetInfo, this.stepExecution.getJobExecution().getExecutionContext());
	            targetInfo.setUseLogin(ALL_DEVICE);
	        }
            targetCnt = targetCnt + composeTargetSqlService.getCondTargetCount(msgId, channelType, targetInfo, this.stepExecution.getJobExecution().getExecutionContext());
        } else if(TargetType.REL.getCode().equals(targetInfo.getTargetType())) {
            // 질의
            this.stepExecution.getJobExecution().getExecutionContext().put("sql", targetInfo.getTargetQuery());
            // The stored query is wrapped as a subquery so that its row count can be taken without
            // changing it. It runs on the application's own JdbcTemplate, not on an external data
            // source.
            targetCnt = jdbcTemplate.queryForObject(new StringBuilder().append("select count(*) from (").append(targetInfo.getTargetQuery()).append(") tmp").toString(), Integer.class);
        } else if (TargetType.AMC.getCode().equals(targetInfo.getTargetType())) {
			// queryForMap expects exactly one row for the site id. The returned keys are published
			// below as amc.site.key and amc.web.key.
			Map<String, Object> keyInfo = jdbcTemplate.queryForMap(selectAmcSiteKeyInfo, targetInfo.getSiteId());

			// Push applies when it is either the current channel or the first channel. These are
			// the only cases where the mapper filled targetCondInfo, which this branch
			// dereferences.
			if(ChannelType.PUSH.getCode().equals(channelType) || ChannelType.PUSH.getCode().equals(targetInfo.getFirstChannelType())){
                this.stepExecution.getJobExecution().getExecutionContext().put("android.id", targetInfo.getTargetCondInfo().getAndroidAppId());
                this.stepExecution.getJobExecution().getExecutionContext().put("ios.id", targetInfo.getTargetCondInfo().getIOsAppId());
                this.stepExecution.getJobExecution().getExecutionContext().put("s.date", targetInfo.getTargetCondInfo().getSessionStartDate());
                this.stepExecution.getJobExecution().getExecutionContext().put("e.date", targetInfo.getTargetCondInfo().getSessionEndDate());

                // The return value is ignored here; the call is made for its work with the
                // execution context. The recipient count for AMC comes from the AMC service
                // further down.
                composeTargetSqlService.getCondTargetCount(msgId, channelType, targetInfo, this.stepExecution.getJobExecution().getExecutionContext());
                //채널 타입을 푸시로 변경
                this.stepExecution.getJobExecution().getExecutionContext().put("chn.type", ChannelType.PUSH.getCode());
            }else{
				//이메일이나 SMS인 경우 WHERE 구문
				String sql = new StringBuilder().append("select ")
						.append("ATUL.CUST_ID TMS_M_ID, ")
						.append("CUST_NAME TMS_M_NAME, ")
						.append("CUST_EMAIL TMS_M_EMAIL, ")
						.append("CUST_PHONE TMS_M_PHONE ")
						.append("FROM TMS_AMC_TARGETING_USER_LIST ATUL ")
						.append(" LEFT JOIN  TMS_SITE_USER_LIST SUL ON ( ATUL.CUST_ID = SUL.CUST_ID AND SITE_ID = ").append(targetInfo.getSiteId()).append(") ")
						.append(" WHERE MSG_ID = ").append(Long.parseLong(msgId.trim())).toString();

				this.stepExecution.getJobExecution().getExecutionContext().put("sql", sql);
			}

			this.stepExecution.getJobExecution().getExecutionContext().put("amc.audience.seq", targetInfo.getAudienceSeq());
			this.stepExecution.getJobExecution().getExecutionContext().put("amc.site.key", keyInfo.get("AMC_SITE_KEY"));
			this.stepExecution.getJobExecution().getExecutionContext().put("amc.web.key", keyInfo.get("AMC_WEB_KEY"));

			// If no base URL is configured, the client uses a built-in fallback URI.
			if(amcBaseUrl != null) {
				client =  new AmcClient.Builder()
						.setBaseUri(amcBaseUrl)
						.build();
			} else {
				client =  new AmcClient.Builder()
						.setBaseUri("http://203.0.113.10:7082/api")
						.build();
			}

			// Only one record is requested because only the response's total count is used.
			ContactRequest req = new ContactRequest();

			req.setSize(1);
			req.setAudienceSeq(String.valueOf(targetInfo.getAudienceSeq()));
			req.setTimeout(20000);

			// get() on the Future blocks until the AMC response arrives. Failures surface as
			// exceptions from this call and fail the step.
			Future<AudienceScrollResponse> response = client.contact.get(req);
			AudienceScrollResponse audienceScrollResponse = response.get();
			targetCnt = audienceScrollResponse.getTotalCount();
		}


		// Previous data is kept only when the step1 marker is exactly "pass", ignoring case. An
		// absent marker defaults to "unpass", so clean-up runs.
		if(!"pass".equalsIgnoreCase(this.stepExecution.getJobExecution().getExecutionContext().getString("taget.all.device.step1", "unpass"))) {
		    // 이전 타겟데이터 삭제
		    removePrevTargetData(msgId, targetInfo, channelType, targetCnt);
		}

		// 암복화화 여부
		this.stepExecution.getJobExecution().getExecutionContext().put("encrypt.yn", targetInfo.getEncryptYn());
		// 사이트 ID
		this.stepExecution.getJobExecution().getExecutionContext().put("site.id", targetInfo.getSiteId());
		// 타겟 카운트, 이어서 step에서 사용
		this.stepExecution.getJobExecution().getExecutionContext().put("tot.cnt", targetCnt);
		// 1차전송 채널 타입
		this.stepExecution.getJobExecution().getExecutionContext().put("1st.chn.type", targetInfo.getFirstChannelType());
		// 관고성 여부
        this.stepExecution.getJobExecution().getExecutionContext().put("mkt.yn", targetInfo.getMktYn());
        // 중복 제거 적용 여부
        this.stepExecution.getJobExecution().getExecutionContext().put("deduplication.yn", targetInfo.getDeduplicationYn());
        // seqno
        this.stepExecution.getJobExecution().getExecutionContext().put("seq.no", targetInfo.getSeqNo());

		// DB 비밀번호는 로그에 남기지 않음
		ExecutionContext logContext = new ExecutionContext(this.stepExecution.getJobExecution().getExecutionContext());
		// The copy constructor copies the entries, so removing the password affects only the
		// logged copy and not the context that later steps read.
		logContext.remove("jdbc.password");
		log.info("jobExecutionContext [{}]", logContext.toString());

		// Returning FINISHED makes the tasklet run once per step execution.
		return RepeatStatus.FINISHED;
	}

	/**
	 * Counts rows from an external database using a c3p0 pool built for this call alone. The pool
	 * is closed in finally whether the count succeeds or fails.
	 */
	private int getTargetDBTargetCnt(TargetInfo targetInfo) throws PropertyVetoException {
		int targetCnt = 0;
        ComboPooledDataSource  dataSource = new ComboPooledDataSource();

        try {
            // setDriverClass declares PropertyVetoException, which is why the method declares it
            // too.
            dataSource.setDriverClass(targetInfo.getTargetDbInfo().getDbDriver());
            dataSource.setJdbcUrl(targetInfo.getTargetDbInfo().getDbUrl());
            dataSource.setUser(targetInfo.getTargetDbInfo().getDbUser());
            dataSource.setPassword(targetInfo.getTargetDbInfo().getDbPassword());

            JdbcTemplate targetJdbcTemplate = new JdbcTemplate(dataSource);
            targetCnt = targetJdbcTemplate.queryForObject(
                    new StringBuilder().append("select count(*) from (").append(targetInfo.getTargetQuery()).append(") tmp").toString(), Integer.class);
        } catch (Exception e) {
            log.error("getTargetDBTargetCnt select targetCnt  Error : {}", e.toString());
            // The error is rethrown after logging, so a failed count fails the step instead of
            // yielding 0.
            throw e;
        } finally {
            dataSource.close();
        }

        return targetCnt;
	}

	/**
	 * Counts data lines in an uploaded file and adds the count already stored for the message. If
	 * any exception occurs, it is logged and the method returns 0, not prevTargetCount.
	 */
	private int getTargetFileLineCount(String fileName, int prevTargetCount, int lineToSkipCount) throws IOException {
		int targetCnt = 0;

		LineNumberReader lnr = null;

		try {
            lnr = new LineNumberReader(
                    new FileReader(new File(fileUploadPath.concat(File.separator).concat(fileName))));

            // skip(Long.MAX_VALUE) reads to the end of the file, leaving getLineNumber at the
            // number of line terminators seen.
            lnr.skip(Long.MAX_VALUE);

            log.info("lineNumber:{}, lineToSkipCount:{}", lnr.getLineNumber(), lineToSkipCount);

            // The +1 counts the last line when it has no terminator. For a file "h\na\nb" with a
            // header, there are 2 terminators, so 0 + 2 - 1 + 1 = 2 recipients.
            targetCnt = prevTargetCount + lnr.getLineNumber() - lineToSkipCount + 1;
        } catch (Exception e) {
		    log.error("file lineNumberReader error", e);
		} finally {
		    if (lnr != null) {
		        lnr.close();
            }
        }

		return targetCnt;
	}

	/**
	 * Does nothing unless NEXT_TARGET_YN is "N". Otherwise it clears each affected post's send
	 * list, clears AMC targeting rows for AMC types, and stores the new target count against the
	 * message.
	 */
	private void removePrevTargetData(String msgId, TargetInfo targetInfo, String channelType, int targetCnt) {
		if("N".equals(targetInfo.getNextTarget())) {
			// 이전 타겟 데이터 삭제
			List<String> postIdList = new ArrayList<>();

			// With an A/B test file, every post id the service returns for this message and post
			// is cleared. Otherwise, only the job's own post id is cleared.
			if("Y".equals(targetInfo.getAbTestFileYn())) {
				//ab테스트 대상자 파일
				List<Properties> list = postIdDevideService.getAbTestPostIds(msgId, targetInfo.getPostId());
				for(Properties prop : list) {
					postIdList.add(prop.getProperty("POST_ID"));
				}
			}else {
				postIdList.add(targetInfo.getPostId());
			}

			// Target server info is reset for each post before its rows are deleted.
			for(String postId : postIdList) {
				// 타겟 서버 정보 초기화
                targetServerService.initTargetServerInfo(postId);

                // 삭제 건수가 없을 때까지 루프돌면서 삭제
				int count = 0;
				int totalDeleteCount = 0;

				// The delete is repeated until a pass affects zero rows. totalDeleteCount only
				// feeds the progress log.
				do {
					count = jdbcTemplate.update(deleteSendList, postId);

					totalDeleteCount += count;
					log.info("prev target date remove...[postId:{}, count:{}]", postId, totalDeleteCount);
				} while(count > 0);
			}

            int count = 0;
            int totalDeleteCount = 0;

			// The AMC targeting list is keyed by message id, so it is cleared once after the
			// per-post loop, with the same repeat-until-zero pattern.
			if(TargetType.AMC.getCode().equals(targetInfo.getTargetType())) {
				do {
					count = jdbcTemplate.update(deleteAmcTargetList, msgId);

					totalDeleteCount += count;
					log.info("prev amc target date remove...[msgId:{}, count:{}]", msgId, totalDeleteCount);
				} while(count > 0);
			}

			// 타겟 건수 업데이트
			jdbcTemplate.update(updateTargetInfo, targetCnt, msgId);
		}
	}

	/**
	 * Loads the single target row for the message. queryForObject throws if the query returns no
	 * row or more than one. Type-specific columns are read first, followed by the columns common
	 * to all types.
	 */
	@SuppressWarnings("unchecked")
	private TargetInfo getTargetInfo(String targetType, String channelType, String msgId) {
		return (TargetInfo) jdbcTemplate.queryForObject(selectTargetInfo, new RowMapper<TargetInfo>() {
			@Override
			public TargetInfo mapRow(ResultSet rs, int rowNum) throws SQLException {
				TargetInfo targetInfo = new TargetInfo();

				// Only the columns for the requested type are read, so the other detail objects
				// stay null. For example, a FILE target has no TargetDbInfo.
				targetInfo.setTargetType(targetType);

				if(TargetType.DB.getCode().equals(targetType) || TargetType.CAMP.getCode().equals(targetType)) {
					TargetDbInfo targetDbInfo = new TargetDbInfo();

					targetDbInfo.setDbDriver(rs.getString("DB_DRV"))
						.setDbType(rs.getString("DB_TYPE"))
						.setDbUrl(rs.getString("DB_URL"))
						.setDbUser(rs.getString("DB_USR"))
						.setDbPassword(rs.getString("DB_PWD"));

					targetInfo.setTargetDbInfo(targetDbInfo);
					targetInfo.setTargetQuery(rs.getString("TARGET_DB_QUERY"));
				} else if(TargetType.FILE.getCode().equals(targetType)) {
					TargetFileInfo targetFileInfo = new TargetFileInfo();

					targetFileInfo.setFileName(rs.getString("TARGET_FILE_NAME"))
						.setFileDelim(rs.getString("TARGET_FILE_DELIM"))
						.setFileIdx(rs.getString("TARGET_FILE_IDX"))
						.setTargetFileHeadFlag(rs.getString("TARGET_FILE_HEAD_FLAG"))
						.setFileCharSet(rs.getString("TARGET_FILE_ENCODING"));

					targetInfo.setTargetFileInfo(targetFileInfo).setIdTargetYn(rs.getString("ID_TARGET_YN"));
				} else if(TargetType.COND.getCode().equals(targetType)) {
					TargetCondInfo targetCondInfo = new TargetCondInfo();

					// Integer app ids read from SQL NULL come back as 0 from getInt.
					targetCondInfo.setAndroidAppId(rs.getInt("ANDROID_APP_ID"));
					targetCondInfo.setIOsAppId(rs.getInt("IOS_APP_ID"));
					targetCondInfo.setAppGrpId(rs.getInt("APP_GRP_ID"));
					targetCondInfo.setSessionStartDate(rs.getString("APP_SESS_START"));
					targetCondInfo.setSessionEndDate(rs.getString("APP_SESS_END"));

					targetInfo.setUsePlatform(rs.getString("USE_PLATFORM"));
					targetInfo.setUseCondition(rs.getString("USE_CONDITION"));
					targetInfo.setTargetCondInfo(targetCondInfo);
				} else if(TargetType.REL.getCode().equals(targetType)) {
					targetInfo.setTargetQuery(rs.getString("TARGET_DB_QUERY"));
				}

				// AMC is checked apart from the chain above. Condition fields are read only when push
				// is the channel or the first channel; otherwise targetCondInfo stays null.
				if(TargetType.AMC.getCode().equals(targetType)) {
					if(ChannelType.PUSH.getCode().equals(channelType) || ChannelType.PUSH.getCode().equals(rs.getString("FIRST_CHANNEL_TYPE"))) {
						TargetCondInfo targetCondInfo = new TargetCondInfo();

						targetCondInfo.setAndroidAppId(rs.getInt("ANDROID_APP_ID"));
						targetCondInfo.setIOsAppId(rs.getInt("IOS_APP_ID"));
						targetCondInfo.setAppGrpId(rs.getInt("APP_GRP_ID"));
						targetCondInfo.setSessionStartDate(rs.getString("APP_SESS_START"));
						targetCondInfo.setSessionEndDate(rs.getString("APP_SESS_END"));

						targetInfo.setUsePlatform(rs.getString("USE_PLATFORM"));
						targetInfo.setUseCondition(rs.getString("USE_CONDITION"));
						targetInfo.setTargetCondInfo(targetCondInfo);
					}
					// AUDIENCE_SEQ is read for every AMC target. It becomes the audience id for
					// the AMC contact request and the amc.audience.seq context entry.
					targetInfo.setAudienceSeq(rs.getInt("AUDIENCE_SEQ"));
				}

                // These common columns are read for every target type, so selectTargetInfo must
                // return all of them whatever the type.
                targetInfo.setUseLogin(rs.getString("USE_LOGIN"));
				targetInfo.setMktYn(rs.getString("MKT_YN"));
				targetInfo.setEncryptYn(rs.getString("ENCRYPT_YN"));
				targetInfo.setSiteId(rs.getInt("SITE_ID"));
				targetInfo.setTargetCnt(rs.getInt("TARGET_CNT"));
				// For condition and AMC push targets, APP_GRP_ID is also stored on the condition
				// info. This top-level copy is the one execute publishes as app.grp.id.
				targetInfo.setAppGrpId(rs.getInt("APP_GRP_ID"));

				targetInfo.setWhereInfo(rs.getString("WHERE_INFO"))
					.setNextTarget(rs.getString("NEXT_TARGET_YN"))
					.setAbTestFileYn(rs.getString("AB_TEST_YN"))
					.setAddSiteUserYn(rs.getString("ADD_SITE_USER_YN"))
					.setFirstChannelType(rs.getString("FIRST_CHANNEL_TYPE"));

				targetInfo.setSeqNo(rs.getString("SEQNO"));

				return targetInfo;
			}
		}, msgId);
	}

	/**
	 * Captures the step execution that execute later reads. Spring Batch calls this before execute
	 * when the tasklet is registered as a step listener.
	 */
	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.stepExecution = stepExecution;
	}

	/**
	 * Leaves the step's exit status unchanged.
	 */
	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		return stepExecution.getExitStatus();
	}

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

	public void setDeleteAmcTargetList(String deleteAmcTargetList) {
		this.deleteAmcTargetList = deleteAmcTargetList;
	}

	public void setDeleteTargetData(String deleteTargetData) {
		this.deleteTargetData = deleteTargetData;
	}

	public void setEmailMappingHeader(String emailMappingHeader) {
		this.emailMappingHeader = emailMappingHeader;
	}

	public void setSmsMappingHeader(String smsMappingHeader) {
		this.smsMappingHeader = smsMappingHeader;
	}

	public void setPushMappingHeader(String pushMappingHeader) {
		this.pushMappingHeader = pushMappingHeader;
	}

	public void setTotalMappingHeader(String totalMappingHeader) {
		this.totalMappingHeader = totalMappingHeader;
	}

	public void setAmcMappingHeader(String amcMappingHeader) {
		this.amcMappingHeader = amcMappingHeader;
	}

	public void setSelectAmcSiteKeyInfo(String selectAmcSiteKeyInfo) {
		this.selectAmcSiteKeyInfo = selectAmcSiteKeyInfo;
	}

	public void setAmcBaseUrl(String amcBaseUrl) {
		this.amcBaseUrl = amcBaseUrl;
	}
}
