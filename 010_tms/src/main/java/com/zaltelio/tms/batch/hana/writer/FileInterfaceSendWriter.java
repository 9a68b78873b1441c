/*
 * Turns rows read from a file interface into send-list rows for one campaign, which it takes from
 * a TmsJoinModel placed in the job execution context. beforeStep resets the counters and records a
 * target-info row. Each write call stamps, validates and keys every item, then passes the
 * survivors through three inserts in turn: temp list, send list and CRM list. When a batch insert
 * fails, it retries row by row and drops the rows that still fail. The counters accumulate across
 * chunks and are written back to the target info after every chunk. afterStep registers one
 * target-server row and one schedule row for each of server ids 01 and 02 that received rows.
 */
package com.zaltelio.tms.batch.hana.writer;

import com.zaltelio.tms.batch.hana.model.TmsJoinModel;
import com.zaltelio.tms.batch.hana.model.TmsSendList;
import com.zaltelio.tms.batch.hana.service.FileInterfaceSendService;
import com.zaltelio.tms.batch.hana.util.HanaBatchUtil;
import com.zaltelio.tms.batch.service.SystemCodeService;
import com.zaltelio.tms.common.security.ZaltelioEncryptor;
import com.zaltelio.tms.common.util.HanaEncryptUtil;
import com.zaltelio.tms.common.util.StringUtils;
import com.zaltelio.tms.constrants.ChannelType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.jdbc.core.namedparam.SqlParameterSourceUtils;

/**
 * Serves as both the chunk writer and the step listener, so the counters and the server toggle set
 * in beforeStep carry over through every write call until afterStep reads them.
 */
public class FileInterfaceSendWriter implements ItemWriter<TmsSendList>, StepExecutionListener {

	private final static Logger log = LoggerFactory.getLogger(FileInterfaceSendWriter.class);
	
	@Autowired
	protected FileInterfaceSendService fileInterfaceSendService;
	@Autowired
	protected SystemCodeService systemCodeServiceImpl;	
	
	@Autowired
	HanaBatchUtil hanaBatchUtil;
	
	@Value("#{config['tms.db.enc.key']}") protected String encKey;
	@Value("#{config['hana.key.file.path']}") protected String hanaKeyFilePath;
	@Value("#{config['hana.reject.mail.keyname']}") protected String keyName;
	
	/**
	 * Campaign model shared by all three methods: its ids are copied onto each row, and its counts
	 * and status are overwritten and written back to the database.
	 */
	private TmsJoinModel tmsJoinModel;
	/**
	 * All counters are cumulative over the whole step, not per chunk; beforeStep is the only place
	 * that resets them.
	 */
	private int totalCount;
	private int insertCount;
	private int filter_invalid_cnt;
	private int filter_error_cnt;
	int filter_deduplication_cnt;
	private String list_table;
	/**
	 * Static, so the flag is held at class level and carries whatever value the most recent
	 * beforeStep loaded.
	 */
	private static String dbEncryptFlag;
	
	/**
	 * Keeps its value between chunks, so the alternation of servers continues across chunk
	 * boundaries instead of restarting at 01.
	 */
	private boolean serverCheck;
	private int targetServerCntOne;   // server id 01 count
	private int targetServerCntTwo;   // server id 02 count
	
	@Override
	public void beforeStep(StepExecution stepExecution) {
		totalCount = 0;
        insertCount = 0;
        filter_invalid_cnt = 0;
        filter_error_cnt = 0;
        filter_deduplication_cnt = 0;
        dbEncryptFlag = this.systemCodeServiceImpl.getDbEncryptYn("E1");
        
        serverCheck = true;
        targetServerCntOne = 0;
        targetServerCntTwo = 0;

        // The model must already be present in the job execution context; the cast and the calls
        // after it need a non-null TmsJoinModel.
        this.tmsJoinModel = (TmsJoinModel) stepExecution.getJobExecution().getExecutionContext().get("tmsJoinModel");
        
        this.list_table = StringUtils.getSendListTable(this.tmsJoinModel.getPost_id());
        
        // The status and type are set before the map is built, so the inserted target-info row
        // carries "TC" and "ETC".
        this.tmsJoinModel.setTarget_status("TC");
		this.tmsJoinModel.setTarget_type("ETC");
		
        SqlParameterSource param = null;
        param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(this.tmsJoinModel));
        this.fileInterfaceSendService.insertTmsCampTargetInfo(param);
	}

	@Override
	public void write(List<? extends TmsSendList> rawData) throws Exception {

		log.info("size:{}", rawData.size());
		
		// Counts every raw item, including those later filtered as invalid, duplicate or failed.
		this.totalCount += rawData.size();

		List<TmsSendList> tmsSendDataList = new ArrayList<TmsSendList>();
		List<TmsSendList> targetErrorList = new ArrayList<TmsSendList>();
		
		for(TmsSendList data : rawData) {
			// Campaign ids are copied onto the row first, so the validation and the push-device
			// lookup see them.
			data.setMsg_id(this.tmsJoinModel.getMsg_id());
			data.setPost_id(this.tmsJoinModel.getPost_id());
			data.setChannel_type(this.tmsJoinModel.getChannel_type());
			data.setSite_id(this.tmsJoinModel.getSite_id());
			data.setApp_grp_id(this.tmsJoinModel.getApp_grp_id());
			
			if(!hanaBatchUtil.validationSendList(data)) {				
				data.setError_type("IE");
				targetErrorList.add(data);
				this.filter_invalid_cnt++;
				continue;
			}
			
			if(ChannelType.PUSH.getCode().equals(data.getChannel_type())) {
				SqlParameterSource param = null;
				param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(data));
				// For push rows, the device is looked up with the row's own fields; when there is
				// no match, the row is rejected as invalid, the same as a failed validation.
				TmsSendList tmsSendList = fileInterfaceSendService.selectAppDevice(param);
				if(tmsSendList == null) {
					data.setError_type("IE");
					targetErrorList.add(data);
					this.filter_invalid_cnt++;continue;
				}
				// The device id becomes the duplicate key for push rows.
				data.setDuplicate_key(tmsSendList.getDevice_id());
				data.setDevice_id(tmsSendList.getDevice_id());
				data.setToken(tmsSendList.getToken());
			}
			
			if(ChannelType.SMS.getCode().equals(data.getChannel_type())) {
				String phone = data.getTelno();
				// When encryption is on, the telno is replaced by its encrypted form, and the
				// duplicate key takes that same encrypted form.
				if ("Y".equals(dbEncryptFlag)) {
					data.setTelno(ZaltelioEncryptor.encrypt(phone, this.encKey, false));
					data.setDuplicate_key(ZaltelioEncryptor.encrypt(phone, this.encKey, false));
				} else {
					data.setDuplicate_key(phone);
				}
				
			} else if (ChannelType.EMAIL.getCode().equals(data.getChannel_type())) {
				String email = data.getMail_addr();
                // The domain is taken from the plain address before the address may be replaced by
                // its encrypted form.
                data.setDomain(StringUtils.getDomain(email));
				
				if ("Y".equals(dbEncryptFlag)) {	
					data.setMail_addr(ZaltelioEncryptor.encrypt(email, this.encKey, false));
					data.setDuplicate_key(ZaltelioEncryptor.encrypt(email, this.encKey, false));
					
					// The reject id is built only on the encrypted path, using a separate key file
					// and key name, and is URL-encoded.
					String rejectId = URLEncoder.encode(HanaEncryptUtil.getInstance(this.hanaKeyFilePath).encryptString(email, this.keyName));
					data.setReject_id(rejectId);
				} else {					
					data.setDuplicate_key(email);
				}
				
			} else if (ChannelType.KAKAO.getCode().equals(data.getChannel_type())) {
				String phone = data.getTelno();
				if ("Y".equals(dbEncryptFlag)) {
					data.setTelno(ZaltelioEncryptor.encrypt(phone, this.encKey, false));
					data.setDuplicate_key(ZaltelioEncryptor.encrypt(phone, this.encKey, false));
				} else {
					data.setDuplicate_key(phone);
				}
			}
			
			// Alternates servers row by row. For example, a first chunk with three valid rows
			// gives 01, 02, 01, and the next chunk starts at 02.
			if(serverCheck) {
				data.setServer_id("01");
				targetServerCntOne++;
				serverCheck = false;
			} else {
				data.setServer_id("02");
				targetServerCntTwo++;
				serverCheck = true;
			}
			
			tmsSendDataList.add(data);
		}
		
		SqlParameterSource param;
		SqlParameterSource[] params = null;
		// A row that the temp-list insert rejects is treated as a duplicate (error type "DE"), so
		// this insert serves as the deduplication check.
		SqlParameterSource[] dupInsertParam = SqlParameterSourceUtils.createBatch(tmsSendDataList.toArray());
		try {
			fileInterfaceSendService.insertSendTempList(dupInsertParam);
		} catch (Exception e) {
			log.error(new StringBuilder().append("[FileInterfaceSendWriter][Exception] : ").append(e.getMessage()).toString());				
			int size = tmsSendDataList.size();
			// Walks backwards so that remove(i) never shifts the positions of rows not yet
			// retried, which keeps tmsSendDataList aligned with dupInsertParam.
			for (int i = size - 1; i >= 0; i--) {
				param = dupInsertParam[i];
				try {
					fileInterfaceSendService.insertSendTempList(param);
				} catch (Exception ee) {					
					TmsSendList data = tmsSendDataList.get(i);
					data.setError_type("DE");
					targetErrorList.add(data);
					tmsSendDataList.remove(i);
					this.filter_deduplication_cnt++;
					// A dropped row no longer counts toward the server it was assigned to.
					if("01".equals(data.getServer_id()))
						this.targetServerCntOne--;
					else
						this.targetServerCntTwo--;
				}
			}
		}
		
		log.info("tmsSendDataList.size(): {}", tmsSendDataList.size());
		
		if(tmsSendDataList.size() > 0) {
			params = SqlParameterSourceUtils.createBatch(tmsSendDataList.toArray());
			try {
				// insertCount adds whatever count the service returns, not the size of the list.
				this.insertCount += fileInterfaceSendService.insertSendListBatch(params, this.list_table);
			} catch (Exception e) {
				log.error(new StringBuilder().append("[procMakeTmsCampaginTarget][Exception] : ").append(e.getMessage()).toString());

				int size = tmsSendDataList.size();
				// Same backward walk as above, so params[j] still matches tmsSendDataList.get(j)
				// after removals.
				for (int j = size - 1; j >= 0; j--) {
					param = params[j];
					
					try {
						this.insertCount += fileInterfaceSendService.insertSendList(param, this.list_table);
					} catch (Exception ee) {
						TmsSendList data = tmsSendDataList.get(j);
						data.setError_type("OE");
						targetErrorList.add(data);
						this.filter_error_cnt++;
						tmsSendDataList.remove(j);
						if("01".equals(data.getServer_id()))
							this.targetServerCntOne--;
						else
							this.targetServerCntTwo--;
					}
				}
			}
		}
		
		if(tmsSendDataList.size() > 0) {
			params = SqlParameterSourceUtils.createBatch(tmsSendDataList.toArray());
			try {
				fileInterfaceSendService.insertCrmSendListBatch(params);
			} catch (Exception e) {
				log.error(new StringBuilder().append("[procMakeTmsCampaginTarget][Exception] : ").append(e.getMessage()).toString());
				
				int size = tmsSendDataList.size();								
				for (int j = size - 1; j >= 0; j--) {
					param = params[j];
					try {
						fileInterfaceSendService.insertCrmSendList(param);
					} catch (Exception ee) {
						// Rows that fail the CRM insert are counted and marked "OE", but they stay
						// in tmsSendDataList and keep their server count.
						TmsSendList data = tmsSendDataList.get(j);
						data.setError_type("OE");
						targetErrorList.add(data);
						this.filter_error_cnt++;
					}
				}				
			}
		}
		
		// Written after every chunk, so the stored target info always shows the running totals for
		// the step so far.
		this.tmsJoinModel.setTarget_total_cnt(this.totalCount);
		this.tmsJoinModel.setTarget_cnt(this.insertCount);
		this.tmsJoinModel.setFilter_invalid_cnt(this.filter_invalid_cnt);
		this.tmsJoinModel.setFilter_error_cnt(this.filter_error_cnt);
		this.tmsJoinModel.setFilter_deduplication_cnt(this.filter_deduplication_cnt);
		
		param = new MapSqlParameterSource(hanaBatchUtil.convertObjectToMap(this.tmsJoinModel));
		this.fileInterfaceSendService.updateTmsCampTargetInfo(param);
		
		log.info("totalCount:{}, insertCount:{}, filter_invalid_cnt:{}, filter_error_cnt{}, filter_deduplication_cnt:{}", totalCount, insertCount, filter_invalid_cnt, filter_error_cnt, filter_deduplication_cnt);
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		
		// The same status and type are written again, together with the final cumulative counts
		// still held in the model.
		this.tmsJoinModel.setTarget_status("TC");
		this.tmsJoinModel.setTarget_type("ETC");
        SqlParameterSource param = null;
        param = new MapSqlParameterSource(this.hanaBatchUtil.convertObjectToMap(this.tmsJoinModel));
        this.fileInterfaceSendService.updateTmsCampTargetInfo(param);
        
        log.info("targetServerCntOne:{}, targetServerCntTwo:{} ", this.targetServerCntOne, this.targetServerCntTwo);
		
		// For example, with 5 rows on 01 and 4 on 02, two target-server rows and two schedule rows
		// are inserted, with target_cnt 5 and 4.
		if(this.targetServerCntOne > 0) {			
			this.tmsJoinModel.setServer_id("01");
			this.tmsJoinModel.setParticipation_rate("50");
			// target_cnt in the model is overwritten with the per-server count, so the map built
			// next no longer carries the step's insert total.
			this.tmsJoinModel.setTarget_cnt(this.targetServerCntOne);
			param = new MapSqlParameterSource(this.hanaBatchUtil.convertObjectToMap(this.tmsJoinModel));
			this.fileInterfaceSendService.insertTmsTargetServer(param);
			this.fileInterfaceSendService.insertScheduleInfo(param);
		}
		
		if(this.targetServerCntTwo > 0) {			
			this.tmsJoinModel.setServer_id("02");
			this.tmsJoinModel.setParticipation_rate("50");
			this.tmsJoinModel.setTarget_cnt(this.targetServerCntTwo);
			param = new MapSqlParameterSource(this.hanaBatchUtil.convertObjectToMap(this.tmsJoinModel));
			this.fileInterfaceSendService.insertTmsTargetServer(param);
			this.fileInterfaceSendService.insertScheduleInfo(param);
		}
	
        // Sums invalid, send-list error and duplicate filters; rows that failed only the CRM
        // insert are also in filter_error_cnt.
        int totalFilterCnt = this.filter_invalid_cnt + this.filter_error_cnt + this.filter_deduplication_cnt;
        String statusMsg = new StringBuilder().append("totalCnt: ").append(this.totalCount)
				.append(" insertCnt: ").append(this.insertCount)
				.append(" filterCnt: ").append(totalFilterCnt)
				.toString();

		// The job status is always set to "00" here, whatever the exit status or filter counts.
		stepExecution.getJobExecution().getExecutionContext().put("job.status", "00");
		stepExecution.getJobExecution().getExecutionContext().put("job.status.msg", statusMsg);

		return stepExecution.getExitStatus();
	}

}
