/*
 * Reads the rows of a database send target for the shared batch step. On preparation it sets, for
 * the run, whether mapped values are encrypted (from the target info) and decrypted (when a
 * decryptor bean exists). getItemReader then builds a cursor reader over the target's SELECT
 * query. The reader uses a fresh driver-manager data source for the target database and a row
 * mapper that turns each row into a column-label map. The two flags are instance fields of a
 * singleton component, so each run's preparation must come before its reads.
 */
package com.zaltelio.tms.dataschd.module.batch;

import com.zaltelio.tms.adaptor.jdbc.TmsBatchDataSourceManager;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.batch.JdbcCursorItemReaderBuilder;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.dataschd.module.batch.sec.TmsBatchDecryptor;
import com.zaltelio.tms.dataschd.module.batch.sec.TmsBatchEncryptor;
import com.zaltelio.tms.dataschd.repository.dao.TargetInfoDao;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import lombok.extern.slf4j.Slf4j;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.mybatis.spring.batch.MyBatisPagingItemReader;
import org.springframework.batch.item.ItemReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Slf4j
@Component
@Qualifier("tmsBatchDbTargetExecutor")
public class TmsBatchDbTargetExecutor extends TmsBatchTargetExecutor {

    @Autowired
    DefaultDatabaseConfig defaultDatabaseConfig;

    @Autowired
    TargetInfoDao targetInfoDao;

    @Autowired
    TmsCommonConfig tmsConfig;

    @Autowired(required = false)
    TmsBatchEncryptor tmsBatchEncryptor;

    @Autowired(required = false)
    TmsBatchDecryptor tmsBatchDecryptor;

    /**
     * Starts from the configured property, but targetPreparation overwrites it with the target's
     * own ENCRYPT flag on every run.
     */
    @Value("${tms.security.encrypt.enable}")
    protected boolean isEncrypt;

    /**
     * True only when a decryptor bean was injected; the decryptor is optional, so a null reference
     * leaves this false.
     */
    protected boolean isDecrypt;

    private DataSource readDataSource;


    @Override
    protected void targetPreparation(TmsBatchTargetInfo targetInfo) {
        isEncrypt = targetInfo.isENCRYPT();
        isDecrypt = !ObjectUtils.isEmpty(tmsBatchDecryptor);
    }

    public DataSource getDataSource() {
        return readDataSource;
    }

    public SqlSessionFactory sqlSessionFactory(DataSource dataSource) throws Exception {
        SqlSessionFactoryBean sessionFactory = new SqlSessionFactoryBean();
        sessionFactory.setDataSource(dataSource);
        return sessionFactory.getObject();
    }

    @Bean
    public ItemReader<HashMap<String, Object>> mybatisItemReader(SqlSessionFactory sqlSessionFactory) {
        MyBatisPagingItemReader<HashMap<String, Object>> reader = new MyBatisPagingItemReader<>();
        reader.setSqlSessionFactory(sqlSessionFactory);
        reader.setPageSize(1000);
        reader.setQueryId("mapper.package.path.MapperClass.MethodName");
        return reader;
    }

    @Override
    protected ItemReader<HashMap<String, Object>> getItemReader(TmsBatchTargetInfo targetInfo) throws Exception {

        // The read target must be a BatchDbTargetInfo; any other type fails the cast with
        // ClassCastException, which execute's catch turns into the failure status.
        BatchDbTargetInfo dbTargetInfo = (BatchDbTargetInfo) targetInfo.getREAD_TARGET_INFO();

        // Fetches 100 rows per round trip, passes 0 as the query timeout and ignores SQL warnings;
        // each row goes through the mapper below.
        return new JdbcCursorItemReaderBuilder<HashMap<String, Object>>()
                .dataSource(getDatasource(dbTargetInfo.getDB_ID(), targetInfo.targetCount()))
                .name(dbTargetInfo.JOB_NAME).sql(dbTargetInfo.getSELECT_QUERY()).fetchSize(100)
                .queryTimeout(0)
                .rowMapper(getRowMapper()).ignoreWarnings(true).build();
    }

    private int timeout(String triggerMethod, long targetCount) {
        int timeout = 10 * (int) targetCount;
        if (timeout < 30000) return 30000;
        if (triggerMethod.equals("O9")) {
            return timeout * 3;
        }

        return timeout;
    }

    /**
     * Each call returns a new anonymous mapper, which reads isEncrypt and isDecrypt when a row is
     * mapped, not when the mapper is created.
     */
    private RowMapper<HashMap<String, Object>> getRowMapper() {
        return new RowMapper<HashMap<String, Object>>() {
            @Override
            public HashMap<String, Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
                return commonRowMapping(rs);
            }

            protected HashMap<String, Object> commonRowMapping(ResultSet rs) throws SQLException {
                HashMap<String, Object> mapping = new HashMap<>();

                ResultSetMetaData rsmd = rs.getMetaData();
                int cnt = rsmd.getColumnCount();
                // JDBC columns are 1-based, hence loop + 1; keys are column labels, so an alias
                // such as NAME AS TMS_NAME gives the key TMS_NAME.
                for (int loop = 0; loop < cnt; loop++) {
                    String key = rsmd.getColumnLabel(loop + 1);

                    // Null and empty values skip the trim and go straight to the security step.
                    if (ObjectUtils.isEmpty(rs.getObject(loop + 1))) {
                        securityMappingPut(mapping, key, rs.getObject(loop + 1));
                    } else if (key.startsWith("TMS_")) {
                        if (rs.getObject(loop + 1) instanceof java.lang.String) {
                            securityMappingPut(mapping, key, rs.getObject(loop + 1).toString().trim());
                        } else {
                            securityMappingPut(mapping, key, rs.getObject(loop + 1));
                        }
                    } else {
                        securityMappingPut(mapping, key, rs.getObject(loop + 1));
                    }
                }
                return mapping;
            }

            // With decryption on, the decrypted value is stored first; with encryption on, it is
            // then replaced by the encryption of the original value, not of the decrypted one.
            // Only with both off is the raw value stored.
            private void securityMappingPut(HashMap<String, Object> mapping, String key, Object value) {
                if (isDecrypt) mapping.put(key, tmsBatchDecryptor.decrypt(key, value));
                if (isEncrypt) {
                    mapping.put(key, tmsBatchEncryptor.encrypt(key, value));
                } else if (!isDecrypt) {
                    mapping.put(key, value);
                }
            }
        };
    }

    public DataSource getDatasource1(int dbId, long targetCount) throws Exception {
        try {
            return TmsBatchDataSourceManager.INSTANCE.getDataSource(dbId);
        } catch (Exception e) {
            log.error("datasource access error db_id[{}]", dbId, e);
            throw new Exception();
        }
    }

    /**
     * Builds a new, unpooled DriverManagerDataSource per call from the connection settings the
     * manager holds for dbId. A missing DB_URL, DB_DRV, DB_USR or DB_PWD entry throws on toString
     * and ends in the catch below.
     */
    public DataSource getDatasource(int dbId, long targetCount) throws Exception {
        try {

            DriverManagerDataSource driverManagerDataSource = new DriverManagerDataSource();
            Map<String, Object> dbInfo = TmsBatchDataSourceManager.INSTANCE.getTmsTargetDatabaseInfo(dbId);

            driverManagerDataSource.setUrl(dbInfo.get("DB_URL").toString());
            driverManagerDataSource.setDriverClassName(dbInfo.get("DB_DRV").toString());
            driverManagerDataSource.setUsername(dbInfo.get("DB_USR").toString());


            // The stored password is decrypted before use (a plain text, which the decryptor answers
            // null for, is kept as it is); only the user name is logged, never the password.
            String pwd = ZaltelioDecryptor.decrypt(dbInfo.get("DB_PWD").toString(), tmsConfig.getZaltelioKey());
            driverManagerDataSource.setPassword(pwd != null ? pwd : dbInfo.get("DB_PWD").toString());
            if(log.isInfoEnabled()) log.info("database reader info [user={}]",dbInfo.get("DB_USR").toString() );
            return driverManagerDataSource;
        } catch (Exception e) {
            // The caller receives a plain Exception with no message; the cause appears only in
            // this log line.
            log.error("datasource access error db_id[{}]", dbId, e);
            throw new Exception();
        }
    }

    @Override
    protected BatchTargetInfo getBatchTargetInfo(TmsBatchTargetInfo targetInfo) {
        // Same cast as in getItemReader; the base class reads JOB_NAME and TARGET_COUNT from this
        // object.
        return (BatchDbTargetInfo) targetInfo.getREAD_TARGET_INFO();
    }
}
