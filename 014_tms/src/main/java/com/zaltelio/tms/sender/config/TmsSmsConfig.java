/*
 * Builds the database connection for the SMS sender, and holds the table, company, sequence and
 * pool settings read from properties under the sms prefix. Spring injects these settings into the
 * public fields. It then calls onPost to store the shared key, and createJdbcTemplate to build a
 * JdbcTemplate over a pooled data source whose password is decrypted with that key. The template
 * and the key stay in fields, so later calls to createJdbcTemplate or getDataSource reuse or
 * replace that shared state. The remaining members are plain accessors, plus equality, hashing and
 * text output over every field.
 */
package com.zaltelio.tms.sender.config;

import com.zaltelio.tms.config.TmsCommonConfig;
import com.zaltelio.tms.crypto.ZaltelioDecryptor;

import javax.sql.DataSource;

import org.apache.commons.dbcp2.BasicDataSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.ObjectUtils;

/**
 * Spring registers this class and its beans only when tms.sender.sms.useYn equals "true". If the
 * property is absent or holds any other value, neither the template bean nor the key bean exists.
 */
@Configuration
@ConditionalOnProperty(prefix = "tms.sender.sms", name = "useYn", havingValue = "true", matchIfMissing = false)
public class TmsSmsConfig {

    private final static Logger log = LoggerFactory.getLogger(TmsSmsConfig.class);

    /**
     * None of these placeholders has a default, so any missing sms.* property stops the
     * application context from starting while this configuration is active.
     */
    @Value("${sms.sms.company}")
    public String smsCompany;

    @Value("${sms.sms.tableName}")
    public String smsTableName;

    @Value("${sms.mms.tableName}")
    public String mmsTableName;

    @Value("${sms.mms.attach.seqData}")
    public String mmsAttachSeq;

    @Value("${sms.mms.attach.tableName}")
    public String mmsAttachTable;

    @Value("${sms.lms.company}")
    public String lmsCompany;

    @Value("${sms.lms.tableName}")
    public String lmsTableName;

    /**
     * The url, driver and user values are passed to the pool unchanged in getDataSource.
     */
    @Value("${sms.db.url}")
    public String url;

    @Value("${sms.db.driver}")
    public String driver;

    @Value("${sms.db.user}")
    public String user;

    /**
     * Holds the password in its encrypted form. getDataSource decrypts it each time it builds a
     * data source and never writes the plain value back here.
     */
    @Value("${sms.db.pwd}")
    public String pwd;

    @Value("${sms.db.dbType}")
    public String dbType;

    @Value("${sms.sms.sequnce}")
    public String atSequnce;

    @Value("${sms.sms.generatedKey}")
    public String atGeneratedKey;

    /**
     * The expression parses the placeholder text into an Integer and uses 20 when the property is
     * missing, so a non-numeric value fails at startup. maxSize follows the same pattern with a
     * default of 100.
     */
    @Value("#{new Integer('${sms.db.initSize:20}')}")
    public int initSize;

    @Value("#{new Integer('${sms.db.maxSize:100}')}")
    public int maxSize;

    /**
     * Stays null until onPost or setEncKey runs. getDataSource falls back to it only when it is
     * called with a null key.
     */
    String encKey = null;
    /**
     * Shared template, set by either createJdbcTemplate overload or by the setter. Once it is
     * non-null, the bean method returns it unchanged.
     */
    JdbcTemplate smsJdbcTemplate;

    /**
     * Registers the shared key as a String bean. As a side effect it stores the key in encKey, so
     * getDataSource(null) can later decrypt the password without being handed the key.
     */
    @Bean
    public String onPost(TmsCommonConfig tmsCommonConfig) {
        encKey = tmsCommonConfig.getZaltelioKey();
        return encKey;
    }

    /**
     * This bean path builds the template from the key in TmsCommonConfig directly, so it does not
     * depend on onPost having run first.
     */
    @Bean(name = "smsJdbcTemplate")
    public JdbcTemplate createJdbcTemplate (TmsCommonConfig tmsCommonConfig) {
        log.info("[SENDER] SMS Jdbc Template CONNECTION");

        // reuse an already created template
        if (!ObjectUtils.isEmpty(smsJdbcTemplate)) {
            return smsJdbcTemplate;
        }

        // When getDataSource hits an exception it returns null, and that null is what the template
        // is built over here.
        smsJdbcTemplate = new JdbcTemplate(getDataSource(tmsCommonConfig));

        return smsJdbcTemplate;
    }

    /**
     * Unlike the bean method, this overload always builds a new template and overwrites the shared
     * field. After it runs, getSmsJdbcTemplate returns the new template, not the one the bean
     * returned earlier. A null key makes getDataSource decrypt with the stored encKey.
     */
    public void createJdbcTemplate (String encKey) {
        log.info("[SENDER] SMS Jdbc Template CONNECTION");

        smsJdbcTemplate = new JdbcTemplate(getDataSource(encKey));
    }
    /**
     * Reads the key from TmsCommonConfig on each call. If that key is null, getDataSource(String)
     * uses the stored encKey instead.
     */
    public DataSource getDataSource (TmsCommonConfig tmsCommonConfig) {
        return getDataSource(tmsCommonConfig.getZaltelioKey());
    }

    /**
     * Returns a new, separate pool on every call, because nothing is cached here. Two calls
     * therefore give two independent sets of connections.
     */
    public DataSource getDataSource (String encKey) {

        // Starts as null, so a failed decryption leaves it null and the method returns null
        // instead of throwing.
        BasicDataSource dataSource = null;

        try {
            // without an explicit key, fall back to the one stored by onPost
            String decPwd = ZaltelioDecryptor.decrypt(pwd, (encKey == null) ? this.encKey : encKey);

            // dbcp2 opens no connection while it is being configured. Connections, including the
            // initial ones set by initSize, are created when the pool is first used, so a wrong
            // url or credential shows up then rather than here.
            dataSource = new BasicDataSource();
            dataSource.setDriverClassName(driver);
            dataSource.setUrl(url);
            dataSource.setUsername(user);
            dataSource.setPassword(decPwd);
            // maxTotal caps the number of open connections at maxSize (100 by default).
            // initialSize (20 by default) is how many connections are opened on first use.
            dataSource.setMaxTotal(maxSize);
            dataSource.setInitialSize(initSize);
        } catch(Exception e) {
            // Any exception from decryption or configuration is logged and not rethrown, so
            // callers receive whatever value dataSource held at that point.
            log.error("SENDER] SMS create datasource Error : {}", e);
        }

        return dataSource;
    }

    /**
     * No-argument constructor for Spring, which fills the fields by injection afterwards.
     */
    public TmsSmsConfig() {
    }

    public String getSmsCompany() {
        return this.smsCompany;
    }

    public String getSmsTableName() {
        return this.smsTableName;
    }

    public String getMmsTableName() {
        return this.mmsTableName;
    }

    public String getMmsAttachSeq() {
        return this.mmsAttachSeq;
    }

    public String getMmsAttachTable() {
        return this.mmsAttachTable;
    }

    public String getLmsCompany() {
        return this.lmsCompany;
    }

    public String getLmsTableName() {
        return this.lmsTableName;
    }

    public String getUrl() {
        return this.url;
    }

    public String getDriver() {
        return this.driver;
    }

    public String getUser() {
        return this.user;
    }

    public String getPwd() {
        return this.pwd;
    }

    public String getDbType() {
        return this.dbType;
    }

    public String getAtSequnce() {
        return this.atSequnce;
    }

    public String getAtGeneratedKey() {
        return this.atGeneratedKey;
    }

    public int getInitSize() {
        return this.initSize;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    /**
     * Returns null until onPost or setEncKey has run.
     */
    public String getEncKey() {
        return this.encKey;
    }

    /**
     * Returns whichever template was stored last, or null before any createJdbcTemplate call or
     * setter.
     */
    public JdbcTemplate getSmsJdbcTemplate() {
        return this.smsJdbcTemplate;
    }

    public void setSmsCompany(String smsCompany) {
        this.smsCompany = smsCompany;
    }

    public void setSmsTableName(String smsTableName) {
        this.smsTableName = smsTableName;
    }

    public void setMmsTableName(String mmsTableName) {
        this.mmsTableName = mmsTableName;
    }

    public void setMmsAttachSeq(String mmsAttachSeq) {
        this.mmsAttachSeq = mmsAttachSeq;
    }

    public void setMmsAttachTable(String mmsAttachTable) {
        this.mmsAttachTable = mmsAttachTable;
    }

    public void setLmsCompany(String lmsCompany) {
        this.lmsCompany = lmsCompany;
    }

    public void setLmsTableName(String lmsTableName) {
        this.lmsTableName = lmsTableName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public void setAtSequnce(String atSequnce) {
        this.atSequnce = atSequnce;
    }

    public void setAtGeneratedKey(String atGeneratedKey) {
        this.atGeneratedKey = atGeneratedKey;
    }

    public void setInitSize(int initSize) {
        this.initSize = initSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    /**
     * Replacing the template here also changes what the bean method returns on any later call,
     * since that method reuses any non-null field value.
     */
    public void setSmsJdbcTemplate(JdbcTemplate smsJdbcTemplate) {
        this.smsJdbcTemplate = smsJdbcTemplate;
    }

    /**
     * Two configurations are equal only when every setting, the stored key and the template all
     * match. Strings are compared by value, and a null matches only another null.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof TmsSmsConfig)) return false;
        final TmsSmsConfig other = (TmsSmsConfig) o;
        // canEqual lets a subclass that overrides it refuse equality with this class, which keeps
        // the comparison symmetric in both directions.
        if (!other.canEqual((Object) this)) return false;
        final Object this_smsCompany = this.getSmsCompany();
        final Object other_smsCompany = other.getSmsCompany();
        if (this_smsCompany == null ? other_smsCompany != null : !this_smsCompany.equals(other_smsCompany)) return false;
        final Object this_smsTableName = this.getSmsTableName();
        final Object other_smsTableName = other.getSmsTableName();
        if (this_smsTableName == null ? other_smsTableName != null : !this_smsTableName.equals(other_smsTableName)) return false;
        final Object this_mmsTableName = this.getMmsTableName();
        final Object other_mmsTableName = other.getMmsTableName();
        if (this_mmsTableName == null ? other_mmsTableName != null : !this_mmsTableName.equals(other_mmsTableName)) return false;
        final Object this_mmsAttachSeq = this.getMmsAttachSeq();
        final Object other_mmsAttachSeq = other.getMmsAttachSeq();
        if (this_mmsAttachSeq == null ? other_mmsAttachSeq != null : !this_mmsAttachSeq.equals(other_mmsAttachSeq)) return false;
        final Object this_mmsAttachTable = this.getMmsAttachTable();
        final Object other_mmsAttachTable = other.getMmsAttachTable();
        if (this_mmsAttachTable == null ? other_mmsAttachTable != null : !this_mmsAttachTable.equals(other_mmsAttachTable))
            return false;
        final Object this_lmsCompany = this.getLmsCompany();
        final Object other_lmsCompany = other.getLmsCompany();
        if (this_lmsCompany == null ? other_lmsCompany != null : !this_lmsCompany.equals(other_lmsCompany)) return false;
        final Object this_lmsTableName = this.getLmsTableName();
        final Object other_lmsTableName = other.getLmsTableName();
        if (this_lmsTableName == null ? other_lmsTableName != null : !this_lmsTableName.equals(other_lmsTableName)) return false;
        final Object this_url = this.getUrl();
        final Object other_url = other.getUrl();
        if (this_url == null ? other_url != null : !this_url.equals(other_url)) return false;
        final Object this_driver = this.getDriver();
        final Object other_driver = other.getDriver();
        if (this_driver == null ? other_driver != null : !this_driver.equals(other_driver)) return false;
        final Object this_user = this.getUser();
        final Object other_user = other.getUser();
        if (this_user == null ? other_user != null : !this_user.equals(other_user)) return false;
        final Object this_pwd = this.getPwd();
        final Object other_pwd = other.getPwd();
        if (this_pwd == null ? other_pwd != null : !this_pwd.equals(other_pwd)) return false;
        final Object this_dbType = this.getDbType();
        final Object other_dbType = other.getDbType();
        if (this_dbType == null ? other_dbType != null : !this_dbType.equals(other_dbType)) return false;
        final Object this_atSequnce = this.getAtSequnce();
        final Object other_atSequnce = other.getAtSequnce();
        if (this_atSequnce == null ? other_atSequnce != null : !this_atSequnce.equals(other_atSequnce)) return false;
        final Object this_atGeneratedKey = this.getAtGeneratedKey();
        final Object other_atGeneratedKey = other.getAtGeneratedKey();
        if (this_atGeneratedKey == null ? other_atGeneratedKey != null : !this_atGeneratedKey.equals(other_atGeneratedKey))
            return false;
        // The pool sizes are primitives, so they are compared directly rather than with equals.
        if (this.getInitSize() != other.getInitSize()) return false;
        if (this.getMaxSize() != other.getMaxSize()) return false;
        final Object this_encKey = this.getEncKey();
        final Object other_encKey = other.getEncKey();
        if (this_encKey == null ? other_encKey != null : !this_encKey.equals(other_encKey)) return false;
        // The template is compared with its own equals method, like the string fields.
        final Object this_smsJdbcTemplate = this.getSmsJdbcTemplate();
        final Object other_smsJdbcTemplate = other.getSmsJdbcTemplate();
        if (this_smsJdbcTemplate == null ? other_smsJdbcTemplate != null : !this_smsJdbcTemplate.equals(other_smsJdbcTemplate))
            return false;
        return true;
    }

    /**
     * Returns true for this class and for any subclass that does not override it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof TmsSmsConfig;
    }

    /**
     * Hashes the same fields that equals compares, in the same order, so equal configurations
     * produce equal hashes.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // Each step multiplies by 59 and adds the field's hash, or 43 for a null field. With
        // smsCompany and smsTableName both null, result goes 1*59+43 = 102, then 102*59+43 = 6061.
        // Int overflow wraps around silently, which is normal for a hash.
        int result = 1;
        final Object $smsCompany = this.getSmsCompany();
        result = result * PRIME + ($smsCompany == null ? 43 : $smsCompany.hashCode());
        final Object $smsTableName = this.getSmsTableName();
        result = result * PRIME + ($smsTableName == null ? 43 : $smsTableName.hashCode());
        final Object $mmsTableName = this.getMmsTableName();
        result = result * PRIME + ($mmsTableName == null ? 43 : $mmsTableName.hashCode());
        final Object $mmsAttachSeq = this.getMmsAttachSeq();
        result = result * PRIME + ($mmsAttachSeq == null ? 43 : $mmsAttachSeq.hashCode());
        final Object $mmsAttachTable = this.getMmsAttachTable();
        result = result * PRIME + ($mmsAttachTable == null ? 43 : $mmsAttachTable.hashCode());
        final Object $lmsCompany = this.getLmsCompany();
        result = result * PRIME + ($lmsCompany == null ? 43 : $lmsCompany.hashCode());
        final Object $lmsTableName = this.getLmsTableName();
        result = result * PRIME + ($lmsTableName == null ? 43 : $lmsTableName.hashCode());
        final Object $url = this.getUrl();
        result = result * PRIME + ($url == null ? 43 : $url.hashCode());
        final Object $driver = this.getDriver();
        result = result * PRIME + ($driver == null ? 43 : $driver.hashCode());
        final Object $user = this.getUser();
        result = result * PRIME + ($user == null ? 43 : $user.hashCode());
        final Object $pwd = this.getPwd();
        result = result * PRIME + ($pwd == null ? 43 : $pwd.hashCode());
        final Object $dbType = this.getDbType();
        result = result * PRIME + ($dbType == null ? 43 : $dbType.hashCode());
        final Object $atSequnce = this.getAtSequnce();
        result = result * PRIME + ($atSequnce == null ? 43 : $atSequnce.hashCode());
        final Object $atGeneratedKey = this.getAtGeneratedKey();
        result = result * PRIME + ($atGeneratedKey == null ? 43 : $atGeneratedKey.hashCode());
        // The int settings are added as their plain value. For example, with initSize 20 this step
        // adds 20 after multiplying by 59.
        result = result * PRIME + this.getInitSize();
        result = result * PRIME + this.getMaxSize();
        final Object $encKey = this.getEncKey();
        result = result * PRIME + ($encKey == null ? 43 : $encKey.hashCode());
        final Object $smsJdbcTemplate = this.getSmsJdbcTemplate();
        result = result * PRIME + ($smsJdbcTemplate == null ? 43 : $smsJdbcTemplate.hashCode());
        return result;
    }

    /**
     * Lists every field in declaration order, with pwd in its stored form and encKey as held. The
     * template appears through its own toString.
     */
    @Override
    public String toString() {
        return "TmsSmsConfig(smsCompany=" + this.getSmsCompany() + ", smsTableName=" + this.getSmsTableName() + ", mmsTableName=" + this.getMmsTableName() + ", mmsAttachSeq=" + this.getMmsAttachSeq() + ", mmsAttachTable=" + this.getMmsAttachTable() + ", lmsCompany=" + this.getLmsCompany() + ", lmsTableName=" + this.getLmsTableName() + ", url=" + this.getUrl() + ", driver=" + this.getDriver() + ", user=" + this.getUser() + ", pwd=" + this.getPwd() + ", dbType=" + this.getDbType() + ", atSequnce=" + this.getAtSequnce() + ", atGeneratedKey=" + this.getAtGeneratedKey() + ", initSize=" + this.getInitSize() + ", maxSize=" + this.getMaxSize() + ", encKey=" + this.getEncKey() + ", smsJdbcTemplate=" + this.getSmsJdbcTemplate() + ")";
    }
}
