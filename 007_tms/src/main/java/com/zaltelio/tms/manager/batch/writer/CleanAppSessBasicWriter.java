/*
 * Deletes app session rows through the deleteAppSessRaw statement for each chunk of LongIdModel
 * ids from a Spring Batch step. write hands the whole chunk to BatchSqlExecutor under the
 * statement's full MyBatis id. Only if that throws does it repeat the delete one item at a time,
 * through a CleanRdbDao mapper taken from its own SqlSession. That session is committed and closed
 * at the end of write, whichever path ran.
 */
package com.zaltelio.tms.manager.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.manager.repository.dao.CleanRdbDao;
import com.zaltelio.tms.manager.repository.model.LongIdModel;

import java.util.List;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.batch.core.annotation.BeforeStep;
import org.springframework.batch.core.configuration.annotation.StepScope;
import org.springframework.batch.item.ItemWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * App Session 공통 Basic Writer
 *
 */
@Component("cleanAppSessWriter")
@StepScope
public class CleanAppSessBasicWriter implements ItemWriter<LongIdModel> {

    private static final Logger log = LoggerFactory.getLogger(CleanAppSessBasicWriter.class);

    @Autowired
    BatchSqlExecutor<LongIdModel> sqlExecutor;

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @BeforeStep
    public void before() {

    }

    @Override
    public void write(List<? extends LongIdModel> items) {
        log.info("[JOB_WRITER] START items cnt {}", items.size());

        // Opened up front but used only by the fallback mapper; the commit and close below run on
        // both paths.
        SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);
        CleanRdbDao cleanRdbDao = sqlSession.getMapper(CleanRdbDao.class);

        List<LongIdModel> resultList = (List<LongIdModel>) items;

        try {
            String id = "com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteAppSessRaw";
            sqlExecutor.batchUpdate(id, resultList, false);
        } catch (Exception e) {
            // Only the message of the bulk failure is logged; the loop then tries every id in the
            // chunk, logging each failure with its id and moving on instead of stopping.
            log.warn("MN1601|Bulk delete Error : deleteAppSessRaw. start each update. {}", e.getMessage());
            for (LongIdModel param : resultList) {
                try {
                    cleanRdbDao.deleteAppSessRaw(param);
                } catch (Exception e1) {
                    log.error("MN1602|Single delete Error : deleteAppSessRaw : {}, error:{}", param.getId(), e1);
                }
            }
        }

        if (sqlSession != null) {
            sqlSession.commit(true);
            sqlSession.close();
        }

        log.info("[JOB_WRITER] END");
    }
}
