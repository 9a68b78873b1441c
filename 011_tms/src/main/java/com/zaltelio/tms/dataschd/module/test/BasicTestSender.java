/*
 * Builds test sends for targets defined by a query. It loads the link query of type "10", narrows
 * it to one row with the DB-specific optimizer, and asks TestQueryAssembly to turn that row's
 * columns into the test query. The result is kept on the link info and later written as a DB-type
 * schedule target.
 */
package com.zaltelio.tms.dataschd.module.test;

import com.zaltelio.tms.dataschd.module.query.QueryOptimizer;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdInfo;
import com.zaltelio.tms.dataschd.repository.model.TmsSchdTarget;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetLinkQueryInfo;
import com.zaltelio.tms.dataschd.util.ObjectUtil;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BasicTestSender extends TestSender {

    private static final Logger log = LoggerFactory.getLogger(BasicTestSender.class);

    @Override
    protected TmsTargetLinkQueryInfo getTargetLinkQueryInfo(int targetId) {

        // Query type "10" picks the link query for this kind of target; the result is null when
        // none exists.
        return testSendInfoDao.selectOneTargetLinkQueryInfo(targetId, "10");
    }

    @Override
    protected void failLogAssembleTestQuery() {
        log.error("{}|Failed query_type[10] does not exists. target id = {} ", "DS0508", testInfo.getTARGET_ID());
    }

    @Override
    protected void assembleTestQuery(final TmsTargetLinkQueryInfo targetLinkQueryInfo) throws Exception{

        // -1: the target has no database of its own (DB_ID empty, no DB_TYPE): the default optimizer
        QueryOptimizer queryOptimizer = targetLinkQueryInfo.getDB_ID() == -1 ? testQueryAssembly.getDefaultOptimizer()
                : testQueryAssembly.getQueryOptimizer(targetLinkQueryInfo.getDB_TYPE());
        // The optimizer is told which DB to use before it reads any columns.
        queryOptimizer.setDbId(targetLinkQueryInfo.getDB_ID());

        String selectQuery = targetLinkQueryInfo.getQUERY();

        if (isExistAddWhereQuery()) {
            // Example: an ADD_WHERE_QUERY of "AGE > 20" gives "SELECT * FROM ( <query> ) Z WHERE
            // AGE > 20".
            selectQuery = "SELECT * FROM ( " + selectQuery + " ) Z WHERE " + testInfo.getADD_WHERE_QUERY();
        }

        // The one-row query is used twice: to read the column map and as the base of the test
        // query.
        String limitOneSelectQuery = queryOptimizer.makeOnlyOneSql(selectQuery);
        Map<String, Object> columns = queryOptimizer.getColumns(limitOneSelectQuery);

        String testQuery = testQueryAssembly.makeTestQuery(testInfo.getCHANNEL_TYPE(), columns, limitOneSelectQuery, getTestTargetUser());
        targetLinkQueryInfo.setTEST_QUERY(testQuery);
    }

    private boolean isExistAddWhereQuery() {
        return !StringUtils.isEmpty(testInfo.getADD_WHERE_QUERY());
    }


    @Override
    protected void insertSchdTarget(TmsSchdInfo tmsSchdInfo) throws Exception {
        TmsSchdTarget tmsSchdTarget = new TmsSchdTarget();

        TmsTargetLinkQueryInfo targetLinkQueryInfo = testInfo.getTargetLinkQueryInfo();

        ObjectUtil.objectMerge(tmsSchdTarget, tmsSchdInfo, testInfo, targetLinkQueryInfo);
        // After the merge, the DB id and the assembled test query are set explicitly, so the
        // target runs the test query rather than the stored one.
        tmsSchdTarget.setTARGET_DB_ID(targetLinkQueryInfo.getDB_ID());
        tmsSchdTarget.setTARGET_QUERY_S(targetLinkQueryInfo.getTEST_QUERY());

        tmsSchdTarget.setCT_TARGET_TYPE("DB");
        tmsSchdTarget.setTARGET_TYPE("DB");
        testSendInfoDao.insertTmsSchdTarget(tmsSchdTarget);
    }
}
