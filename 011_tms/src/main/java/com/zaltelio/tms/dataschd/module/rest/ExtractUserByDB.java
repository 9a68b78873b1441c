/*
 * Runs a send's target SELECT on the database named in the dispatch map, wrapped so it returns at
 * most count rows. Each row is stored in TMS_TARGET_TEMP through ApiRandomSamplingDao, and the
 * stored rows are returned as JSON. getRandomTarget chains searchDBType,
 * makeCountSqlFromTargetSql, selectRandomTarget and insertRandomTarget; getSampleTarget instead
 * renders a mapper statement and turns the first row's ETC JSON into its result.
 * selectRandomTarget builds a new DriverManagerDataSource on each call and uses the application's
 * own data source when the map has no DB_URL or the SQL names TMS_TARGET_TEMP. ExtractUserByFile
 * reuses insertRandomTarget and getSampleTarget for file-based targets.
 */
package com.zaltelio.tms.dataschd.module.rest;

import com.google.gson.Gson;
import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.DBTypeDetector;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DynamicMapSqlMapper;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsBatchSqlExecutor;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsDataSourceProperties;
import com.zaltelio.tms.config.Column;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.dataschd.repository.dao.rest.ApiRandomSamplingDao;
import com.zaltelio.tms.dataschd.repository.dao.rest.ApiTargetCountDao;
import com.zaltelio.tms.dataschd.repository.model.TmsTargetTemp;
import com.zaltelio.tms.util.JsonUtil;
import com.zaltelio.tms.util.convert.TransObjectUtil;
import com.zaltelio.tms.util.date.DateUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class ExtractUserByDB {

    private final static Logger log = LoggerFactory.getLogger(ExtractUserByDB.class);

    @Autowired
    TmsCommonConfig tmsConfig;

    @Autowired
    ApiRandomSamplingDao apiRandomSamplingDao;

    @Autowired
    ApiTargetCountDao apiTargetCountDao;


    @Autowired
    DynamicMapSqlMapper dynamicMapSqlMapper;

    @Autowired
    TmsBatchSqlExecutor<Map<String, Object>> sqlExecutor;

    @Autowired
    DefaultDatabaseConfig localDatabase;

    /**
     * This is null when no such bean exists, and the local-database branch of selectRandomTarget
     * then throws NullPointerException.
     */
    @Autowired(required=false)
    private TmsDataSourceProperties tmsDataSourceProperties;

    /**
     * Random 추출
     * @param mapDispatch
     * @throws Exception
     */
    public JSONArray getRandomTarget(HashMap<String, Object> mapDispatch, String count) throws Exception {

        JSONArray arrTargets;
        // The driver class name picks the SQL dialect; a missing DB_DRV arrives as "null", and
        // searchDBType then falls back to the local database type.
        DBType dbType = searchDBType(String.valueOf(mapDispatch.get(Column.DB_DRV)));

        String query = makeCountSqlFromTargetSql(dbType, String.valueOf(mapDispatch.get(Column.TARGET_QUERY_S)), count);

        // The rows are read from the target's own database, and insertRandomTarget writes them
        // through apiRandomSamplingDao.
        List<Map<String, Object>> arrTargetList = selectRandomTarget(mapDispatch, query);

        arrTargets = insertRandomTarget(mapDispatch, arrTargetList);

        return arrTargets;


    }

    /**
     * dbType(MySQL, MariaDb, Tibero, Oracle, Db2) DBType 반환
     * @param driverClassName ex)com.mysql.cj.jdbc.Driver
     * @return DBType
     */
    private DBType searchDBType(String driverClassName) {
        DBType dbType = DBTypeDetector.databaseType(driverClassName);

        // When the driver name is not recognized, the application's own database type decides the
        // sampling SQL.
        if (dbType == null) {
            return localDatabase.getDbType();
        }
        return dbType;
    }

    /**
     * 추출 대상자 확인
     * @param mapDispatch
     * @param memberId
     * @param seq
     * @return
     * @throws Exception
     */
    public JSONArray getSampleTarget(HashMap<String, Object> mapDispatch, String memberId, String seq) throws Exception{

        // TMS_M_ID and SEQ are written into the caller's map as statement parameters. They stay
        // there, so getUser's response JSON also carries them.
        mapDispatch.put(Column.TMS_M_ID, memberId);
        mapDispatch.put(Column.SEQ, seq);

        String query = dynamicMapSqlMapper.boundConvertSql("com.zaltelio.tms.dataschd.repository.dao.rest.ApiRandomSamplingDao.selectSamplingUser", mapDispatch);

        List<Map<String, Object>> arrTargetList = selectRandomTarget(mapDispatch, query);

        String etc = "";
        JSONObject json = null;
        JSONArray arrJson = new JSONArray();

        // Only the first row is used. With no rows, json stays null and an empty array is
        // returned.
        if(arrTargetList.size() > 0){

            // ETC holds the whole source row as JSON, written by insertRandomTarget. If ETC is
            // null, String.valueOf yields "null", and new JSONObject("null") throws JSONException.
            etc = String.valueOf(arrTargetList.get(0).get(Column.ETC));
            json = new JSONObject(etc);
            json.put(Column.ID, arrTargetList.get(0).get(Column.ID));
            arrJson.put(json);
        }

        JsonUtil.overWriteNullToEmpty(json);

        return arrJson;
    }

    /**
     * 추출 Query 생성
     * @param type
     * @param query
     * @param count
     * @return
     */
    private String makeCountSqlFromTargetSql(DBType type, String query, String count) {
        // count 는 숫자만 허용하여 SQL 에 삽입
        count = String.valueOf(Integer.parseInt(String.valueOf(count).trim()));

        // The count string was reduced to its integer form first, so " 07 " becomes "7".
        // Non-numeric text throws NumberFormatException before any SQL is built. With count "5",
        // the Oracle form ends in "WHERE ROWNUM <= 5".
        if (type == DBType.ORACLE) {
            // DB2 and MSSQL take the first rows in the query's own order; the Oracle branch
            // shuffles with DBMS_RANDOM.VALUE and the MySQL/MariaDB branch with RAND().
            return "SELECT * FROM (SELECT * FROM (" + query + ") B ORDER BY DBMS_RANDOM.VALUE) A WHERE ROWNUM <= " + count;
        }

        if (type == DBType.DB2) {
            return "SELECT * FROM ( " + query + " ) FETCH FIRST " + count + " ROWS ONLY";
        }

        // Any type not matched above, including an unrecognized driver whose fallback type is none
        // of these, gets the MySQL/MariaDB form with RAND() and LIMIT.
        if (type == DBType.MSSQL) {
            return "SELECT TOP " + count + " * FROM ( " + query + " ) A";
        }

        // for MySQL, MariaDB
        return "SELECT * FROM (" + query + ") A ORDER BY RAND() LIMIT " + count;
    }

    /**
     * Random 추출 대상자 회신
     * @param mapDispatch
     * @param query
     * @return
     * @throws Exception
     */
    public List<Map<String, Object>> selectRandomTarget(HashMap<String, Object> mapDispatch, String query) throws Exception {

        List<Map<String, Object>> arrTargetList = new ArrayList<>();

        // DriverManagerDataSource 이용
        DriverManagerDataSource datasource = new DriverManagerDataSource();

        // Empty defaults let the catch block log whatever settings had been read before a failure.
        String drv = "";
        String url = "";
        String user = "";
        String pass = "";

        // ObjectUtils.isEmpty is true only for null or an empty string; the text "null" stored by
        // getTargetInfo counts as set. SQL that names TMS_TARGET_TEMP always runs on the
        // application database, whatever DB_URL holds.
        if(ObjectUtils.isEmpty(mapDispatch.get(Column.DB_URL)) || query.indexOf("TMS_TARGET_TEMP") > -1){
            drv = tmsDataSourceProperties.getDriverClassName();
            url = tmsDataSourceProperties.getUrl();
            user = tmsDataSourceProperties.getUsername();
            pass = tmsDataSourceProperties.getPassword();
        }else{

            try {
                drv = String.valueOf(mapDispatch.get(Column.DB_DRV));
                url = String.valueOf(mapDispatch.get(Column.DB_URL));
                user = String.valueOf(mapDispatch.get(Column.DB_USR));
                // The stored password is decrypted with the configured key (a plain text is kept as it
                // is); a missing DB_PWD throws NullPointerException here, which is logged and rethrown.
                pass = ZaltelioDecryptor.decrypt(mapDispatch.get(Column.DB_PWD).toString(), tmsConfig.getZaltelioKey());
                if (pass == null) pass = mapDispatch.get(Column.DB_PWD).toString();
            } catch (Exception e) {
                log.error("failed create datasource driver[{}], url[{}], user[{}] sql[{}] ", drv, url, user, query, e);
                throw e;
            }

        }

        // DriverManagerDataSource pools nothing: it opens a fresh connection for each
        // getConnection. queryForList returns one map per row, keyed by column label.
        try {
            datasource.setDriverClassName(drv);
            datasource.setUrl(url);
            datasource.setUsername(user);
            datasource.setPassword(pass);

            JdbcTemplate jdbcTemplate = new JdbcTemplate(datasource);

            // 추출 쿼리 수행
            arrTargetList = jdbcTemplate.queryForList(query);

        } catch (Exception e) {
            log.error("query[{}] \n mapper query error driver[{}], url[{}], user[{}]", query, drv, url, user, e);
            throw e;
        } finally {
            // On DriverManagerDataSource, getConnection opens another new connection, which is
            // then closed. JdbcTemplate has already released the connection it used for the query.
            Connection connection = datasource.getConnection();
            if(!connection.isClosed()) {
                connection.close();
            }
        }

        return arrTargetList;

    }

    /**
     * 추출 대상자 적재 후 회신
     * @param mapDispatch
     * @param listTarget
     * @return
     * @throws Exception
     */
    public JSONArray insertRandomTarget(HashMap<String, Object> mapDispatch, List<Map<String, Object>> listTarget) throws Exception {

        JSONArray arrTargets = new JSONArray();
        String jsonText = null;
        JSONObject json = null;

        // Default 정보 저장
        for(int i = 0; i < listTarget.size(); i++){
            //1. jdbcMap -> java bean mapping => TargetBean
            TmsTargetTemp target =	TransObjectUtil.mapToBean(TmsTargetTemp.class, listTarget.get(i));

            // The full source row is kept as a JSON string in ETC, and getSampleTarget later
            // parses it back.
            target.setETC(JsonUtil.convertMapToJsonString(listTarget.get(i)));
            // SEND_ID and TARGET_ID are parsed from text, so a missing value ("null") throws
            // NumberFormatException before the insert.
            target.setSEND_ID(Long.valueOf(String.valueOf(mapDispatch.get(Column.SEND_ID))));
            target.setTARGET_ID(Long.valueOf(String.valueOf(mapDispatch.get(Column.TARGET_ID))));
            target.setWORKDAY(DateUtil.getWorkday());
            target.setDATA01("REST_API");
            // Each row is inserted in its own DAO call, in list order.
            apiRandomSamplingDao.registRandomUser(target);

            // ETC is cleared after the insert, so the returned JSON shows the bean fields without
            // repeating the whole row.
            target.setETC("");
            jsonText = new Gson().toJson(target);
            json = new JSONObject(jsonText);

            arrTargets.put(json);
        }

        return arrTargets;
    }

    // 테스트용 main()
    public static void main(String[] args) {

        // DriverManagerDataSource 이용
        DriverManagerDataSource datasource = new DriverManagerDataSource();

        // Standalone check that runs outside Spring: it connects with fixed Oracle settings and
        // runs one query on DUAL.
        String drv = "oracle.jdbc.driver.OracleDriver";

        String url = "jdbc:oracle:thin:@203.0.113.10:1521/orcl";

        String user = "tms";
        String pass = "DB_PASSWORD_PLACEHOLDER";

        datasource.setDriverClassName(drv);
        datasource.setUrl(url);
        datasource.setUsername(user);
        datasource.setPassword(pass);

        JdbcTemplate jdbcTemplate = new JdbcTemplate(datasource);
        String sql = "SELECT * FROM DUAL";

        // The rows are discarded; only whether the connection and query succeed is exercised, and
        // a failure surfaces as a Spring DataAccessException.
        jdbcTemplate.queryForList(sql);
    }

}
