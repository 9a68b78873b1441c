/*
 * Runs a handler's select statement on a new MyBatis session, streaming each row into the handler,
 * and then calls the handler's finish to commit and close its destination. setBigDataSqlExecutor
 * must be called first, since every path reads the handler field; the session factory is wired by
 * Spring. The select session is closed on every path, and close errors are only logged.
 */
package com.zaltelio.tms.adaptor.trans.simple;

import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BigDataSqlExecutor<P> {
    private static final Logger log = LoggerFactory.getLogger(BigDataSqlExecutor.class);

    private AbstractBigDataExecutorHandler bigDataExecutorHandler;

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    public void setBigDataSqlExecutor(AbstractBigDataExecutorHandler bigDataExecutorHandler) {
        this.bigDataExecutorHandler = bigDataExecutorHandler;
    }

    public void selectAndExecutor() throws Exception {
        selectAndExecutor(null);
    }

    /**
     * A BATCH executor queues statements until a flush or commit, while the default opens a simple
     * executor. The caller owns the returned session and has to close it.
     */
    public SqlSession getSqlSession(boolean isBatch) {
        if(isBatch) {
            return sqlSessionFactory.openSession(ExecutorType.BATCH);
        }else {
            return sqlSessionFactory.openSession();
        }
    }

    public void selectAndExecutor(P parameter) throws Exception {
        SqlSession selectSession = null;
        try {
            selectSession = sqlSessionFactory.openSession();

            // With a null parameter the select overload without a parameter is used, which is how
            // the no-argument selectAndExecutor runs the statement.
            if (parameter == null) {
                selectSession.select(bigDataExecutorHandler.getDaoId(), bigDataExecutorHandler);
            } else {
                selectSession.select(bigDataExecutorHandler.getDaoId(), parameter, bigDataExecutorHandler);
            }

            // A failure while finishing is logged and rethrown, so the caller sees a failed select.
            try {
                // finish runs only when the select returns normally, so a row or commit failure
                // that ends the select skips it.
                bigDataExecutorHandler.finish();
            } catch (Exception e) {
                log.error("last dml Query Position[{}] Exception", bigDataExecutorHandler.doneCount(), e);
                throw e;
            }
        } catch (Exception e) {
            // Every failure, from the select or from finish, is logged with the statement id and
            // handler class and then rethrown, so a finish failure is logged twice.
            log.error("don't select and executor session.select() DaoId[{}] Handler Name[{}] Exception", bigDataExecutorHandler.getDaoId(), bigDataExecutorHandler.getClass().getName());
            throw e;
        } finally {
            try {
                // The null check covers openSession throwing before a session exists.
                if (selectSession != null) selectSession.close();
            } catch (Exception e) {
                log.error("don't session close big data Exception {}", e.toString());
            }
        }
    }
}
