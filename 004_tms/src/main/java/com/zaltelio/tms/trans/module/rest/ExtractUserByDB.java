/*
 * Extracts a limited number of send targets from a database, stores each one as a target row and
 * returns them as JSON. getRandomTarget works out the database kind from the dispatch map's driver
 * name. It then wraps the stored target query in a row-limiting outer query, runs it through
 * selectRandomTarget on a data source built for that call, and hands the rows to
 * insertRandomTarget, which saves and converts them. getSampleTarget instead turns the mapped
 * selectSamplingUser statement into SQL, runs it the same way and returns only the first row's ETC
 * JSON with its ID. Every step reads connection details, ids and queries from the same
 * caller-owned mapDispatch.
 */
package com.zaltelio.tms.trans.module.rest;

import com.google.gson.Gson;
import com.zaltelio.tms.adaptor.jdbc.DBType;
import com.zaltelio.tms.adaptor.jdbc.DBTypeDetector;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DefaultDatabaseConfig;
import com.zaltelio.tms.adaptor.jdbc.mybatis.DynamicMapSqlMapper;
import com.zaltelio.tms.adaptor.jdbc.mybatis.TmsDataSourceProperties;
import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;
import com.zaltelio.tms.trans.repository.dao.rest.ApiRandomSamplingDao;
import com.zaltelio.tms.trans.repository.dao.rest.ApiTargetCountDao;
import com.zaltelio.tms.trans.repository.model.TmsTargetTemp;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.DependsOn;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
// DB 추출 빈 의존관계를 생성
@DependsOn({"defaultDatabaseConfig"})
public class ExtractUserByDB {

	private static final Logger log = LoggerFactory.getLogger(ExtractUserByDB.class);
	
	@Autowired
	TmsCommonConfig tmsConfig;
	
	@Autowired
	ApiRandomSamplingDao apiRandomSamplingDao;
	
	@Autowired
	ApiTargetCountDao apiTargetCountDao;
	
	@Autowired
	DynamicMapSqlMapper dynamicMapSqlMapper;
	
	@Autowired
	DefaultDatabaseConfig localDatabase;
	
	// Optional bean, but selectRandomTarget reads it whenever it falls back to the application's
	// own database, so that path needs it present.
	@Autowired(required=false)
	@Qualifier("DefaultDataSourceProperties")
	private TmsDataSourceProperties dataSourceProperties;

	// count must be integer text, with surrounding spaces allowed; makeCountSqlFromTargetSql
	// reparses it, so a non-number throws before any connection is opened.
	public JSONArray getRandomTarget(HashMap<String, Object> mapDispatch, String count) throws Exception {

		// sql에서 check hint를 위해 전처리 과정에서 db type 파악
		DBType dbType = searchDBType(String.valueOf(mapDispatch.get("DB_DRV")));

		String query = makeCountSqlFromTargetSql(dbType, String.valueOf(mapDispatch.get("TARGET_QUERY_S")), count);
		
		List<Map<String, Object>> arrTargetList = selectRandomTarget(mapDispatch, query);
		
		return insertRandomTarget(mapDispatch, arrTargetList);
	}
	
	// When the detector returns null for the driver name, the local database's type is used
	// instead.
	private DBType searchDBType(String driverClassName) {
		DBType dbType = DBTypeDetector.databaseType(driverClassName);
		if(dbType == null) {
			return localDatabase.getDbType();
		}
		return dbType;
	}

	// 유저 등록 API의 샘플링 유저 추출
	public JSONArray getSampleTarget(HashMap<String, Object> mapDispatch , String memberId , String seq) throws Exception {

		// These keys go into the caller's own map, so they stay there after the call and are
		// available as parameters when the statement is rendered.
		mapDispatch.put("TMS_M_ID" , memberId);
		mapDispatch.put("SEQ" , seq);
		 
		String query = dynamicMapSqlMapper.boundConvertSql("com.zaltelio.tms.trans.repository.dao.rest.ApiRandomSamplingDao.selectSamplingUser" , mapDispatch);

		// The rendered SQL goes through the same connection choice as random extraction: the
		// external database from DB_URL, unless the SQL mentions TMS_TARGET_TEMP.
		List<Map<String, Object>> arrTargetList = selectRandomTarget(mapDispatch, query);
		
		// db 에서 추출한 데이터를 json 형식으로 가공
		JSONArray arrJson = new JSONArray();
		
		JSONObject json = null;
		// Only the first row is used, and its ETC column must hold JSON object text, which becomes
		// the single element with ID added; with no rows the returned array is empty.
		if (arrTargetList.size() > 0) {
			String etc = String.valueOf(arrTargetList.get(0).get("ETC"));
			json = new JSONObject(etc);
			json.put("ID", arrTargetList.get(0).get("ID"));
			arrJson.put(json);
		}
		JsonUtil.overWriteNullToEmpty(json);

		return arrJson;
	}

	// Reparsing count as a long means only a plain integer reaches the SQL text, e.g. " 050 "
	// becomes "50". For MSSQL with count 5 the result is SELECT TOP 5 * FROM ( q ) A. Only the
	// default branch orders rows randomly; Oracle, DB2 and MSSQL take the first rows the inner
	// query yields.
	private String makeCountSqlFromTargetSql(DBType type, String query, String count) {
		count = String.valueOf(Long.parseLong(count.trim()));
		if(type == DBType.ORACLE) {
			return "SELECT * FROM (" + query + ") A WHERE ROWNUM <= " + count;
		} else if ( type == DBType.DB2 ) {
			return "SELECT * FROM ( " + query + " ) FETCH FIRST " + count + " ROWS ONLY";
		} else if (type == DBType.MSSQL){
			return "SELECT TOP " + count + " * FROM ( " + query + " ) A";
		} else {
			return "SELECT * FROM (" + query + ") A ORDER BY RAND() LIMIT " + count;
		}
	}

	
	// Builds a new DriverManagerDataSource on every call, so each query gets its own JDBC
	// connection and no pool is used. The external branch is taken only when DB_URL is non-empty,
	// is not the text "null", and the SQL does not reference TMS_TARGET_TEMP.
	public List<Map<String, Object>> selectRandomTarget(HashMap<String, Object> mapDispatch, String query) throws Exception {
		
		List<Map<String, Object>> arrTargetList = new ArrayList<Map<String,Object>>();
		
    	DriverManagerDataSource datasource = new DriverManagerDataSource();
        
        String drv = "";
        String url = "";
        String user = "";
        String pass = "";
        
        // 외부 DB 연결정보가 있으면 복호화하여 사용하고, 그외에는 local db 연결정보를 사용
        if(!ObjectUtils.isEmpty(mapDispatch.get("DB_URL")) && !"null".equalsIgnoreCase(String.valueOf(mapDispatch.get("DB_URL"))) && query.indexOf("TMS_TARGET_TEMP") < 0){
        	try{
	        	drv = String.valueOf(mapDispatch.get("DB_DRV"));
	        	url = String.valueOf(mapDispatch.get("DB_URL"));
	        	user = String.valueOf(mapDispatch.get("DB_USR"));
	        	// DB_PWD holds an encrypted password that is decrypted with the configured key; if
	        	// it is missing, toString throws and the failure is logged without the password
	        	// before being rethrown.
	        	pass = ZaltelioDecryptor.decrypt(mapDispatch.get("DB_PWD").toString(), tmsConfig.getZaltelioKey());
			} catch (Exception e) {
				log.error("failed create datasource driver[{}], url[{}], user[{}] sql[{}] ", drv, url, user, query, e);
	        	throw e;
			}
        } else {
        	drv = dataSourceProperties.getDriverClassName();
        	url = dataSourceProperties.getUrl();
        	user = dataSourceProperties.getUsername();
        	pass = dataSourceProperties.getPassword();
        }
        
        try{
        	datasource.setDriverClassName(drv);
            datasource.setUrl(url);
            datasource.setUsername(user);
            datasource.setPassword(pass);
            
            
        	JdbcTemplate jdbcTemplate = new JdbcTemplate(datasource);
        	// queryForList returns each row as a column-name-to-value map, and these maps are what
        	// insertRandomTarget and getSampleTarget consume.
        	arrTargetList = jdbcTemplate.queryForList(query);
        } catch (Exception e) {
        	log.error("query[{}] \n mapper query error driver[{}], url[{}], user[{}]", query, drv, url, user, e);
        	throw e;
        } finally {
        	Connection connection = datasource.getConnection();
        	if (!connection.isClosed()) {
        		connection.close();
        	}
        }
        
        return arrTargetList;
	}
	
    // For each row, matching columns are copied into a TmsTargetTemp and the whole row is kept as
    // JSON in TMS_ETC. SEND_ID and TARGET_ID from the dispatch map, DateUtil.getWorkday() and the
    // DATA01 marker are then set before the insert. SEND_ID and TARGET_ID must be numeric text or
    // Long.valueOf throws, possibly after earlier rows were already inserted.
    public JSONArray insertRandomTarget(HashMap<String, Object> mapDispatch, List<Map<String, Object>> listTarget) throws Exception {
    	
    	// db에서 추출한 데이터를 json 형식으로 가공
    	JSONArray arrTargets = new JSONArray();
    	String object = null;
    	JSONObject json = null;
    	for (int i = 0; i < listTarget.size(); i++) {
    		
    		TmsTargetTemp target = TransObjectUtil.mapToBean(TmsTargetTemp.class, listTarget.get(i));
    		target.setTMS_ETC(JsonUtil.convertMapToJsonString(listTarget.get(i)));
    		target.setSEND_ID(Long.valueOf(String.valueOf(mapDispatch.get("SEND_ID"))));
    		target.setTARGET_ID(Long.valueOf(String.valueOf(mapDispatch.get("TARGET_ID"))));
    		target.setWORKDAY(DateUtil.getWorkday());
    		target.setDATA01("REST_API");
    		
    		apiRandomSamplingDao.registRandomUser(target);
    		
    		// TMS_ETC is cleared after the insert so the returned JSON carries only the mapped
    		// fields and not a second copy of the full row.
    		target.setTMS_ETC("");
    		object = new Gson().toJson(target);
    		json = new JSONObject(object);
    		arrTargets.put(json);
    	}
    	
    	return arrTargets;
    }
    
    //TEST
	public static void main(String[] args) {
		DriverManagerDataSource datasource = new DriverManagerDataSource();

        String drv = "oracle.jdbc.driver.OracleDriver";
        String url = "jdbc:oracle:thin:@203.0.113.10:1521/orcl";
        String user = "tms";
        String pass = "<DB_PASSWORD>";
        
        datasource.setDriverClassName(drv);
        datasource.setUrl(url);
        datasource.setUsername(user);
        datasource.setPassword(pass);
		
    	JdbcTemplate jdbcTemplate = new JdbcTemplate(datasource);
		jdbcTemplate.queryForList("SELECT * FROM DUAL");
	}

}
