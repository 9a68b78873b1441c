/*
 * Builds the item reader for a DB target. The read info is cast to BatchDbTargetInfo, and a JDBC
 * cursor runs its SELECT_QUERY on the data source that TmsBatchDataSourceManager gives for DB_ID.
 * Each row becomes a map keyed by column label. targetPreparation records the encrypt flag, but
 * the row mapper takes it straight from the target info.
 */
package com.zaltelio.tms.trans.module.batch;

import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.batch.JdbcCursorItemReaderBuilder;
import com.zaltelio.tms.trans.module.batch.sec.TmsBatchEncryptor;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;

import org.springframework.batch.item.ItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

/**
 * Targeting batch of a DB target: a JDBC cursor over the target query on the target's database.
 */
@Component
@Qualifier("tmsBatchDbTargetExecutor")
public class TmsBatchDbTargetExecutor extends TmsBatchTargetExecutor {

    /**
     * Optional bean, but getRowMapper calls it for every column whenever the target's encrypt flag
     * is true, so that setting needs a TmsBatchEncryptor in the context.
     */
    @Autowired(required = false)
    TmsBatchEncryptor tmsBatchEncryptor;

    protected boolean isEncrypt;

    @Override
    protected void targetPreparation(TmsBatchTargetInfo targetInfo) {
        isEncrypt = targetInfo.isENCRYPT();
    }

    @Override
    protected ItemReader<HashMap<String, Object>> getItemReader(TmsBatchTargetInfo targetInfo) throws Exception {
        // The cast holds only when READ_TARGET_INFO is a BatchDbTargetInfo; a file target here
        // throws ClassCastException.
        BatchDbTargetInfo dbTargetInfo = (BatchDbTargetInfo) targetInfo.getREAD_TARGET_INFO();

        // a data source of its own (never a kept one): the writer closes it after the step
        return new JdbcCursorItemReaderBuilder<HashMap<String, Object>>()
                .dataSource(TmsBatchDataSourceManager.INSTANCE.getDataSource(dbTargetInfo.getDB_ID(), false))
                .name(dbTargetInfo.getJOB_NAME()).sql(dbTargetInfo.getSELECT_QUERY()).fetchSize(100)
                .queryTimeout(0).rowMapper(getRowMapper(targetInfo.isENCRYPT())).ignoreWarnings(true).build();
    }

    /**
     * Every column by its label; text of the TMS_ columns trimmed, values encrypted when the
     * target asks for it.
     */
    private RowMapper<HashMap<String, Object>> getRowMapper(final boolean encrypt) {
        return new RowMapper<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
                HashMap<String, Object> mapping = new HashMap<>();
                ResultSetMetaData rsmd = rs.getMetaData();
                // JDBC columns are 1-based, so the loop runs from 1 through getColumnCount
                // inclusive.
                for (int loop = 1; loop <= rsmd.getColumnCount(); loop++) {
                    String key = rsmd.getColumnLabel(loop);
                    Object value = rs.getObject(loop);
                    // Only string values under a TMS_-prefixed label are trimmed: TMS_CODE " A1 "
                    // becomes "A1", while a CODE column keeps its spaces.
                    if (key.startsWith("TMS_") && value instanceof String) {
                        value = value.toString().trim();
                    }
                    // Encryption receives the label and the already trimmed value, and applies to
                    // every column, not just the TMS_ ones.
                    mapping.put(key, encrypt ? tmsBatchEncryptor.encrypt(key, value) : value);
                }
                return mapping;
            }
        };
    }

    @Override
    protected BatchTargetInfo getBatchTargetInfo(TmsBatchTargetInfo targetInfo) {
        return targetInfo.getREAD_TARGET_INFO();
    }
}
