/*
 * Deletes web receive-result rows through the deleteRecordWebResult statement for each chunk of
 * SendListModel items. It makes one BatchSqlExecutor batch attempt first. Only if that throws does
 * it make one CleanRdbDao call per item, on a SqlSession opened at the start of write and
 * committed and closed at its end. A row that still fails is reported by its schdId, memberId and
 * memberIdSeq, and the loop carries on with the next item.
 */
package com.zaltelio.tms.manager.batch.writer;

import com.zaltelio.tms.adaptor.jdbc.mybatis.BatchSqlExecutor;
import com.zaltelio.tms.manager.repository.dao.CleanRdbDao;
import com.zaltelio.tms.manager.repository.model.SendListModel;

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
 * Web 수신결과 테이블 데이터 삭제 공통 Basic Writer
 *
 */
@Component("cleanRecordWebWriter")
@StepScope
public class CleanRecordWebBasicWriter implements ItemWriter<SendListModel> {

    private static final Logger log = LoggerFactory.getLogger(CleanRecordWebBasicWriter.class);

    /**
     * Typed to SendListModel rather than LongIdModel, so the statement receives each whole item as
     * its parameter.
     */
    @Autowired
    BatchSqlExecutor<SendListModel> sqlExecutor;

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @BeforeStep
    public void before() {

    }

    @Override
    public void write(List<? extends SendListModel> items) {
        log.info("[JOB_WRITER] START items cnt {}", items.size());

        SqlSession sqlSession = sqlSessionFactory.openSession(ExecutorType.SIMPLE);
        CleanRdbDao cleanRdbDao = sqlSession.getMapper(CleanRdbDao.class);

        // Unchecked cast only to match the parameter type of batchUpdate; the list is only read.
        List<SendListModel> resultList = (List<SendListModel>) items;

        try {
            String id = "com.zaltelio.tms.manager.repository.dao.CleanRdbDao.deleteRecordWebResult";
            sqlExecutor.batchUpdate(id, resultList, false);
        } catch (Exception e) {
            // Only the bulk exception's message is logged before switching to per-item deletes for
            // the entire chunk.
            log.warn("MN1601|Bulk delete Error : deleteRecordWebResult. start each update. {}", e.getMessage());
            for (SendListModel param : resultList) {
                try {
                    cleanRdbDao.deleteRecordWebResult(param);
                } catch (Exception e1) {
                    log.error("MN1602|Single delete Error : deleteRecordWebResult: schdId:{}, memberId:{}, memberIdSeq:{}, error:{}",
                                param.getSchdId(), param.getMemberId(), param.getMemberIdSeq(), e1);
                }
            }
        }

        if (sqlSession != null) {
            // Forced commit covering whatever the per-item loop deleted; the session is closed
            // right after.
            sqlSession.commit(true);
            sqlSession.close();
        }

        log.info("[JOB_WRITER] END");
    }
}
