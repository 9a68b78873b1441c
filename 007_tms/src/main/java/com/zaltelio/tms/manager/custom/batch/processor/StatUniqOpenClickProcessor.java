/*
 * Adds unique open count, unique click count and last send list id to each open/click stat item
 * and returns the same object. Each call opens its own MyBatis session with the SIMPLE executor
 * and runs StatOpenClickDao.resultUniqStat. It copies three values from the query result onto the
 * incoming item and logs the totals. The session is cleared and closed in finally.
 */
package com.zaltelio.tms.manager.custom.batch.processor;

import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.custom.stat.dao.StatOpenClickDao;
import com.zaltelio.tms.manager.custom.stat.openclick.StatOpenClickInfo;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemProcessor;
import org.springframework.beans.factory.annotation.Autowired;

@TmsComponent("StatUniqOpenClickProcessor")
@StepScope
public class StatUniqOpenClickProcessor implements ItemProcessor<StatOpenClickInfo, StatOpenClickInfo> {
	private static final Logger log = LoggerFactory.getLogger(StatUniqOpenClickProcessor.class);;

	@Autowired
    SqlSessionFactory sqlSessionFactory;
	
	@Override
	public StatOpenClickInfo process(StatOpenClickInfo uniqStatInfo) throws Exception {
		// A new session per item, so one item's failure does not affect the session of the next.
		SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);

		try {
			StatOpenClickDao statOpenClickDao = sqlSession.getMapper(StatOpenClickDao.class);

			// If this returns null, the next line throws. That exception is handled by the catch
			// below.
			StatOpenClickInfo result = statOpenClickDao.resultUniqStat(uniqStatInfo);
			
			uniqStatInfo.setLAST_SEND_LIST_ID(result.getLAST_SEND_LIST_ID());
			uniqStatInfo.setUNIQ_OPEN_CNT(result.getUNIQ_OPEN_CNT());
			uniqStatInfo.setUNIQ_CLICK_CNT(result.getUNIQ_CLICK_CNT());
			
			log.info("sendId:{}, schdId:{}, workday:{},  openCnt:{}, clickCnt:{}, uniqOpenCnt:{}, uniqClickCnt:{}, lastSendListId:{}"
					, uniqStatInfo.getSEND_ID()
					, uniqStatInfo.getSCHD_ID()
					, uniqStatInfo.getWORKDAY()
					, uniqStatInfo.getOPEN_CNT()
					, uniqStatInfo.getCLICK_CNT()
					, uniqStatInfo.getUNIQ_OPEN_CNT()
					, uniqStatInfo.getUNIQ_CLICK_CNT()
					, uniqStatInfo.getLAST_SEND_LIST_ID());
			
		} catch(Exception e) {
			// Errors are logged and swallowed. The item is still returned with whatever unique
			// values it held before, so the step does not fail on a bad row.
			log.error("data : {}, error : {}", uniqStatInfo.toString(), e);
		}finally {
			if (sqlSession!=null) {
				// Drops the session's local cache before closing.
				sqlSession.clearCache();
				sqlSession.close();
			}
		}

		return uniqStatInfo;
	}

}
