/*
 * A single-pass tasklet builds a send model from the "msgId" and "postId" job parameters, has the
 * batch util fill it in from the step, and saves its default info through the send service. It
 * then copies the saved values into the job execution context, where later steps of the same job
 * can read them. As a step listener, it keeps the step execution from beforeStep for use in
 * execute. In afterStep it reads the success flag that execute sets. On failure, it marks the
 * master record named by the "seq" job parameter with target flag "E" and returns STOPPED.
 */
package com.zaltelio.tms.batch.lotteDuty.job;

import com.zaltelio.tms.batch.lotteDuty.model.LotteMasterInfo;
import com.zaltelio.tms.batch.lotteDuty.model.TmsSendModel;
import com.zaltelio.tms.batch.lotteDuty.service.LotteDutyCampautoSendService;
import com.zaltelio.tms.batch.lotteDuty.util.LotteDutyBatchUtil;
import com.zaltelio.tms.common.util.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.StepExecutionListener;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.beans.factory.annotation.Autowired;

public class lotteDutyTmsInsertTasket implements Tasklet, StepExecutionListener {
	private static final Logger log = LoggerFactory.getLogger(lotteDutyTmsInsertTasket.class);
	@Autowired
	protected LotteDutyCampautoSendService lotteDutyCampautoSendService;
	@Autowired
	private LotteDutyBatchUtil lotteDutyBatchUtil;

	/**
	 * Set in beforeStep, which runs before execute, so that execute can read the job parameters
	 * and the job execution context.
	 */
	private StepExecution stepExecution;
	/**
	 * Becomes true only when the save and every context put finish without an exception. afterStep
	 * uses it to choose the exit status.
	 */
	private boolean isStepSucc = false;

	@Override
	public void beforeStep(StepExecution stepExecution) {
		this.stepExecution = stepExecution;
	}

	@Override
	public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
		log.info("lotteDutyTmsInsertTasket start");

		TmsSendModel tmsSendModel = new TmsSendModel();
		tmsSendModel.setMsg_id(stepExecution.getJobParameters().getString("msgId"));
		tmsSendModel.setPost_id(stepExecution.getJobParameters().getString("postId"));

		// The returned model replaces the local one, so whatever the util fills in or overwrites
		// is what gets saved.
		tmsSendModel = lotteDutyBatchUtil.ConvertTmsSendModel(tmsSendModel, stepExecution);

		log.info("tmsSendModel::::::::"+tmsSendModel.toString());
		try {
			// From here on the saved model is used, so most ids and codes put below are the
			// service's returned values. The exceptions are reqDate, read from the "regDate" job
			// parameter, and sendTime, read from "sendTime".
			tmsSendModel = lotteDutyCampautoSendService.tmsSaveDefaultInfo(tmsSendModel);

			stepExecution.getJobExecution().getExecutionContext().put("msgId",tmsSendModel.getMsg_id()); // 메세지 ID
			stepExecution.getJobExecution().getExecutionContext().put("postId",tmsSendModel.getPost_id()); // 포스트 ID
			stepExecution.getJobExecution().getExecutionContext().put("chGubun",tmsSendModel.getChannel_type());
			stepExecution.getJobExecution().getExecutionContext().put("userId",tmsSendModel.getUser_id()); // 사용자 ID
			stepExecution.getJobExecution().getExecutionContext().put("reqDate", stepExecution.getJobParameters().getString("regDate")); // 요청일시
			stepExecution.getJobExecution().getExecutionContext().put("appId",tmsSendModel.getApp_grp_id()); // 앱아이디
			stepExecution.getJobExecution().getExecutionContext().put("siteId",tmsSendModel.getSite_id()); // 사이트아이디
			stepExecution.getJobExecution().getExecutionContext().put("mktYn",tmsSendModel.getMkt_yn()); //제안유형
			stepExecution.getJobExecution().getExecutionContext().put("sendTime", stepExecution.getJobParameters().getString("sendTime")); // 전송시간
			stepExecution.getJobExecution().getExecutionContext().put("sysCode",tmsSendModel.getSys_code()); // 전송시스템코드
			stepExecution.getJobExecution().getExecutionContext().put("ifCode",tmsSendModel.getIf_code()); // 인터페이스아이디
			stepExecution.getJobExecution().getExecutionContext().put("system",tmsSendModel.getSystem()); // 매체코드
			// The list table name is derived from the saved post id, not from the raw "postId"
			// parameter.
			stepExecution.getJobExecution().getExecutionContext().put("listTable", StringUtils.getSendListTable(tmsSendModel.getPost_id()));  // 발송리스트 테이블

			isStepSucc = true;
		} catch (Exception e) {
			log.error("lotteDuty insertTmsDefaultInfo error{}", e.getMessage());
		}

		return RepeatStatus.FINISHED;
	}

	@Override
	public ExitStatus afterStep(StepExecution stepExecution) {
		if (!isStepSucc) {

			LotteMasterInfo lotteMasterInfo = new LotteMasterInfo();
			lotteMasterInfo.setSeq(stepExecution.getJobParameters().getString("seq"));
			lotteMasterInfo.setTargetFlag("E");
			lotteDutyCampautoSendService.updateMasterInfo(lotteMasterInfo);
			// STOPPED replaces the exit status the step would otherwise report after a FINISHED
			// tasklet, so a decider that requires COMPLETED routes to END.
			return ExitStatus.STOPPED;
		}

		return stepExecution.getExitStatus();
	}
}
