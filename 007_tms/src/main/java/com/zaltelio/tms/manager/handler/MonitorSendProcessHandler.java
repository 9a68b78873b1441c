/*
 * Records send-process monitoring rows in the database and clears the matching send state out of
 * Redis. saveSprocToRepository writes one DAO insert per daemon id that is present. cleanRedisReq
 * runs asynchronously: for each field of the sproc hash it reads the matching TLIST hash and turns
 * entries that carry a status into SendListModel rows. It writes those rows in pages through
 * insertSendListBulk, blanks each collected Redis field, and finally deletes the sproc key.
 * insertSendListBulk tries one batch insert first and falls back to inserting row by row.
 */
package com.zaltelio.tms.manager.handler;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.adaptor.redis.WrapperRedisTemplate;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.manager.repository.dao.MonitorSendDao;
import com.zaltelio.tms.manager.repository.dao.ResultDao;
import com.zaltelio.tms.manager.repository.model.SendListModel;
import com.zaltelio.tms.manager.repository.model.SprocInfo;
import com.zaltelio.tms.manager.util.ManagerUtil;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.PostConstruct;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class MonitorSendProcessHandler {

	private static final Logger log = LoggerFactory.getLogger(MonitorSendProcessHandler.class);

	@Autowired
	WrapperRedisTemplate wrapperRedisTemplate;

	@Autowired
	BatchSqlExecutor<SendListModel> sqlExecutor;

	@Autowired
	MonitorSendDao processMonitorSendDao;

	@Autowired
	ResultDao resultDao;

	/**
	 * Number of buffered rows that triggers a batch insert in cleanRedisReq; injected from
	 * configuration.
	 */
	@Value("${tms.manager.monitor.send-process.page-size}")
	private int pageSize;

	@PostConstruct
	public void init() {
	}

	/**
	 * Each daemon id that is present (CT, MPS, MPE) gets its status passed through statusTimeout,
	 * and the new status is written back into sprocInfo before its own insert. daemonType, used
	 * only for logging, ends up as the last present one. Any exception makes the result false.
	 */
	public boolean saveSprocToRepository(SprocInfo sprocInfo, boolean isTimeout) {
		long start = System.currentTimeMillis();
		boolean result = false;
		String daemonType = null;

		try {
			if (!StringUtils.isEmpty(sprocInfo.getCT_DAEMON_ID())) {
				daemonType = "CT";
				sprocInfo.setCT_STATUS(statusTimeout(sprocInfo.getCT_STATUS(), isTimeout));
				processMonitorSendDao.insertSentInfoOfCtSproc(sprocInfo);
			}
			if (!StringUtils.isEmpty(sprocInfo.getMPS_DAEMON_ID())) {
				daemonType = "MP";
				sprocInfo.setMPS_STATUS(statusTimeout(sprocInfo.getMPS_STATUS(), isTimeout));
				processMonitorSendDao.insertSentInfoOfMpsSproc(sprocInfo);
			}
			if (!StringUtils.isEmpty(sprocInfo.getMPE_DAEMON_ID())) {
				daemonType = "MP";
				sprocInfo.setMPE_STATUS(statusTimeout(sprocInfo.getMPE_STATUS(), isTimeout));
				processMonitorSendDao.insertSentInfoOfMpeSproc(sprocInfo);
			}
			result = true;
		} catch (Exception e) {
			// The failure is logged and swallowed, so the caller learns of it only through the
			// false result.
			log.error("[saveSprocToRepository] SPROC INSERT FAIL / sproc={}, error:{}", sprocInfo, e);
			result = false;
		}

		// Elapsed time is logged in seconds, so 1500 ms logs as 1.5.
		long end = System.currentTimeMillis();
		log.info(
				"[QUERY] insertMoniteSend. sendId:{},schdId:{},targetSeq:{},daemonType:{} END ============[{}] seconds",
				sprocInfo.getSEND_ID(), sprocInfo.getSCHD_ID(), sprocInfo.getTARGET_SEQ(), daemonType,
				(end - start) / 1000.0);

		return result;
	}
	
	/**
	 * A Redis failure is logged and not rethrown, so the caller cannot tell whether the field was
	 * removed.
	 */
	public void deleteSprocField(String key, String field) {
		try {
			wrapperRedisTemplate.hmdel(key, field);
		} catch (Exception e) {
			log.error("{}", e);
		}
	}

	public void deleteSproc(String key) {
		try {
			wrapperRedisTemplate.del(key);
		} catch (Exception e) {
			log.error("{}", e);
		}
	}

	/**
	 * Only the pair timeout with status "10" is rewritten, to "90"; every other status, including
	 * null, passes through unchanged.
	 */
	private String statusTimeout(String status, boolean isTimeout) {
		if (isTimeout && "10".equals(status)) {
			return "90";
		} else {
			return status;
		}
	}

	/**
	 * Runs on the mnAsyncTask executor, so the caller does not wait. SCHD_ID and SEND_ID must be
	 * numeric strings, or parsing throws before any Redis work.
	 */
	@Async("mnAsyncTask")
	public void cleanRedisReq(Map<String, String> infoMap, Map<String, String> sprocMap, String sprocKey) {
		long start = System.currentTimeMillis();
		long schdId = Long.parseLong(infoMap.get(Column.SCHD_ID));
		long sendId = Long.parseLong(infoMap.get(Column.SEND_ID));
		log.info("[MonitorSendProcessHandler] cleanRedisReq start {}. sendId:{}, schdId:{} ", sprocKey, sendId, schdId);
		String channelType = infoMap.get(Column.CHANNEL_TYPE);
		String workday = infoMap.get(Column.WORKDAY);

		// Captured once, so every row collected in this run gets the same END_TIME.
		String nowDate = DateUtil.getFullDateDefaultFormat();
		List<SendListModel> sendList = new CopyOnWriteArrayList<SendListModel>();
		String tlistKey = null;
		String tlistField = null;
		String tlistValue = null;
		Map<String, String> tlistMap = new HashMap<String, String>();
		Map<String, String> tlistValueMap = null;
		String tlistStatus = null;

		// Field names are copied out of sprocMap before any Redis calls are made inside the loop.
		List<String> sprocFields = new CopyOnWriteArrayList<String>();

		for (Map.Entry<String, String> targetSproc : sprocMap.entrySet()) {

			sprocFields.add(targetSproc.getKey());
		}

		for (String sprocField : sprocFields) {
			try {
				log.info("sprocFields , {}", sprocField);

				tlistKey = null;
				// Each sproc field names its own TLIST hash, whose entries are per-member JSON
				// values.
				tlistKey = "TLIST:" + sprocField;
				tlistMap = wrapperRedisTemplate.hgetAllString(tlistKey);

				if (tlistMap != null && tlistMap.size() > 0) {
					Iterator<String> tlistIter = tlistMap.keySet().iterator();
					while (tlistIter.hasNext()) {
						tlistField = tlistIter.next();
						tlistValue = tlistMap.get(tlistField);

						if (tlistValue == null || "".equals(tlistValue)) {
							log.debug("[cleanRedisReq] {} {} is CRSLT target. already deleted.", tlistKey, tlistField);
							continue;
						}

						tlistValueMap = JsonUtil.getMapFromJson(tlistValue);

						tlistStatus = tlistValueMap.get(Column.STATUS);
						// An entry with no status has not finished sending; it is skipped and left
						// in Redis.
						if (tlistStatus == null || "".equals(tlistStatus)) {
							log.debug("[cleanRedisReq] {} {} is ready sending. it is normal.", tlistKey, tlistField);
						} else {
							tlistValueMap.put(Column.STATUS, tlistStatus);
							tlistValueMap.put(Column.END_TIME, nowDate);

							sendList.add(settingResultModel(tlistValueMap, workday, channelType, schdId, sendId));

							// blank the field so the entry is not collected again
							wrapperRedisTemplate.hmset(tlistKey, tlistField, "");
							log.warn("[REDIS_BLANK] {} {} ", tlistKey, tlistField);
						}

						// Flushes in pages; with a pageSize of 500, the 500th row triggers an
						// insert and the buffer is then cleared.
						if (sendList != null && sendList.size() >= pageSize) {
							insertSendListBulk(sendList, schdId);
							sendList.clear();
						}
					}// while
					// Writes the rows left over once this TLIST hash has been fully read.
					if (sendList != null && sendList.size() >= 0) {
						insertSendListBulk(sendList, schdId);
					}
				}
			} catch (Exception e) {
				log.error("{}", e);
				// Rows already buffered are still written, but their Redis fields were blanked as
				// they were collected, so a row whose insert fails is not collected again.
				if (sendList != null && !sendList.isEmpty()) {
					insertSendListBulk(sendList, schdId);
				}
			}

			// Resets the buffer so rows from one sproc field never carry into the next.
			if (sendList != null) {
				sendList.clear();
			}
			if (tlistMap != null) {
				tlistMap.clear();
				tlistMap = null;
			}
			if (sprocFields != null) {
				sprocFields.clear();
				sprocFields = null;
			}

		}

		// The whole sproc key is removed after every field has been handled, even if some fields
		// failed.
		wrapperRedisTemplate.del(sprocKey);
		log.warn("[REDIS_DELETE] {}", sprocKey);

		long end = System.currentTimeMillis();
		log.info("[REDIS] cleanRedisReq {} END ============[{}] seconds", sprocKey, (end - start) / 1000.0);
	}

	/**
	 * eventCode comes from STATUS and the event type is always S. DEVICE_ID must parse as a long;
	 * a missing or bad value throws, and the caller's catch then flushes the rows buffered so far.
	 */
	private SendListModel settingResultModel(Map<String, String> memberMap, String workday, String channelType,
			long schdId, long sendId) {
		log.info("memberMap => {}", memberMap.toString());

		SendListModel.SendListModelBuilder sendListModelBuilder = SendListModel.builder();
		sendListModelBuilder.logType("TMS_SEND_LIST").channelType(channelType).workday(workday)
				.memberTargetData(memberMap.get(Column.TMS_M_TARGET)).memberId(memberMap.get(Column.MEMBER_ID))
				.memberIdSeq(memberMap.get(Column.UNIQUE_SEQ)).memberName(memberMap.get(Column.TMS_M_NAME))
				.domain(memberMap.get(Column.DOMAIN)).schdId(schdId).sendId(sendId)
				.eventCode(memberMap.get(Column.STATUS)).eventType(Constants.EventType.S.toString())
				.codeDetail(memberMap.get(Column.ERROR_CODE)).eventTime(memberMap.get(Column.END_TIME))
				.tmsMEmail(memberMap.get(Column.TMS_M_EMAIL)).tmsMPhone(memberMap.get(Column.TMS_M_PHONE))
				.tmsMToken(memberMap.get(Column.TMS_M_TOKEN)).deviceId(Long.parseLong(memberMap.get(Column.DEVICE_ID)));

		return sendListModelBuilder.build();
	}

	/**
	 * If the batch insert fails, each row is reinserted alone after passing logDetail, codeDetail
	 * and content through ManagerUtil.isSplitListByte with limits of 400, 40 and 4000. A row that
	 * still fails is logged and skipped, so one bad row does not block the others.
	 */
	private void insertSendListBulk(List<SendListModel> sendList, long schdId) {
		try {
			log.info("[StatBasicTasklet] {} insertSendListBulk sendList size {}", schdId, sendList.size());
			sqlExecutor.batchUpdate("insertSendList", sendList, false);
		} catch (Exception e) {
			log.warn("insertSendList Bulk insert Error schdId {}. start each update. {}", schdId, e.getMessage());

			for (SendListModel result : sendList) {
				try {
					if (result.getLogDetail() != null)
						result.setLogDetail(ManagerUtil.isSplitListByte(result.getLogDetail(), 400));

					if (result.getCodeDetail() != null)
						result.setCodeDetail(ManagerUtil.isSplitListByte(result.getCodeDetail(), 40));

					if (result.getContent() != null)
						result.setContent(ManagerUtil.isSplitListByte(result.getContent(), 4000));

					resultDao.insertSendList(result);
				} catch (Exception e1) {
					log.error("insertSendList Single insert Error : {}, error:{}", result.toLogString(), e1);
				}
			}
		}
	}
}
