/*
 * Inserts a batch of row maps through the optional batch SQL executor using the insertInAppMsg
 * statement and returns the rows it reports as failed.
 */
package com.zaltelio.tms.mapper.db;

import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsBatchSqlExecutor;
import com.zaltelio.tms.config.annotation.TmsComponent;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@TmsComponent
public class DefaultBatchExecutor implements BatchExecutor {

    private static final Logger log = LoggerFactory.getLogger(DefaultBatchExecutor.class);

    @Autowired
    MapperDao mapperDao;

    @Autowired(required = false)
    TmsBatchSqlExecutor<Map<String, Object>> sqlExecutor;

    @Override
    public List<Map<String, Object>> insertBatch(List<Map<String, Object>> list) throws Exception {
        // Stays null if the executor call throws, so callers get null rather than an empty list on
        // failure. This includes a missing executor: the field is optional, and a null reference
        // throws inside the try.
        List<Map<String, Object>> failList = null;
        try {
            TmsBatchSqlExecutor.TmsBatchSqlExecutorResponse resultClass = sqlExecutor.batchUpdateResponse("insertInAppMsg", list, true);
            failList = resultClass.getFails();

        } catch (Exception e) {
            log.error("[ERROR][batch] insertInAppMsg Fail :{}", e);
        } catch (Throwable e) {
            // any other failure is swallowed; the fail list gathered so far is returned
        }
        return failList;
    }
}
