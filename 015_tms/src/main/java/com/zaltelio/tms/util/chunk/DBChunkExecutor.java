package com.zaltelio.tms.util.chunk;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsBatchSqlExecutor;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.ObjectUtils;

/**
 * Batch-updates the collected data through the mybatis batch executor.
 */
public class DBChunkExecutor<T> implements ChunkExecutor{
	/**
	 * Errors are logged and rethrown, so the caller's cycle sees the failed chunk.
	 */
	private static final Logger log = LoggerFactory.getLogger(DBChunkExecutor.class);

	@Autowired
	TmsBatchSqlExecutor<T> sqlExecutor;
	
	private String sessionId;
	
	private List<T> uploadDatas = null;
	
	/**
	 * The list is kept by reference and cleared after each execute, so the caller's list is
	 * emptied too.
	 */
	public void setUpdateData(List<T> t){
		this.uploadDatas = t;
	}
	
	public void setSessionId(String sessionId){
		this.sessionId = sessionId;
	}
	
	@Override
	public void execute(){
		
		try{
			// Null or empty data makes no database call.
			if(uploadDatas == null || uploadDatas.isEmpty()) return ;
			sqlExecutor.batchUpdate(sessionId, uploadDatas);
			
			if(log.isDebugEnabled()){
				log.debug("update session-id[{}] update count[{}]", sessionId, uploadDatas.size());
			}
		} catch(Exception ex){
			// The failed batch is not retried here; the finally block still clears it, as part of
			// it may be written already.
			log.error("MN1580| insertErrorInfo batch update error, so single update", ex);
			throw new IllegalStateException(ex);
		} finally{
			// Clearing even on failure means a failed chunk is dropped rather than resent on the
			// next cycle.
			if(!ObjectUtils.isEmpty(uploadDatas)){
				uploadDatas.clear();
			}
		}
		
	}

}
