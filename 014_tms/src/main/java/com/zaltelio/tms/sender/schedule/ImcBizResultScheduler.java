/*
 * Picks the result tables named in settings and, for each table that holds rows, starts a batch
 * job over its id range. makeTableList builds the names, and bizUpdateSchedule asks
 * BizResultService for each table's min id, max id and row count. It passes those numbers, the
 * table name and a per-table lock key as job parameters. The key is first checked through
 * LockContexter, and a job starts only when that lock is not held. The bean exists only when
 * biz.AT.company is imc.
 */
package com.zaltelio.tms.sender.schedule;

import com.zaltelio.tms.config.lock.LockContexter;
import com.zaltelio.tms.config.lock.LockController;
import com.zaltelio.tms.sender.module.biz.update.BizResultService;
import com.zaltelio.tms.sender.repository.model.ImcAtMsgLogModel;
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

@Component
@EnableScheduling
@ConditionalOnProperty(prefix="biz", name="AT.company", havingValue="imc", matchIfMissing = false)
public class ImcBizResultScheduler {

	private static final Logger log = LoggerFactory.getLogger(ImcBizResultScheduler.class);

	@Autowired
	private LockContexter contexter;

	@Value("${tms.sender.biz.update-fixed-table.flag}")
    private String fixedTableFlag;

	@Value("${tms.sender.biz.update-fixed-table.name}")
    private String fixedTableName;

	@Value("${tms.sender.biz.update-fixed-table.format}")
    private String fixedTableFormat;
	
	@Value("${tms.sender.biz.update-fixed-table.delim}")
    private String tableDelim;
	
	@Value("${biz.AT.company}")
    public String company;
	
	@Autowired
	BizResultService<ImcAtMsgLogModel> bizResultService;

	/**
	 * The delay is fixed, so a new run starts only after the previous one has returned.
	 */
	@Scheduled(fixedDelayString = "${tms.sender.biz.update-interval}")
	public void bizUpdateSchedule() {
		List<String> resultTableNames = makeTableList();
		
		for(String tableName : resultTableNames) {
			ImcAtMsgLogModel data = null;
			try {
				// A failing lookup skips only this table, and the remaining tables are still
				// tried.
				data = bizResultService.selectMinMaxId(tableName);
			} catch (Exception e) {
				log.error("err:{}",e.getMessage());
				continue;
			}
			
			// A job starts when the table holds result rows, a single one (min equals max) too.
			if(data.getTotalCnt() > 0) {
				String jobKey = "resultKaJobN_"+tableName;
				// The time parameter makes every parameter set distinct, so Spring Batch treats
				// each start as a new job instance rather than a rerun.
				JobParameters jobParameters = new JobParametersBuilder().addLong("time", System.currentTimeMillis())
						.addLong("minId", data.getMinId())
						.addLong("maxId", data.getMaxId())
						.addLong("totalCnt", data.getTotalCnt())
						.addString("tableName", tableName)
						.addString("jobKey", jobKey)
						.toJobParameters();
				try {
					LockController lockController = contexter.lock(jobKey);
					// A held lock ends the whole run, so any table later in the list waits for the
					// next run.
					if(!lockController.isLocked()) {
						bizResultService.jobStart(jobParameters);						
					} else {
						log.info("[SCHEDULER] this schedule is locked. lock key[{}]",jobKey);
						return;
					}
				} catch (Exception e) {
					log.error("err:{}",e);
				}
			}
		}
	}

	public List<String> makeTableList() {
		List<String> tableList = new ArrayList<String>();
		
		// With flag Y the list is the bare name. Otherwise, for name T and delim _, flag D gives
		// T_ dated by getDateCalculationDay(format, -1) and then T_ dated by getFullDate(format).
		// Flag M uses getDateCalculationMonth instead, and any other flag gives only the
		// getFullDate table.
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
