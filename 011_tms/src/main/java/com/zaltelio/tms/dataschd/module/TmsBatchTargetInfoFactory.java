/*
 * Builds the batch descriptor for one send by looking up its target and then following one of two
 * branches. For a file target it counts the lines of the target file; for any other target it
 * fills variables into the target's select query and counts the rows that query returns. In both
 * branches the count is written back to the target record through the DAO. The descriptor is then
 * wrapped in a TmsBatchTargetInfo carrying job name, chunk size, A/B row ranges, group division
 * unit, push settings and the encrypt flag. createBatchTargetInfo calls every private helper in a
 * fixed order.
 */
package com.zaltelio.tms.dataschd.module;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsJdbcTemplate;
import com.zaltelio.tms.adaptor.jdbc.mybatis.util.VariableTokenHandler;
import com.zaltelio.tms.config.Constants;
import com.zaltelio.tms.dataschd.module.batch.BatchDbTargetInfo;
import com.zaltelio.tms.dataschd.module.batch.BatchFileTargetInfo;
import com.zaltelio.tms.dataschd.module.batch.BatchTargetInfo;
import com.zaltelio.tms.dataschd.module.batch.TmsBatchTargetInfo;
import com.zaltelio.tms.dataschd.module.query.BasicQueryOptimizer;
import com.zaltelio.tms.dataschd.module.query.QueryOptimizer;
import com.zaltelio.tms.dataschd.repository.dao.SendInfoDao;
import com.zaltelio.tms.dataschd.repository.model.TmsABInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSendInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.dataschd.util.ObjectUtil;

import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
	 * Defaults to 1000 and is copied into every read target as its chunk unit.
	 */
	@Value("${tms.ds-chunk-unit:1000}")
	int chunkUnit;

	/**
	 * Defaults to 100000 and is set on every result, though real-time push raises it to
	 * Integer.MAX_VALUE.
	 */
	@Value("${tms.ds-schd-unit:100000}")
	int groupDivisionUnit;

	/**
	 * Returns a file-based or query-based descriptor depending on the target type; both paths
	 * persist the counted total before returning.
	 */
	public TmsBatchTargetInfo createBatchTargetInfo(TmsSendInfo tmsSendInfo)
		throws Exception
	{
		TmsTargetInfo tmsTargetInfo = sendInfoDao.selectOneTargetInfo( tmsSendInfo.getTARGET_ID());
		
		TmsTargetLinkQueryInfo tmsTargetLinkQueryInfo = null;
		long targetCount = 0;
		
		
		// File targets return early, so the link queries of kinds "10", "40" and "50" are read
		// only for non-file targets.
		if ( isFileTarget(tmsTargetInfo.getTARGET_TYPE()) ) {
			tmsTargetLinkQueryInfo = sendInfoDao.selectFileTargetLinkQueryInfo( tmsSendInfo.getTARGET_ID() );
			targetCount = fileCountLines(tmsTargetLinkQueryInfo.getTARGET_FILE_NAME());
			// the header line is no target
			if ("Y".equalsIgnoreCase(tmsTargetLinkQueryInfo.getTARGET_FILE_HEAD_FLAG()) && targetCount > 0) {
				targetCount--;
			}
			
			BatchFileTargetInfo batchFileTargetInfo = new BatchFileTargetInfo();
			ObjectUtil.objectMerge(batchFileTargetInfo, tmsSendInfo, tmsTargetLinkQueryInfo);
			TmsBatchTargetInfo tmsBatchTargetInfo = addTargetField(tmsSendInfo, batchFileTargetInfo, targetCount);
			// The count is saved after the A/B ranges are built, so both use the same
			// header-adjusted value.
			updateTargetCount(tmsTargetInfo, targetCount);
			setEncrypt(tmsBatchTargetInfo, tmsTargetLinkQueryInfo.getENCRYPT_YN());
			// Only the file branch copies the encrypt flag down into the inner read target as
			// well.
			batchFileTargetInfo.setENCRYPT(tmsBatchTargetInfo.isENCRYPT());

			return tmsBatchTargetInfo;
		}
		
		tmsTargetLinkQueryInfo = sendInfoDao.selectOneTargetLinkQueryInfo( tmsSendInfo.getTARGET_ID(), "10" );

		// Yields null when the target has no kind "50" query, and queryMapping then leaves the
		// select text unchanged.
		Map<String,Object> map = preQueryMapping(tmsSendInfo);
		
		String selectQuery = queryMapping(map, tmsTargetLinkQueryInfo.getQUERY() );

		BatchDbTargetInfo batchDbTargetInfo = new BatchDbTargetInfo();
		
		// The count runs on the substituted query, not on the raw text that is logged on the next
		// lines.
		targetCount = getSelectCount(tmsTargetLinkQueryInfo.getDB_ID(), tmsTargetLinkQueryInfo.getDB_TYPE(), selectQuery);
		
		if( targetCount > 0 ){
			log.info("send_id[{}] db_id[{}] select target count[{}] query[{}]",tmsSendInfo.getSEND_ID(),tmsTargetLinkQueryInfo.getDB_ID(),targetCount,tmsTargetLinkQueryInfo.getQUERY());
		}else{
			log.debug("send_id[{}] db_id[{}] select target count[0]",tmsSendInfo.getSEND_ID(),tmsTargetLinkQueryInfo.getDB_ID());
		}
		// The batch reads the same substituted query that was counted.
		batchDbTargetInfo.setSELECT_QUERY(selectQuery);


		// Each kind "40" query becomes a one-entry map from its DB_ID to its text, appended to the
		// descriptor's update list in DAO order.
		List<TmsTargetLinkQueryInfo> updateTargetLinkQueryInfos 
				= sendInfoDao.selectTargetLinkUpdateQueryInfo( tmsSendInfo.getTARGET_ID(), "40" );
		
		if( !ObjectUtils.isEmpty( updateTargetLinkQueryInfos) ) {
			List<Map<Integer,String>> updateTargets = batchDbTargetInfo.getUPDATE_QUERY();
			for(TmsTargetLinkQueryInfo updateTargetLinkQueryInfo : updateTargetLinkQueryInfos ) {
				Map<Integer,String> update = new HashMap<Integer, String>();		
				update.put(updateTargetLinkQueryInfo.getDB_ID(), updateTargetLinkQueryInfo.getQUERY());
				updateTargets.add(update);
			}
		}
			
		ObjectUtil.objectMerge(batchDbTargetInfo, tmsSendInfo, tmsTargetLinkQueryInfo);
		// Set again after the merge so the substituted query is the final value, whatever fields
		// the merge copied.
		batchDbTargetInfo.setSELECT_QUERY( selectQuery );
		TmsBatchTargetInfo tmsBatchTargetInfo = addTargetField(tmsSendInfo, batchDbTargetInfo, targetCount);
		updateTargetCount(tmsTargetInfo, targetCount);
		setEncrypt(tmsBatchTargetInfo, tmsTargetLinkQueryInfo.getENCRYPT_YN());
		
		return tmsBatchTargetInfo;
	}

	/**
	 * Runs the kind "50" query on its own database and returns that single row as a name-to-value
	 * map. The template is closed in finally even if the select throws.
	 */
	private Map<String,Object> preQueryMapping(TmsSendInfo tmsSendInfo) throws Exception{
		
		TmsTargetLinkQueryInfo tmsTargetLinkQueryInfoTmp 
			= sendInfoDao.selectOneTargetLinkQueryInfo( tmsSendInfo.getTARGET_ID(), "50" );
		
		Map<String,Object> map = null;
		if( !ObjectUtils.isEmpty( tmsTargetLinkQueryInfoTmp ) ) {
			
			String queryMap = tmsTargetLinkQueryInfoTmp.getQUERY();
			int dbId = tmsTargetLinkQueryInfoTmp.getDB_ID();
			
			TmsJdbcTemplate template = new TmsJdbcTemplate();
			try{
				map = template.db(dbId, false).selectOne(queryMap);
			}finally{
				template.close();
			}
		}

		return map;
	}
	
	/**
	 * Replaces each ${name} token with the value VariableTokenHandler derives from the map; an
	 * empty or null map skips parsing entirely.
	 */
	private String queryMapping( Map<String,Object> map, String query ){
		if( ObjectUtils.isEmpty( map) ) {
			return query;
		}
			
		GenericTokenParser parser = new GenericTokenParser("${", "}", new VariableTokenHandler(map));
		query = parser.parse(query);
		return query;
	}
	
	/**
	 * Only "Y", in any letter case, turns encryption on; encryptYN must not be null.
	 */
	private void setEncrypt(TmsBatchTargetInfo tmsBatchTargetInfo, String encryptYN) {
		tmsBatchTargetInfo.setENCRYPT( encryptYN.equalsIgnoreCase("Y"));
	}

	/**
	 * The job name has the form TRIGGER-SEND_ID:millis. A/B ranges are built before the group unit
	 * is set, and ifPush runs last so it can override both the job name and the group unit.
	 */
	private TmsBatchTargetInfo addTargetField(TmsSendInfo tmsSendInfo, BatchTargetInfo batchTargetInfo, long targetCount) throws Exception {
		batchTargetInfo.setJOB_NAME(tmsSendInfo.getTRIGGER_METHOD() + "-" + tmsSendInfo.getSEND_ID() + ":" + System.currentTimeMillis());
		batchTargetInfo.setTARGET_COUNT(targetCount);
		batchTargetInfo.setCHUNK_UNIT(chunkUnit);

		TmsBatchTargetInfo tmsBatchTargetInfo = null;
		tmsBatchTargetInfo = new TmsBatchTargetInfo( batchTargetInfo );
        ObjectUtil.objectMerge(tmsBatchTargetInfo, tmsSendInfo );
        
		if (tmsSendInfo.isAB_YN() ) {
			createABTarget(tmsSendInfo, tmsBatchTargetInfo );
		}

		tmsBatchTargetInfo.setGROUP_DIVISION_UNIT( groupDivisionUnit );

		ifPush( tmsBatchTargetInfo, tmsSendInfo.getTRIGGER_METHOD() );

		return tmsBatchTargetInfo;
	}

	/**
	 * Gives each A/B group consecutive 1-based row ranges. With 1000 targets and rates 30 and 70,
	 * the ranges are 1..300 and 301..1000. Each end comes from the cumulative rate, so rates that
	 * add up to 100 leave no trailing rows outside a group.
	 */
	private void createABTarget(TmsSendInfo tmsSendInfo,
			TmsBatchTargetInfo tmsBatchTargetInfo ) {
		List<TmsABInfo> abTestInfos = sendInfoDao.selectAbTestInfo( tmsSendInfo.getSEND_ID() );
		long targetCount = tmsBatchTargetInfo.getREAD_TARGET_INFO().getTARGET_COUNT();
		int snapShotCount =0;
		long rateSum = 0;
		
		for(TmsABInfo abTestInfo : abTestInfos ) {
			abTestInfo.setSTART_COUNT(snapShotCount+1);
			long rate = abTestInfo.getRATE();
			// The division truncates the cumulative share. The end is kept as int, so counts above
			// Integer.MAX_VALUE overflow.
			rateSum += rate;
			snapShotCount = (int) (rateSum * targetCount / 100);
			abTestInfo.setEND_COUNT(snapShotCount);
			tmsBatchTargetInfo.setTmsABInfo(abTestInfo);
		}
	}
	
	/**
	 * Keeps the in-memory target and the stored row in step with the same count.
	 */
	private void updateTargetCount(TmsTargetInfo tmsTargetInfo,  long targetCount) {
		tmsTargetInfo.setTARGET_DS_COUNT(targetCount);
		sendInfoDao.updateTargetCount( tmsTargetInfo.getTARGET_ID() , targetCount );
	}
	
	/**
	 * Marks push-channel sends. For the C5 trigger it renames the read job, sets the divide minute
	 * to 0 and sets the group unit to Integer.MAX_VALUE, so every target up to that count falls in
	 * one group.
	 */
	private void ifPush(TmsBatchTargetInfo batchTargetInfo, String triggerMethod) {
		if( Constants.ChannelType.PU.name().equalsIgnoreCase(batchTargetInfo.getCHANNEL_TYPE()  ) ) {
			batchTargetInfo.setPUSH_CHANNEL( true );
			if( realTimePushTrigger( triggerMethod)  ) {
				batchTargetInfo.getREAD_TARGET_INFO().setJOB_NAME(triggerMethod + "-" + batchTargetInfo.getSEND_ID() + ":" + System.currentTimeMillis());
				batchTargetInfo.setDIVIDE_MINUTE( 0 );
				batchTargetInfo.setGROUP_DIVISION_UNIT( Integer.MAX_VALUE);
				
			} 
		} 
	}
	private boolean realTimePushTrigger( String triggerMethod ) {
		return Constants.TriggerMethod.C5.name().equals( triggerMethod );
	}

	private boolean isFileTarget(String type) {
		return Constants.TargetType.FILE.name().equals( type );
	}
	
	/**
	 * Counts the lines that readLine returns, so "a\nb" and "a\nb\n" both give 2 and an empty file
	 * gives 0. FileReader decodes with the platform default charset.
	 */
	public static long fileCountLines(String filename) throws IOException {
		LineNumberReader reader = new LineNumberReader(new FileReader(filename));
		long cnt = 0;
		String lineRead = "";
		while ((lineRead = reader.readLine()) != null) {}

		cnt = reader.getLineNumber();
		reader.close();
		return cnt;
	}

	/**
	 * A DB_ID of -1 selects the default optimizer; any other id picks one by database type. The
	 * optimizer is closed in finally whether or not the count succeeds.
	 */
	private long getSelectCount(int db_ID, String db_TYPE, String query) throws Exception{
		QueryOptimizer queryOptimizer = null;
		try{
			if( db_ID == -1 ) {
				queryOptimizer = basicQueryOptimizer.getDefaultOptimizer();
			}else {
				queryOptimizer = basicQueryOptimizer.getQueryOptimizer(db_TYPE);
			}
			queryOptimizer.setDbId(db_ID);
			return queryOptimizer.selectCount(query);
			
		}finally{
			if( queryOptimizer != null ) {
				queryOptimizer.close();
			}
		}
	}
	
	/**
	 * Times fileCountLines on a local sample file and prints the line count with the elapsed
	 * milliseconds.
	 */
	public static void main(String[] args) {
		String file="E:/tms5/tms503/workspace/tms50-core/data-scheduler/src/main/resources/sample/TARGET_EM_1000000.txt";
		long start = System.currentTimeMillis();
		try {
			long line = fileCountLines(file);
			
			System.out.println("LINE=" + line + "   TIME=" + (System.currentTimeMillis() - start));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
