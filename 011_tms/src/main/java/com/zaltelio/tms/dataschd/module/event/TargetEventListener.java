/*
 * Receives target events carrying a list of send infos and settles each one. Push sends with an O1
 * or O9 trigger requested during the app's block hours fail. Sends that need a separate path (A/B
 * test, push channel, multi-channel campaign, or a target count over the file or DB limit) are
 * only marked job status 20. Sends whose ID already has an O1 schedule are skipped, and all others
 * get a schedule row and status 30. An exception on one send marks it 41 and the loop continues.
 * The class also observes monitor commands, starting or stopping them.
 */
package com.zaltelio.tms.dataschd.module.event;

import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.module.TmsBatchTargetInfoFactory;
import com.zaltelio.tms.dataschd.module.TmsSchdInfoFactory;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchTargetInfo;
import com.zaltelio.tms.dataschd.repository.dao.SchdInfoDao;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsAppInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.monitor.Observer;
import com.zaltelio.tms.monitor.command.MonitorCommand;

import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.ibatis.exceptions.TooManyResultsException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class TargetEventListener implements Observer<MonitorCommand> {
	private static final Logger log = LoggerFactory.getLogger(TargetEventListener.class);

	@Autowired
	SendInfoDao sendInfoDao;
	
	@Autowired
	SchdInfoDao schdInfoDao;

	@Autowired
	TmsBatchTargetInfoFactory batchTargetInfoFactory;

	@Autowired
	TmsSchdInfoFactory tmsSchdInfoFactory;

	/**
	 * Both limits are compared with a strict greater-than, so a count equal to the limit is still
	 * scheduled immediately.
	 */
	@Value("${tms.target-limit.query}")
	public long maxQueryCount;

	@Value("${tms.target-limit.file}")
	public long maxFileLine;

	boolean isOracle;
	
	@EventListener
	public void targetEventListener(TargetEvent<List<TmsSendInfo>> event) {
		
		// Stays null unless the event is a TypeTargetEvent, in which case the error logs print
		// null for the trigger method.
		Constants.TriggerMethod triggerMethod = null;
		if (event instanceof TypeTargetEvent) {
			triggerMethod = ((TypeTargetEvent<?>) event).getType();
		}
		
		List<TmsSendInfo> tmsSendInfos = event.getTargetEvent();
		// The payload list must not be null, because the iteration sits outside the per-send try
		// block.
		for (TmsSendInfo tmsSendInfo : tmsSendInfos) {
			try {
				// Checked before any target info is built. The PushBlockTimeException thrown here
				// lands in the generic catch below, which sets status 41.
				if (blockTimeCheckIfPush(tmsSendInfo)) {
					
					log.error("DS0115|send info[id={}] push channel is blocking time. failed targeting throw PushBlockTimeException"
							+ "sendInfo[{}]",tmsSendInfo.getSEND_ID(), tmsSendInfo);
					
					throw new PushBlockTimeException(tmsSendInfo.getSEND_ID());
				}
				
				TmsBatchTargetInfo tmsBatchTargetInfo = batchTargetInfoFactory.createBatchTargetInfo(tmsSendInfo);
				// Filled by isNecessaryToMoveTarget with the reason it chose, for the log line.
				MoveCauseComment comment = createComment();

				long countToTarget = tmsBatchTargetInfo.getREAD_TARGET_INFO().getTARGET_COUNT();
				boolean isZero = false;
				// A zero count does not skip the send; it is only passed to
				// createAndInsertSchdInfo as isZero.
				if (targetCountIsZero(countToTarget)) {
					log.info("target count is zero. tracking day past[1900-01-01] fix send-id={}",tmsSendInfo.getSEND_ID());
					isZero = true;
				}

				// The move check comes before the duplicate check, so a send that must move is set
				// to 20 even if an O1 schedule already exists.
				if (isNecessaryToMoveTarget(tmsBatchTargetInfo,comment) ) {
					updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "20");
					if (log.isInfoEnabled()) log.info(
							"send_info[id={}] channel[{}] target count[{}]. cause[{}] moving updated jobstatus(20)", 
							tmsSendInfo.getSEND_ID(),
							tmsSendInfo.getCHANNEL_TYPE(),
							tmsBatchTargetInfo.getREAD_TARGET_INFO().getTARGET_COUNT(),
							comment.getComment()
							);
					continue;
				} 
				
				// Skipped sends keep whatever job status they had.
				if (isDuplicateTargetOnlyO1(tmsSendInfo.getSEND_ID())) {
					continue;
				}
				
				// The schedule row is inserted before status 30 is written; if the insert throws,
				// the catch blocks set 41 instead.
				tmsSchdInfoFactory.createAndInsertSchdInfo(tmsSendInfo, false, isZero );
				updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "30");
				
			
				if (log.isInfoEnabled()) log.info(
							"send_info[id={}] channel[{}] target count[{}] Immediately updated jobstatus(30)", 
							tmsSendInfo.getSEND_ID(),
							tmsSendInfo.getCHANNEL_TYPE(),
							tmsBatchTargetInfo.getREAD_TARGET_INFO().getTARGET_COUNT());
				
			}
			catch (TooManyResultsException te) {
				// Raised when a single-row MyBatis query returns several rows.
				log.error("DS0111|trigger method[{}] send_id[{}] target_id[{}] target selecting(10) over than one. so update job-status[41]", 
						triggerMethod != null ? triggerMethod.name() : null, tmsSendInfo.getSEND_ID(), tmsSendInfo.getTARGET_ID(), tmsSendInfo, te);
				updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "41");
			}
			catch (FileNotFoundException fe) {
				log.error("DS0112|trigger method[{}] send_id[{}] target file not found. update job-status[41]", 
						triggerMethod != null ? triggerMethod.name() : null, tmsSendInfo.getSEND_ID(), tmsSendInfo, fe);
				updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "41");
			}
			catch (Exception e) {
				log.error("DS0113|trigger method[{}] send_id[{}] targeting setting error send_info[{}] update job-status[41]", 
						triggerMethod != null ? triggerMethod.name() : null, tmsSendInfo.getSEND_ID(), tmsSendInfo, e);
				updateSendInfoJobStatus(tmsSendInfo.getSEND_ID(), "41");
			}
		}
	}

	
	/**
	 * o1 타겟 작업 중복 여부 검사
	 * @param sendId
	 * @return 이전에 작업 내역이 있다면 true
	 */
	private boolean isDuplicateTargetOnlyO1(int sendId) {
		boolean isDuplicate = false;
		
		List<TmsSchdInfo> schdInfos = schdInfoDao.selectSchdInfos(sendId, Constants.TriggerMethod.O1.name());
		if (!ObjectUtils.isEmpty(schdInfos)) {
			isDuplicate = true;
			StringBuffer sb = new StringBuffer();
			
			// Builds the IDs with a trailing comma; for example, rows 12 and 15 give "12,15,".
			for (TmsSchdInfo schdInfo : schdInfos) {
				sb.append(schdInfo.getSCHD_ID());
				sb.append(",");
			}
			
			log.error("DS0114|Targeting was completed in the past. so don't target. completed schd-id[{}] of send-id[{}] ",sb.toString(),sendId);
		}
		
		return isDuplicate;
	}


	private boolean targetCountIsZero(long count) {
		return count == 0;
	}


	/**
	 * Each setComment call appends a dash and the text, so a single "AB-TEST" call reads
	 * "-AB-TEST".
	 */
	private MoveCauseComment createComment() {
		return new MoveCauseComment() {
			private String comment = "";
			public void setComment(String c) {
				comment += "-"+c;
			}
			
			public String getComment() {
				return comment;
			}
		};
	}


	private boolean blockTimeCheckIfPush(TmsSendInfo tmsSendInfo) throws ParseException {
		// The conditions short-circuit, so the date parse and the app info lookup happen only for
		// push sends triggered by O1 or O9.
		if (isPush(tmsSendInfo.getCHANNEL_TYPE())
				&& isOtypeTriggerMethod(tmsSendInfo.getTRIGGER_METHOD())
				&& isBlockTime(tmsSendInfo.getSEND_ADD_ID(), tmsSendInfo.getREQ_DATE())) {
			return true;
		}
		return false;
	}


	private boolean isOtypeTriggerMethod(String triggerMethod) {
		return Constants.TriggerMethod.O1.name().equals(triggerMethod)
				|| Constants.TriggerMethod.O9.name().equals(triggerMethod);
	}


	private boolean isBlockTime(int sendAddId, String reqDate) throws ParseException {
		// reqDate must match this pattern, or the ParseException ends in status 41; the hour is
		// taken in the default time zone.
		SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = dt.parse(reqDate);

		Calendar calendar = GregorianCalendar.getInstance();
		calendar.setTime(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);

		TmsAppInfo appInfo = sendInfoDao.selectTmsAppInfo(sendAddId);

		// A missing or non-numeric block hour throws NumberFormatException, which also leads to
		// status 41.
		int start24Hour = Integer.parseInt(appInfo.getAUTO_BLOCK_START());
		int end24Hour = Integer.parseInt(appInfo.getAUTO_BLOCK_END());

		// Both bounds are inclusive and must satisfy start ≤ end. For example, start 21 and end 23
		// blocks 21:00 to 23:59, while start 22 and end 6 matches no hour.
		return (start24Hour <= hour && hour <= end24Hour);
	}


	private boolean isPush(String channelType) {
		return Constants.ChannelType.PU.name().equalsIgnoreCase(channelType);
	}


	private void updateSendInfoJobStatus(int sendId, String jobStatus) {
		sendInfoDao.updateSendInfoJobStatus(sendId, jobStatus);
	}


	/**
	 * The checks run in order and the first match decides. For FILE and DB targets the reason is
	 * recorded before the comparison, so it is set even when false is returned. With maxFileLine
	 * 1000, a 1000-line file stays and a 1001-line file moves. Any other target type returns
	 * false.
	 */
	private boolean isNecessaryToMoveTarget(TmsBatchTargetInfo batchTargetInfo, MoveCauseComment comment) {
		if (batchTargetInfo.isAB_YN()) {
			comment.setComment("AB-TEST");
			return true;
		}
		
		if (batchTargetInfo.isPUSH_CHANNEL()) {
			comment.setComment("PUSH-CHANNEL");
			return true;
		}
		
		if (isTotalSend(batchTargetInfo.getSEND_ID())) {
			comment.setComment("MULTI-CHANNEL");
			return true;
		}
		
		
		long targetCount = batchTargetInfo.getREAD_TARGET_INFO().getTARGET_COUNT();
		if (Constants.TargetType.FILE.name().equalsIgnoreCase(batchTargetInfo.getTARGET_TYPE())) {
			comment.setComment("FILE-LIMIT["+ maxFileLine +"]-OVER");
			return targetCount > maxFileLine;
		} 
		else if (Constants.TargetType.DB.name().equalsIgnoreCase(batchTargetInfo.getTARGET_TYPE())) {
			comment.setComment("DB-LIMIT["+ maxQueryCount +"]-OVER");
			return targetCount > maxQueryCount;
		}
		return false;
	}


	private boolean isTotalSend(int sendId) {
		// Campaign type "T", in any case, counts as multi-channel; the campaign lookup must find a
		// row.
		return "T".equalsIgnoreCase(sendInfoDao.selectTmsCampInfo(sendId).getCAMP_TYPE());
	}


	public String whoami() {
		return "DS-TARGET-EVENTER";
	}


	@Override
	public void update(MonitorCommand t) {
		try {
			if (t.isRunStatus()) {
				t.stop();
			} else {
				t.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mutable holder that lets isNecessaryToMoveTarget return a boolean and also report which rule
	 * matched.
	 */
	interface MoveCauseComment {
		
		public void setComment(String c);
		
		public String getComment();
	}

}
