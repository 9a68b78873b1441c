/*
 * Writes chunks of StatOpenClickInfo for a Spring Batch step. It logs each item's counters, then
 * runs the mapper statement updateUniqOpenClickStat on the whole chunk in one batch through
 * BatchSqlExecutor. If that batch call throws, it opens its own MyBatis session and runs the same
 * statement on each item through the StatOpenClickDao mapper. Items that fail there are logged and
 * skipped, and the session is committed and closed afterwards. It logs the elapsed seconds for the
 * database phase and for the whole write.
 */
package com.zaltelio.tms.manager.custom.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.config.annotation.TmsComponent;
import com.zaltelio.tms.manager.custom.stat.dao.StatOpenClickDao;
import com.zaltelio.tms.manager.custom.stat.openclick.StatOpenClickInfo;

import java.util.List;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Registered under the name StatUniqOpenClickWriter and step-scoped, so each step execution gets
 * its own instance.
 */
@TmsComponent("StatUniqOpenClickWriter")
@StepScope
public class StatUniqOpenClickWriter implements ItemWriter<StatOpenClickInfo> {

	private static final Logger log = LoggerFactory.getLogger(StatUniqOpenClickWriter.class);

	@Autowired
	BatchSqlExecutor<StatOpenClickInfo> sqlExecutor;

	@Autowired
	SqlSessionFactory sqlSessionFactory;

	/**
	 * Updates the unique open/click statistics in one batch; on failure falls back to updating each item separately.
	 */
	public void write(List<? extends StatOpenClickInfo> items) {
		long start = System.currentTimeMillis();
		log.info("[JOB_WRITER] START updateUniqOpenClickStat. selected size:{}", items.size());
		
		List<StatOpenClickInfo> resultList = (List<StatOpenClickInfo>)items;
		for(StatOpenClickInfo uniqStatInfo : resultList) {
			log.info("sendId:{}, schdId:{}, workday:{}, openCnt:{}, clickCnt:{}, uniqOpenCnt:{}, uniqClickCnt:{}, lastSendListId:{}",
		
					uniqStatInfo.getSEND_ID(),
					uniqStatInfo.getSCHD_ID(),
					uniqStatInfo.getWORKDAY(),
					uniqStatInfo.getOPEN_CNT(),
					uniqStatInfo.getCLICK_CNT(),
					uniqStatInfo.getUNIQ_OPEN_CNT(),
					uniqStatInfo.getUNIQ_CLICK_CNT(),
					uniqStatInfo.getLAST_SEND_LIST_ID()
					);
		}
		
		try {
			long startDb = System.currentTimeMillis();
			sqlExecutor.batchUpdate("com.zaltelio.tms.manager.custom.stat.dao.StatOpenClickDao.updateUniqOpenClickStat", resultList, false);
			long endDb = System.currentTimeMillis();

			// Milliseconds are divided by 1000 as a double, so 1500 ms is logged as 1.5.
			log.info("[QUERY] batch updateUniqOpenClickStat, size:{} END ============[{}] seconds", resultList.size(),(double)(endDb-startDb)/1000);

		} catch (Exception e) {
			log.error("updateUniqOpenClickStat Bulk insert Error. start each update. {}", e.getMessage());
			long startDb = System.currentTimeMillis();
			// The SIMPLE executor runs each statement at the call, so an error surfaces on the
			// item that caused it and the loop can go on with the remaining items.
			SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);
			StatOpenClickDao statOpenClickDao = sqlSession.getMapper(StatOpenClickDao.class);
			for (StatOpenClickInfo result : resultList) {
				try {
					statOpenClickDao.updateUniqOpenClickStat(result);
				} catch (Exception e1) {
					log.error("updateUniqOpenClickStat Single insert Error : {}, {}", result.toString(), e1);
				}
			}
			if (sqlSession != null) {
				// commit(true) forces the commit, so the updates that succeeded are kept.
				sqlSession.commit(true);
				sqlSession.close();
			}
			long endDb = System.currentTimeMillis();

			log.info("[QUERY] single updateUniqOpenClickStat size:{} END ============[{}] seconds", resultList.size(),(double)(endDb-startDb)/1000);
		}
		long end = System.currentTimeMillis();
		
		log.info("[JOB_WRITER] END updateUniqOpenClickStat. size:{} [{}] seconds", items.size(),(double)(end-start)/1000);
	}

}
