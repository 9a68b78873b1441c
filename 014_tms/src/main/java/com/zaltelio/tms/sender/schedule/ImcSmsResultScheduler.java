/*
 * Checks the configured SMS result tables on a fixed delay and hands each non-empty one to a batch
 * job covering its id span. makeTableList turns the flag, name, delimiter and date format into one
 * or two table names. For each name, smsResultService reports the lowest id, highest id and row
 * count. These numbers, together with the table name and the key resultSmJob_ plus the table name,
 * form the job parameters. The job is started only if contexter.lock says the key is not already
 * locked.
 */
package com.zaltelio.tms.sender.schedule;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.sender.module.sms.update.SmsResultService;
import com.zaltelio.tms.sender.repository.model.ImcMtMsgLogModel;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Active only when sms.MT.company equals imc (not set in the shipped settings: the MANAGER reads the agent's
 * reports); a missing property disables the bean.
 */
@Component
@EnableScheduling
@ConditionalOnProperty(prefix="sms", name="MT.company", havingValue="imc", matchIfMissing = false)
public class ImcSmsResultScheduler {

	private static final Logger log = LoggerFactory.getLogger(ImcSmsResultScheduler.class);

	@Autowired
	private LockContexter contexter;

	@Value("${tms.sender.sms.update-fixed-table.flag}")
    private String fixedTableFlag;

	@Value("${tms.sender.sms.update-fixed-table.name}")
    private String fixedTableName;

	@Value("${tms.sender.sms.update-fixed-table.format}")
    private String fixedTableFormat;
	
	@Value("${tms.sender.sms.update-fixed-table.delim}")
    private String tableDelim;

	@Value("${sms.sms.company}")
    public String smsCompany;
	
	@Autowired
	SmsResultService<ImcMtMsgLogModel> smsResultService;

	/**
	 * Under fixedDelayString the next run is scheduled only after this method returns, so runs
	 * never overlap.
	 */
	@Scheduled(fixedDelayString = "${tms.sender.sms.update-interval}")
	public void smsUpdateSchedule() {
		List<String> resultTableNames = makeTableList();
		
		for(String tableName : resultTableNames) {
			ImcMtMsgLogModel data = null;
			try {
				// If the lookup throws, only its message is logged and the loop moves to the next
				// table.
				data = smsResultService.selectMinMaxId(tableName);
			} catch (Exception e) {
				log.error("err:{}",e.getMessage());
				continue;
			}
			
			// A job starts when the table holds result rows, a single one (min equals max) too.
			if(data.getTotalCnt() > 0) {
				String jobKey = "resultSmJob_"+tableName;
				// The current millisecond in time keeps each parameter set distinct, so every
				// start counts as a new job instance.
				JobParameters jobParameters = new JobParametersBuilder().addLong("time", System.currentTimeMillis())
						.addLong("minId", data.getMinId())
						.addLong("maxId", data.getMaxId())
						.addLong("totalCnt", data.getTotalCnt())
						.addString("tableName", tableName)
						.addString("jobKey", jobKey)
						.toJobParameters();
				try {
					LockController lockController = contexter.lock(jobKey);
					// If the key is locked the method returns at once, so tables after this one in
					// the list are not checked until the next run.
					if(!lockController.isLocked()) {
						smsResultService.jobStart(jobParameters);						
					} else {
						log.info("[SCHEDULER] this schedule is locked. lock key[{}]",jobKey);
						return;
					}
				} catch (Exception e) {
					// Errors from locking or starting are logged, and the loop continues with the
					// next table.
					log.error("err:{}",e);
				}
			}
		}
	}

	public List<String> makeTableList() {
		List<String> tableList = new ArrayList<String>();
		
		// Y means a single fixed table. D adds the table dated by getDateCalculationDay(format,
		// -1) and M the one dated by getDateCalculationMonth(format, -1), and each is followed by
		// the getFullDate(format) table. With flag D, name T and delim _, that gives two names,
		// both starting with T_. Any other value yields just the getFullDate table.
		if("Y".equals(fixedTableFlag)) {
			tableList.add(fixedTableName);
		}else {
			if("D".equals(fixedTableFlag)) {
				tableList.add(fixedTableName+tableDelim+DateUtil.getDateCalculationDay(fixedTableFormat, -1));
			}else if("M".equals(fixedTableFlag)){
				tableList.add(fixedTableName+tableDelim+DateUtil.getDateCalculationMonth(fixedTableFormat, -1));
			}
			tableList.add(fixedTableName+tableDelim+DateUtil.getFullDate(fixedTableFormat));
		}
		return tableList;
	}
}
