/*
 * Holds the settings for one big-select job: a name used as the key in log lines, the MyBatis
 * statement id of the select, an optional DML statement id, a batch size, a session and the
 * Destination that rows go to. A handler copies the destination once, in its constructor, so
 * calling setDestination after that does not change that handler.
 */
package com.zaltelio.tms.adaptor.trans.simple;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Value;

/**
 * 데이터 업데이트를 위해서
 * Big Select 에 대한 SQL과 DML가 필요하다
 *
 */
public class BigDataSql {
    private final String name;
    private final String selectDaoid;
    private String dmlDaoid;

    /**
     * Stays 0 when Spring does not inject it, which the handler reads as unset and replaces with
     * its own default.
     */
    @Value("${tms.database.commit-count:1000}")
    private int commitCount;

    private SqlSession sqlSession;

    private Destination destination;

    public BigDataSql(Destination destination, String name, String selectDaoid) {
        this.destination = destination;
        this.name = name;
        this.selectDaoid = selectDaoid;
    }

    /**
     * Leaves destination null, so setDestination has to be called before a handler is built from
     * this object.
     */
    public BigDataSql(String name, String selectDaoid) {
        this.name = name;
        this.selectDaoid = selectDaoid;
    }

    public String getDmlDaoid() {
        return dmlDaoid;
    }

    public void setDmlDaoid(String dmlDaoid) {
        this.dmlDaoid = dmlDaoid;
    }

    public String getSelectDaoid() {
        return selectDaoid;
    }

    public int getCommitCount() {
        return commitCount;
    }

    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    public String getName() {
        return name;
    }

    public SqlSession getSqlSession() {
        return sqlSession;
    }

    public void setSqlSession(SqlSession sqlSession) {
        this.sqlSession = sqlSession;
    }

    public Destination getDestination() {
        return destination;
    }

    public void setDestination(Destination destination) {
        this.destination = destination;
    }
}
