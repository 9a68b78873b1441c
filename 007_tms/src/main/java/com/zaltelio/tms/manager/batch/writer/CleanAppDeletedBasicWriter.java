/*
 * Marks app-deleted users and then their devices for each chunk of LongIdModel ids that a Spring
 * Batch step hands over. write first runs each statement over the whole chunk as one batch through
 * BatchSqlExecutor, naming it by its full MyBatis statement id. If that throws, it falls back to
 * one CleanRdbDao call per item, on a SqlSession it opened itself. The user and device blocks run
 * independently and in that order, and the session is committed and closed once, after both.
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
 * 앱 삭제 대상 User/Device 갱신 공통 Writer
 *
 */
@Component("cleanAppDeletedWriter")
@StepScope
public class CleanAppDeletedBasicWriter implements ItemWriter<LongIdModel> {

    private static final Logger log = LoggerFactory.getLogger(CleanAppDeletedBasicWriter.class);

    /**
     * Bulk path for both statements; every call here passes false as the third argument.
     */
    @Autowired
    BatchSqlExecutor<LongIdModel> sqlExecutor;

    /**
     * Source of the per-call session whose mapper carries the item-by-item fallback.
     */
    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @BeforeStep
    public void before() {

    }

    @Override
    public void write(List<? extends LongIdModel> items) {
        log.info("[JOB_WRITER] START items cnt {}", items.size());

        // The SIMPLE executor runs each fallback statement as it is called; the session stays open
        // until the end of write, so the fallback changes from both blocks are committed together.
        SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);
        CleanRdbDao cleanRdbDao = sqlSession.getMapper(CleanRdbDao.class);

        // Unchecked cast only to match the parameter type of batchUpdate; the list is only read.
        List<LongIdModel> resultList = (List<LongIdModel>) items;

        try {
            String id = "com.zaltelio.tms.manager.repository.dao.CleanRdbDao.updateAppDeletedUser";
            sqlExecutor.batchUpdate(id, resultList, false);
        } catch (Exception e) {
            // Example: if the batch for ids 1, 2 and 3 throws, three single updates follow; if id
            // 2 fails it is logged under MN1602, and ids 1 and 3 still go through.
            log.warn("MN1601|Bulk delete Error : updateAppDeletedUser. start each update. {}", e.getMessage());
            for (LongIdModel param : resultList) {
                try {
                    cleanRdbDao.updateAppDeletedUser(param);
                } catch (Exception e1) {
                    log.error("MN1602|Single delete Error : updateAppDeletedUser : {}, error:{}", param.getId(), e1);
                }
            }
        }

        // Runs even when the user block fell back, so a user failure never skips the device
        // update.
        try {
            String id = "com.zaltelio.tms.manager.repository.dao.CleanRdbDao.updateAppDeletedDevice";
            sqlExecutor.batchUpdate(id, resultList, false);
        } catch (Exception e) {
            log.warn("MN1601|Bulk delete Error : updateAppDeletedDevice. start each update. {}", e.getMessage());
            for (LongIdModel param : resultList) {
                try {
                    cleanRdbDao.updateAppDeletedDevice(param);
                } catch (Exception e1) {
                    log.error("MN1602|Single delete Error : updateAppDeletedDevice : {}, error:{}", param.getId(), e1);
                }
            }
        }

        if (sqlSession != null) {
            // commit(true) forces the commit, and it runs even if some single updates failed,
            // keeping the ones that succeeded.
            sqlSession.commit(true);
            sqlSession.close();
        }

        log.info("[JOB_WRITER] END");
    }
}
