/*
 * Builds the database access for this sender, and only when tms.sender.line.useYn is true or
 * absent. The biz.db.* properties give the driver, URL and user. The stored password is decrypted
 * with a key taken from TmsCommonConfig, and then a DriverManagerDataSource is assembled.
 * createJdbcTemplate wraps that data source in a JdbcTemplate registered as createBizJdbcTemplate
 * and keeps it in the jdbcTemplate field, which getBizJdbcTemplate returns. The table, company,
 * sequence, generated-key and connection URL values are exposed through public fields and the
 * Lombok getters.
 */
package com.zaltelio.tms.sender.config;

import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;

import javax.annotation.PostConstruct;
import javax.sql.DataSource;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * 
 * 알림톡 관련된 DB 접속 설정 내용 관리  
 *
 *
 */
@Configuration
@ConditionalOnProperty(prefix = "tms.sender.line", name = "useYn", havingValue = "true", matchIfMissing = true)
@Data
public class TmsLineMessageConfig {
	
	private static final Logger log = LoggerFactory.getLogger(TmsLineMessageConfig.class);
	
	@Value("${biz.db.url}")
	public String url;
    
	@Value("${biz.db.driver}")
    public String driver;
    
	@Value("${biz.db.user}")
    public String user;
    
	@Value("${biz.db.pwd}")
    public String pwd;
	
	@Value("${biz.db.dbType}")
    public String dbType;
    
	@Value("${biz.AT.tableName}")
    public String atTable;
	
	@Value("${biz.A.company}")
	public String atCompany;
	
	/**
	 * The trailing colon gives an empty-string default when the property is absent, so startup
	 * does not fail.
	 */
	@Value("${biz.AT.sequnce:}")
	public String atSequnce;

	@Value("${biz.AT.generatedKey:}")
	public String atGeneratedKey;

	@Value("${line.connection.url}")
	public String lineConnectionUrl;
	
	/**
	 * Stays null until onPost or getDataSource fills it.
	 */
	String encKey = null;
	
	@Autowired
	TmsCommonConfig tmsCommonConfig;
	
	@Autowired
	@Qualifier( "createBizJdbcTemplate")
	JdbcTemplate jdbcTemplate;
	
	@PostConstruct
	public void onPost() {
		encKey = tmsCommonConfig.getZaltelioKey();
	}
	
	
	@Bean(name = "createBizJdbcTemplate")
	public JdbcTemplate createJdbcTemplate() {
		
		log.info("SENDER] BIZTALK Jdbc Template CONNECTION");
		// Stored in the field so that getBizJdbcTemplate returns this same instance.
		jdbcTemplate = new JdbcTemplate(getDataSource());
		
		return jdbcTemplate;
	}
  
    
	/**
	 * The biz-talk template handed to the Kakao senders.
	 */
	public JdbcTemplate getBizJdbcTemplate() {
		return jdbcTemplate;
	}

	public DataSource getDataSource() {
		// The key is fetched again here when it is still null, so the data source can be built
		// whether or not onPost has already run.
		if(encKey == null) {
			encKey = tmsCommonConfig.getZaltelioKey();
		}
		DriverManagerDataSource dataSource = null;
		try {
			String decPwd = ZaltelioDecryptor.decrypt(pwd, encKey);			
			dataSource = new DriverManagerDataSource();
			dataSource.setDriverClassName(driver);
			dataSource.setUrl(url);
			dataSource.setUsername(user);
			dataSource.setPassword(decPwd);
		} catch(Exception e) {
			// The error is only logged. If decryption throws, dataSource is still null and null is
			// returned.
			log.error("SENDER] BIZTALK create datasource Error : {}", e);
		}
        return dataSource;
    }
	    
	    
}
