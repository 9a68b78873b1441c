/*
 * Assigns each row of a step to an A/B test group in turn. Each row is sent under the current
 * group's SEND_ID until the running total passes that group's END_COUNT. beforeStep loads the
 * groups and publishes the starting SEND_ID and GRP_SEQ to the step context. process counts the
 * row, switches group if needed, then fills the fixed columns, ETC and GRP_SEQ before mapping to
 * TmsTargetTemp. A switch reuses the parent's group counters, so each new A/B group also starts a
 * new GRP_SEQ.
 */
package com.zaltelio.tms.dataschd.module.batch;

import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.dataschd.repository.model.TmsABInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTemp;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.convert.TransObjectUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.JobParameter;
import org.springframework.batch.core.StepExecution;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
@StepScope
@Qualifier("tmsTargetTempABProcessor")
public class TmsTargetTempABProcessor extends TmsTargetTempProcessor {

	private static final Logger log = LoggerFactory.getLogger(TmsTargetTempABProcessor.class);
	/**
	 * Groups still to be filled, in DAO order; the entry matching the current SEND_ID is removed
	 * when its END_COUNT is passed.
	 */
	List<TmsABInfo> tmsABTestInfos;
	TmsABInfo nowTmsABTestInfo = new TmsABInfo();

	/**
	 * Never reset during the step, unlike targetCount, which groupSeqIncrement sets back to 1, so
	 * END_COUNT values are compared against the cumulative row number across all groups.
	 */
	protected AtomicInteger totalTargetCount = new AtomicInteger(); // A / B 전체 카운트

	@Override
	public void beforeStep(StepExecution stepExecution) {
		isOracle = (DBType.ORACLE == defaultDatabaseConfig.getDbType());
		isABTest = true;
		this.stepExecution = stepExecution;
		stepExecution.getExecutionContext().put("IS_NEXT_GROUP", false);
		stepExecution.getExecutionContext().put("ETC-CLOB", false);
		jobParameters = this.stepExecution.getJobExecution().getJobParameters();

		if(isOracle) {
			// Set only for Oracle here, while the parent sets it unconditionally.
			tmstargetTempSeq.set(jobParameters.getLong("TARGET_SEQ_COUNT"));
		}

		// 작업 파라미터에 등록된 A/B 테스트 정보를 SEND_ID + TYPE 키로 가져온다.
		List<TmsABInfo> tmsABTestInfoTemps = targetInfoDao.selectAbTestInfo((int)jobParameters.getLong("SEND_ID").longValue());

		tmsABTestInfos = new ArrayList<>();

		Map<String, JobParameter> abJobParameters = jobParameters.getParameters();

		// The DAO gives the groups and their order, but the TmsABInfo actually used is the job
		// parameter value stored under SEND_ID followed by TYPE; a missing parameter throws
		// NullPointerException.
		for (TmsABInfo tmsABTestInfo : tmsABTestInfoTemps) {
			tmsABTestInfos.add((TmsABInfo) abJobParameters.get(tmsABTestInfo.getSEND_ID() + tmsABTestInfo.getTYPE()).getValue());
		}

		// GRP_SEQ 시작번호를 selectTmsTargetTmpMaxGrpSeq() 함수로 가져온다.
		nowTmsABTestInfo = tmsABTestInfos.get(0);
		// Runs after the first group becomes current, because the starting GRP_SEQ is read for
		// that group's SEND_ID; an empty group list has already failed at get(0).
		setABInitGrpSeq();
		divideMinite = jobParameters.getLong("DIVIDE_MINITE");
		isDivideMinite = (divideMinite != 0);
		targetCount.set(0);
		totalTargetCount.set(0);
		groupDivisionUnit = jobParameters.getLong("GROUP_DIVISION_UNIT");
		registSendId();
	}

	private void setABInitGrpSeq() {
		int initGrpseq = targetInfoDao.selectTmsTargetTmpMaxGrpSeq(nowTmsABTestInfo.getSEND_ID());
		groupSeq.set(initGrpseq);

		stepExecution.getExecutionContext().putInt("GRP_SEQ", groupSeq.get());
	}

	private void registSendId() {
		stepExecution.getExecutionContext().putInt("SEND_ID", nowTmsABTestInfo.getSEND_ID());
	}

	private void isCountOverThenChangeABTestInfo() throws Exception {
		// Example: A with END_COUNT 100, then B with 250. Rows 1–100 go to A, row 101 switches to
		// B, rows 101–250 go to B, and row 251 moves on. The check runs once per row, so at most
		// one switch happens per row.
		if (totalTargetCount.get() <= nowTmsABTestInfo.getEND_COUNT()) {
			return;
		}

		// A/B 테스트의 END_COUNT 가 넘을 시 nowABTestInfo 변경
		changeNextNowTmsABTestInfo();
		registSendId(); // SEND_ID 갱신
		// Resets targetCount to 1, so setGroupSeq does not bump GRP_SEQ a second time for the same
		// row unless GROUP_DIVISION_UNIT is below 1.
		groupSeqIncrement();
	}

	private void changeNextNowTmsABTestInfo() throws IllegalAccessException, InvocationTargetException {
		Iterator<TmsABInfo> it = tmsABTestInfos.iterator();
		while (it.hasNext()) {
			TmsABInfo value = it.next();
			// Matched by SEND_ID value, because after the first switch the current info is a copy,
			// not a list element. With duplicate SEND_IDs only the first is removed; after the
			// fallback no entry matches and nothing changes.
			if (value.getSEND_ID() != nowTmsABTestInfo.getSEND_ID()) {
				continue;
			}
			// A/B 테스트 대상자 삽입해야되는 갯수 초과인 A/B 테스트 리스트에 있는 A/B 테스트는 하나 삭제한다.
			nowTmsABTestInfo = new TmsABInfo();
			it.remove();

			// A/B 테스트 다 돌면 A0 그룹에 나머지 대상자를 전부다 삽입하도록 한다.
			if (tmsABTestInfos.size() == 0) {
				// Fallback group uses the job's own SEND_ID; an END_COUNT of Integer.MAX_VALUE
				// means the int total can never pass it.
				nowTmsABTestInfo.setSEND_ID((int)jobParameters.getLong("SEND_ID").longValue());
				nowTmsABTestInfo.setEND_COUNT(Integer.MAX_VALUE);
			} else {
				// Copies the next group's properties into the fresh object (destination first),
				// leaving the list entry itself untouched.
				BeanUtils.copyProperties(nowTmsABTestInfo, tmsABTestInfos.get(0));
			}
			break;
		}
	}

	@Override
	public TmsTargetTemp process(Map<String, Object> items) throws Exception {
		// Both counters are incremented before preProcess, so the group switch check and
		// setGroupSeq already count this row.
		targetCount.getAndIncrement();
		totalTargetCount.getAndIncrement();
		if (isOracle) {
			setOracleTmsTargetTempSeq(items);
		}

		preProcess(items);
		TmsTargetTemp tmsTargetTemp = TransObjectUtil.mapToBean(TmsTargetTemp.class, items);

		if (tmsTargetTemp.getTMS_M_ID() != null)
			tmsTargetTemp.setTMS_M_ID(tmsTargetTemp.getTMS_M_ID().trim());

		if (tmsTargetTemp.getTMS_M_NAME() != null)
			tmsTargetTemp.setTMS_M_NAME(tmsTargetTemp.getTMS_M_NAME().trim());

		if (tmsTargetTemp.getTMS_M_EMAIL() != null)
			tmsTargetTemp.setTMS_M_EMAIL(tmsTargetTemp.getTMS_M_EMAIL().trim());

		if (tmsTargetTemp.getTMS_M_PHONE() != null)
			tmsTargetTemp.setTMS_M_PHONE(tmsTargetTemp.getTMS_M_PHONE().trim());

		if (tmsTargetTemp.getTMS_M_TOKEN() != null)
			tmsTargetTemp.setTMS_M_TOKEN(tmsTargetTemp.getTMS_M_TOKEN().trim());

		if (log.isDebugEnabled()) {
			log.debug("batch insert info [{}] ", tmsTargetTemp);
		}
		return tmsTargetTemp;
	}

	private void preProcess(Map<String, Object> items) throws Exception {
		// Must run first so that this row's SEND_ID, and the ETC JSON built from it, carry the new
		// group.
		isCountOverThenChangeABTestInfo();
		getSendId(items);
		items.put("TARGET_FLAG", "N");

		items.put("WORKDAY", jobParameters.getString("WORKDAY"));
		items.put("TARGET_ID", jobParameters.getString("TARGET_ID"));
		// Built before setGroupSeq, so the JSON holds the fixed columns and SEND_ID but not this
		// row's GRP_SEQ or REQ_DATE.
		items.put("ETC", JsonUtil.convertMapToJsonStringAddNull(items));

		setGroupSeq(items);
	}

	private void getSendId(Map<String, Object> items) {
		items.put("SEND_ID", nowTmsABTestInfo.getSEND_ID());
	}

}
