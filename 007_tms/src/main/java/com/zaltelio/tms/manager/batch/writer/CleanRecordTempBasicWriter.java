/*
 * Deletes temp target rows through the deleteRecordTargetTemp statement for each chunk of
 * LongIdModel ids. write tries the whole chunk as one BatchSqlExecutor batch. If that throws, it
 * deletes id by id through a CleanRdbDao mapper from a SqlSession that it opens at the start of
 * write and commits and closes at the end. A single failing id is logged and skipped, so one bad
 * row does not block the rest of the chunk.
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
 * Temp Target 테이블 데이터 삭제 Basic Writer
 *
 */
@Component("cleanRecordTempWriter")
@StepScope
public class CleanRecordTempBasicWriter implements ItemWriter<LongIdModel> {

    private static final Logger log = LoggerFactory.getLogger(CleanRecordTempBasicWriter.class);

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

        // The session is opened on every call, even when the batch succeeds and its mapper is
        // never used.
        SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);
        CleanRdbDao cleanRdbDao = sqlSession.getMapper(CleanRdbDao.class);

        List<LongIdModel> resultList = (List<LongIdModel>) items;

        try {
            String id = "com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteRecordTargetTemp";
            // If this throws, the fallback loop below goes over the whole chunk, not just the ids
            // the batch failed on.
            sqlExecutor.batchUpdate(id, resultList, false);
        } catch (Exception e) {
            log.warn("MN1601|Bulk delete Error : deleteRecordTargetTemp. start each update. {}", e.getMessage());
            for (LongIdModel param : resultList) {
                try {
                    cleanRdbDao.deleteRecordTargetTemp(param);
                } catch (Exception e1) {
                    log.error("MN1602|Single delete Error : deleteRecordTargetTemp : {}, error:{}", param.getId(), e1);
                }
            }
        }

        if (sqlSession != null) {
            // The commit is forced even when the fallback loop never ran.
            sqlSession.commit(true);
            sqlSession.close();
        }

        log.info("[JOB_WRITER] END");
    }
}
