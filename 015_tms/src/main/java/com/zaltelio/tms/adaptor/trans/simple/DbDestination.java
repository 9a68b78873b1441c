/*
 * Writes rows to a database through a MyBatis session and leaves the statement for each row to
 * subclasses. initial replaces the injected session with a BATCH session from a factory built from
 * the given MyBatis config resource; commit flushes and commits the queued statements; finish
 * forces a last commit and closes the session.
 */
package com.zaltelio.tms.adaptor.trans.simple;

import java.io.Reader;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class DbDestination<T> implements Destination<T> {
    
    @Autowired
    protected SqlSession sqlSession;

    public void commit() throws Exception {
        sqlSession.commit();
    }

    public void finish() throws Exception {
        // Passing true forces the commit even when MyBatis sees no pending change.
        sqlSession.commit(true);
        sqlSession.close();
    }

    public void initial(String resource) throws Exception {
        // The injected session is closed first, so it must be set before initial runs; from here
        // on writes go through the new session.
        sqlSession.close();

        Reader reader = Resources.getResourceAsReader(resource);
        SqlSessionFactoryBuilder builder = new SqlSessionFactoryBuilder();
        SqlSessionFactory factory = builder.build(reader);

        this.sqlSession = factory.openSession(ExecutorType.BATCH);
        sqlSession.commit(false);
    }

}
