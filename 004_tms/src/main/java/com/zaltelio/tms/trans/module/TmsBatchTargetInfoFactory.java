/*
 * Builds the TmsBatchTargetInfo that tells a batch job how to read a send's recipients, either
 * from a database query or from a file. Each createBatchTargetInfo overload loads send and target
 * data through SendInfoDao, fills a BatchDbTargetInfo or BatchFileTargetInfo, and ends in
 * addTargetField, which wraps it and stamps a job name, chunk and group sizes, A/B ranges and push
 * settings. For database targets the select query may first have ${} tokens filled from one row
 * returned by a separate mapping query, and its row count is taken through a QueryOptimizer.
 * Counted totals are written back to the target record by updateTargetCount. setSchdIfRealtime
 * works on an already built result and depends on the PUSH_CHANNEL flag that addTargetField sets.
 */
package com.zaltelio.tms.trans.module;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.adaptor.jdbc.mybatis.util.VariableTokenHandler;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.trans.module.batch.BatchDbTargetInfo;
import com.zaltelio.tms.trans.module.batch.BatchFileTargetInfo;
import com.zaltelio.tms.trans.module.batch.BatchTargetInfo;
import com.zaltelio.tms.trans.module.batch.TmsBatchTargetInfo;
import com.zaltelio.tms.trans.module.query.BasicQueryOptimizer;
import com.zaltelio.tms.trans.module.query.QueryOptimizer;
import com.zaltelio.tms.trans.repository.dao.SendInfoDao;
import com.zaltelio.tms.trans.repository.model.TmsABInfo;
import com.zaltelio.tms.trans.repository.model.TmsSchdInfo;
import com.zaltelio.tms.trans.repository.model.TmsSchdTarget;
import com.zaltelio.tms.trans.repository.model.TmsSendInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetInfo;
import com.zaltelio.tms.trans.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.trans.repository.model.TmsTestInfo;
import com.zaltelio.tms.trans.util.ObjectUtil;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ibatis.parsing.GenericTokenParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class TmsBatchTargetInfoFactory {

	private static final Logger log = LoggerFactory.getLogger(TmsBatchTargetInfoFactory.class);

	@Autowired
	SendInfoDao sendInfoDao;

	@Autowired
	BasicQueryOptimizer basicQueryOptimizer;

	@Value("${tms.target-limit.query}")
	public long maxQueryCount;

	@Value("${tms.target-limit.file}")
	public long maxFileLine;

	/**
	 * Copied onto every read target as CHUNK_UNIT in addTargetField; defaults to 1000 when the
	 * property is absent.
	 */
	@Value("${tms.ds-chunk-unit:1000}")
	int chunkUnit;

	/**
	 * Default group size put on each result; realtime push results replace it with
	 * Integer.MAX_VALUE.
	 */
	@Value("${tms.ds-schd-unit:100000}")
	int groupDivisionUnit;

	/**
	 * Reuses the schedule's stored query as-is, with no token mapping and no counting, so the
	 * counter stays at its initial 0 and TARGET_COUNT is 0.
	 */
	public TmsBatchTargetInfo createBatchTargetInfo(TmsSchdInfo tmsSchdInfo) throws Exception {

		TmsSendInfo tmsSendInfo = sendInfoDao.selectSendInfo(tmsSchdInfo.getSEND_ID());
		TmsSchdTarget tmsSchdTarget = sendInfoDao.selectSchdTarget(tmsSchdInfo.getSCHD_ID());

		BatchDbTargetInfo batchDbTargetInfo = new BatchDbTargetInfo();
		AtomicInteger targetCount = new AtomicInteger();

		batchDbTargetInfo.setSELECT_QUERY(tmsSchdTarget.getTARGET_QUERY_S());
		ObjectUtil.objectMerge(batchDbTargetInfo, tmsSendInfo);
		// DB_ID -1 is set after the merge so a DB_ID copied from the send info cannot replace it.
		batchDbTargetInfo.setDB_ID(-1);
		
		return addTargetField(tmsSendInfo, batchDbTargetInfo, targetCount.get());
	}
	
	public TmsBatchTargetInfo createBatchTargetInfo(TmsSchdInfo tmsSchdInfo, String selectQueryOfTarget) throws Exception {

		TmsSendInfo tmsSendInfo = sendInfoDao.selectSendInfo(tmsSchdInfo.getSEND_ID());
		
		// A/B인 경우
		if(ObjectUtils.isEmpty(tmsSendInfo)){
			// A send with no row from selectSendInfo is reloaded with the other query, and its
			// TARGET_ID is then taken from the A/B lookup keyed by SEND_ADD_ID.
			tmsSendInfo = sendInfoDao.selectSendInfoEmptyTargetId(tmsSchdInfo.getSEND_ID());
			tmsSendInfo.setTARGET_ID(sendInfoDao.selectTargetIdOfAB(tmsSendInfo.getSEND_ADD_ID()));
		}

		BatchDbTargetInfo batchDbTargetInfo = new BatchDbTargetInfo();
		batchDbTargetInfo.setSELECT_QUERY(selectQueryOfTarget);
		ObjectUtil.objectMerge(batchDbTargetInfo, tmsSendInfo);
		batchDbTargetInfo.setDB_ID(-1);
		return addTargetField(tmsSendInfo, batchDbTargetInfo);
	}

	public TmsBatchTargetInfo createBatchTargetInfo(TmsSendInfo tmsSendInfo) throws Exception {

		// Plain send info always gets a counted target.
		return createBatchTargetInfo(tmsSendInfo, true);
	}

	public TmsBatchTargetInfo createBatchTargetInfo(TmsTestInfo tmsTestInfo) throws Exception {

		TmsSendInfo tmsSendInfo = sendInfoDao.selectSendInfo(tmsTestInfo.getSEND_ID());
		// The trigger method is forced to "O8" before addTargetField, so the job name and the push
		// check use that value, not the stored one.
		tmsSendInfo.setTRIGGER_METHOD("O8");

		TmsTargetInfo tmsTargetInfo = sendInfoDao.selectOneTargetInfo(tmsTestInfo.getTARGET_ID());
		TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo = tmsTestInfo.getTargetLinkQueryInfo();

		// File targets take the line count of the named file instead of a query count.
		if (isFileTarget(tmsTargetInfo.getTARGET_TYPE()))
			return setBatchFileTargetInfo(tmsSendInfo, tmsTargetInfo, tmsTargetLinkQueryInfo);

		BatchDbTargetInfo batchDbTargetInfo = new BatchDbTargetInfo();
		AtomicInteger targetCount = new AtomicInteger();

		targetCount.set(-1);
		targetCount.set(
				getSelectCount(
						tmsTargetLinkQueryInfo.getDB_ID(), 
						tmsTargetLinkQueryInfo.getDB_TYPE(),
						tmsTargetLinkQueryInfo.getTEST_QUERY()));

		batchDbTargetInfo.setSELECT_QUERY(tmsTargetLinkQueryInfo.getTEST_QUERY());
		// Unlike the send-info path, the test query is used unmapped and set before the merge.
		ObjectUtil.objectMerge(batchDbTargetInfo, tmsSendInfo, tmsTargetLinkQueryInfo);

		TmsBatchTargetInfo tmsBatchTargetInfo = addTargetField(tmsSendInfo, batchDbTargetInfo, targetCount.get());
		updateTargetCount(tmsTargetInfo, targetCount.get());
		setEncrypt(tmsBatchTargetInfo, tmsTargetLinkQueryInfo.getENCRYPT_YN());

		return tmsBatchTargetInfo;
	}

	public TmsBatchTargetInfo createBatchTargetInfo(TmsSendInfo tmsSendInfo, boolean selectTargetCount)
			throws Exception {

		TmsTargetInfo tmsTargetInfo = sendInfoDao.selectOneTargetInfo(tmsSendInfo.getTARGET_ID());

		TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo = null;
		if (isFileTarget(tmsTargetInfo.getTARGET_TYPE())) {

			tmsTargetLinkQueryInfo = sendInfoDao.selectFileTargetLinkQueryInfo(tmsSendInfo.getTARGET_ID());
			
			return setBatchFileTargetInfo(tmsSendInfo, tmsTargetInfo, tmsTargetLinkQueryInfo);
		}

		// Database targets read their select query from the link row with code "10".
		tmsTargetLinkQueryInfo = 
			sendInfoDao.selectOneTargetLinkQueryInfo(
					tmsSendInfo.getTARGET_ID(), "10");

		BatchDbTargetInfo batchDbTargetInfo = new BatchDbTargetInfo();
		AtomicInteger targetCount = new AtomicInteger();
		
		// If selectTargetCount is false the count is never run, so -1 flows into TARGET_COUNT and
		// is also stored by updateTargetCount.
		targetCount.set(-1);
		// Both the count query and the SELECT_QUERY set below use the ${} mapped query.
		String selectQuery = addSelectTargetInfo(tmsSendInfo, selectTargetCount, tmsTargetLinkQueryInfo, targetCount);
		addUpdateQueryInfo(tmsSendInfo, batchDbTargetInfo);
		
		ObjectUtil.objectMerge(batchDbTargetInfo, tmsSendInfo, tmsTargetLinkQueryInfo);
		// Set after the merge, so the final SELECT_QUERY is always the mapped query whatever the
		// merged objects carry.
		batchDbTargetInfo.setSELECT_QUERY(selectQuery);

		TmsBatchTargetInfo tmsBatchTargetInfo = addTargetField(tmsSendInfo, batchDbTargetInfo, targetCount.get());
		updateTargetCount(tmsTargetInfo, targetCount.get());
		// Encryption is applied after addTargetField because it lives on the wrapper, not on the
		// read target.
		setEncrypt(tmsBatchTargetInfo, tmsTargetLinkQueryInfo.getENCRYPT_YN());

		return tmsBatchTargetInfo;
	}

	private String addSelectTargetInfo(TmsSendInfo tmsSendInfo, boolean selectTargetCount,
			TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo, AtomicInteger targetCount) throws Exception {
		
		// The mapping row is fetched first; when it is missing, queryMapping hands back the raw
		// query unchanged.
		Map<String, Object> map = preQueryMapping(tmsSendInfo);
		String selectQuery = queryMapping(map, tmsTargetLinkQueryInfo.getQUERY());
		
		if (selectTargetCount) {
			
			targetCount.set(
				getSelectCount(
						tmsTargetLinkQueryInfo.getDB_ID(), 
						tmsTargetLinkQueryInfo.getDB_TYPE(),
						selectQuery));
			
			// At info level the raw, unmapped QUERY is logged, not the mapped query that was
			// counted.
			if (targetCount.get() > 0)
				log.info("send_id[{}] db_id[{}] select target count[{}] query[{}]", tmsSendInfo.getSEND_ID(),
						tmsTargetLinkQueryInfo.getDB_ID(), targetCount, tmsTargetLinkQueryInfo.getQUERY());
			else
				log.debug("send_id[{}] db_id[{}] select target count[0]", tmsSendInfo.getSEND_ID(),
						tmsTargetLinkQueryInfo.getDB_ID());
		}
		
		return selectQuery;
	}

	/**
	 * Each link row with code "40" is appended to UPDATE_QUERY as a one-entry map from its DB_ID
	 * to its query, so two rows on the same DB_ID stay as two list entries.
	 */
	private void addUpdateQueryInfo(TmsSendInfo tmsSendInfo, BatchDbTargetInfo batchDbTargetInfo) {
		List<TmsTargetLinkQueryInfo> updateTargetLinkQueryInfos = 
				sendInfoDao.selectTargetLinkUpdateQueryInfo(tmsSendInfo.getTARGET_ID(), "40");
		
		if (!ObjectUtils.isEmpty(updateTargetLinkQueryInfos)) {
			// Appends to the list the target info already holds, so getUPDATE_QUERY must return an
			// existing, mutable list.
			List<Map<Integer, String>> updateTargets = batchDbTargetInfo.getUPDATE_QUERY();
			for (TmsTargetLinkQueryInfo updateTargetLinkQueryInfo : updateTargetLinkQueryInfos) {
				Map<Integer, String> update = new HashMap<Integer, String>();
				update.put(updateTargetLinkQueryInfo.getDB_ID(), updateTargetLinkQueryInfo.getQUERY());
				updateTargets.add(update);
			}
		}
	}

	private TmsBatchTargetInfo setBatchFileTargetInfo(TmsSendInfo tmsSendInfo, TmsTargetInfo tmsTargetInfo,
			TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo) throws Exception {

		// The count is the file's line count from fileCountLines, stored on the target record and
		// used for the A/B ranges.
		long targetCount = fileCountLines(tmsTargetLinkQueryInfo.getTARGET_FILE_NAME());

		BatchFileTargetInfo batchFileTargetInfo = new BatchFileTargetInfo();
		ObjectUtil.objectMerge(batchFileTargetInfo, tmsSendInfo, tmsTargetLinkQueryInfo);

		TmsBatchTargetInfo tmsBatchTargetInfo = addTargetField(tmsSendInfo, batchFileTargetInfo, targetCount);

		updateTargetCount(tmsTargetInfo, targetCount);
		setEncrypt(tmsBatchTargetInfo, tmsTargetLinkQueryInfo.getENCRYPT_YN());

		// setEncrypt only sets the flag on the wrapper, so it is copied down to the file target as
		// well.
		batchFileTargetInfo.setENCRYPT(tmsBatchTargetInfo.isENCRYPT());

		return tmsBatchTargetInfo;
	}

	public void setSchdIfRealtime(TmsBatchTargetInfo tmsBatchTargetInfo) {

		// 실시간인 경우 스케줄이 없어서 설정 (push: RealtimeOnlyPushTargetScheduler has set it to 25)
		if ("C5".equals(tmsBatchTargetInfo.getTRIGGER_METHOD())) {
			TmsSchdInfo tmsSchdInfo = sendInfoDao.selectMaxTmsSchdInfo(tmsBatchTargetInfo.getSEND_ID(),
					tmsBatchTargetInfo.getWORKDAY(), tmsBatchTargetInfo.isPUSH_CHANNEL() ? "25" : "15");
			tmsBatchTargetInfo.setSCHD_ID(tmsSchdInfo.getSCHD_ID());
		}
	}

	/**
	 * Returns null when no link row with code "50" exists; otherwise returns the single row that
	 * query yields on that row's database, and closes the template even if the select throws.
	 */
	private Map<String, Object> preQueryMapping(TmsSendInfo tmsSendInfo) throws Exception {

		TmsTargetLinkQueryInfo tmsTargetLinkQueryInfoTmp = 
				sendInfoDao.selectOneTargetLinkQueryInfo(tmsSendInfo.getTARGET_ID(), "50");
		
		Map<String, Object> map = null;
		if (!ObjectUtils.isEmpty(tmsTargetLinkQueryInfoTmp)) {

			String queryMap = tmsTargetLinkQueryInfoTmp.getQUERY();
			int dbId = tmsTargetLinkQueryInfoTmp.getDB_ID();
			TmsJdbcTemplate template = new TmsJdbcTemplate();
			 
			try {
				map = template.db(dbId, false).selectOne(queryMap);
			} finally {
				template.close();
			}
		}
		return map;
	}

	private String queryMapping(Map<String, Object> map, String query) {

		if (ObjectUtils.isEmpty(map)) {
			return query;
		} else {
			// GenericTokenParser finds each ${...} and replaces it with what VariableTokenHandler
			// returns for the name inside, using the mapping row as its source.
			GenericTokenParser parser = new GenericTokenParser("${", "}", new VariableTokenHandler(map));
			return parser.parse(query);
		}
	}

	private void setEncrypt(TmsBatchTargetInfo tmsBatchTargetInfo, String encryptYN) {
		
		// Only "Y", in any case, turns encryption on; "N" or any other text leaves it off.
		tmsBatchTargetInfo.setENCRYPT(encryptYN.equalsIgnoreCase("Y"));
	}

	private TmsBatchTargetInfo addTargetField(TmsSendInfo tmsSendInfo, BatchTargetInfo readBatchTargetInfo)
			throws Exception {

		// Used by the A/B schedule path, which reads no count, so every A/B range there is
		// computed over 0 targets.
		return addTargetField(tmsSendInfo, readBatchTargetInfo, 0);
	}

	private TmsBatchTargetInfo addTargetField(TmsSendInfo tmsSendInfo, BatchTargetInfo readBatchTargetInfo,
			long targetCount) throws Exception {

		// The job name is trigger method, dash, send id, colon, current milliseconds, so two
		// builds of the same send in different milliseconds get different names.
		readBatchTargetInfo.setJOB_NAME(
				tmsSendInfo.getTRIGGER_METHOD() + "-" + tmsSendInfo.getSEND_ID() + ":" + System.currentTimeMillis());
		readBatchTargetInfo.setTARGET_COUNT(targetCount);
		readBatchTargetInfo.setCHUNK_UNIT(chunkUnit);

		TmsBatchTargetInfo tmsBatchTargetInfo = null;

		tmsBatchTargetInfo = new TmsBatchTargetInfo(readBatchTargetInfo);
		// The wrapper is built only after TARGET_COUNT is set, because createABTarget reads that
		// count back from READ_TARGET_INFO.
		ObjectUtil.objectMerge(tmsBatchTargetInfo, tmsSendInfo);

		if (tmsSendInfo.isAB_YN()) {
			createABTarget(tmsSendInfo, tmsBatchTargetInfo);
		}

		// Set before ifPush so that the realtime push branch can replace it.
		tmsBatchTargetInfo.setGROUP_DIVISION_UNIT(groupDivisionUnit);

		ifPush(tmsBatchTargetInfo, tmsSendInfo.getTRIGGER_METHOD());

		return tmsBatchTargetInfo;
	}

	/**
	 * Splits 1..targetCount into consecutive ranges by percentage, in the order the rows come
	 * back. Example: 1000 targets with rates 30 and 70 give 1–300 and 301–1000. Each END is
	 * truncated to int, so 1000 targets at 33% end at 330.
	 */
	private void createABTarget(TmsSendInfo tmsSendInfo, TmsBatchTargetInfo tmsBatchTargetInfo) {
		
		List<TmsABInfo> abTestInfos = sendInfoDao.selectAbTestInfo(tmsSendInfo.getSEND_ID());
		long targetCount = tmsBatchTargetInfo.getREAD_TARGET_INFO().getTARGET_COUNT();

		int snapShotCount = 0;
		for (TmsABInfo abTestInfo : abTestInfos) {
			abTestInfo.setSTART_COUNT(snapShotCount + 1);
			long rate = abTestInfo.getRATE();
			snapShotCount = (int) (snapShotCount + (rate / (double) 100) * targetCount);
			abTestInfo.setEND_COUNT(snapShotCount);
			// Called once per A/B row; whether each call adds to a list or replaces the last one
			// depends on TmsBatchTargetInfo.
			tmsBatchTargetInfo.setTmsABInfo(abTestInfo);
		}
	}

	private void updateTargetCount(TmsTargetInfo tmsTargetInfo, long targetCount) {
		// The in-memory target is updated as well as the stored row, so callers holding
		// tmsTargetInfo see the same count.
		tmsTargetInfo.setTARGET_DS_COUNT(targetCount);
		sendInfoDao.updateTargetCount(tmsTargetInfo.getTARGET_ID(), targetCount);
	}

	/**
	 * send_id 를 읽어오는 시점에 N 건씩 나뉘는 설정을 한다.
	 * 
	 * @param batchTargetInfo
	 */
	private void ifPush(TmsBatchTargetInfo batchTargetInfo, String triggerMethod) {

		// Only channel type PU counts as push; the comparison ignores case.
		if (Constants.ChannelType.PU.name().equalsIgnoreCase(batchTargetInfo.getCHANNEL_TYPE())) {

			batchTargetInfo.setPUSH_CHANNEL(true);

			if (realTimePushTrigger(triggerMethod)) {
				setReadBatchTargetOfRealtimePush(batchTargetInfo, triggerMethod);
			}
		}
	}

	private void setReadBatchTargetOfRealtimePush(TmsBatchTargetInfo batchTargetInfo, String triggerMethod) {

		// Renames the read job with a fresh timestamp and turns off minute division and group
		// splitting for realtime push.
		batchTargetInfo.getREAD_TARGET_INFO().setJOB_NAME(
				triggerMethod + "-" + batchTargetInfo.getSEND_ID() + ":" + System.currentTimeMillis());

		batchTargetInfo.setDIVIDE_MINUTE(0);
		batchTargetInfo.setGROUP_DIVISION_UNIT(Integer.MAX_VALUE);
	}

	/**
	 * 실시간 push 여부에 따라서 database 읽어오는 시점에 데이터는 N 건으로 나뉘어야 한다.
	 * 
	 * @param triggerMethod
	 * @return
	 */
	private boolean realTimePushTrigger(String triggerMethod) {
		return Constants.TriggerMethod.C5.name().equals(triggerMethod);
	}

	private boolean isFileTarget(String type) {
		return Constants.TargetType.FILE.name().equals(type);
	}
	
	public static long fileCountLines(String filename) throws IOException {

        try ( LineNumberReader reader  = new LineNumberReader( new FileReader(filename))){
            // skip returns 0 only at end of stream, so looping until then counts every line
            // terminator in the file.
            while (reader.skip(Long.MAX_VALUE) > 0) {
                // Loop just in case the file is > Long.MAX_VALUE or skip() decides to not read the entire file
            }
            
            // getLineNumber counts terminators, so "a\nb" gives 1 + 1 = 2 and an empty file gives
            // 1.
            return reader.getLineNumber() + 1; //start with 0 so add 1
            
        } catch (Exception e){
        	throw e;
        } 
    }

	/**
	 * 해당 db id 쿼리의해 조회된 record count 리턴
	 * 
	 * @param dbId
	 * @param query
	 * @return
	 * @throws Exception
	 */
	private int getSelectCount(int dbId, String dbType, String query) throws Exception {
		
		QueryOptimizer queryOptimizer = null;
		try {
			
			// DB_ID -1 selects the default optimizer; any other id selects one by DB type, and the
			// optimizer is closed in every case once it was obtained.
			if (dbId == -1)
				queryOptimizer = basicQueryOptimizer.getDefaultOptimizer();
			else
				queryOptimizer = basicQueryOptimizer.getQueryOptimizer(dbType);
			
			queryOptimizer.setDbId(dbId);
			
			// The long count is narrowed to int for the caller's AtomicInteger.
			return (int) queryOptimizer.selectCount(query);
			
		} finally {
			
			if (queryOptimizer != null)
				queryOptimizer.close();
		}
	}
}
