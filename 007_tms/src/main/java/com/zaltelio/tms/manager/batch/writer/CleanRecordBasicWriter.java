/*
 * Deletes records for a chunk of LongIdModel ids in two independent passes: first
 * deleteRecordSendList, then deleteRecordSendListFlag. Each pass tries one batch through
 * BatchSqlExecutor. When that throws, it retries per id through a CleanRdbDao mapper taken from a
 * SqlSession opened at the start of write. A failure in the first pass, bulk or single, never
 * stops the second, and the shared session is force-committed and closed only after both.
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
 * 성과 데이터 삭제 공통 Basic Writer
 *
 */
@Component("cleanRecordWriter")
@StepScope
public class CleanRecordBasicWriter implements ItemWriter<LongIdModel> {

    private static final Logger log = LoggerFactory.getLogger(CleanRecordBasicWriter.class);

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

        // Backs only the fallback mapper; keeping it open across both passes lets one commit cover
        // every single-item delete.
        SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);
        CleanRdbDao cleanRdbDao = sqlSession.getMapper(CleanRdbDao.class);

        List<LongIdModel> resultList = (List<LongIdModel>) items;

        // send_list(수신결과 로그) 삭제
        try {
            String id = "com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteRecordSendList";
            // The statement is addressed by its full mapped-statement id string, so renaming that
            // statement breaks this call without any compile error.
            sqlExecutor.batchUpdate(id, resultList, false);
        } catch (Exception e) {
            log.warn("MN1601|Bulk delete Error : deleteRecordSendList. start each update. {}", e.getMessage());
            for (LongIdModel param : resultList) {
                try {
                    // Each id is tried on its own; a failure here is logged with that id and the
                    // loop continues with the next.
                    cleanRdbDao.deleteRecordSendList(param);
                } catch (Exception e1) {
                    log.error("MN1602|Single delete Error : deleteRecordSendList : {}, error:{}", param.getId(), e1);
                }
            }
        }

        // send_list_flag(수신결과 로그 Flag) 삭제
        try {
            String id = "com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteRecordSendListFlag";
            // Example: with ids 5 and 6, if both bulk deletes throw, four single deletes run, two
            // per table, before the commit.
            sqlExecutor.batchUpdate(id, resultList, false);
        } catch (Exception e) {
            log.warn("MN1601|Bulk delete Error : deleteRecordSendListFlag. start each update. {}", e.getMessage());
            for (LongIdModel param : resultList) {
                try {
                    cleanRdbDao.deleteRecordSendListFlag(param);
                } catch (Exception e1) {
                    log.error("MN1602|Single delete Error : deleteRecordSendListFlag : {}, error:{}", param.getId(), e1);
                }
            }
        }

        if (sqlSession != null) {
            // Forced commit of whatever the fallback loops managed to delete; ids that failed
            // remain only in the MN1602 log lines.
            sqlSession.commit(true);
            sqlSession.close();
        }

        log.info("[JOB_WRITER] END");
    }
}
