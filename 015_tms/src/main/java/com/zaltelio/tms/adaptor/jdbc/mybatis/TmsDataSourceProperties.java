package com.zaltelio.tms.adaptor.jdbc.mybatis;

import com.zaltelio.tms.crypto.ZaltelioDecryptor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Configuration;

/**
 * Spring configuration bean that binds spring.datasource properties and adds pool settings on top
 * of the standard DataSourceProperties. Not primary: the primary one is its subclass
 * DefaultDatabaseConfig.DefaultDataSourceProperties (two primaries would leave every
 * DataSourceProperties injection ambiguous).
 */
@Configuration
@Qualifier("TmsDatasourceProperties")
@ConfigurationProperties(prefix = "spring.datasource")
public class TmsDataSourceProperties extends DataSourceProperties {

    private static final Logger log = LoggerFactory.getLogger(TmsDataSourceProperties.class);

    /**
     * Pool limits default to 20 active and 20 idle unless spring.datasource overrides them.
     */
    int maxActive = 20;
    int maxIdle = 20;
    boolean testOnBorrow;
    String validationQuery;
    boolean testWhileIdle = true;

    /**
     * The ex-prefixed settings are off by default, with a maximum of 20 active and a minimum of 1
     * idle.
     */
    boolean exConnectionMaintain = false;
    int exMaxActive = 20;
    int exMinIdle = 1;

    public int getExMaxActive() { return exMaxActive; }
    public void setExMaxActive(int exMaxActive) { this.exMaxActive = exMaxActive; }

    public int getExMinIdle() { return exMinIdle; }
    public void setExMinIdle(int exMinIdle) { this.exMinIdle = exMinIdle; }

    public boolean isExConnectionMaintain() { return exConnectionMaintain; }
    public void setExConnectionMaintain(boolean exConnectionMaintain) { this.exConnectionMaintain = exConnectionMaintain; }

    public int getMaxActive() {
        return maxActive;
    }

    public void setMaxActive(int maxActive) {
        this.maxActive = maxActive;
    }

    public int getMaxIdle() {
        return maxIdle;
    }

    public void setMaxIdle(int maxIdle) {
        this.maxIdle = maxIdle;
    }

    public boolean isTestOnBorrow() {
        return testOnBorrow;
    }

    public void setTestOnBorrow(boolean testOnBorrow) {
        this.testOnBorrow = testOnBorrow;
    }

    public String getValidationQuery() {
        return validationQuery;
    }

    public void setValidationQuery(String validationQuery) {
        this.validationQuery = validationQuery;
    }

    public boolean isTestWhileIdle() {
        return testWhileIdle;
    }

    /**
     * The parameter name differs from the field, but the value is stored into testWhileIdle, so
     * the property key stays test-while-idle.
     */
    public void setTestWhileIdle(boolean testWaitWhileIdle) {
        this.testWhileIdle = testWaitWhileIdle;
    }

    /**
     * config의 데이타 베이스 암호를 가지고 온다.
     * decrypt 하지 않은 데이터
     *
     * @return
     */
    public String getOrgPassword() {
        // Returns the configured value as written, without running it through the decryptor.
        return super.getPassword();
    }

    /**
     * 암호화 된 패스워드를 decrypt 해서 리턴 한다.
     *
     * @return
     */
    @Override
    public String getPassword() {
        // Any failure to decrypt (the decryptor answers null for what is no ciphertext), including
        // on a null password, falls back to the configured value, so a plain-text password in
        // config still works.
        String pwd = super.getPassword();
        try {
            String decrypted = ZaltelioDecryptor.decrypt(pwd);
            return decrypted != null ? decrypted : pwd;
        } catch (Exception e) {
            // The error is logged and startup is not stopped; a wrong encrypted value is then
            // passed on as the password.
            log.error("pass tms decrypt error. so return config orginal data", e);
            return pwd;
        }
    }
}
